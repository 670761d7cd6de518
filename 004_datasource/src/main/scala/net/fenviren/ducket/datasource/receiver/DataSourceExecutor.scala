/*
 * Declares how data source content is fetched, either from a source object or by its id.
 */
package net.fenviren.ducket.datasource.receiver

import net.fenviren.ducket.common.error._
import net.fenviren.ducket.datasource._

trait DataSourceExecutor[T <: DataSource] {
  def receiveData(dataSource: T): DucketAction[ResultContent]
  def receiveData(dataSourceId: String): DucketAction[ResultContent]
}
