/*
 * Grid description holding an id, a JSON object configuration and free-form JSON headers.
 */
package net.fenviren.ducket.common.duckets.grid

import play.api.libs.json.{Format, JsObject, JsValue, Json}

case class GridDescription (id: String, configuration: JsObject, headers: JsValue)
object GridDescription {
  implicit val fmt: Format[GridDescription] = Json.format[GridDescription]
}
