/*
 * Tests grid import, grid info and grid configuration through the plug-in's REST controllers on
 * the shared host. Files travel base64-encoded inside a JSON request together with a column
 * description, and xlsx builds a workbook in memory so that CSV and Excel input can be compared
 * row for row. Configurations are saved per field context of a field made with newGridField. A
 * built grid combines a list column's static values with options and rows fetched from data
 * sources served by the local file server.
 */
package com.nornevik.tge.jira.server.controllers.grid

import java.io.ByteArrayOutputStream
import java.util.Base64

import com.nornevik.tge.jira.server.TestHost._
import com.nornevik.tge.jira.server.controllers.grid.customfield.{GridFieldConfigController, GridFieldController, GridFieldInfoController}
import com.nornevik.tge.jira.server.controllers.datasource.DataSourceConfigController
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsValue, Json}

class GridJobsTest {

  /**
   * Column ids mapped to type and title; import matches file headers against the titles, so
   * "Summary" fills jsummary and "N" fills jn.
   */
  private val columns = """{"jsummary":{"type":"string","title":"Summary"},"jn":{"type":"number","title":"N"}}"""

  /**
   * col is spliced as raw JSON text, so it must itself be a JSON object.
   */
  private def importRequest(contentType: String, content: Array[Byte], col: String = columns) =
    s"""{"file":{"contentType":"$contentType","content":"${Base64.getEncoder.encodeToString(content)}"},"col":$col}"""

  /**
   * Each Seq is one row and every cell is written as a string. getRow gives null until the row
   * exists, so the first cell of a row creates it and later cells reuse it.
   */
  private def xlsx(rows: Seq[String]*): Array[Byte] = {
    val workbook = new XSSFWorkbook()
    val sheet = workbook.createSheet()
    for ((row, index) <- rows.zipWithIndex; (cell, column) <- row.zipWithIndex) {
      val excelRow = Option(sheet.getRow(index)).getOrElse(sheet.createRow(index))
      excelRow.createCell(column).setCellValue(cell)
    }
    val out = new ByteArrayOutputStream()
    workbook.write(out)
    out.toByteArray
  }

  /**
   * Asserts 200 with the body as the failure message, then takes "columns" from each returned row;
   * .get throws if a row has none.
   */
  private def columnsOf(response: javax.ws.rs.core.Response): Seq[JsValue] = {
    assertEquals(body(response), 200, response.getStatus)
    Json.parse(body(response)).as[Seq[JsValue]].map(_ \ "columns").map(_.get)
  }

  /**
   * The header "other" matches no column and is dropped; "2.5" becomes the number 2.5 because jn
   * is a number column, from the CSV text and from the Excel string cell alike, so both imports
   * must give equal results.
   */
  @Test def csvAndExcelFilesImportIntoANewGrid(): Unit = {
    val csv = columnsOf(resource[GridController].importData("new-grid", importRequest("text/csv", "Summary,N,other\nTea,2.5,x\n".getBytes)))
    assertEquals(Seq(Json.obj("jsummary" -> "Tea", "jn" -> 2.5)), csv)
    val excel = columnsOf(resource[GridController].importData("new-grid",
      importRequest("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx(Seq("Summary", "N", "other"), Seq("Tea", "2.5", "x")))))
    assertEquals(csv, excel)
  }

  /**
   * With col "{}" the stored ducket's own configuration decides the columns: "Order" fills jseq
   * and "N" is dropped. An id that matches no ducket, 999, answers 404.
   */
  @Test def aFileImportsIntoAStoredDucketsGrid(): Unit = {
    val field = newGridField("Import target")
    val ducketId = (Json.parse(body(resource[GridFieldInfoController].getGridInfo(contextOf(field)))) \ "id").as[Int]
    val rows = columnsOf(resource[GridController].importData(ducketId.toString, importRequest("text/csv", "Summary,Order,N\nTea,3,2\n".getBytes, "{}")))
    assertEquals(Seq(Json.obj("jsummary" -> "Tea", "jseq" -> 3)), rows)
    assertEquals(404, resource[GridController].importData("999", importRequest("text/csv", "a\n1\n".getBytes)).getStatus)
  }

  /**
   * Excel bytes that are not a workbook answer 400 with the reader's message passed through
   * unchanged.
   */
  @Test def aMalformedFileAnswersBadRequestWithTheMessage(): Unit = {
    val response = resource[GridController].importData("new-grid", importRequest("application/vnd.ms-excel", "abc".getBytes))
    assertEquals((400, "Your InputStream was neither an OLE2 stream, nor an OOXML stream"), (response.getStatus, body(response)))
  }

  /**
   * The number default has mantissa 2; numbers offer five operations, strings only count, and an
   * unknown type gets an empty array rather than an error.
   */
  @Test def defaultValuesAndAggregationOperations(): Unit = {
    val info = resource[GridInfoController]
    assertEquals(2, (Json.parse(body(info.getDefaultValues)) \ "number" \ "mantissa").as[Int])
    assertEquals("""["sum","avg","min","max","count"]""", body(info.getAggregationOperations("number")))
    assertEquals("""["count"]""", body(info.getAggregationOperations("string")))
    assertEquals("[]", body(info.getAggregationOperations("unknown")))
  }

  /**
   * The saved config is echoed back and must then appear under "config" in getGridInfo and in the
   * getGridInfos entry with the same fieldContextId.
   */
  @Test def aSavedGridConfigIsReadBackThroughFieldInfo(): Unit = {
    val context = contextOf(newGridField("Configured"))
    val config = s"""{"gd":{"columns":["jsummary","jn"],"tablename":"Tasks"},"col":$columns}"""
    val saved = resource[GridFieldConfigController].updateGridConfig(context, config)
    assertEquals((200, Json.parse(config)), (saved.getStatus, Json.parse(body(saved))))
    val info = resource[GridFieldInfoController]
    assertEquals(Json.parse(config), (Json.parse(body(info.getGridInfo(context))) \ "config").get)
    assertTrue(Json.parse(body(info.getGridInfos)).as[Seq[JsValue]].exists(i => (i \ "fieldContextId").as[Long] == context && (i \ "config" \ "gd" \ "tablename").as[String] == "Tasks"))
  }

  /**
   * All three failures are joined with "; " in one 400 body. Because the first stored column is
   * still jseq, the default given to a new field, nothing was written.
   */
  @Test def aConfigFailingTheChecksIsRefusedAndNotStored(): Unit = {
    val context = contextOf(newGridField("Refused"))
    val refused = resource[GridFieldConfigController].updateGridConfig(context, """{"gd":{"columns":["1a"],"view":{"height":"12px"}},"col":{"x":{"type":"string"}}}""")
    assertEquals(400, refused.getStatus)
    assertEquals("These column ids are not valid: 1a; The grid height '12px' is not a whole number; " +
      "Every column described in col must be listed in gd.columns", body(refused))
    assertEquals("jseq", (Json.parse(body(resource[GridFieldInfoController].getGridInfo(context))) \ "config" \ "gd" \ "columns" \ 0).as[String])
  }

  /**
   * Header 1 is jstatus: the static value New comes first, then one entry per option row, keyed by
   * optionLabel ("label") with optionValue ("code") as its value. The row source fills jsummary
   * from "t", so the grid has Row A and Row B. Read for DEMO-2, the grid carries the environment
   * asserted below and still both rows.
   */
  @Test def theGridIsBuiltWithOptionsAndRowsFromDataSources(): Unit = {
    val sources = resource[DataSourceConfigController]
    def source(url: String) = (Json.parse(body(sources.create(s"""{"name":"s","url":"$url"}"""))) \ "id").as[Int]
    val options = source(serve("options.json", """[{"code":"O","label":"Open"},{"code":"D","label":"Done"}]"""))
    val rows = source(serve("receiver.json", """[{"t":"Row A"},{"t":"Row B"}]"""))
    val context = contextOf(newGridField("Built"))
    resource[GridFieldConfigController].updateGridConfig(context,
      s"""{"gd":{"columns":["jsummary","jstatus"],"dataReceiverConfig":{"dataReceivers":[{"dataSourceId":"$rows","mapping":{"jsummary":"t"}}]}},
         |"col":{"jsummary":{"type":"string"},"jstatus":{"type":"list","values":[{"New":"new"}],
         |"dynamicOptionsConfig":{"dataSourceId":"$options","optionLabel":"label","optionValue":"code"}}}}""".stripMargin)
    val grid = Json.parse(body(resource[GridFieldController].getGrid(context)))
    assertEquals(Json.arr(Json.obj("New" -> "new"), Json.obj("Open" -> "O"), Json.obj("Done" -> "D")), (grid \ "description" \ "headers" \ 1 \ "values").get)
    assertEquals(Seq("Row A", "Row B"), (grid \ "content" \ "data" \ "rows").as[Seq[JsValue]].map(r => (r \ "columns" \ "jsummary").as[String]))
    val forIssue = Json.parse(body(resource[GridFieldController].getGridForIssue(context, issue("DEMO-2").getId)))
    assertEquals(("10001", 2), ((forIssue \ "environment").as[String], (forIssue \ "content" \ "data" \ "rows").as[Seq[JsValue]].size))
  }

  /**
   * A signed-in user gets a new ducketId and an empty row list. Once the logged-in user is set to
   * null the same call answers 401, which also leaves nobody signed in for later tests.
   */
  @Test def anEditSessionNeedsASignedInUser(): Unit = {
    val field = newGridField("Session")
    val controller = resource[GridFieldController]
    signIn("admin")
    val opened = controller.openEditSession(issue("DEMO-1").getId, field.getIdAsLong, contextOf(field))
    assertEquals((200, """{"ducketId":"""" + (Json.parse(body(opened)) \ "ducketId").as[String] + """","rows":[]}"""), (opened.getStatus, body(opened)))
    jira.authenticationContext.setLoggedInUser(null)
    val anonymous = controller.openEditSession(issue("DEMO-1").getId, field.getIdAsLong, contextOf(field))
    assertEquals((401, "No user is signed in."), (anonymous.getStatus, body(anonymous)))
  }

  /**
   * The query "doe" yields exactly one user with its avatar URL, and a query that matches nobody
   * yields an empty JSON array.
   */
  @Test def usersAreFoundByNameOrDisplayName(): Unit = {
    val found = Json.parse(body(resource[GridFieldController].queryUser("doe"))).as[Seq[JsValue]]
    assertEquals(Seq(Json.obj("key" -> "jdoe", "name" -> "jdoe", "email" -> "John Doe",
      "avatarUrl" -> "http://localhost:2990/jira/secure/useravatar?ownerId=jdoe&size=medium")), found)
    assertEquals("[]", body(resource[GridFieldController].queryUser("nobody")))
  }
}
