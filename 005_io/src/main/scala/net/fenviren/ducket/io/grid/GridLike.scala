/*
 * Grid and row shapes: a grid is a sequence of rows, each a row id plus values keyed by column.
 */
package net.fenviren.ducket.io.grid

import java.util.UUID

import net.fenviren.ducket.io.grid.CloudRow.generateRowId

trait GridLike {
  def rows: Seq[RowLike]
}

case class CloudGrid(rows: Seq[CloudRow]) extends GridLike

trait RowLike {
  def rowId: String

  def columns: Map[String, Any]
}

case class CloudRow(rowId: String, columns: Map[String, Any]) extends RowLike {

  /**
   * Each row built from columns alone gets a new random id.
   */
  def this(columns: Map[String, Any]) = this(generateRowId, columns)
}

object CloudRow {

  def generateRowId: String = s"rowId_${UUID.randomUUID.toString}"
}
