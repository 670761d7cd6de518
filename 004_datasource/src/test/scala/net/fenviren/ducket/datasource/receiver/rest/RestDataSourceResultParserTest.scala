/*
 * Checks how REST response text becomes rows. Rows come from the root array or from the elements a
 * JSONPath picks out. Headers are the union of all keys, and a scalar element lands in a FIELD
 * column. Malformed JSON comes back as a Left ValidationFailure, and the connection type JSON
 * format accepts only known names.
 */
package net.fenviren.ducket.datasource.receiver.rest

import net.fenviren.ducket.common.error.ValidationFailure
import net.fenviren.ducket.datasource.DataSourceConnectionType
import net.fenviren.ducket.datasource.receiver.{ResultCell, ResultContent}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsNumber, JsString}

class RestDataSourceResultParserTest {

  /**
   * Reduces each row to its key and a map of cell key to content, so the assertions ignore cell
   * order.
   */
  private def cells(content: ResultContent) = content.rows.map(row => row.key -> row.cells.map(c => c.key -> c.content).toMap)

  @Test def withoutAPathTheRootArrayGivesTheRows(): Unit = {
    val content = RestDataSourceResultParser.parse("""[{"id": 1, "name": "a"}, {"id": 2, "ok": true}]""", None).right.get
    assertEquals(Set("id", "name", "ok"), content.headers.cells.map(_.key).toSet)
    // Row keys are 1-based positions as strings. A key that a row lacks is filled with an empty
    // string, and JSON numbers come back as BigDecimal.
    assertEquals(Seq(
      "1" -> Map("id" -> BigDecimal(1), "name" -> "a", "ok" -> ""),
      "2" -> Map("id" -> BigDecimal(2), "name" -> "", "ok" -> true)), cells(content))
  }

  @Test def aPathSelectsTheRows(): Unit = {
    val content = RestDataSourceResultParser.parse("""{"data": {"items": [{"v": "x"}, "y"]}}""", Some("$.data.items[*]")).right.get
    assertEquals(Set(ResultCell("v"), ResultCell("FIELD")), content.headers.cells)
    // The scalar element "y" fills both v and FIELD in row 2, while the object row gets "" for
    // FIELD.
    assertEquals(Seq("1" -> Map("v" -> "x", "FIELD" -> ""), "2" -> Map("v" -> "y", "FIELD" -> "y")), cells(content))
  }

  @Test def malformedJsonIsAValidationFailure(): Unit = {
    val failure = RestDataSourceResultParser.parse("{not json", None).left.get
    assertTrue(failure.isInstanceOf[ValidationFailure])
    assertEquals("datasource.result.parser.failed", failure.description.head.errorCode)
  }

  @Test def anUnknownConnectionTypeIsAJsonError(): Unit = {
    // Both an unknown name and a non-string value fail to read.
    assertTrue(DataSourceConnectionType.typeFmt.reads(JsString("FTP")).isError)
    assertTrue(DataSourceConnectionType.typeFmt.reads(JsNumber(1)).isError)
    assertEquals(DataSourceConnectionType.REST, DataSourceConnectionType.typeFmt.reads(JsString("REST")).get)
  }
}
