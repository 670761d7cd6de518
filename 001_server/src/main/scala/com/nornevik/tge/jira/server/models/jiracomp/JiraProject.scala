/*
 * Holds a project's id, name and icon URL, with a Play JSON format derived from these fields.
 */
package com.nornevik.tge.jira.server.models.jiracomp

import com.nornevik.tge.jira.server.ProjectId
import play.api.libs.json.{Format, Json}

case class JiraProject(id: ProjectId, name: String, iconUrl: String)

object JiraProject {
  implicit val fmt: Format[JiraProject] = Json.format[JiraProject]
}
