/*
 * Supplies import plumbing for table duckets: it turns a grid's column definitions into a
 * GridConfig and feeds that config to GridImporter to get rows. gridConfigMapper builds one
 * ColumnConfig per column entry. sourceToRowsConverter, given file metadata, returns a function
 * that takes such a config, imports the source and yields the rows as a list, with any import
 * failure passed through unchanged.
 */
package net.fenviren.ducket.io

import net.fenviren.ducket.common.duckets.grid.column.properties.DisplayFormat
import net.fenviren.ducket.common.duckets.grid.column.{Column, DateColumn, DateTimeColumn, TimeColumn}
import net.fenviren.ducket.common.duckets.grid.{DataRow, GridInfo}
import net.fenviren.ducket.common.error.DucketAction
import net.fenviren.ducket.io.config.grid.{ColumnConfig, ColumnMetadata, GridConfig}
import net.fenviren.ducket.io.grid.GridImporter

trait DataTransfer {

  /**
    * Imports the file and converts it to grid rows for a table ducket
    *
    * @return a function from the grid config to the imported data rows
    */
  def sourceToRowsConverter(fileMetadata: FileMetadata): GridConfig => DucketAction[List[DataRow]] =  gridConfig => {
    for {
      gridLike <- GridImporter.importFromSource(fileMetadata, gridConfig)
    } yield {
      // Each imported row keeps its id and columns, and the third DataRow field is set to None.
      gridLike.rows.map(rowLike => DataRow(rowLike.rowId, rowLike.columns, None)).toList
    }
  }

  def gridConfigMapper: GridInfo => GridConfig = gridInfo =>
    // Each columnsInfo entry reaches the mapper as an (id, column) pair.
    GridConfig(gridInfo.columnsInfo.map(tgColumnToConfigMapper).toSeq)

  /**
   * Cases are tried in order, so date, date-time and time columns get a display format in metadata
   * before the general Column case. Any other column gets no metadata. An input that is not a
   * (String, Column) pair fails with a MatchError.
   */
  def tgColumnToConfigMapper[B]: B => ColumnConfig = {
    case (columnId: String, column: DateColumn) =>
      ColumnConfig(
        id = columnId,
        title = column.title,
        columnExtractor = column.`type`.fromString,
        metadata = Some(ColumnMetadata(format = DisplayFormat.dateFormat(column.format)))
      )
    case (columnId: String, column: DateTimeColumn) =>
      ColumnConfig(
        id = columnId,
        title = column.title,
        columnExtractor = column.`type`.fromString,
        metadata = Some(ColumnMetadata(format = DisplayFormat.dateFormat(column.format)))
      )
    case (columnId: String, column: TimeColumn) =>
      ColumnConfig(
        id = columnId,
        title = column.title,
        columnExtractor = column.`type`.fromString,
        metadata = Some(ColumnMetadata(format = DisplayFormat.dateFormat(column.format)))
      )
    case (columnId: String, column: Column) =>
      ColumnConfig(
        id = columnId,
        title = column.title,
        columnExtractor = column.`type`.fromString,
      )
  }

}
