/*
 * Applies a client's grid edits to GridData and reads those edits from JSON. runCommands looks up
 * each command's rows in EditCommands by its name, then applies add, then update, then delete,
 * each to the result of the one before. A command with no entry leaves the grid as it is.
 * GridCommandsMapping carries the edits with their field context and is parsed from optional JSON
 * into a DucketAction.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.session

import com.nornevik.tge.jira.server.CustomFieldId
import net.fenviren.ducket.common.duckets.grid.session.EditCommands
import net.fenviren.ducket.common.duckets.grid.{DataRow, GridData}
import net.fenviren.ducket.common.error._
import play.api.libs.json.{JsError, JsSuccess, Json, OFormat}

import scala.util.{Failure, Success, Try}


object CommandRunner {

  def runCommands(gridData: GridData, editCommands: EditCommands): GridData = {
    // The order matters: a row added and updated in the same batch gets the update, and a row
    // added and deleted in the same batch ends up removed.
    runCommand(gridData, editCommands, Seq(AddCommand, UpdateCommand, DeleteCommand))
  }

  // Applies the commands in order, each one to the result of the previous one
  private def runCommand(gridData: GridData, editCommands: EditCommands, commands: Seq[Command]): GridData = {
    // The recursion stops when the list is empty and returns the grid built so far.
    commands.headOption.map { command =>
      val updatedGridData: GridData = editCommands
        .commands
        .get(command.name)
        .map { dataRows =>
          command.run(gridData, dataRows)
        } getOrElse gridData

      runCommand(
        updatedGridData,
        editCommands,
        commands.tail
      )
    } getOrElse gridData

  }

}

sealed abstract class Command(val name: String) {
  def run(gridData: GridData, dataRows: List[DataRow]): GridData
}

case object UpdateCommand extends Command("updated") {

  override def run(gridData: GridData, dataRows: List[DataRow]): GridData = {
    val rows: List[DataRow] =
      gridData
        .rows
        .map { oldRow =>
          // Only the first submitted row with a matching rowId is used, and submitted rows whose
          // id is not in the grid are ignored.
          dataRows.find(_.rowId == oldRow.rowId).map { newRow =>
            mergeRows(oldRow, newRow)
          } getOrElse oldRow
        }

    gridData.copy(rows = rows)
  }

  private def mergeRows(oldRow: DataRow, newRow: DataRow) =
    DataRow(
      oldRow.rowId,
      oldRow.columns ++ newRow.columns,
      newRow.order.orElse(oldRow.order)
    )
}

case object DeleteCommand extends Command("deleted") {

  override def run(gridData: GridData, dataRows: List[DataRow]): GridData = {
    val rows =
      gridData
        .rows
        .filterNot {
          row => dataRows.exists(_.rowId == row.rowId)
        }

    gridData.copy(rows = rows)
  }
}

case object AddCommand extends Command("added") {

  override def run(gridData: GridData, dataRows: List[DataRow]): GridData = {
    // Rows are appended as given, with no check against existing rowIds.
    val rows = gridData.rows ++ dataRows
    gridData.copy(rows = rows)
  }
}

case class GridCommandsMapping(
  ducketId: String, isValid: Boolean,
  customFieldId: CustomFieldId,
  environment: String,
  editCommands: EditCommands)

object GridCommandsMapping {
  implicit val fmt: OFormat[GridCommandsMapping] = Json.format[GridCommandsMapping]

  def areCommandsEmpty(editCommands: EditCommands): Boolean = {
    val listOfListOfCommands = editCommands.commands.values
    // This is also true when the map has no entries at all.
    listOfListOfCommands.forall(_.isEmpty)
  }

  def fromJson(gridCommandsMappingJson: Option[String]): DucketAction[Option[GridCommandsMapping]] =
    gridCommandsMappingJson
      .map(json =>
        Try(Json.parse(json).validate[GridCommandsMapping]) match {
          case Success(JsSuccess(gridCommandsMapping, _)) =>
            Right(Some(gridCommandsMapping))

          case Success(jsError: JsError) =>
            Left(JsonParsingFailure.from(jsError.errors))

          case Failure(exception) =>
            Left(ValidationFailure(ErrorPlaceholder(exception.getLocalizedMessage)))
        })
      .getOrElse(Right(None))

}
