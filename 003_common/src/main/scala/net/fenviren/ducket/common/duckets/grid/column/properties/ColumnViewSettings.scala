/*
 * Optional column width and resizable flag, read and written with Play JSON; defaultValues
 * supplies only resizable set to true.
 */
package net.fenviren.ducket.common.duckets.grid.column.properties

import play.api.libs.json.{Format, Json}

case class ColumnViewSettings(width: Option[Int] = None, resizable: Option[Boolean] = None)

object ColumnViewSettings {
  implicit val fmt: Format[ColumnViewSettings] = Json.format[ColumnViewSettings]

  def defaultValues: Map[String, Boolean] = {
    Map(
      "resizable" -> true
    )
  }
}
