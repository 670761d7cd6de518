/*
 * Active Objects row that links one Jira field context and its custom field to a stored ducket
 * configuration row.
 */
package com.nornevik.tge.jira.server.models.duckets.configuration.dao.ao

import com.nornevik.tge.jira.server.{CustomFieldId, FieldContextId}
import net.java.ao.schema.{Table, Unique}
import net.java.ao.{Entity, Preload}

@Table("DucketFieldInfo")
@Preload
trait DucketFieldInfoEntity extends Entity {
  /**
   * Unique, so each field context maps to at most one configuration row.
   */
  @Unique
  def getFieldContextId: FieldContextId
  def setFieldContextId(id: FieldContextId): Unit
  def getCustomFieldId: CustomFieldId
  def setCustomFieldId(id: CustomFieldId): Unit
  def getDucketConfig: DucketConfigEntity
  def setDucketConfig(ducketConfigEntity: DucketConfigEntity): Unit
}
