/*
 * Spring configuration that registers two named beans, columnsBuilder and dataReceiverService.
 * Each is an anonymous instance of its trait whose one supplied member is the DataSourceExecutor
 * that Spring injects into the factory method, so both are built around the executor bean resolved
 * for that type.
 */
package com.nornevik.tge.jira.server.environment

import net.fenviren.ducket.builder.grid.column.ColumnsBuilder
import net.fenviren.ducket.datasource.DataSource
import net.fenviren.ducket.datasource.receiver.{DataReceiverService, DataSourceExecutor}
import org.springframework.context.annotation.{Bean, Configuration}
import org.springframework.stereotype.Component

@Configuration
@Component
class MainModule {

  @Bean(name = Array("columnsBuilder"))
  def columnsBuilder(dse: DataSourceExecutor[_ <: DataSource]): ColumnsBuilder =
  new ColumnsBuilder {
    // The existential type accepts an executor for any DataSource subtype.
    override val dataSourceExecutor: DataSourceExecutor[_ <: DataSource] = dse
  }

  @Bean(name = Array("dataReceiverService"))
  def dataReceiverService(dse: DataSourceExecutor[_ <: DataSource]): DataReceiverService =
    new DataReceiverService {
      override val dataSourceExecutor: DataSourceExecutor[_ <: DataSource] = dse
    }
}
