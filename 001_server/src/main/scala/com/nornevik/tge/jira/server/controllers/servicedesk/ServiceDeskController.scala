/*
 * Serves GET endpoints under /servicedesk, open to anonymous callers, that pass path values to two
 * injected services and wrap their results with the RestHandler helpers under status 200. One
 * endpoint returns HTML for editing a custom field within a project, and the other two return JSON
 * lists about the plugin's custom fields.
 */
package com.nornevik.tge.jira.server.controllers.servicedesk

import javax.inject.Inject
import javax.ws.rs.core.Response
import javax.ws.rs.{GET, Path, PathParam, Produces}

import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.{CustomFieldId, ProjectId}
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.duckets.DucketCustomFieldsService
import com.nornevik.tge.jira.server.models.servicedesk.services.CustomerPortalService

@AnonymousAllowed
@Path("/servicedesk")
class ServiceDeskController @Inject()
(
  customerPortalService: CustomerPortalService,
  ducketCustomFieldsService: DucketCustomFieldsService
) extends RestHandler {

  @GET
  @Path("/field/{customFieldId}/project/{projectId}/render/edit/html")
  @Produces(Array(javax.ws.rs.core.MediaType.TEXT_HTML))
  def renderField(
                   @PathParam("customFieldId") customFieldId: CustomFieldId,
                   @PathParam("projectId") projectId: ProjectId
                 ): Response =
    // Both path segments must convert to their id types, and the markup the service renders is
    // sent as text/html, as @Produces declares.
    htmlResponse(Response.Status.OK)(customerPortalService.renderFieldEditMode(customFieldId, projectId))

  @GET
  @Path("/names")
  def getGridInfoNames: Response =
    // This endpoint gives the custom field names, while /field below gives their ids; unlike
    // /field, it declares no @Produces.
    jsonResponse(Response.Status.OK)(ducketCustomFieldsService.getCustomFieldNames)

  @GET
  @Path("/field")
  @Produces(Array(javax.ws.rs.core.MediaType.APPLICATION_JSON))
  def fieldList: Response =
    jsonResponse(Response.Status.OK)(ducketCustomFieldsService.getCustomFieldIds)

}
