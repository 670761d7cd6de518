/*
 * Pairs a data source id with a string-to-string mapping, read and written as JSON through Play.
 */
package net.fenviren.ducket.common.duckets.grid.datasource

import play.api.libs.json.{Format, Json}

case class GridDataReceiver(dataSourceId: String, mapping: Map[String, String])

object GridDataReceiver {
  implicit val fmt: Format[GridDataReceiver] = Json.format[GridDataReceiver]
}
