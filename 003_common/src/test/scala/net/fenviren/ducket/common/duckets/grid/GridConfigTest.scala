/*
 * Tests GridConfig.processAndValidate: a config that passes comes back unchanged inside a Right,
 * and one that fails gives a Left listing one ErrorPlaceholder per failed check, in the order
 * invalid column ids, height and column mismatch.
 */
package net.fenviren.ducket.common.duckets.grid

import net.fenviren.ducket.common.duckets.grid.column.{StringColumn, StringType}
import net.fenviren.ducket.common.duckets.grid.general.GridViewSettings
import net.fenviren.ducket.common.error.ErrorPlaceholder
import org.junit.Assert._
import org.junit.Test

class GridConfigTest {

  private val column = StringColumn(StringType, Some("Name"), None, None, None, None, None, None)

  private def config(columns: Seq[String], height: Option[String], col: Map[String, StringColumn]) =
    GridConfig(GridDataConfig(columns, None, Some(GridViewSettings(height, None)), None), col)

  @Test def aGoodConfigPassesUnchanged(): Unit = {
    // A leading underscore and digits are accepted in ids, and col keys need only be listed in
    // columns.
    val good = config(Seq("name", "_age2"), Some("300"), Map("name" -> column))
    assertEquals(Some(good), GridConfig.processAndValidate(good).toOption)
  }

  @Test def everyFailedCheckIsReported(): Unit = {
    val bad = config(Seq("1a", "b-c"), Some("12px"), Map("other" -> column))
    val errors = GridConfig.processAndValidate(bad).swap.toOption.get.list.toList
    assertEquals(List(
      ErrorPlaceholder("grid.config.invalid.column.ids", "1a, b-c"),
      ErrorPlaceholder("grid.config.error.gd.height", "12px"),
      ErrorPlaceholder("grid.config.columns.mismatch")), errors)
  }

  /**
   * A single blank id counts as an empty column list and as an invalid id, so both codes are
   * reported.
   */
  @Test def aSingleBlankColumnIsEmptyAndInvalid(): Unit = {
    val errors = GridConfig.processAndValidate(config(Seq(""), None, Map())).swap.toOption.get.list.toList
    assertEquals(List("grid.config.columns.empty", "grid.config.invalid.column.ids"), errors.map(_.errorCode))
  }
}
