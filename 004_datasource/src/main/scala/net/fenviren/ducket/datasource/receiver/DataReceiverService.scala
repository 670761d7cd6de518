/*
 * Fetches grid rows from a data source and remaps their cells into grid cells. receiveGridData
 * uses only the first configured receiver, so an empty receiver list gives Right(Nil). Any
 * executor error is returned as it is. On success, mapData builds one DataRow per result row, each
 * with a freshly generated row id.
 */
package net.fenviren.ducket.datasource.receiver

import net.fenviren.ducket.common.duckets.grid.DataRow
import net.fenviren.ducket.common.duckets.grid.datasource._
import net.fenviren.ducket.common.error._
import net.fenviren.ducket.datasource.DataSource

trait DataReceiverService {

  val dataSourceExecutor: DataSourceExecutor[_ <: DataSource]

  def receiveGridData(dataReceiversConfig: DataReceiversConfig): DucketAction[List[DataRow]] = {
    dataReceiversConfig.dataReceivers.headOption
      .map { dataReceiver =>
        dataSourceExecutor.receiveData(dataReceiver.dataSourceId)
          .flatMap(rc => Right(mapData(rc, dataReceiver.mapping)))
      }
      .getOrElse(Right(Nil))
  }

  def mapData(resultContent: ResultContent, mapping: Map[String, String]): List[DataRow] = {
    resultContent.rows.map { row =>
      DataRow(
        DataRow.generateRowId,
        mapping.map { case (gridCell, externalResourceCell) =>
          gridCell -> ResultContent.findCellContent(row.cells, externalResourceCell)
        }
      )
    }.toList
  }
}
