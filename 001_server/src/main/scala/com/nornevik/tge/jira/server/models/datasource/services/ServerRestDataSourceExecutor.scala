/*
 * Fetches data for a stored REST data source chosen by its id. The id string is parsed, the config
 * is loaded through DataSourceConfigService, and the inherited receiveData overload runs the
 * fetch.
 */
package com.nornevik.tge.jira.server.models.datasource.services

import com.nornevik.tge.jira.server.models.datasource.ServerRestDataSource
import net.fenviren.ducket.common.error.DucketAction
import net.fenviren.ducket.datasource.receiver.ResultContent
import net.fenviren.ducket.datasource.receiver.rest.RestDataSourceExecutor
import org.springframework.stereotype.Service

import javax.inject.Inject

@Service
class ServerRestDataSourceExecutor @Inject()(dataSourceService: DataSourceConfigService)
  extends RestDataSourceExecutor[ServerRestDataSource] {

  /**
   * dataSourceId must parse as an Int, since toInt throws NumberFormatException otherwise.
   */
  def receiveData(dataSourceId: String): DucketAction[ResultContent] =
    dataSourceService.get(dataSourceId.toInt).flatMap(dataSource => receiveData(dataSource))

}
