/*
 * Issue type record holding id, name and icon URL, with a Play JSON format derived from its
 * fields.
 */
package com.nornevik.tge.jira.server.models.jiracomp

import com.nornevik.tge.jira.server.IssueTypeId
import play.api.libs.json.{Format, Json}

case class JiraIssueType(id: IssueTypeId,
                         name: String,
                         iconUrl: String)

object JiraIssueType {
  implicit val fmt: Format[JiraIssueType] = Json.format[JiraIssueType]
}
