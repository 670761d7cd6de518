/*
 * Converts an uploaded file into grid rows using a grid configuration that is built from the
 * request's own columns or taken from the stored grid named by the ducket id.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.services

import javax.inject.Inject
import net.fenviren.ducket.common.duckets.grid.DataRow
import net.fenviren.ducket.common.error._
import net.fenviren.ducket.io.config.grid.GridConfig
import net.fenviren.ducket.io.{DataTransfer, ImportFileRequest}
import org.springframework.stereotype.Service

@Service
class DataTransferService @Inject()(gridInfoService: GridInfoService) extends DataTransfer {

  def importData(ducketId: String, importFileRequest: ImportFileRequest): DucketAction[List[DataRow]] =
    if (ducketId == "new-grid")
      sourceToRowsConverter(importFileRequest.file)(GridConfig(importFileRequest.col.map(tgColumnToConfigMapper).toSeq))
    else
      // A failed lookup short-circuits the flatMap, so the file is never converted.
      gridInfoService.findByDucketId(ducketId).flatMap(gridConfigMapper andThen sourceToRowsConverter(importFileRequest.file))
}
