/*
 * Drives the data-source controllers through the host shared by all tests. Configurations are
 * created, listed, read, updated and deleted as JSON strings through DataSourceConfigController,
 * which methods allow anonymous callers is checked from their annotations, and saved and unsaved
 * sources are run against files from the local file server. Ids are always read back from the
 * create response rather than fixed, since the host's database is shared.
 */
package com.nornevik.tge.jira.server.controllers.datasource

import java.lang.reflect.Proxy

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.TestHost._
import com.nornevik.tge.jira.server.models.datasource.ServerRestDataSource
import com.nornevik.tge.jira.server.models.datasource.config.DataSourceConfigDao
import net.fenviren.ducket.common.error.{DBActionFailure, ErrorPlaceholder}
import net.fenviren.ducket.datasource.receiver.ResultContent
import net.java.ao.Entity
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class DataSourceJobsTest {

  /**
   * A def, so each call looks the controller up again through resource, which takes the first
   * registered REST resource of that class.
   */
  private def config = resource[DataSourceConfigController]

  /**
   * path is spliced raw after the url, so a caller passes a fragment starting with a comma, e.g.
   * `,"path":"$.data[*]"`; the answer's "id" is read as an Int and throws if it is missing.
   */
  private def create(name: String, url: String, path: String = "") =
    (Json.parse(body(config.create(s"""{"name":"$name","url":"$url"$path}"""))) \ "id").as[Int]

  /**
   * After a delete, both get and a second delete answer 404, so deleting twice is not reported as
   * success.
   */
  @Test def dataSourcesAreCreatedListedReadUpdatedAndDeleted(): Unit = {
    val id = create("Statuses", "http://127.0.0.1:1/a.json")
    assertTrue(body(config.getAll).contains(s""""id":$id,"name":"Statuses""""))
    assertEquals(s"""{"id":$id,"name":"Statuses","url":"http://127.0.0.1:1/a.json"}""", body(config.get(id)))
    // In the s-interpolator `$$` yields one `$`, so the stored path is `$[*]`.
    val updated = config.update(s"""{"id":$id,"name":"Renamed","url":"http://127.0.0.1:1/b.json","path":"$$[*]"}""")
    assertEquals(200, updated.getStatus)
    assertEquals(s"""{"id":$id,"name":"Renamed","url":"http://127.0.0.1:1/b.json","path":"$$[*]"}""", body(config.get(id)))
    assertEquals(200, config.delete(id).getStatus)
    assertEquals(404, config.get(id).getStatus)
    assertEquals(404, config.delete(id).getStatus)
  }

  @Test def onlySignedInUsersChangeDataSources(): Unit = {
    // The host answers 401 to an anonymous call of a method that is not @AnonymousAllowed
    def anonymous(name: String) = classOf[DataSourceConfigController].getMethods.filter(_.getName == name)
      .forall(method => method.isAnnotationPresent(classOf[AnonymousAllowed]))
    assertEquals(Seq(true, true, false, false, false), Seq("get", "getAll", "create", "update", "delete").map(anonymous))
    // The per-method results above only decide access if the class itself carries no annotation.
    assertFalse(classOf[DataSourceConfigController].isAnnotationPresent(classOf[AnonymousAllowed]))
  }

  @Test def aFailedWriteIsNotReportedAsSaved(): Unit = {
    // get hands back a dynamic proxy of the entity type whose save throws and whose other methods
    // return null, so the DAO's update must turn the exception into a Left carrying its message.
    val refusing = new ActiveObjects("jdbc:h2:mem:refusing") {
      override def get[T <: Entity](entityType: Class[T], id: Integer): T =
        Proxy.newProxyInstance(getClass.getClassLoader, Array(entityType), (_, method, _) =>
          if (method.getName == "save") throw new IllegalStateException("write refused") else null).asInstanceOf[T]
    }
    val source = ServerRestDataSource(Some(1), "x", None, "http://127.0.0.1:1/", None, None)
    assertEquals(Left(DBActionFailure(ErrorPlaceholder("write refused"))), new DataSourceConfigDao(refusing).update(1, source))
  }

  /**
   * A body with no id answers 400, an id that matches no record answers 404, and create without a
   * name answers 400.
   */
  @Test def updateNeedsAKnownId(): Unit = {
    val withoutId = config.update("""{"name":"x","url":"http://127.0.0.1:1/"}""")
    assertEquals((400, "The data source has no id."), (withoutId.getStatus, body(withoutId)))
    val unknown = config.update("""{"id":9999,"name":"x","url":"http://127.0.0.1:1/"}""")
    assertEquals((404, "The data source was not found."), (unknown.getStatus, body(unknown)))
    assertEquals(400, config.create("""{"url":"http://127.0.0.1:1/"}""").getStatus)
  }

  /**
   * `$.data[*]` selects the two objects; rows are keyed "1" and "2" in order, a number comes back
   * as BigDecimal, and the field missing from the second object ("n") comes back as an empty
   * string.
   */
  @Test def aSavedDataSourceRunsWithItsPath(): Unit = {
    val id = create("Rows", serve("rows.json", """{"data":[{"t":"A","n":1},{"t":"B"}]}"""), ""","path":"$.data[*]"""")
    val result = resource[DataSourceExecutorController].getGridForIssueAndFieldContext(id.toString)
    assertEquals(200, result.getStatus)
    val rows = Json.parse(body(result)).as[ResultContent].rows
    assertEquals(Seq("1" -> Map("t" -> "A", "n" -> BigDecimal(1)), "2" -> Map("t" -> "B", "n" -> "")),
      rows.map(row => row.key -> row.cells.map(cell => cell.key -> cell.content).toMap))
  }

  /**
   * validateJson runs a config that is never saved: a JSON array of plain strings becomes one row
   * per element with a single cell keyed FIELD. A 404 from the file server, since nothing.json is
   * never served, answers 500 with the status line. A body that is not JSON answers 400.
   */
  @Test def anUnsavedDataSourceIsChecked(): Unit = {
    val validation = resource[DataSourceValidationController]
    val ok = validation.validateJson(s"""{"name":"check","url":"${serve("list.json", """["x","y"]""")}"}""")
    assertEquals(200, ok.getStatus)
    assertTrue(body(ok).contains(""""rows":[{"key":"1","cells":[{"key":"FIELD","content":"x"}]}"""))
    val missing = validation.validateJson(s"""{"name":"check","url":"${fileServerUrl}nothing.json"}""")
    assertEquals(500, missing.getStatus)
    assertTrue(body(missing).startsWith("The data source could not be fetched: HTTP/1.1 404"))
    val unreadable = validation.validateJson(s"""{"name":"check","url":"${serve("bad.json", "{nope")}"}""")
    assertEquals(400, unreadable.getStatus)
    assertTrue(body(unreadable).startsWith("The data source answer could not be read"))
  }
}
