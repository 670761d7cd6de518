/*
 * Stores data source configs through DataSourceConfigDao and turns each stored row back into a
 * ServerRestDataSource with convertJiraEntityToJsonEntity. Each method returns a DucketAction. A
 * DAO failure comes back unchanged, except in delete, which reports a failed lookup as
 * EntityNotFound. A missing row gives EntityNotFound, and an update without an id gives
 * ValidationFailure; both carry a translated message.
 */
package com.nornevik.tge.jira.server.models.datasource.services

import com.nornevik.tge.jira.server.I18n
import com.nornevik.tge.jira.server.models.datasource.ServerRestDataSource
import com.nornevik.tge.jira.server.models.datasource.ServerRestDataSource._
import com.nornevik.tge.jira.server.models.datasource.config.DataSourceConfigDao
import net.fenviren.ducket.common.error._
import org.springframework.stereotype.Component

import javax.inject.Inject

//noinspection TypeAnnotation
@Component
class DataSourceConfigService @Inject()(dataSourceConfigDao: DataSourceConfigDao) {

  /**
   * The id must be set, and the DAO's None for an unknown id is turned into EntityNotFound here.
   */
  def update(data: ServerRestDataSource): DucketAction[ServerRestDataSource] =
    data.id match {
      case Some(id) =>
        dataSourceConfigDao.update(id, data).flatMap {
          case Some(entity) => convertJiraEntityToJsonEntity(entity)
          case None => Left(EntityNotFound(ErrorPlaceholder(I18n.messages.getText("data-source.not.found"))))
        }
      case None => Left(ValidationFailure(ErrorPlaceholder(I18n.messages.getText("data-source.no.id"))))
    }

  def save(dataSourceConfig: ServerRestDataSource): DucketAction[ServerRestDataSource] =
    dataSourceConfigDao.save(dataSourceConfig).flatMap(convertJiraEntityToJsonEntity)

  def get(id: Int): DucketAction[ServerRestDataSource] =
    dataSourceConfigDao.getById(id).flatMap{
      case Some(queryResult) => convertJiraEntityToJsonEntity(queryResult)
      case None => Left(EntityNotFound(ErrorPlaceholder(I18n.messages.getText("data-source.not.found"))))
    }

  /**
   * Every row is converted before anything is decided, so the failure lists all bad rows, not only
   * the first. For example, five rows with two bad ones give one DBActionFailure holding both
   * descriptions.
   */
  def getAll: DucketAction[List[ServerRestDataSource]] =
    dataSourceConfigDao.getAll.flatMap(data => {

      val (errors, dataSourceConfigs) =
        data
          .map(convertJiraEntityToJsonEntity)
          .partition(_.isLeft)

      // Partition keeps the Either wrapper, so collect is needed to unwrap the successful values.
      if (errors.isEmpty) Right(dataSourceConfigs.collect { case Right(dataSource) => dataSource })
      else Left(DBActionFailure(
        errors.collect { case Left(error) => error.description }.flatten.toList: _*
      ))
    })

  /**
   * The row is looked up first so that a missing id fails as EntityNotFound before delete is
   * called.
   */
  def delete(id: Int): DucketAction[Unit] = dataSourceConfigDao.getById(id) match {
    case Right(queryResult) =>
      queryResult match {
        case Some(_) =>
          dataSourceConfigDao.delete(id)
        case None => Left(EntityNotFound(ErrorPlaceholder(I18n.messages.getText("data-source.not.found"))))
      }
    case Left(_) => Left(EntityNotFound(ErrorPlaceholder(I18n.messages.getText("data-source.not.found"))))
  }

}
