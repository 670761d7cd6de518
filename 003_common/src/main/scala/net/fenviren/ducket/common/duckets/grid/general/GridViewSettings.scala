/*
 * Holds optional grid height and row height strings, with a Play JSON format and integer defaults.
 */
package net.fenviren.ducket.common.duckets.grid.general

import play.api.libs.json.{Format, Json}

case class GridViewSettings(height: Option[String], rowHeight: Option[String])

object GridViewSettings {

  /**
   * Keys match the field names, but the values are Int while the fields are Option[String].
   */
  def defaultValues:Map[String, Int] = Map(
    "height" -> 385,
    "rowHeight" -> 35
  )
  implicit val fmt: Format[GridViewSettings] = Json.format[GridViewSettings]
}
