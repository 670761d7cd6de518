/*
 * Defines a ducket's grid payload: content wraps grid data, which holds rows whose cells map
 * column names to untyped values. The wrapper formats are derived by Play JSON, while rows use a
 * hand-written format that converts each cell between JSON and a Boolean, BigDecimal, string map
 * or String.
 */
package net.fenviren.ducket.common.duckets.grid

import net.fenviren.ducket.common.duckets.{DucketContent, DucketData}
import play.api.libs.json._

case class GridContent(ducketId: String, data: GridData, errorHolder: Seq[String] = Nil) extends DucketContent

case class GridData(ducketId: String, rows: List[DataRow]) extends DucketData

case class DataRow(rowId: String, columns: Map[String, Any], order: Option[Long] = None)

object GridContent {implicit  lazy val fmt: OFormat[GridContent] = Json.format[GridContent]}

object GridData {
  type WithErrorHolder[T] = (T, Seq[String])
  implicit lazy val fmt: OFormat[GridData] = Json.format[GridData]
  def emptyDucketData(ducketId: String): GridData = GridData(ducketId, Nil)
}

object DataRow {
  implicit val fmt: Format[DataRow] = new Format[DataRow] {
    override def reads(json: JsValue): JsResult[DataRow] = {
      // A missing columns field is checked before conversion and yields an empty map.
      val columns = json \ "columns"
      JsSuccess {
        DataRow(
          rowId = (json \ "rowId").as[String],
          columns = if (columns.isDefined) columns.as[Map[String, JsValue]].map(tuple => fromJson(tuple)) else Map(),
          order = (json \ "order").asOpt[Long]
        )
      }
    }

    override def writes(dataRow: DataRow): JsValue = Json.obj(
      "rowId" -> dataRow.rowId,
      "columns" -> dataRow.columns.map(tuple => toJson(tuple)),
      "order" -> dataRow.order
    )
  }

  /**
   * JSON numbers always become BigDecimal, so a cell read as 3 comes back as BigDecimal(3), never
   * Int.
   */
  def fromJson(column : (String, JsValue)): (String, Any) = {
    column._1 -> (column._2 match {
      case b: JsBoolean => b.as[Boolean]
      case n: JsNumber  => n.as[BigDecimal]
      case o: JsObject  => o.as[Map[String, String]]
      case v            => v.as[String]
    })
  }

  /**
   * Inverse of fromJson; a value that is not a Boolean, BigDecimal or Map must be a String to pass
   * the cast.
   */
  def toJson(column : (String, Any)): (String, JsValue) = {
    column._1 -> (column._2 match {
      case b: Boolean     => JsBoolean(b)
      case n: BigDecimal  => JsNumber(n)
      case o: Map[_, _]   => JsObject(o.map(pair => pair._1.toString -> JsString(pair._2.toString)))
      case s              => JsString(s.asInstanceOf[String])
    })
  }
  /**
   * Prefixes a random UUID, so ids look like rowId_ followed by 36 characters.
   */
  def generateRowId = s"rowId_${java.util.UUID.randomUUID.toString}"
}
