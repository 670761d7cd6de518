/*
 * Read-only GET endpoints that return grid metadata from GridInfoService as JSON: the default
 * values, and the aggregation operations for a column type.
 */
package com.nornevik.tge.jira.server.controllers.grid

import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.duckets.grid.services.GridInfoService
import javax.inject.Inject
import javax.ws.rs.core.Response
import javax.ws.rs.{GET, Path, PathParam}

@AnonymousAllowed
@Path("grid/info")
class GridInfoController @Inject()(
  gridInfoService: GridInfoService
) extends RestHandler {

  @GET
  @Path("/defaultValues")
  def getDefaultValues: Response = {
    val status = Response.Status.OK
    val result = gridInfoService.getDefaultValues
    jsonResponse(status)(result)
  }

  @GET
  @Path("/aggregation/operations/{columnTypeName}")
  def getAggregationOperations(@PathParam("columnTypeName") columnTypeName: String): Response = {
    val status = Response.Status.OK
    val result = gridInfoService.getAggregationOperations(columnTypeName)
    jsonResponse(status)(result)
  }
}
