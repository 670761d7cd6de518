/*
 * Pairs a grid's description and content with an optional environment, serialised as JSON.
 */
package net.fenviren.ducket.common.duckets.grid

import play.api.libs.json.Json

case class Grid (description: GridDescription, content: GridContent ,environment:Option[String]=None)
object Grid {
  implicit val fmt = Json.format[Grid]
}
