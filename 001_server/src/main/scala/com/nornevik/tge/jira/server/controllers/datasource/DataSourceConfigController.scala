/*
 * REST resource under datasource/config that maps HTTP verbs onto DataSourceConfigService: GET
 * fetches one config by numeric id or all of them, DELETE removes one by id, PUT updates and POST
 * saves. PUT and POST hand the raw body to jsonAction typed as ServerRestDataSource and reply with
 * what the service returns. Every success reply uses status OK.
 */
package com.nornevik.tge.jira.server.controllers.datasource

import javax.ws.rs.core.Response.Status
import javax.ws.rs._
import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.datasource.ServerRestDataSource
import javax.inject.Inject
import com.nornevik.tge.jira.server.models.datasource.services.DataSourceConfigService

@Path ("datasource/config")
class DataSourceConfigController @Inject() (dataSourceConfigService: DataSourceConfigService)
  extends RestHandler {

  // Only the two GET methods carry this annotation and accept anonymous callers; DELETE, PUT and
  // POST do not.
  @AnonymousAllowed
  @GET
  @Path ("/{dataSourceId}")
  def get(@PathParam("dataSourceId") id: Int) = {
    jsonResponse(Status.OK)(dataSourceConfigService.get(id))
  }

  @AnonymousAllowed
  @GET
  def getAll = {
    jsonResponse(Status.OK)(dataSourceConfigService.getAll)
  }

  @DELETE
  @Path ("/{dataSourceId}")
  def delete(@PathParam("dataSourceId") id: Int) = {
    emptyResponse(Status.OK)(dataSourceConfigService.delete(id))
  }

  @PUT
  def update(json: String) = {
    jsonAction[ServerRestDataSource](json) {
      dataSourceConfig =>
        jsonResponse(Status.OK)(dataSourceConfigService.update(dataSourceConfig))
    }
  }

  @POST
  def create(json: String) = {
    jsonAction[ServerRestDataSource](json) {
      dataSourceConfig =>
        jsonResponse(Status.OK)(dataSourceConfigService.save(dataSourceConfig))
    }
  }


}
