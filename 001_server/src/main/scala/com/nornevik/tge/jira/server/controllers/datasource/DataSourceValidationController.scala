/*
 * Exposes a POST endpoint that reads a data source description from the JSON body, asks
 * ServerRestDataSourceExecutor to fetch data from it and returns that result.
 */
package com.nornevik.tge.jira.server.controllers.datasource

import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.datasource.ServerRestDataSource
import com.nornevik.tge.jira.server.models.datasource.services.ServerRestDataSourceExecutor
import javax.inject.Inject
import javax.ws.rs.{POST, Path}
import javax.ws.rs.core.Response

@AnonymousAllowed
@Path("datasource/validation")
class DataSourceValidationController @Inject() (
  dataSourceExecutor: ServerRestDataSourceExecutor
) extends RestHandler {

  @POST
  def validateJson(json: String): Response =
    jsonAction[ServerRestDataSource](json) { dataSource =>
      // Status is fixed at OK before receiveData runs, so the outcome of receiveData does not
      // choose it.
      val status = Response.Status.OK
      val result = dataSourceExecutor.receiveData(dataSource)
      jsonResponse(status)(result)
    }

}
