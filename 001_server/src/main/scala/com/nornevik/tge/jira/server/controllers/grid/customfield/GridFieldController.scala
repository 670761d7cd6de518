/*
 * Serves the grid of a custom field over GET. It builds the grid for a field context with or
 * without an issue, opens an edit session for the current user on one issue's field, and searches
 * users. Building is done by ServerGridBuilder. Sessions go to EditFieldSessionService, which is
 * fed by GridContentService. User lookup is done by JiraUserService.
 */
package com.nornevik.tge.jira.server.controllers.grid.customfield

import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.duckets.grid.services.{GridContentService, ServerGridBuilder}
import com.nornevik.tge.jira.server.models.duckets.grid.session.EditFieldSessionService
import com.nornevik.tge.jira.server.models.jiracomp.services.JiraUserService
import com.nornevik.tge.jira.server.{CustomFieldId, FieldContextId, IssueId}
import javax.inject.Inject
import javax.ws.rs.core.Response
import javax.ws.rs.{GET, Path, PathParam}

@AnonymousAllowed
@Path("grid/data/field")
class GridFieldController @Inject()(
  gridBuilder: ServerGridBuilder,
  editFieldSessionService: EditFieldSessionService,
  gridContentService: GridContentService,
  jiraUserService: JiraUserService
) extends RestHandler {

  @GET
  @Path("/context/{fieldContextId}/issue/{issueId}")
  def getGridForIssue(
    @PathParam("fieldContextId") fieldContextId: FieldContextId, @PathParam("issueId") issueId: IssueId
  ): Response = {
    val status = Response.Status.OK
    // The issue id is passed as a string inside an Option, while getGrid below calls buildGrid
    // with no issue at all.
    val result = gridBuilder.buildGrid(fieldContextId, Option(issueId.toString))
    jsonResponse(status)(result)
  }

  @GET
  @Path("/context/{fieldContextId}")
  def getGrid(
    @PathParam("fieldContextId") fieldContextId: FieldContextId
  ): Response = {
    val status = Response.Status.OK
    val result = gridBuilder.buildGrid(fieldContextId)
    jsonResponse(status)(result)
  }

  @GET
  @Path("/session/open/{issueId}/{customFieldId}/{fieldContextId}")
  def openEditSession(
    @PathParam("issueId") issueId: IssueId,
    @PathParam("customFieldId") customFieldId: CustomFieldId,
    @PathParam("fieldContextId") fieldContextId: FieldContextId
  ): Response = {
    val status = Response.Status.OK
    // the session is filled with the issue's grid data when it is opened
    val result = jiraUserService.currentUser flatMap {
      user =>
        editFieldSessionService.openSession(issueId, customFieldId, fieldContextId, user,
          gridContentService.getContent(Some(issueId.toString), _).map(_.data)
        )
    }

    jsonResponse(status)(result)
  }

  @GET
  @Path("/user/search/{query}")
  def queryUser(
    @PathParam("query") query: String
  ): Response = {
    val status = Response.Status.OK
    // The query is taken from a single path segment and passed unchanged to queryUsers.
    val result = jiraUserService.queryUsers(query)
    jsonResponse(status)(result)
  }

}
