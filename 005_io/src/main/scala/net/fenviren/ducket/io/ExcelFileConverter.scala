/*
 * Converts an Excel workbook given as bytes into CSV text wrapped in a Source, using Apache POI.
 * Every sheet is converted, but only the first is kept. Rows become comma-joined lines and cells
 * become text. Any exception becomes a Left DataImportFailure carrying the error message.
 */
package net.fenviren.ducket.io

import java.io.ByteArrayInputStream

import net.fenviren.ducket.common.error.{DataImportFailure, DucketAction, ErrorPlaceholder}
import org.apache.poi.ss.usermodel._

import scala.collection.JavaConverters._
import scala.io.Source
import scala.util.{Failure, Success, Try}

object ExcelFileConverter {

  private def toList[T]: java.util.Iterator[T] => List[T] = it => it.asScala.toList

  private def mapOnType(dataFormatter: DataFormatter, formulaEvaluator: FormulaEvaluator) = (cell: Cell) => {
    cell.getCellTypeEnum match {
      // Date-formatted numeric cells become epoch milliseconds. Every other cell becomes its
      // formatted text, with formulas evaluated first.
      case CellType.NUMERIC if DateUtil.isCellDateFormatted(cell) =>
        cell.getDateCellValue.getTime
      case _ => dataFormatter.formatCellValue(cell, formulaEvaluator)
    }
  }

  /**
   * getLastCellNum is one past the last cell index, so missing cells inside that range become
   * empty strings.
   */
  private def mapRow(dataFormatter: DataFormatter, formulaEvaluator: FormulaEvaluator): Row => Seq[Any] = (row: Row) =>
    (0 until row.getLastCellNum).map(i => Option(row.getCell(i)).map(
      mapOnType(dataFormatter, formulaEvaluator)
    ).getOrElse(""))

  def toCSV(file: Array[Byte]): DucketAction[Source] = {
    Try {
      val wb = WorkbookFactory.create(new ByteArrayInputStream(file))
      val dataFormatter = new DataFormatter()
      val formulaEvaluator = wb.getCreationHelper.createFormulaEvaluator()
      val csv =
        toList[Sheet](wb.sheetIterator()).map(
          sheet => toList[Row](sheet.rowIterator()).map(
            mapRow(dataFormatter, formulaEvaluator).andThen(_.toList).andThen(_.mkString(","))
          ).mkString("\n")
        ).head

      Source.fromString(csv)
    } match {
      case Success(csv) => Right(csv)
      case Failure(error) => Left(DataImportFailure(ErrorPlaceholder(error.getLocalizedMessage)))
    }
  }

}
