/*
 * Defines the closed set of grid column kinds and their JSON conversion through Play JSON. Every
 * case class carries the shared fields of the sealed Column trait, and some add fields of their
 * own. The companion holds one macro-derived Format per case class plus a combined Format[Column].
 * Reading picks the class from the "type" string and passes the whole object to that class's
 * format. Writing picks by runtime class, so the emitted "type" comes from the column's own `type`
 * field.
 */
package net.fenviren.ducket.common.duckets.grid.column

import net.fenviren.ducket.common.duckets.grid.column.properties.{ColumnViewSettings, DisplayFormat, DynamicOptionsConfig, FormulaSettings}
import play.api.libs.json._

object Column {
  /**
   * Each macro format maps case-class parameter names to JSON keys one to one. Its Option fields
   * read a missing or null key as None, and on write a None field is left out rather than written
   * as null.
   */
  implicit val fmtCheckboxColumn: Format[CheckboxColumn] = Json.format[CheckboxColumn]
  implicit val fmtStringColumn: Format[StringColumn] = Json.format[StringColumn]
  implicit val fmtFormulaColumn: Format[FormulaColumn] = Json.format[FormulaColumn]
  implicit val fmtTextAreaColumn: Format[TextAreaColumn] = Json.format[TextAreaColumn]
  implicit val fmtDateColumn: Format[DateColumn] = Json.format[DateColumn]
  implicit val fmtDateTimeColumn: Format[DateTimeColumn] = Json.format[DateTimeColumn]
  implicit val fmtTimeColumn: Format[TimeColumn] = Json.format[TimeColumn]
  implicit val fmtUserListColumn: Format[UserListColumn] = Json.format[UserListColumn]
  implicit val fmtListColumn: Format[ListColumn] = Json.format[ListColumn]
  implicit val fmtNumberColumn: Format[NumberColumn] = Json.format[NumberColumn]
  implicit val fmtIntegerColumn: Format[IntegerColumn] = Json.format[IntegerColumn]
  implicit val fmtSequenceColumn: Format[SequenceColumn] = Json.format[SequenceColumn]

  // Dispatches on the "type" field to the matching concrete column format
  implicit val fmt = new Format[Column] {
    // A missing "type" key becomes JsNull and so falls through to the error case. A "type" that is
    // present but not a string, such as a number, also lands there. Each case compares against a
    // ColumnType's name by equality. The chosen per-class format then decodes "type" again as a
    // ColumnType, along with the other keys.
    override def reads(json: JsValue): JsResult[Column] = (json \ "type").getOrElse(JsNull) match {
      case JsString(CheckboxType.name)  => fmtCheckboxColumn.reads(json)
      case JsString(StringType.name)    => fmtStringColumn.reads(json)
      case JsString(FormulaType.name)   => fmtFormulaColumn.reads(json)
      case JsString(TextAreaType.name)  => fmtTextAreaColumn.reads(json)
      case JsString(DateType.name)      => fmtDateColumn.reads(json)
      case JsString(DateTimeType.name)  => fmtDateTimeColumn.reads(json)
      case JsString(TimeType.name)      => fmtTimeColumn.reads(json)
      case JsString(UserListType.name)  => fmtUserListColumn.reads(json)
      case JsString(ListType.name)      => fmtListColumn.reads(json)
      case JsString(NumberType.name)    => fmtNumberColumn.reads(json)
      case JsString(IntegerType.name)   => fmtIntegerColumn.reads(json)
      case JsString(SequenceType.name)  => fmtSequenceColumn.reads(json)
      // The error carries no path and does not echo the offending value, so callers see only this
      // message.
      case _                            => JsError("Unknown type")
    }

    // The branch is chosen by runtime class, not by the `type` field. For example, a NumberColumn
    // whose `type` holds StringType is written with StringType's name. It is later read back as a
    // StringColumn, and its mantissa is dropped because StringColumn has no such field.
    override def writes(o: Column): JsValue = o match {
      case col: CheckboxColumn  => fmtCheckboxColumn.writes(col)
      case col: StringColumn    => fmtStringColumn.writes(col)
      case col: FormulaColumn   => fmtFormulaColumn.writes(col)
      case col: TextAreaColumn  => fmtTextAreaColumn.writes(col)
      case col: DateColumn      => fmtDateColumn.writes(col)
      case col: DateTimeColumn  => fmtDateTimeColumn.writes(col)
      case col: TimeColumn      => fmtTimeColumn.writes(col)
      case col: UserListColumn  => fmtUserListColumn.writes(col)
      case col: ListColumn      => fmtListColumn.writes(col)
      case col: NumberColumn    => fmtNumberColumn.writes(col)
      case col: IntegerColumn   => fmtIntegerColumn.writes(col)
      case col: SequenceColumn  => fmtSequenceColumn.writes(col)
    }
  }
}

/**
 * Shared by all twelve case classes, which lets code read these fields from any Column without
 * matching on its class. All of them are Options, so a JSON object needs only the keys a given
 * class requires outside the trait, and here every class field is optional.
 */
sealed trait Column {
  val `type`: ColumnType
  val title: Option[String]
  val required: Option[Boolean]
  val editable: Option[Boolean]
  val defaultvalue: Option[String]
  val summary: Option[ColumnSummary]
  val view: Option[ColumnViewSettings]
  val errorHolder: Option[Seq[String]]
}

case class CheckboxColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
case class StringColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
/**
 * Beyond the shared fields, this class adds only the optional formula settings.
 */
case class FormulaColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], formula: Option[FormulaSettings], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
/**
 * The extra maxLength sits after errorHolder, so positional construction differs from the classes
 * that add fields earlier.
 */
case class TextAreaColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]], maxLength: Option[Long]) extends Column
/**
 * DateColumn, DateTimeColumn and TimeColumn have identical fields, including the optional display
 * format. Only the `type` value read by the combined format decides which of the three a JSON
 * object becomes.
 */
case class DateColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], format: Option[DisplayFormat], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
case class DateTimeColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], format: Option[DisplayFormat], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
case class TimeColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], format: Option[DisplayFormat], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
case class UserListColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
/**
 * The options list is a list of string-to-string maps. It sits beside a separate dynamic options
 * config, and both are optional.
 */
case class ListColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], values: Option[List[Map[String, String]]], dynamicOptionsConfig: Option[DynamicOptionsConfig], defaultvalue: Option[String], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
/**
 * mantissa is kept as an optional Long and is not checked for range or sign here.
 */
case class NumberColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], mantissa: Option[Long], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
case class IntegerColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]]) extends Column
/**
 * initValue and step are optional Longs with no defaults or bounds applied in this file.
 */
case class SequenceColumn(`type`: ColumnType, title: Option[String], required: Option[Boolean], editable: Option[Boolean], defaultvalue: Option[String], summary: Option[ColumnSummary], view: Option[ColumnViewSettings], errorHolder: Option[Seq[String]], initValue: Option[Long], step: Option[Long]) extends Column
