/*
 * Chooses the grid content to show for a custom field by trying sources in order: the issue's edit
 * session, then the stored value, then initial content. Initial content is the context's default
 * rows plus any rows fetched by the configured data receiver. Without an environment only initial
 * content is built. A Left from storage or from reading the default stops the chain.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.services

import javax.inject.Inject
import com.nornevik.tge.jira.server.{I18n, IssueId}
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.ServerGridFieldInfo
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldService
import com.nornevik.tge.jira.server.models.duckets.grid.session.EditFieldSessionService
import net.fenviren.ducket.common.duckets.grid._
import net.fenviren.ducket.common.error._
import net.fenviren.ducket.datasource.receiver.DataReceiverService
import org.apache.commons.lang3.math.NumberUtils
import org.springframework.stereotype.Service

@Service
class GridContentService @Inject()(gridStorageService: GridStorageService,
                                   dataReceiverService: DataReceiverService,
                                   editFieldSessionService: EditFieldSessionService,
                                   gridFieldService: GridFieldService) {

	// Either EDIT session data or DB data or (initial data or default data)
	def getContent(environment: Option[String], gridInfo: ServerGridFieldInfo): DucketAction[GridContent] =
		environment.map { env =>
			// NumberUtils.toLong gives 0 for a non-numeric string, so "abc" is looked up as issue
			// 0.
			val issueId = NumberUtils.toLong(env)
			getEditSessionContent(issueId, gridInfo)
				.flatMap {
					case None => buildDucketContent(issueId, gridInfo)
					case Some(content) => Right(content)
				}
		}
			.getOrElse(getInitContent(gridInfo))

	def getEditSessionContent(issueId: IssueId, gridInfo: ServerGridFieldInfo): DucketAction[Option[GridContent]] =
		// toOption turns a failed session lookup into None, so it falls through to storage instead
		// of returning an error.
		Right(editFieldSessionService.getGridData(issueId, gridInfo.customFieldId).toOption
			.map(content => GridContent(gridInfo.ducketId, content)))

	def buildDucketContent(issueId: IssueId, gridInfo: ServerGridFieldInfo): DucketAction[GridContent] =
		getDucketStorageContent(issueId, gridInfo)
			.flatMap(_.fold(getInitContent(gridInfo))(Right(_)))

	def getDucketStorageContent(issueId: IssueId, gridInfo: ServerGridFieldInfo): DucketAction[Option[GridContent]] =
		gridStorageService.getData(issueId, gridInfo)
			.map(_.map(GridContent(gridInfo.ducketId, _)))

	def getDefaultDataContent(gridInfo: ServerGridFieldInfo, dynamicData: List[DataRow] = Nil, errors: Seq[String] = Nil): DucketAction[GridContent] =
		gridFieldService.getDefaultValue(gridInfo.fieldContextId)
			.map(defVal => GridContent(gridInfo.ducketId, GridData(gridInfo.ducketId, defVal.rows ++ dynamicData), errorHolder = errors))

	def getInitContent(gridInfo: ServerGridFieldInfo): DucketAction[GridContent] =
		gridInfo.config.map { gc =>
			gc.gd.dataReceiverConfig.map { drc =>
				dataReceiverService.receiveGridData(drc) match {
					// A receiver failure is not propagated: its description params are joined with
					// ", " into errorHolder, and only the default rows are shown.
					case Left(error) => getDefaultDataContent(gridInfo, errors = Seq(error.description.flatMap(p => p.params).mkString(", ")))
					case Right(dataRows) => getDefaultDataContent(gridInfo, dynamicData = dataRows)
				}
			}
				.getOrElse(getDefaultDataContent(gridInfo))
		}
			.getOrElse(Left(EntityNotFound(ErrorPlaceholder(I18n.messages.getText("grid.config.not-found.for-ducket-id", gridInfo.fieldContextId)))))

}
