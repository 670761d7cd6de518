/*
 * Describes configured data sources, either generic or REST, tagged by a connection type
 * enumeration whose Play JSON format reads and writes the value's name. REST sources carry
 * optional headers, which the companion flattens into key and value pairs.
 */
package net.fenviren.ducket.datasource

import net.fenviren.ducket.datasource.DataSourceConnectionType.DataSourceConnectionType
import play.api.libs.json._

trait DataSource {
  val name: String
  val description: Option[String]
  val connectionType: DataSourceConnectionType
  def dataSourceId: String
}

trait RestDataSource extends DataSource {
  val url: String
  /**
   * Concrete here, so REST implementors never set it and supply only url, headers and path.
   */
  val connectionType: DataSourceConnectionType = DataSourceConnectionType.REST
  val headers: Option[Seq[Header]]
  val path: Option[String]
}

case object DataSourceConnectionType extends Enumeration {
  type DataSourceConnectionType = Value

  val REST: Value  = Value
  val SQL: Value = Value

  /**
   * Never returns None; an unknown name throws instead.
   */
  def fromString(s: String): Some[DataSourceConnectionType.Value] = Some(withName(s))

  implicit val typeFmt: Format[DataSourceConnectionType] = Format(new Reads[DataSourceConnectionType.Value] {
    // Unknown names and non-string JSON yield a JsError.
    override def reads(json: JsValue): JsResult[DataSourceConnectionType.Value] = Reads.enumNameReads(DataSourceConnectionType).reads(json)
  }, new Writes[DataSourceConnectionType.Value] {
    // Writes the enum name, so REST becomes JsString("REST"), the same name the Reads accepts.
    override def writes(o: DataSourceConnectionType.Value): JsValue = JsString(o.toString)
  })
}

case class Header(key: String, value: String)
object Header {
  /**
   * Macro-derived, mapping a Header to a JSON object with key and value fields.
   */
  implicit val fmt = Json.format[Header]
}

object RestDataSource {
  /**
   * None gives an empty list; header order and duplicate keys are kept.
   */
  def extractHeaders(optHeaders: Option[Seq[Header]]): Seq[(String, String)] = optHeaders.map(_.map(header => header.key -> header.value)).getOrElse(Nil)
}
