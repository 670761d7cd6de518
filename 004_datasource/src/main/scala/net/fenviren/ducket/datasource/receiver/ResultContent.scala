/*
 * Models tabular results as a header set plus keyed rows of keyed cells, with Play JSON formats
 * for each. Cell content is untyped, and only booleans, BigDecimal numbers and strings survive a
 * JSON round trip.
 */
package net.fenviren.ducket.datasource.receiver

import play.api.libs.json.{Format, JsBoolean, JsNull, JsNumber, JsResult, JsString, JsSuccess, JsValue, Json}

case class ResultContent(headers: Headers, rows: Seq[ResultRow])

case class Headers(cells: collection.Set[ResultCell]) // no duplicates

object ResultContent {
  /**
   * Returns the first cell whose key matches, or an empty string when no cell matches.
   */
  def findCellContent(cells: Seq[ResultCell], cellKey: String): Any =
    cells.find(_.key == cellKey).map(_.content).getOrElse("")

  implicit val fmtResultRow = Json.format[ResultRow]
  implicit val fmtHeaders = Json.format[Headers]
  implicit val fmtResultContent = Json.format[ResultContent]
}

case class ResultRow(key: String, cells: Seq[ResultCell])

case class ResultCell(key: String, content: Any)

object ResultCell {
  def apply(key: String, content: Any): ResultCell = new ResultCell(key, content)
  // a cell without explicit content shows its own key
  def apply(key: String): ResultCell = new ResultCell(key, key)

  implicit val fmtResultCell: Format[ResultCell] = new Format[ResultCell] {
    // A missing "key" field makes as throw rather than return a JsError. A missing "content" field
    // is read as an empty string.
    def reads(json: JsValue): JsResult[ResultCell] = JsSuccess(ResultCell(
      (json \ "key").as[String],
      fromJson((json \ "content").getOrElse(JsNull))
    ))

    def writes(cell: ResultCell): JsValue = Json.obj(
      "key" -> JsString(cell.key),
      "content" -> toJson(cell.content)
    )
  }

  def fromJson(jsValue: JsValue): Any = jsValue match {
    case x: JsBoolean => x.as[Boolean]
    case x: JsNumber  => x.as[BigDecimal]
    case x: JsString  => x.as[String]
    case _            => ""
  }

  /**
   * Content of other types, such as an Int 5, is written as null and read back as "".
   */
  def toJson(content: Any): JsValue = content match {
    case x: Boolean    => JsBoolean(x)
    case x: BigDecimal => JsNumber(x)
    case x: String     => JsString(x)
    case _             => JsNull
  }
}
