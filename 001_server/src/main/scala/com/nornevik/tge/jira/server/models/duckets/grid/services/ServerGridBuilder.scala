/*
 * Builds a Grid for a grid custom field in three chained steps: find the field info for a field
 * context, fetch the grid's content for an optional environment, then pass both to the build
 * method inherited from GridBuilder. The first step can be skipped by calling the overload that
 * already takes a ServerGridFieldInfo. Unlike the other dependencies, columnsBuilder is a public
 * val.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.services

import javax.inject.Inject

import com.nornevik.tge.jira.server.FieldContextId
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.ServerGridFieldInfo
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldInfoService
import net.fenviren.ducket.builder.grid.GridBuilder
import net.fenviren.ducket.builder.grid.column.ColumnsBuilder
import net.fenviren.ducket.common.duckets.grid.Grid
import net.fenviren.ducket.common.error.{DucketAction, _}
import org.springframework.stereotype.Service

@Service
class ServerGridBuilder @Inject() (
    gridFieldInfoService: GridFieldInfoService,
    val columnsBuilder: ColumnsBuilder,
    gridContentService: GridContentService
) extends GridBuilder {

    def buildGrid(fieldContextId: FieldContextId, environment: Option[String] = None): DucketAction[Grid] = {
        for {
            // Only this overload gives environment a default of None.
            gridInfo <- gridFieldInfoService.findByFieldContext(fieldContextId)
            grid <- buildGrid(gridInfo, environment)
        } yield {
            grid
        }
    }

    def buildGrid(gridInfo: ServerGridFieldInfo, environment: Option[String]): DucketAction[Grid] = {
        for {
            // A Left from getContent stops the chain before build runs. The same environment is
            // passed to both the content lookup and build.
            gridContent <- gridContentService.getContent(environment, gridInfo)
            grid <- build(gridInfo, gridContent, environment)
        } yield {
            grid
        }
    }

}
