/*
 * Holds a list of grid data receivers, read from and written to JSON with Play.
 */
package net.fenviren.ducket.common.duckets.grid.datasource

import play.api.libs.json.{Format, Json}

case class DataReceiversConfig(dataReceivers: Seq[GridDataReceiver])
object DataReceiversConfig{
  /**
   * Macro-derived format with a single key, dataReceivers, which needs a GridDataReceiver format
   * in implicit scope.
   */
  implicit val fmt: Format[DataReceiversConfig] = Json.format[DataReceiversConfig]
}
