/*
 * Drives the grid custom-field type directly, the way the host calls it. Submitted values are JSON
 * mappings of edit commands read from CustomFieldParams, validated against an open edit session,
 * saved with updateValue or createValue and read back both as the stored value and as the grid the
 * controller builds. Other tests cover two threads editing one session, read mode in the portal,
 * the velocity parameters of edit and create screens, default values, configuration actions, field
 * creation and removal, and JQL clauses. mapping builds every submitted value; storedRows and
 * builtRows read the result in those two ways.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.customfield

import java.io.StringWriter

import com.atlassian.jira.issue.MutableIssue
import com.atlassian.jira.issue.customfields.CustomFieldUtils
import com.atlassian.jira.issue.customfields.view.CustomFieldParams
import com.atlassian.jira.issue.fields.CustomField
import com.atlassian.jira.util.SimpleErrorCollection
import com.atlassian.jira.web.action.JiraWebActionSupport
import com.atlassian.query.clause.TerminalClause
import com.atlassian.query.operator.Operator
import com.nornevik.tge.jira.server.TestHost._
import com.nornevik.tge.jira.server.controllers.grid.customfield.{GridFieldController, GridFieldInfoController}
import com.nornevik.tge.jira.server.models.duckets.configuration.dao.DucketFieldInfoDao
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldInfoService
import com.nornevik.tge.jira.server.models.duckets.grid.session.{EditFieldSessionService, GridCommandsMapping}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsValue, Json}

import scala.collection.JavaConverters._
import scala.util.Try

class HostedJobsTest {

  /**
   * The first registered custom field type, cast to GridFieldType.
   */
  private def gridType = plugin.customFieldTypes.values.asScala.head.asInstanceOf[GridFieldType]

  /**
   * One added row per id, with jsummary set to that id; ducketId is fixed to "1" and environment
   * is passed as given, an issue id or "" on create.
   */
  private def mapping(field: CustomField, environment: String, added: Seq[String], isValid: Boolean = true) = Json.stringify(Json.obj(
    "ducketId" -> "1", "isValid" -> isValid, "customFieldId" -> field.getIdAsLong.toLong, "environment" -> environment,
    "editCommands" -> Json.obj("commands" -> Json.obj("added" -> added.map(id => Json.obj("rowId" -> id, "columns" -> Json.obj("jsummary" -> id)))))))

  /** The params the host builds from a submitted form. */
  private def params(field: CustomField, value: String, issue: Option[MutableIssue]) = {
    // The submitted value goes under the null key; the issue id key is added only when an issue is
    // given.
    val params = new CustomFieldParams
    params.put(null, java.util.Collections.singletonList(value))
    params.put("fieldContextId", java.util.Collections.singletonList(contextOf(field).toString))
    issue.foreach(i => params.put(CustomFieldUtils.getParamKeyIssueId, java.util.Collections.singletonList(i.getId.toString)))
    params
  }

  /**
   * A null stored value gives an empty Seq; otherwise the rowIds of the stored JSON's "rows", in
   * order.
   */
  private def storedRows(field: CustomField, issue: MutableIssue): Seq[String] =
    Option(gridType.getValueFromIssue(field, issue)).toSeq
      .flatMap(json => (Json.parse(json) \ "rows").as[Seq[JsValue]].map(r => (r \ "rowId").as[String]))

  /**
   * The rowIds of the grid built for the issue, which may differ from what is stored, e.g. when a
   * default value fills it.
   */
  private def builtRows(field: CustomField, issue: MutableIssue): Seq[String] =
    (Json.parse(body(resource[GridFieldController].getGridForIssue(contextOf(field), issue.getId))) \ "content" \ "data" \ "rows")
      .as[Seq[JsValue]].map(r => (r \ "rowId").as[String])

  @Test def anEditIsValidatedAppliedToTheSessionSavedAndTheSessionClosed(): Unit = {
    val field = newGridField("Edited")
    val demo = jira.issueService.getIssue(null, "DEMO-1").getIssue
    val issue = jira.issueService.createIssue("edited", demo.getProjectObject, demo.getIssueType)
    signIn("admin")
    // Stores the row "stored" before the session is opened, so the session starts from it.
    gridType.updateValue(field, issue, mapping(field, issue.getId.toString, Seq("stored")))
    resource[GridFieldController].openEditSession(issue.getId, field.getIdAsLong, contextOf(field))
    val submitted = mapping(field, issue.getId.toString, Seq("added"), isValid = false)
    val value = gridType.getValueFromCustomFieldParams(params(field, submitted, Some(issue)))
    assertEquals(submitted, value)
    val errors = new SimpleErrorCollection
    // A mapping flagged isValid=false puts an error under the field id whose text is JSON; its
    // gridData holds the stored row followed by the submitted one.
    gridType.validateFromParams(params(field, submitted, Some(issue)), errors, field.getRelevantConfig(issue))
    assertEquals(Seq("stored", "added"), (Json.parse(errors.getErrors.get(field.getId)) \ "gridData" \ "rows").as[Seq[JsValue]].map(r => (r \ "rowId").as[String]))
    val valid = mapping(field, issue.getId.toString, Seq("added"))
    val noErrors = new SimpleErrorCollection
    gridType.validateFromParams(params(field, valid, Some(issue)), noErrors, field.getRelevantConfig(issue))
    assertFalse(noErrors.hasAnyErrors)
    // Saving a valid mapping adds to the stored rows rather than replacing them.
    gridType.updateValue(field, issue, valid)
    assertEquals(Seq("stored", "added"), storedRows(field, issue))
    assertEquals(Seq("stored", "added"), builtRows(field, issue))
    // After the save the session is gone, so reading it gives a Left.
    assertTrue(plugin.make(classOf[EditFieldSessionService]).asInstanceOf[EditFieldSessionService].getGridData(issue.getId, field.getIdAsLong).isLeft)
  }

  /**
   * Two threads each send 100 edits adding a distinct row id ("1-1" to "2-100"); 200 rows at the
   * end means no edit was lost while both wrote to one session.
   */
  @Test def usersSharingASessionKeepEachOthersEdits(): Unit = {
    val field = newGridField("Shared")
    val shared = issue("DEMO-2")
    signIn("admin")
    resource[GridFieldController].openEditSession(shared.getId, field.getIdAsLong, contextOf(field))
    val sessions = plugin.make(classOf[EditFieldSessionService]).asInstanceOf[EditFieldSessionService]
    val users = (1 to 2).map(user => new Thread(() => (1 to 100).foreach { n =>
      // fromJson gives an Either of Option; toOption.flatten.get throws on a mapping that fails to
      // parse or is empty.
      val edit = GridCommandsMapping.fromJson(Some(mapping(field, shared.getId.toString, Seq(s"$user-$n")))).toOption.flatten.get
      sessions.updateGridData(shared.getId, field.getIdAsLong, edit)
    }))
    users.foreach(_.start())
    users.foreach(_.join())
    assertEquals(200, sessions.getGridData(shared.getId, field.getIdAsLong).toOption.get.rows.size)
  }

  /**
   * With the field's grid info removed, updateValue must throw with a message naming the context
   * instead of storing the value.
   */
  @Test def aSaveThatCannotLoadTheGridFailsInsteadOfLosingTheValue(): Unit = {
    val field = newGridField("Unconfigured")
    plugin.make(classOf[GridFieldInfoService]).asInstanceOf[GridFieldInfoService].removeAllByCustomField(field.getIdAsLong)
    val saved = issue("DEMO-2")
    val failure = Try(gridType.updateValue(field, saved, mapping(field, saved.getId.toString, Seq("lost")))).failed.toOption
    assertEquals(Some(s"Field configuration ${contextOf(field)} has no grid configuration."), failure.map(_.getMessage))
  }

  /**
   * Outside the portal the stored value reads back as JSON; inside it getValueFromIssue returns
   * markup whose data-source points at the grid REST path for the context and issue, and
   * updateValue stores nothing, so the rows are still just "one".
   */
  @Test def theIssueViewShowsJsonAndThePortalTheReadModeAndWritesNothing(): Unit = {
    val field = newGridField("Viewed")
    val issue = jira.issueService.getIssue(null, "DEMO-2").getIssue
    assertNull(gridType.getValueFromIssue(field, issue))
    gridType.updateValue(field, issue, mapping(field, issue.getId.toString, Seq("one")))
    assertEquals(Seq("one"), storedRows(field, issue))
    val portal = inPortal(gridType.getValueFromIssue(field, issue))
    assertTrue(portal, portal.contains(s"""data-source="http://localhost:2990/jira/rest/ducket/1.0/grid/data/field/context/${contextOf(field)}/issue/${issue.getId}""""))
    inPortal(gridType.updateValue(field, issue, mapping(field, issue.getId.toString, Seq("two"))))
    assertEquals(Seq("one"), storedRows(field, issue))
  }

  /**
   * An empty added list and text that is not JSON both read as null, i.e. no value.
   */
  @Test def noCommandsAndNoRowsIsNoValue(): Unit = {
    val field = newGridField("Empty")
    val issue = jira.issueService.getIssue(null, "DEMO-1").getIssue
    assertNull(gridType.getValueFromCustomFieldParams(params(field, mapping(field, issue.getId.toString, Nil), Some(issue))))
    assertNull(gridType.getValueFromCustomFieldParams(params(field, "not json", Some(issue))))
  }

  /**
   * All values are strings: with an issue the context id and "false"; with a null issue, the
   * create screen, an empty context id and "true". The session id starts with "uuid_".
   */
  @Test def theEditScreenGetsTheFieldContextAndASession(): Unit = {
    val issue = jira.issueService.getIssue(null, "DEMO-1").getIssue
    val edit = gridType.getVelocityParameters(issue, gridField, null).asScala
    assertEquals((gridContextId.toString, "false"), (edit("fieldContextId"), edit("isCreateModeScreen")))
    assertTrue(edit("sessionUUID").toString.startsWith("uuid_"))
    val create = gridType.getVelocityParameters(null, gridField, null).asScala
    assertEquals(("", "true"), (create("fieldContextId"), create("isCreateModeScreen")))
  }

  /**
   * On create the environment is "", and the new issue still gets its rows stored.
   */
  @Test def createValueStoresTheNewIssuesGrid(): Unit = {
    val field = newGridField("Created")
    val demo = jira.issueService.getIssue(null, "DEMO-1").getIssue
    val created = jira.issueService.createIssue("created", demo.getProjectObject, demo.getIssueType)
    gridType.createValue(field, created, mapping(field, "", Seq("first")))
    assertEquals(Seq("first"), storedRows(field, created))
  }

  /**
   * The second, unparsable default does not replace the first, so the built grid of an issue with
   * no stored value shows "default".
   */
  @Test def theDefaultValueFillsAGridWithoutAStoredValue(): Unit = {
    val field = newGridField("Defaulted")
    val config = field.getConfigurationSchemes.get(0).getOneAndOnlyConfig
    gridType.setDefaultValue(config, mapping(field, "", Seq("default")))
    gridType.setDefaultValue(config, "not json")
    assertEquals(Seq("default"), builtRows(field, jira.issueService.getIssue(null, "DEMO-2").getIssue))
  }

  /**
   * render looks up the action module by alias, builds the action through plugin.make, hands it a
   * request with those parameters, executes it and renders the view chosen by the result string
   * with the action and a baseurl.
   */
  @Test def configureLinksToDucketPageAndTheActionsRenderTheirViews(): Unit = {
    val item = gridType.getConfigurationItemTypes.asScala.last
    assertEquals(("DucketPage.jspa", "Grid"), (item.getBaseEditUrl, item.getDisplayName))
    def render(alias: String, params: Map[String, String]) = {
      val module = plugin.actions.get(alias)
      val action = plugin.make(module.actionClass).asInstanceOf[JiraWebActionSupport]
      action.setHttpRequest(request("/jira/secure/" + alias + ".jspa", params))
      val writer = new StringWriter
      jira.templateRenderer.render(module.views.get(action.execute()), java.util.Map.of("action", action, "baseurl", "http://host"), writer)
      writer.toString
    }
    val page = render("DucketPage", Map("fieldConfigId" -> "10004", "returnUrl" -> "/jira/back"))
    assertTrue(page, page.contains("Field configuration: 10004") && page.contains("""<a href="/jira/back">"""))
    // Without fieldConfigId the page shows "new-grid".
    assertTrue(render("DucketPage", Map()).contains("Field configuration: new-grid"))
    assertTrue(render("DataSourcesConfig", Map()).contains("http://host/rest/ducket/1.0/datasource/config"))
    assertTrue(render("GridConfig", Map()).contains("http://host/rest/ducket/1.0/grid/info/field"))
  }

  /**
   * A new grid field gets the default columns, a text field gets no config, and removing the grid
   * field drops its info, so the DAO answers Right(None).
   */
  @Test def aNewGridFieldGetsTheDefaultConfigAndRemovalDropsIt(): Unit = {
    val field = newGridField("Listened")
    val context = contextOf(field)
    val info = Json.parse(body(resource[GridFieldInfoController].getGridInfo(context)))
    assertEquals(Seq("jseq", "jsummary", "jassignee", "jstatus"), (info \ "config" \ "gd" \ "columns").as[Seq[String]])
    val text = jira.customFieldManager.createCustomField("Text", "", jira.textFieldType, null, java.util.Collections.emptyList(), java.util.Collections.emptyList())
    assertTrue((Json.parse(body(resource[GridFieldInfoController].getGridInfo(contextOf(text)))) \ "config").isEmpty)
    jira.customFieldManager.removeCustomField(field)
    assertEquals(Right(None), plugin.make(classOf[DucketFieldInfoDao]).asInstanceOf[DucketFieldInfoDao].getByFieldContext(context))
  }

  @Test def jqlOnAGridFieldTakesOnlyTheEmptyOperators(): Unit = {
    val field = newGridField("Searched")
    val searcher = field.getCustomFieldSearcher
    // init must run before the clause handler is taken.
    searcher.init(field)
    val handler = searcher.getCustomFieldSearcherClauseHandler
    // Only IS EMPTY and IS NOT EMPTY validate; any other operator, e.g. '=', yields the message
    // below.
    for (operator <- Seq(Operator.IS, Operator.IS_NOT))
      assertFalse(handler.getClauseValidator.validate(null, new TerminalClause("Searched", operator, "EMPTY")).hasAnyErrors)
    val refused = handler.getClauseValidator.validate(null, new TerminalClause("Searched", Operator.EQUALS, "x"))
    assertEquals(Set("The operator '=' is not supported by the field 'Searched'; use IS EMPTY or IS NOT EMPTY."), refused.getErrorMessages.asScala.toSet)
    val issue = jira.issueService.getIssue(null, "DEMO-1").getIssue
    val isEmpty = new TerminalClause("Searched", Operator.IS, "EMPTY")
    // IS EMPTY matches while the field has no value and stops matching once a row is saved.
    assertTrue(handler.getClauseQueryFactory.matches(field.getValue(issue), isEmpty))
    gridType.updateValue(field, issue, mapping(field, issue.getId.toString, Seq("row")))
    assertFalse(handler.getClauseQueryFactory.matches(field.getValue(issue), isEmpty))
  }
}
