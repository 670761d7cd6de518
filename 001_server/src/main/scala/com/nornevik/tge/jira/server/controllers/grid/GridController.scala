/*
 * Imports file data into one grid. The POST body is read as an ImportFileRequest and handed with
 * the ducket id to DataTransferService, whose result is returned as JSON.
 */
package com.nornevik.tge.jira.server.controllers.grid

import com.atlassian.plugins.rest.common.security.AnonymousAllowed
import com.nornevik.tge.jira.server.controllers.RestHandler
import com.nornevik.tge.jira.server.models.duckets.grid.services.DataTransferService
import javax.inject.Inject
import javax.ws.rs.core.Response
import javax.ws.rs.{POST, Path, PathParam}
import net.fenviren.ducket.io.ImportFileRequest

@AnonymousAllowed
@Path("grid/data")
class GridController @Inject()(
  dataTransferService: DataTransferService
) extends RestHandler {

  @POST
  @Path("/import/{ducketId}")
  def importData(@PathParam("ducketId") ducketId: String, json: String): Response =
    jsonAction[ImportFileRequest](json) { importFileRequest =>
      val status = Response.Status.OK
      val result = dataTransferService.importData(ducketId, importFileRequest)
      jsonResponse(status)(result)
    }

}
