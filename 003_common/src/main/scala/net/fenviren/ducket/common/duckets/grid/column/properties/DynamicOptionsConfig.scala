/*
 * Holds three strings for a column's dynamic options; Play's macro-derived format reads and writes
 * them as JSON keys named after the fields.
 */
package net.fenviren.ducket.common.duckets.grid.column.properties

import play.api.libs.json.{Format, Json}

case class DynamicOptionsConfig(dataSourceId: String, optionLabel: String, optionValue: String)

object DynamicOptionsConfig {

  implicit val fmt: Format[DynamicOptionsConfig] = Json.format[DynamicOptionsConfig]
}
