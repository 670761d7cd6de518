/*
 * Models a grid custom field and its field context, and converts it to and from JSON through
 * Play's macro-derived format; the companion also turns a JSON configuration string into a
 * GridConfig, returning Left on validation failure.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.customfield

import com.nornevik.tge.jira.server.models.duckets.ServerDucketFieldInfo
import com.nornevik.tge.jira.server.models.jiracomp.{JiraIssueType, JiraProject}
import com.nornevik.tge.jira.server.{CustomFieldId, FieldContextId}
import net.fenviren.ducket.common.duckets.grid.{DataRow, GridConfig, GridInfo}
import net.fenviren.ducket.common.error.{DucketAction, JsonParsingFailure}
import play.api.libs.json.{Json, JsError, JsSuccess}

case class ServerGridFieldInfo(name: String,
                               description: String,
                               customFieldId: CustomFieldId,
                               fieldContextId: FieldContextId,
                               fieldContextLabel: String,
                               fieldContextDesc: Option[String],
                               id: Option[Int],
                               issueTypes: Seq[JiraIssueType],
                               projects: Seq[JiraProject],
                               config: Option[GridConfig],
                               staticData: Option[List[DataRow]],
                               columnMapping: Option[Map[String, String]]) extends GridInfo with ServerDucketFieldInfo {
  /**
   * Renders the optional numeric id as text, so Some(42) gives "42" and None gives an empty
   * string.
   */
  override def ducketId: String = id.map(_.toString).getOrElse("")
}

object ServerGridFieldInfo {

  def parseGridConfig(configuration: String): DucketAction[GridConfig] = {
    // Json.parse throws on text that is not valid JSON; only structural mismatches against
    // GridConfig reach the JsError branch.
    GridConfig.fmt.reads(Json.parse(configuration)) match {
      case JsSuccess(gridConfig, _) =>
        Right(gridConfig)
      case JsError(errors) =>
        Left(JsonParsingFailure.from(errors))
    }
  }

  /**
   * Macro-derived, so every nested field type needs its own implicit Format in scope.
   */
  implicit val fmt = Json.format[ServerGridFieldInfo]

}
