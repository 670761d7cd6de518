/*
 * Checks that GridImporter decodes a base64 file into typed grid rows using a GridConfig. CSV
 * headers match a column's label or its id. Cells that don't parse, and columns outside the
 * config, are dropped. Bytes that aren't a workbook under an Excel MIME type give a
 * DataImportFailure.
 */
package net.fenviren.ducket.io.grid

import java.util.Base64

import net.fenviren.ducket.common.duckets.grid.column.{CheckboxType, DateType, NumberType, StringType}
import net.fenviren.ducket.common.error.DataImportFailure
import net.fenviren.ducket.io.FileMetadata
import net.fenviren.ducket.io.config.grid.{ColumnConfig, ColumnMetadata, GridConfig}
import org.junit.Assert._
import org.junit.Test

class GridImporterTest {

  /**
   * The header "Name" matches by label, and the other columns match by id. Only due carries a
   * DD/MM/YYYY format.
   */
  private val config = GridConfig(Seq(
    ColumnConfig("name", Some("Name"), StringType.fromString),
    ColumnConfig("due", None, DateType.fromString, Some(ColumnMetadata(Some("DD/MM/YYYY")))),
    ColumnConfig("cost", None, NumberType.fromString),
    ColumnConfig("done", None, CheckboxType.fromString)))

  private def csv(text: String) = FileMetadata("text/csv", Base64.getEncoder.encodeToString(text.getBytes("UTF-8")))

  @Test def csvRowsAreTypedAndUnknownColumnsDropped(): Unit = {
    // 31/12/2020 becomes epoch milliseconds 1609372800000, which is midnight UTC. In Cake, the
    // empty date, "oops" and "no" are all dropped, which leaves only name.
    val grid = GridImporter.importFromSource(csv("Name,due,cost,done,extra\nTea,31/12/2020,2.50,TRUE,x\nCake,,oops,no,y\n"), config).right.get
    assertEquals(List(
      Map("name" -> "Tea", "due" -> BigDecimal(1609372800000L), "cost" -> BigDecimal("2.50"), "done" -> true),
      Map("name" -> "Cake")), grid.rows.map(_.columns).toList)
    assertTrue(grid.rows.forall(_.rowId.startsWith("rowId_")))
  }

  @Test def aFileThatIsNoWorkbookIsAnImportFailure(): Unit = {
    val result = GridImporter.importFromSource(FileMetadata("application/vnd.ms-excel", Base64.getEncoder.encodeToString("abc".getBytes)), config)
    assertTrue(result.left.get.isInstanceOf[DataImportFailure])
  }
}
