/*
 * Holds grid rows grouped under string keys, convertible to JSON, and defines three command kinds
 * with fixed priorities 1, 2 and 3.
 */
package net.fenviren.ducket.common.duckets.grid.session

import net.fenviren.ducket.common.duckets.grid.DataRow
import play.api.libs.json.Json

case class EditCommands(commands: Map[String, List[DataRow]])

object EditCommands {
  /**
   * The derived format writes the map as a JSON object keyed by those strings.
   */
  implicit val fmt = Json.format[EditCommands]
}

sealed abstract class CommandType(val priority: Int)

case object CreateCommandType extends CommandType(1)

case object EditCommandType extends CommandType(2)

case object RemoveCommandType extends CommandType(3)
