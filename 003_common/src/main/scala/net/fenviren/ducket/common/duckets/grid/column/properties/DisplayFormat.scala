/*
 * Optional date and time pattern strings for a column, with a Play JSON format and a helper that
 * merges them into one pattern.
 */
package net.fenviren.ducket.common.duckets.grid.column.properties

import play.api.libs.json.{Format, Json}

case class DisplayFormat(date: Option[String] = None, time: Option[String] = None)

object DisplayFormat {
  implicit val fmt: Format[DisplayFormat] = Json.format[DisplayFormat]

  /**
   * When both parts are set they are joined by one space, so date "A" and time "B" give "A B"; a
   * single set part is returned alone; a None input or two unset parts give None.
   */
  def dateFormat: Option[DisplayFormat] => Option[String] = {
    case Some(df) => df match {
      case DisplayFormat(Some(date), Some(time)) => Some(s"$date $time")
      case DisplayFormat(None, Some(time)) => Some(time)
      case DisplayFormat(Some(date), None) => Some(date)
      case _ => None
    }
    case _ => None
  }
}
