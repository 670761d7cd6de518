/*
 * Parses JSON text into headers and numbered rows. parse selects values by an optional JSONPath
 * and collects the union of their keys as headers. It then builds one row per selected value. Any
 * parse or path error is returned as a ValidationFailure.
 */
package net.fenviren.ducket.datasource.receiver.rest

import net.fenviren.ducket.common.error._
import net.fenviren.ducket.datasource.receiver.{Headers, ResultCell, ResultContent, ResultRow}
import play.api.libs.json._

import scala.collection.Set
import scala.util.{Failure, Success, Try}

object RestDataSourceResultParser {

  import spray.json.lenses.JsonLenses._
  import spray.json.lenses.JsonPathParser
  import spray.json._
  import spray.json.DefaultJsonProtocol._

  private val ROOT_ARRAY_ELEMENT_PATH = "$[*]"
  private val DEFAULT_FIELD_NAME = "FIELD"

  def parse(jsonString: String, optionPath: Option[String]): DucketAction[ResultContent] =
    getJson(jsonString, optionPath) match {
      case Success(json) => {
        val keys = getKeys(json)
        Right(ResultContent(convertHeaders(keys), convertRows(keys, json)))
      }
      case Failure(error) => Left(ValidationFailure(ErrorPlaceholder("datasource.result.parser.failed", getErrorCause(error))))
    }

  /**
   * Keys come from objects, and recursively from nested arrays. Any other value, such as a number
   * or string, contributes the single key FIELD.
   */
  private def getKeys(json: Seq[JsValue]): scala.collection.immutable.Set[String] =
    json.flatMap {
      case JsObject(tree) => tree.keys
      case JsArray(value) => getKeys(value)
      case _ => Seq(DEFAULT_FIELD_NAME)
    }.toSet

  // Extracts the values at the given path, falling back to the elements of the root array
  private def getJson(json: String, optionPath: Option[String]): Try[Seq[JsValue]] =
    // An empty path string is treated as no path.
    Try(JsonParser(json).extract[JsValue](fromPath(JsonPathParser(optionPath.filter(_.nonEmpty).getOrElse(ROOT_ARRAY_ELEMENT_PATH)))))

  private def convertHeaders(keys: Set[String]): Headers = Headers(keys.map(ResultCell(_)))

  private def convertRows(keys: Set[String], json: Seq[JsValue]) =
    json.zipWithIndex.map {
      // A key missing from an object gets JsNull, so every row has one cell per header key. Values
      // are turned back into text and parsed again as play JSON.
      case (JsObject(tree), index) => ResultRow(
        nextIndex(index),
        keys.map(key => ResultCell(key, ResultCell.fromJson(Json.parse(tree.getOrElse(key, play.api.libs.json.JsNull).toString())))).toSeq
      )
      // A non-object value fills every key's cell. For example, selecting [1,2] gives the header
      // FIELD and rows "1" and "2".
      case (value: JsValue, index) => ResultRow(
        nextIndex(index),
        keys.map(key => ResultCell(key, ResultCell.fromJson(Json.parse(value.toString())))).toSeq
      )
    }

  /**
   * Row ids are one-based strings, so index 0 becomes "1".
   */
  private def nextIndex(int: Int) = (int + 1).toString
}
