package com.nornevik.tge.jira.server.models.datasource.config

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport
import com.nornevik.tge.jira.server.models.datasource.ServerRestDataSource
import com.nornevik.tge.jira.server.models.datasource.ServerRestDataSource._
import com.nornevik.tge.jira.server.models.datasource.config.ao.DataSourceConfigEntity
import com.nornevik.tge.jira.server.models.general.dao.BaseDao
import net.fenviren.ducket.common.error.DucketAction
import org.springframework.stereotype.Component

import javax.inject.Inject

@Component
class DataSourceConfigDao @Inject()(@ComponentImport val ao: ActiveObjects) extends BaseDao {

  override type AOEntity = DataSourceConfigEntity

  override implicit val classType: Class[DataSourceConfigEntity] = classOf[DataSourceConfigEntity]

  /**
   * Creates a new row, then stores the data source serialised as JSON in its configuration column.
   */
  def save(data: ServerRestDataSource): DucketAction[DataSourceConfigEntity] = {
    val entity = ao.create(classType)
    entity.setConfiguration(convertToJsonString(data))
    update(entity)
  }

  /**
   * Yields None when no row has this id, leaving the not-found decision to the caller. The entity
   * comes back with the new configuration saved; a failed save is returned as the failure.
   */
  def update(id: Int, dataSource: ServerRestDataSource): DucketAction[Option[DataSourceConfigEntity]] =
    getById(id).flatMap(_.map{
    entity: DataSourceConfigEntity =>
      entity.setConfiguration(convertToJsonString(dataSource))
      update(entity).map(Option(_))
  }.getOrElse(Right(None)))

}
