/*
 * Bundles default grid settings as JSON values, with a Play JSON format so the whole bundle can be
 * written out or read back in one step.
 */
package net.fenviren.ducket.common.duckets.grid

import net.fenviren.ducket.common.duckets.grid.column._
import net.fenviren.ducket.common.duckets.grid.general._
import play.api.libs.json._

object DefaultValues {
  /**
   * Macro-derived Reads and Writes that map each case class field by name to a JSON object key.
   */
  implicit val fmt = Json.format[DefaultValues]
}

/**
 * jsonConfig parses a literal defining summary, status and assignee columns; the other defaults
 * serialize each type's own defaultValues.
 */
case class DefaultValues(jsonConfig: JsValue =
               Json.parse(
                 """{"isummary":{"type":"string","title":"Summary", "view":{"resizable": true} },"istatus":{"type":"list","title":"Status", "view":{"resizable": true}, "values":[{"Open":"O"},{"Done":"D"}]},"iassignee":{"type":"string","title":"Assignee", "view":{"resizable": true}}}"""),
               positions : List[String] = List("BEFORE_DETAILS", "BEFORE_DESCRIPTION", "BEFORE_ATTACHMENTS","BEFORE_ACTIVITY"),
               number:JsValue = Json.toJson(NumberType.defaultValues),
               date:JsValue  = Json.toJson(DateType.defaultValues),
               time:JsValue  = Json.toJson(TimeType.defaultValues),
               gridView:JsValue = Json.toJson(GridViewSettings.defaultValues),
               sequence: JsValue = Json.toJson(SequenceType.defaultValues),
               textarea: JsValue = Json.toJson(TextAreaType.defaultValues)
              )
