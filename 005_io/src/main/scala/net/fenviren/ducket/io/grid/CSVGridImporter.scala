/*
 * Turns CSV text into a CloudGrid, taking the first line as headers. A cell is kept only if it is
 * non-empty, its header matches a column config and that column's extractor yields a value; it is
 * then keyed by the config id. Any exception while reading or converting is returned as a Left
 * DataImportFailure.
 */
package net.fenviren.ducket.io.grid

import com.github.tototoshi.csv.CSVReader
import net.fenviren.ducket.common.error.{DataImportFailure, DucketAction, ErrorPlaceholder}
import net.fenviren.ducket.io.config.grid.{ColumnConfig, GridConfig}

import scala.io.Source
import scala.util.{Failure, Success, Try}

object CSVGridImporter {

  def importFromSource(source: Source, config: GridConfig): DucketAction[GridLike] = {

      Try {
        CloudGrid(extractRows(source, config))
      } match {
        case Success(cloudGrid) => Right(cloudGrid)
        case Failure(error) => Left(DataImportFailure(ErrorPlaceholder(error.getLocalizedMessage)))
      }
  }

  private def extractRows(source: Source, config: GridConfig): List[CloudRow] = {

      CSVReader.open(source)
        .allWithHeaders()
        .map(filterNonExistingColumns(config))
        .filter(_.nonEmpty)
        .map(new CloudRow(_))
  }

  // Drops empty cells and columns without a matching config, converting the rest via their extractors
  private def filterNonExistingColumns(config: GridConfig): Map[String, String] => Map[String, Any] = {
      _.filter { case (_, value) => value.nonEmpty }
        .map { findConfigAndMapEntries(config) }
        .collect { case Some((key, Some(value))) => (key, value) }
        .toMap
    }

  private def findConfigAndMapEntries[A](config: GridConfig): A => Option[(String, Option[Any])] = {
    case (key: String, value: String) => findConfigByName(config) andThen mapToRowLikeEntry(value) apply key
  }

  private def findConfigByName(config: GridConfig): String => Option[ColumnConfig] = {
      // The first column in config order whose id equals the header or whose title contains it
      // wins.
      key => config.columns.find(column => column.id == key || column.title.contains(key))
  }

  private def mapToRowLikeEntry(value: String): Option[ColumnConfig] => Option[(String, Option[Any])] =
    _.map { config =>
      // The extractor gets the raw text plus the column's metadata format, if any; a None result
      // drops the cell.
      config.id -> config.columnExtractor.run((value, config.metadata.flatMap(_.format)))
    }
}
