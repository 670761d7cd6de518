/*
 * Pairs an optional column label with an optional aggregation operation and supplies Play JSON
 * formats for it, where absent fields read as None.
 */
package net.fenviren.ducket.common.duckets.grid.column

import net.fenviren.ducket.common.duckets.grid.column.AggregationOperation._
import play.api.libs.json.{Format, JsString, JsSuccess, Json}

case class ColumnSummary(label: Option[String] = None,
                         operation: Option[Operation])

object ColumnSummary {

  /**
   * Operations are read and written as their enum names, so avg round-trips as the JSON string
   * "avg".
   */
  implicit val operationFmt: Format[Operation] = Format(
    json => JsSuccess(AggregationOperation.withName(json.as[String])),
    operation => JsString(operation.toString)
  )
  implicit val fmt: Format[ColumnSummary] = Json.format[ColumnSummary]
}
