/*
 * Exposes read-only GET endpoints under grid/info/field that pass lookups to the injected
 * GridFieldInfoService and return the result as JSON with status 200, open to anonymous callers.
 */
package com.nornevik.tge.jira.server.controllers.grid.customfield

import javax.inject.Inject
import javax.ws.rs.core.Response
import javax.ws.rs.{GET, Path, PathParam}

import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.FieldContextId
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldInfoService

@AnonymousAllowed
@Path("grid/info/field")
class GridFieldInfoController @Inject()(gridFieldInfoService: GridFieldInfoService)
  extends RestHandler {

  @GET
  @Path("/{fieldContextId}")
  def getGridInfo(@PathParam("fieldContextId") fieldContextId: FieldContextId): Response =
    jsonResponse(Response.Status.OK)(gridFieldInfoService.findByFieldContext(fieldContextId))

  @GET
  def getGridInfos: Response = jsonResponse(Response.Status.OK)(gridFieldInfoService.findAll)
}
