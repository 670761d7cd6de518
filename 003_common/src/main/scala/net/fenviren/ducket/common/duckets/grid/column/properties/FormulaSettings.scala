/*
 * Pairs an expression with its string parameters, converted to and from JSON by field name.
 */
package net.fenviren.ducket.common.duckets.grid.column.properties

import play.api.libs.json.{Format, Json}

case class FormulaSettings(expression: String, parameters: Seq[String])

object FormulaSettings {
  /**
   * Reading fails unless both keys are present and parameters is an array of strings.
   */
  implicit val fmt: Format[FormulaSettings] = Json.format[FormulaSettings]
}
