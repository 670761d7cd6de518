/*
 * Models a REST data source kept on the server under an optional numeric id, and converts it to
 * and from JSON. When rebuilt from a stored config entity, the entity's own ID replaces any id
 * held in the JSON.
 */
package com.nornevik.tge.jira.server.models.datasource

import com.nornevik.tge.jira.server.models.datasource.config.ao.DataSourceConfigEntity
import net.fenviren.ducket.common.error._
import net.fenviren.ducket.datasource._
import play.api.libs.json._

trait ServerDataSource extends DataSource {
  val id: Option[Int]
}

case class ServerRestDataSource(override val id: Option[Int],
                                override val name: String,
                                override val description: Option[String],
                                override val url: String,
                                override val headers: Option[Seq[Header]],
                                override val path: Option[String]) extends RestDataSource with ServerDataSource {
  /**
   * None gives an empty string, and Some(7) gives "7".
   */
  override def dataSourceId: String = id.getOrElse("").toString
}

object ServerRestDataSource {
  // Wraps a format so that reading always marks the source as a REST connection
  def oFormat(format: Format[ServerRestDataSource]): OFormat[ServerRestDataSource] = new OFormat[ServerRestDataSource] {
    override def writes(o: ServerRestDataSource): JsObject = format.writes(o).as[JsObject]

    override def reads(json: JsValue): JsResult[ServerRestDataSource] =
      // The added key overwrites any connectionType already in the input, and input that is not a
      // JSON object throws instead of returning a JsError.
      format.reads(json.as[JsObject] + ("connectionType" -> JsString("REST")))
  }

  implicit val fmt: OFormat[ServerRestDataSource] = Json.format[ServerRestDataSource]

  def convertToJsonString(serverRestDataSource: ServerRestDataSource): String = {
    Json.stringify(fmt.writes(serverRestDataSource))
  }

  /**
   * Malformed JSON text throws from Json.parse, so only validation failures become a Left,
   * carrying the errors rendered as JSON text.
   */
  def convertJiraEntityToJsonEntity(dataSourceConfigEntity: DataSourceConfigEntity): DucketAction[ServerRestDataSource] = {
    Json.parse(dataSourceConfigEntity.getConfiguration).validate[ServerRestDataSource] match {
      // The entity's ID replaces whatever id the stored JSON held.
      case JsSuccess(data, _) => Right(data.copy(id = Option(dataSourceConfigEntity.getID)))
      case JsError(msg) => Left(JsonParsingFailure(Seq(ErrorPlaceholder(JsError.toJson(msg).toString()))))
    }
  }

}
