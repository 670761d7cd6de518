/*
 * Defines the date column type, whose default "format" setting is "L", and turns cell text into a
 * BigDecimal. Text that parses as a Long passes straight through; any other text is parsed using
 * the column's format.
 */
package net.fenviren.ducket.common.duckets.grid.column

import java.time.{LocalDate, ZoneOffset}
import java.time.format.DateTimeFormatter

import scala.util.{Failure, Try}

case object DateType extends ColumnType with AllAcceptedOperations {
  val name: String = "date"

  def defaultValues: Map[String, String] = Map("format" -> "L")

  // Whole numbers are kept as they are; dated strings become epoch milliseconds at UTC midnight
  override protected def tryFromString: ColumnValueExtractor[Try] = scalaz.ReaderT ( f =>
    if (Long.unapply(f._1).isDefined)
      Try(BigDecimal(Long.unapply(f._1).get))
    else {
      f match {
        // Text that is not a whole number needs a String format; a parse error becomes a Failure
        // inside Try.
        case (str, Some(s: String)) => Try(
          BigDecimal(
            LocalDate.parse(str,
              DateTimeFormatter.ofPattern(dateToJavaFormat(s))
            ).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli
          )
        )
        // A missing format, or one that is not a String, fails.
        case _ => Failure(new RuntimeException("Date cannot be converted"))
      }
    }
  )
}
