/*
 * Builds ServerGridFieldInfo views by joining stored field-info records and their configs with
 * Jira field config, scheme and custom field data from JiraFieldConfigService. A lookup by field
 * context with no stored record still returns a view, built from Jira data only. A lookup by
 * ducket ID with no record is an error. findAll gathers every stored record into one result or one
 * combined failure. removeAllByCustomField deletes the links for a custom field and then their
 * configs.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.customfield.services

import com.nornevik.tge.jira.server.I18n.messages
import com.nornevik.tge.jira.server.models.duckets.configuration.dao.{DucketConfigDao, DucketFieldInfoDao}
import com.nornevik.tge.jira.server.models.duckets.configuration.dao.ao.DucketFieldInfoEntity
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.ServerGridFieldInfo
import com.nornevik.tge.jira.server.models.jiracomp.services.JiraFieldConfigService
import com.nornevik.tge.jira.server.{CustomFieldId, FieldContextId}
import net.fenviren.ducket.common.error._
import org.apache.commons.lang3.math.NumberUtils
import org.springframework.stereotype.Service

import javax.inject.Inject

@Service class GridFieldInfoService @Inject()(
                                               ducketFieldInfoDao: DucketFieldInfoDao,
                                               ducketConfigDao: DucketConfigDao,
                                               fieldConfigService: JiraFieldConfigService
                                             ) {

  def findByFieldContext(fieldContextId: FieldContextId): DucketAction[ServerGridFieldInfo] = {
    ducketFieldInfoDao.getByFieldContext(fieldContextId).flatMap {
      case Some(configEntity) => buildFromConfigEntity(configEntity)
      // An unconfigured context is not an error here; the caller gets field and scheme details
      // with no config.
      case None               => buildWithEmptyConfig(fieldContextId)
    }
  }

  def findByDucketId(ducketId: String): DucketAction[ServerGridFieldInfo] = {
    // NumberUtils.toInt gives 0 for null or non-numeric text, so "abc" looks up ID 0 rather than
    // failing to parse, while the not-found message still quotes the original string.
    ducketFieldInfoDao.getByDucketId(NumberUtils.toInt(ducketId))
      .flatMap {
        case Some(configEntity) => buildFromConfigEntity(configEntity)
        case None               => Left(EntityNotFound(ErrorPlaceholder(messages.getText("grid.config.not-found.by-ducket", ducketId))))
      }
  }

  def findAll: DucketAction[List[ServerGridFieldInfo]] = {
    ducketFieldInfoDao.getAll.flatMap { entities =>
      // entries whose field context can no longer be resolved are skipped
      val (errors, gridInfos) = entities
        .filter(data => fieldConfigService.getFieldConfig(data.getFieldContextId).isRight)
        .map(buildFromConfigEntity)
        .partition(_.isLeft)

      // One failed build fails the whole call: each failed entry's descriptions are flattened into
      // a single DBActionFailure, and the successful entries are dropped.
      if (errors.isEmpty)
        Right(gridInfos.collect { case Right(gridInfo) => gridInfo }.toList)
      else
        Left(DBActionFailure(errors.collect { case Left(error) => error.description }.flatten.toList: _*))
    }
  }

  def removeAllByCustomField(customFieldId: CustomFieldId): DucketAction[Unit] = {
    // The links are removed first, and only if that succeeds is its result passed to
    // ducketConfigDao.delete.
    ducketFieldInfoDao.removeByCustomField(customFieldId)
      .flatMap(ducketConfigDao.delete)
  }

  /**
   * Only the Jira-side fields are filled: config ID and grid config are None, as are the last two
   * fields, and the scheme description is wrapped in Some.
   */
  private def buildWithEmptyConfig(fieldContextId: FieldContextId): DucketAction[ServerGridFieldInfo] = {
    for {
      fieldConfig <- fieldConfigService.getFieldConfig(fieldContextId)
      scheme <- fieldConfigService.getFieldConfigScheme(fieldConfig)
      customField <- fieldConfigService.getCustomFieldFromFieldConfig(fieldConfig)
    } yield ServerGridFieldInfo(customField.getFieldName, customField.getDescription, customField.getIdAsLong, fieldContextId,
      scheme.getName, Some(scheme.getDescription), None, fieldConfigService.getAssociatedIssueTypes(scheme),
      fieldConfigService.getAssociatedProjects(scheme), None, None, None)
  }

  private def buildFromConfigEntity(configEntity: DucketFieldInfoEntity): DucketAction[ServerGridFieldInfo] = {
    for {
      // The stored configuration is parsed before any Jira lookup, so a malformed config fails
      // without calling JiraFieldConfigService.
      gridConfig <- ServerGridFieldInfo.parseGridConfig(configEntity.getDucketConfig.getConfiguration)
      fieldConfig <- fieldConfigService.getFieldConfig(configEntity.getFieldContextId)
      scheme <- fieldConfigService.getFieldConfigScheme(fieldConfig)
      customField <- fieldConfigService.getCustomFieldFromFieldConfig(fieldConfig)
    } yield ServerGridFieldInfo(customField.getFieldName, customField.getDescription, customField.getIdAsLong, configEntity.getFieldContextId,
      scheme.getName, Some(scheme.getDescription), Some(configEntity.getDucketConfig.getID),
      fieldConfigService.getAssociatedIssueTypes(scheme), fieldConfigService.getAssociatedProjects(scheme), Some(gridConfig), None, None)
  }

}
