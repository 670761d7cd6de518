/*
 * Links Jira field contexts and custom fields to ducket configuration entities in ActiveObjects.
 * upsert reuses the row found for a field context or creates one, then points it at the given
 * config. removeByCustomField deletes every row for a custom field and returns their config
 * entities, which stay stored for the caller to handle. Lookups are where clauses on the entity's
 * column names.
 */
package com.nornevik.tge.jira.server.models.duckets.configuration.dao

import javax.inject.Inject

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport
import com.nornevik.tge.jira.server.models.duckets.configuration.dao.ao.{DucketConfigEntity, DucketFieldInfoEntity}
import com.nornevik.tge.jira.server.models.general.dao.BaseDao
import com.nornevik.tge.jira.server.{CustomFieldId, FieldContextId}
import net.fenviren.ducket.common.error.DucketAction
import net.java.ao.Query
import org.springframework.stereotype.Component

@Component
@ExportAsService(Array(classOf[DucketFieldInfoDao]))
class DucketFieldInfoDao @Inject()(@ComponentImport val ao: ActiveObjects) extends BaseDao {

  override type AOEntity = DucketFieldInfoEntity

  implicit val classType = classOf[DucketFieldInfoEntity]

  def upsert(fieldContextId: FieldContextId,
             customFieldId: CustomFieldId,
             ducketConfigEntity: DucketConfigEntity
            ): DucketAction[DucketFieldInfoEntity] = {
    getByFieldContext(fieldContextId).map { entityOpt =>
      // A new row is built directly with ao.create, not through createEmpty.
      val entity = entityOpt.getOrElse(ao.create(classType))
      entity.setFieldContextId(fieldContextId)
      entity.setCustomFieldId(customFieldId)
      entity.setDucketConfig(ducketConfigEntity)
      entity.save()
      entity
    }
  }

  def removeByCustomField(customFieldId: CustomFieldId): DucketAction[List[DucketConfigEntity]] = {
    getByCustomField(customFieldId).map {
      _.map { ducketFields =>
        ducketFields.map { ducketField =>
          // The config is read before the row is deleted, while the entity is still usable.
          val ducketConfig = ducketField.getDucketConfig
          delete(ducketField)
          ducketConfig
        }
      }.getOrElse(List())
    }
  }

  def getByFieldContext(fieldContextId: FieldContextId): DucketAction[Option[DucketFieldInfoEntity]] = {
    // limit(1): if several rows share a context, only one is returned, with no ordering given.
    getByQuery(Query.select().where("FIELD_CONTEXT_ID = ?", fieldContextId).limit(1))
  }

  def getByCustomField(customFieldId: CustomFieldId): DucketAction[Option[List[DucketFieldInfoEntity]]] = {
    getListByQuery(Query.select().where("CUSTOM_FIELD_ID = ?", customFieldId))
  }

  def getByDucketId(ducketId: Int): DucketAction[Option[DucketFieldInfoEntity]] = {
    getByQuery(Query.select().where("DUCKET_CONFIG_ID = ?", ducketId).limit(1))
  }

}
