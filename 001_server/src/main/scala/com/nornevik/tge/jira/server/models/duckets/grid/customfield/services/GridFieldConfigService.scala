/*
 * Stores and reads the grid configuration for one Jira field context. The link between a context
 * and its config record comes from DucketFieldInfoDao. upsert updates the linked config when the
 * link exists; otherwise it resolves the context's custom field, creates a config record and then
 * the link. Both methods return the configuration parsed back from the stored record with
 * ServerGridFieldInfo.parseGridConfig, not the value passed in. Any Left from a DAO or parse step
 * ends the chain and is returned as it is.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.customfield.services

import com.nornevik.tge.jira.server.I18n.messages
import com.nornevik.tge.jira.server.models.duckets.configuration.dao.{DucketConfigDao, DucketFieldInfoDao}
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.ServerGridFieldInfo
import com.nornevik.tge.jira.server.models.jiracomp.services.JiraFieldConfigService
import com.nornevik.tge.jira.server.FieldContextId
import javax.inject.Inject
import net.fenviren.ducket.common.duckets.grid.GridConfig
import net.fenviren.ducket.common.error._
import org.springframework.stereotype.Service

@Service class GridFieldConfigService @Inject()(
                                                 ducketConfigDao: DucketConfigDao,
                                                 ducketFieldInfoDao: DucketFieldInfoDao,
                                                 jiraFieldConfigService: JiraFieldConfigService
                                               ) {

  /**
    * Upsert grid configuration. Query Ducket - Jira Field association first(grid may not exist yet)
    * If exist - update the existing Ducket Config
    * If not exist - use Jira Field & Ducket Config DAO to create a new record & association
    *
    */
  def upsert(fieldContextId: FieldContextId, gridConfig: GridConfig): DucketAction[GridConfig] = {
    ducketFieldInfoDao.getByFieldContext(fieldContextId)
      .flatMap {
        case Some(entity) =>
          val ducketId = entity.getDucketConfig.getID
          // The config record is found through the ID of the existing link, and update yields None
          // when no record has that ID, which becomes EntityNotFound naming the ID.
          ducketConfigDao.update(ducketId, gridConfig) flatMap {
            case None =>
              Left(EntityNotFound(ErrorPlaceholder(messages.getText("grid.config.not-found.by-ducket", ducketId))))
            case Some(configEntity) =>
              ServerGridFieldInfo.parseGridConfig(configEntity.getConfiguration)
          }

        case None =>
          // The custom field is resolved first, so a context with no custom field returns its Left
          // before any config record is created.
          jiraFieldConfigService.getCustomFieldFromFieldConfig(fieldContextId).flatMap { customField =>
            ducketConfigDao.create(gridConfig).flatMap { entity =>
              // The link is written with the context, the custom field's numeric ID and the newly
              // created config record, and the config stored on the result is what gets parsed and
              // returned.
              ducketFieldInfoDao.upsert(fieldContextId, customField.getIdAsLong, entity)
            }.flatMap { entity =>
              ServerGridFieldInfo.parseGridConfig(entity.getDucketConfig.getConfiguration)
            }
          }

      }

  }


  /**
    * Return the Grid Config for a given FieldContext, or EntityNotFound if there is none
    */
  def getByFieldContext(fieldContextId: FieldContextId): DucketAction[GridConfig] = {
    // Read-only lookup: unlike upsert, a context with no link is reported as EntityNotFound and
    // nothing is created.
    ducketFieldInfoDao.getByFieldContext(fieldContextId).flatMap {
      case None =>
        Left(EntityNotFound(ErrorPlaceholder(messages.getText("grid.custom-field.info.not-found.by-field-context", fieldContextId))))
      case Some(configEntity) =>
        ServerGridFieldInfo.parseGridConfig(configEntity.getDucketConfig.getConfiguration)
    }
  }

}
