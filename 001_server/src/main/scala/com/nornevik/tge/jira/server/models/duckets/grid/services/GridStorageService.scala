/*
 * Reads and writes the grid data stored on an issue. Each call first resolves the Jira custom
 * field named by the grid info's customFieldId, then delegates to GridFieldService. A failed field
 * lookup returns its Left before any read or write takes place.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.services

import javax.inject.Inject

import com.nornevik.tge.jira.server.IssueId
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.ServerGridFieldInfo
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldService
import com.nornevik.tge.jira.server.models.jiracomp.services.JiraCustomFieldService
import net.fenviren.ducket.common.duckets.grid.GridData
import net.fenviren.ducket.common.error._
import org.springframework.stereotype.Service

@Service
class GridStorageService @Inject() (
   gridFieldService: GridFieldService,
   jiraCustomFieldService: JiraCustomFieldService
) {

    def getData(issueId: IssueId, gridInfo: ServerGridFieldInfo): DucketAction[Option[GridData]] = {
        for {
            customField <- jiraCustomFieldService.getCustomField(gridInfo.customFieldId)
            // The Option returned by GridFieldService is passed through unchanged.
            gridData <- gridFieldService.getGridData(customField, issueId)
        } yield gridData
    }

    def setData(issueId: IssueId, gridInfo: ServerGridFieldInfo, gridData: GridData): DucketAction[GridData] = {
        for {
            customField <- jiraCustomFieldService.getCustomField(gridInfo.customFieldId)
            // The result is whatever setGridData returns; inside the for, this name shadows the
            // gridData parameter.
            gridData <- gridFieldService.setGridData(customField, issueId, gridData)
        } yield gridData
    }
}
