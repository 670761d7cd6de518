/*
 * Grid-specific ducket info with optional config, static rows and column mapping, whose accessors
 * turn a missing config or mapping into an empty map.
 */
package net.fenviren.ducket.common.duckets.grid

import net.fenviren.ducket.common.duckets.DucketInfo
import net.fenviren.ducket.common.duckets.grid.column.Column

trait GridInfo extends DucketInfo {

  val config:Option[GridConfig]
  val staticData:Option[List[DataRow]]
  val columnMapping:Option[Map[String,String]]

  def  columnsInfo:Map[String,Column] = config.map(_.col).getOrElse(Map())
  def  getColumnMapping:Map[String,String]=columnMapping.getOrElse(Map())

}
