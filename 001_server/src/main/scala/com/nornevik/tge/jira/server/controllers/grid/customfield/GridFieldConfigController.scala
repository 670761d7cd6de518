/*
 * Saves the grid configuration of one field context. A PUT body is parsed into a GridConfig and
 * then processed and validated, and only a valid result is upserted through
 * GridFieldConfigService.
 */
package com.nornevik.tge.jira.server.controllers.grid.customfield

import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldConfigService
import com.nornevik.tge.jira.server.FieldContextId
import javax.inject.Inject
import javax.ws.rs.core.Response
import javax.ws.rs.{PUT, Path, PathParam}
import net.fenviren.ducket.common.duckets.grid.GridConfig
import net.fenviren.ducket.common.error.ValidationFailure

@AnonymousAllowed
@Path("grid/info/config/field")
class GridFieldConfigController @Inject()(
  gridFieldConfigService: GridFieldConfigService
) extends RestHandler {

  @PUT
  @Path("/{fieldContextId}")
  def updateGridConfig(@PathParam("fieldContextId") fieldContextId: FieldContextId, json: String): Response =
    jsonAction[GridConfig](json) { gridConfig =>
      val status = Response.Status.OK
      // All validation errors are gathered into one ValidationFailure, and flatMap then skips
      // upsert. For example, two errors give ValidationFailure(e1, e2) and nothing is stored. On
      // success, the processed config is stored rather than the raw one.
      val result = GridConfig.processAndValidate(gridConfig).toEither.left.map(errors => ValidationFailure(errors.list.toList: _*))
        .flatMap(gridFieldConfigService.upsert(fieldContextId, _))
      jsonResponse(status)(result)
    }

}
