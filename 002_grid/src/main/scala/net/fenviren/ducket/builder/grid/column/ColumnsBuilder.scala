/*
 * Fills in missing settings on grid column descriptions before they are used. ColumnsBuilder mixes
 * in one builder trait per column kind and sends each column to the matching builder by its
 * runtime class. Each builder returns a copy with defaults put in where options are empty, and
 * leaves values that are already set untouched. List columns with a dynamic-options config also
 * query the data source executor, which the mixing class must supply. The fetched label/value
 * options are appended to the column, or the error text is recorded instead.
 */
package net.fenviren.ducket.builder.grid.column

import net.fenviren.ducket.common.duckets.grid.column.{
  Column,
  DateColumn,
  DateTimeColumn,
  ListColumn,
  NumberColumn,
  NumberType,
  SequenceColumn,
  TimeColumn,
  DateType,
  TimeType,
  SequenceType
}
import net.fenviren.ducket.common.duckets.grid.column.properties.{
  DisplayFormat,
  DynamicOptionsConfig
}
import net.fenviren.ducket.datasource.{DataSource}
import net.fenviren.ducket.datasource.receiver.{DataSourceExecutor, ResultContent}

trait ColumnsBuilder
    extends ListColumnBuilder
    with NumberColumnBuilder
    with DateColumnBuilder
    with DateTimeColumnBuilder
    with TimeColumnBuilder
    with SequenceColumnBuilder {

  /**
   * The builder is chosen by the column's class. Any other column is returned unchanged.
   */
  def buildColumn[C <: Column](tgColumn: C): Column = {
    tgColumn match {
      case column: ListColumn =>
        buildListColumn(column)
      case column: NumberColumn =>
        buildNumberColumn(column)
      case column: DateColumn =>
        buildDateColumn(column)
      case column: DateTimeColumn =>
        buildDateTimeColumn(column)
      case column: TimeColumn =>
        buildTimeColumn(column)
      case column: SequenceColumn =>
        buildSequenceColumn(column)

      case default => default
    }
  }
}

trait ListColumnBuilder {
  /**
   * Abstract, so the class that mixes in ColumnsBuilder must provide it; buildListColumn calls it
   * once per list column that has a dynamic options config.
   */
  val dataSourceExecutor: DataSourceExecutor[_ <: DataSource]

  /**
   * With no config the column comes back as is. Fetched options are appended after any static
   * values, so two static values plus three distinct result rows give five entries.
   */
  def buildListColumn(column: ListColumn): ListColumn = {
    column.dynamicOptionsConfig
      .map(
        config =>
          dataSourceExecutor.receiveData(config.dataSourceId) match {
            case Right(resultContent) =>
              column.copy(
                values =
                  Some(column.values.getOrElse(List()) ++ getOptions(config, resultContent))
              )
            // On failure the values stay unchanged; the params of the error's description are
            // joined with ";" into one string, appended to any existing errorHolder entries or
            // starting a new sequence.
            case Left(error) =>
              column.copy(
                errorHolder = Some(
                  column.errorHolder.getOrElse(Seq[String]()) :+ error.description
                      .flatMap(_.params).mkString(";")
                )
              )
          }
      )
      .getOrElse(column)
  }

  // one label -> value option per result row, duplicates removed
  def getOptions(
      config: DynamicOptionsConfig,
      resultContent: ResultContent
  ): List[Map[String, String]] = {
    // Each row becomes a one-entry map from the optionLabel cell's text to the optionValue cell's
    // text; distinct drops only exact repeats, so two rows with the same label but different
    // values both stay.
    resultContent.rows
      .map(
        _.cells match {
          case row =>
            Map(
              ResultContent.findCellContent(row, config.optionLabel).toString -> ResultContent
                  .findCellContent(row, config.optionValue).toString
            )
        }
      )
      .distinct
      .toList
  }
}

trait NumberColumnBuilder {
  def buildNumberColumn(column: NumberColumn): NumberColumn = {
    // An existing mantissa is kept; only None gets NumberType's "mantissa" default.
    column.mantissa
      .map { _ =>
        column
      }
      .getOrElse {
        column.copy(
          mantissa = Some(NumberType.defaultValues("mantissa"))
        )
      }
  }
}

trait DateColumnBuilder {
  def buildDateColumn(column: DateColumn): DateColumn = {
    // A format with a date is kept; None, or a format without a date, is replaced by a new
    // DisplayFormat holding only the default date, so a time set there is dropped.
    column.format match {
      case Some(format: DisplayFormat) if format.date.isDefined =>
        column

      case _ =>
        column.copy(
          format = Some(
            DisplayFormat(date = Some(DateType.defaultValues("format")))
          )
        )
    }
  }
}

trait DateTimeColumnBuilder {

  def buildDateTimeColumn(column: DateTimeColumn): DateTimeColumn = {
    // Date and time are filled independently: a set half is kept and a missing half gets its
    // default, and None gives both defaults.
    column.format match {
      case Some(format: DisplayFormat) if format.date.isDefined && format.time.isDefined =>
        column

      case Some(format: DisplayFormat) if format.date.isDefined && format.time.isEmpty =>
        //we set only the time format
        column.copy(
          format = Some(
            DisplayFormat(
              format.date,
              Some(TimeType.defaultValues("format"))
            )
          )
        )

      case Some(format: DisplayFormat) if format.date.isEmpty && format.time.isDefined =>
        //we set only the date format
        column.copy(
          format = Some(
            DisplayFormat(
              Some(DateType.defaultValues("format")),
              format.time
            )
          )
        )

      case _ =>
        column.copy(
          format = Some(
            DisplayFormat(
              Some(DateType.defaultValues("format")),
              Some(TimeType.defaultValues("format"))
            )
          )
        )
    }
  }
}

trait TimeColumnBuilder {

  def buildTimeColumn(column: TimeColumn): TimeColumn = {
    // Mirrors the date builder: a format without a time is replaced by one holding only the
    // default time, dropping any date it had.
    column.format match {
      case Some(format: DisplayFormat) if format.time.isDefined =>
        column

      case _ =>
        column.copy(
          format = Some(
            DisplayFormat(time = Some(TimeType.defaultValues("format")))
          )
        )
    }
  }
}

trait SequenceColumnBuilder {

  def buildSequenceColumn(column: SequenceColumn): SequenceColumn = {
    // initValue is defaulted first and step is then read from that copy, so both defaults survive;
    // a column with a step but no initValue keeps its step and gains the default initValue.
    val withInitValue = column.initValue
      .map { _ =>
        column
      }
      .getOrElse {
        column.copy(
          initValue = Some(
            SequenceType.defaultValues("initValue")
          )
        )
      }
    withInitValue.step
      .map { _ =>
        withInitValue
      }
      .getOrElse {
        withInitValue.copy(
          step = Some(
            SequenceType.defaultValues("step")
          )
        )
      }
  }
}
