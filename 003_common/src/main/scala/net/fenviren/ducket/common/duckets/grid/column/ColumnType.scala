/*
 * Defines the grid column kinds, each a singleton that turns a raw cell string, plus an optional
 * column setting, into a typed value through a ReaderT. Callers use the final fromString, which
 * runs the kind's tryFromString and turns any failure into None. Kinds that do not override
 * tryFromString keep the string unchanged. The companion maps names to the singletons and builds
 * the JSON format from them, so a column type is written and read as its name string.
 */
package net.fenviren.ducket.common.duckets.grid.column

import java.time.format.DateTimeFormatter
import java.time.{LocalDateTime, LocalTime, ZoneOffset}

import net.fenviren.ducket.common.error.{ConfigParsingException, ErrorPlaceholder}
import net.fenviren.ducket.common.integrations.utils.LocaleUtils
import play.api.libs.json._
import scalaz.ReaderT
import scala.util.{Try, Failure, Success}

/**
 * Extractor that matches only when the whole string parses as a Long, so "1700000000000" binds a
 * number while "12:30" falls through to the next case.
 */
object Long {
  def unapply(s : String) : Option[Long] = Try(s.toLong).toOption
}

trait ColumnType extends AcceptedOperations{
  /**
   * The input pair is the raw string and an optional setting, which date and time kinds read as a
   * moment-style format pattern.
   */
  type ColumnValueExtractor[T[_]] = scalaz.ReaderT[T, (String, Option[Any]), Any]

  val name:String
  final def fromString:ColumnValueExtractor[Option] = ReaderT { input =>
    tryFromString(input).toOption
  }

  // by default the raw string is kept as the value
  protected def tryFromString:ColumnValueExtractor[Try] = ReaderT {
    case (str, _) => Try(str)
  }

  protected def dateToJavaFormat(format: String): String = LocaleUtils.momentToJavaFormat(format)
}

object ColumnType{
  val columnTypeNameToClass: Map[String, ColumnType] = Map(
    DateType.name -> DateType,
    DateTimeType.name -> DateTimeType,
    TimeType.name -> TimeType,
    NumberType.name -> NumberType,
    StringType.name -> StringType,
    ListType.name -> ListType,
    IntegerType.name -> IntegerType,
    CheckboxType.name -> CheckboxType,
    UserListType.name -> UserListType,
    FormulaType.name -> FormulaType,
    SequenceType.name -> SequenceType,
    TextAreaType.name -> TextAreaType
  )

  /**
   * Order follows the map's iteration, not the listing above.
   */
  val allColumnTypes: List[ColumnType] = columnTypeNameToClass.values.toList

  def fromString(columnType:String): Try[ColumnType] = {
    // Lookup is exact and case-sensitive, so "Number" fails where "number" succeeds.
    columnTypeNameToClass.get(columnType).map(Success(_)).getOrElse{
      val placeholder = ErrorPlaceholder("grid.config.invalid.column.type", columnType)
      Failure(ConfigParsingException(List(placeholder)))
    }
  }

  def getByName(name:String):Option[ColumnType]= fromString(name).toOption

  implicit val writer: Writes[ColumnType] = new Writes[ColumnType] {
    override def writes(o: ColumnType): JsValue = JsString(o.name)
  }

  implicit val reader: Reads[ColumnType] = new Reads[ColumnType] {
    override def reads(json: JsValue): JsResult[ColumnType] = {
      // A non-string JSON value makes as[String] throw instead of returning JsError, and an
      // unknown name becomes a JsError with the exception message.
      fromString(json.as[String]) match {
        case Success(columnType) => JsSuccess(columnType)
        case Failure(exception) => JsError(exception.getMessage)
      }
    }
  }

  implicit val fmt: Format[ColumnType] = Format(reader, writer)
}

case object CheckboxType extends ColumnType{
  val name = "checkbox"

  override protected def tryFromString: ColumnValueExtractor[Try] = ReaderT{
    // toBoolean accepts only "true" or "false", ignoring case, and anything else ends as None.
    case(str, _) => Try(str.toBoolean)
  }

}

case object FormulaType extends ColumnType with AllAcceptedOperations{
  val name = "formula"
}

case object TextAreaType extends ColumnType {
  val name = "textarea"

  def defaultValues = Map("maxLength" -> 2000)
}

case object DateTimeType extends ColumnType with AllAcceptedOperations {
  val name = "datetime"

  protected override def tryFromString: ColumnValueExtractor[Try] = ReaderT{
    // An integral string is taken as epoch millis already. Otherwise a String format is required,
    // the text is parsed as UTC, and the result is epoch millis.
    case(Long(long), _) => Try(BigDecimal(long))
    case(str, Some(dateTimeFormat: String)) =>
      Try(BigDecimal(LocalDateTime
        .parse(str, DateTimeFormatter.ofPattern(dateToJavaFormat(dateTimeFormat)))
        .toInstant(ZoneOffset.UTC).toEpochMilli))
    case _ => Failure(new RuntimeException("DateTime cannot be converted"))
  }
}

case object TimeType extends ColumnType with AllAcceptedOperations{
  val name = "time"

  def defaultValues = Map("format" -> "hh:mm A")

  protected override def tryFromString: ColumnValueExtractor[Try] = ReaderT{
    // Integral input passes through. Parsed times become microseconds since midnight, so "12:30"
    // gives 45000 s, which is 45,000,000,000 µs.
    case(Long(long), _) => Try(BigDecimal(long))
    case(str, Some(timeFormat: String)) => {
      Try(BigDecimal(LocalTime
        .parse(str, DateTimeFormatter.ofPattern(dateToJavaFormat(timeFormat)))
        .toNanoOfDay / 1000))
    }
    case _ => Failure(new RuntimeException("Time cannot be converted"))
  }
}

case object UserListType extends ColumnType {
  val name = "userlist"

  protected override def tryFromString: ColumnValueExtractor[Try] = ReaderT{
    // Every input fails, so fromString always yields None.
    _ => Try(throw new RuntimeException("Operation currently not supported"))
  }
}

case object ListType extends ColumnType {
  val name = "list"
}

case object NumberType extends ColumnType with AllAcceptedOperations {
  val name = "number"

  def defaultValues = Map("mantissa" -> 2L)

  protected override def tryFromString: ColumnValueExtractor[Try] = ReaderT {
    // BigDecimal keeps the written scale, so "1.50" stays 1.50, and "abc" fails to None.
    case (str, _) => Try(BigDecimal(str))
  }
}

case object SequenceType extends ColumnType with AllAcceptedOperations {
  val name = "sequence"

  def defaultValues = Map(
    "initValue" -> 1,
    "step" -> 1
  )

  protected override def tryFromString: ColumnValueExtractor[Try] = ReaderT {
    case (str, _) => Try(BigDecimal(str))
  }
}
