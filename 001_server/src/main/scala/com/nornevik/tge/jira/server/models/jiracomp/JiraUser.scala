/*
 * Holds a user's key, name, email and avatar URL, with a derived Play JSON format.
 */
package com.nornevik.tge.jira.server.models.jiracomp

import play.api.libs.json.{Format, Json}

case class JiraUser(key: String, name: String, email: String, avatarUrl: String)

object JiraUser {
  implicit val fmt: Format[JiraUser] = Json.format[JiraUser]
}
