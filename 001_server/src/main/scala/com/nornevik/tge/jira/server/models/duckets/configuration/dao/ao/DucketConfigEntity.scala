/*
 * Active Objects row holding a ducket's name, description and serialized configuration text.
 */
package com.nornevik.tge.jira.server.models.duckets.configuration.dao.ao

import net.java.ao.schema.{StringLength, Table}
import net.java.ao.{Entity, Preload}

@Table("DucketConfig")
@Preload
trait DucketConfigEntity extends Entity {
  def getName: String
  def setName(name: String): Unit
  def getDescription: String
  def setDescription(description: String): Unit
  /**
   * Unlimited length lets long configuration text go past the default string column size.
   */
  @StringLength(StringLength.UNLIMITED)
  def getConfiguration: String
  def setConfiguration(configuration: String): Unit
}
