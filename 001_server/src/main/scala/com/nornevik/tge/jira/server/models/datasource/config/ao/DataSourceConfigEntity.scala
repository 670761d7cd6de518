/*
 * Maps the DataSourceConfig table, where each row keeps one data source's configuration as a
 * single unlimited-length string.
 */
package com.nornevik.tge.jira.server.models.datasource.config.ao

import net.java.ao.schema.{StringLength, Table}
import net.java.ao.{Entity, Preload}

@Table("DataSourceConfig")
@Preload
trait DataSourceConfigEntity extends Entity {

  @StringLength(StringLength.UNLIMITED)
  def getConfiguration: String

  def setConfiguration(cfg: String): Unit

}
