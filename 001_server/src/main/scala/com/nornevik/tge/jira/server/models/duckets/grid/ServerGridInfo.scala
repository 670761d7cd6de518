/*
 * Grid ducket description with a Play JSON format, plus a helper that turns stored configuration
 * text into a GridConfig or a parsing failure.
 */
package com.nornevik.tge.jira.server.models.duckets.grid

import com.nornevik.tge.jira.server.models.duckets.ServerDucketInfo
import net.fenviren.ducket.common.duckets.grid.{DataRow, GridConfig, GridInfo}
import net.fenviren.ducket.common.error.{DucketAction, JsonParsingFailure}
import play.api.libs.json.{JsError, JsSuccess, Json, OFormat}

case class ServerGridInfo(id: Option[Int], name: String, description: String, config: Option[GridConfig], staticData: Option[List[DataRow]], columnMapping: Option[Map[String, String]]) extends GridInfo with ServerDucketInfo {
  /**
   * An unsaved grid (id None) yields an empty string; id 7 yields "7".
   */
  override def ducketId: String = id.map(_.toString).getOrElse("")
}
object ServerGridInfo {
  implicit val fmt: OFormat[ServerGridInfo] = Json.format[ServerGridInfo]

  /**
   * Malformed JSON text throws from Json.parse, while well-formed JSON that doesn't match
   * GridConfig becomes Left with the collected errors.
   */
  def parseGridConfig(configuration: String): DucketAction[GridConfig] = {
    GridConfig.fmt.reads(Json.parse(configuration)) match {
      case JsSuccess(value, _) => Right(value)
      case JsError(errors) => Left(JsonParsingFailure.from(errors))
    }
  }
}
