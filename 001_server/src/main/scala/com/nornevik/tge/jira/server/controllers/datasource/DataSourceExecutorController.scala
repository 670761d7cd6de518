/*
 * REST resource with a single POST at datasource/execute/{id} that passes the id to
 * ServerRestDataSourceExecutor.receiveData and returns the result with status OK. The class-level
 * annotation admits anonymous callers, and the id arrives as a String rather than an Int.
 */
package com.nornevik.tge.jira.server.controllers.datasource

import javax.ws.rs.core.Response.Status
import javax.ws.rs.{Path, PathParam, POST}
import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.datasource.services.ServerRestDataSourceExecutor
import javax.inject.Inject

@AnonymousAllowed
@Path ("datasource/execute")
class DataSourceExecutorController @Inject()(dataSourceExecutor: ServerRestDataSourceExecutor)
    extends RestHandler {

  @POST
  @Path ("/{dataSourceId}")
  def getGridForIssueAndFieldContext(@PathParam("dataSourceId") dataSourceId: String) = {
    jsonResponse(Status.OK)(dataSourceExecutor.receiveData(dataSourceId))
  }

}
