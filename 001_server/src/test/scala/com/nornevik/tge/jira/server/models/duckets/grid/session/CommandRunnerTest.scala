/*
 * Checks that CommandRunner.runCommands applies one batch of added, updated and deleted rows to a
 * grid.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.session

import net.fenviren.ducket.common.duckets.grid.session.EditCommands
import net.fenviren.ducket.common.duckets.grid.{DataRow, GridData}
import org.junit.Assert._
import org.junit.Test

class CommandRunnerTest {

  @Test def addUpdateAndDeleteRunInOneBatch(): Unit = {
    val data = GridData("1", List(DataRow("a", Map("x" -> "1"), Some(1)), DataRow("b", Map("x" -> "2"))))
    val commands = EditCommands(Map(
      "added" -> List(DataRow("c", Map("x" -> "3"))),
      "updated" -> List(DataRow("a", Map("y" -> "new")), DataRow("c", Map("x" -> "33"), Some(5)), DataRow("zz", Map())),
      "deleted" -> List(DataRow("b", Map()))))
    // "c" is added and then updated to x=33 with Some(5); "a" merges y and keeps Some(1); the
    // update of unknown "zz" is ignored; "b" is deleted, leaving a and c in order.
    assertEquals(GridData("1", List(DataRow("a", Map("x" -> "1", "y" -> "new"), Some(1)), DataRow("c", Map("x" -> "33"), Some(5)))),
      CommandRunner.runCommands(data, commands))
  }
}
