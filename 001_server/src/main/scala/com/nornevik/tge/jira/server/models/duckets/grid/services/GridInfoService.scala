/*
 * Looks up stored grid configuration entities through the DAO and turns each one into a
 * ServerGridInfo by parsing its configuration text. Lookup by id and listing all both go through
 * buildFromConfigEntity. Default values and the aggregations allowed for a column type are fixed
 * answers that never read storage. Every method returns a DucketAction whose Left carries the
 * error.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.services

import javax.inject.Inject

import com.nornevik.tge.jira.server.I18n
import com.nornevik.tge.jira.server.models.duckets.configuration.dao.DucketConfigDao
import com.nornevik.tge.jira.server.models.duckets.configuration.dao.ao.DucketConfigEntity
import com.nornevik.tge.jira.server.models.duckets.grid.ServerGridInfo
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.ServerGridFieldInfo
import com.nornevik.tge.jira.server.models.jiracomp.services.JiraFieldConfigService
import net.fenviren.ducket.common.duckets.grid.column.{AggregationOperation, ColumnType}
import net.fenviren.ducket.common.duckets.grid.DefaultValues
import net.fenviren.ducket.common.error.{DucketAction, _}
import org.apache.commons.lang3.math.NumberUtils
import org.springframework.stereotype.Service

@Service
class GridInfoService @Inject() (
    ducketInfoConfigDao: DucketConfigDao,
    fieldConfigService: JiraFieldConfigService
) {

    def findByDucketId(ducketId: String): DucketAction[ServerGridInfo] =
        // NumberUtils.toInt turns a non-numeric or null ducketId into 0 instead of failing, so the
        // DAO is asked for id 0. An empty result from the DAO becomes EntityNotFound, whose
        // message quotes the raw ducketId.
        ducketInfoConfigDao.getById(NumberUtils.toInt(ducketId)).flatMap {
            _
                .map(configEntity => buildFromConfigEntity(configEntity))
                .getOrElse(Left(EntityNotFound(ErrorPlaceholder(I18n.messages.getText("grid.config.not-found.by-ducket", ducketId)))))
        }

    // Fails with the errors of all entities whose configuration can't be parsed
    def findAll: DucketAction[List[ServerGridInfo]] =
        ducketInfoConfigDao.getAll.flatMap { configEntities =>
            configEntities.map {
                configEntity =>
                    buildFromConfigEntity(configEntity)
            }.partition(_.isLeft) match {
                case (Nil, gridInfos) =>
                    Right((for (Right(gridInfo) <- gridInfos.view) yield gridInfo).toList)
                case (errors, _) =>
                    Left(DBActionFailure((for (Left(error) <- errors.view) yield error.description).flatten.toList: _*))
            }
        }

    private def buildFromConfigEntity(configEntity: DucketConfigEntity): DucketAction[ServerGridInfo] = {
        for {
            config <- ServerGridFieldInfo.parseGridConfig(configEntity.getConfiguration)
        } yield {
            ServerGridInfo(Some(configEntity.getID), configEntity.getName, configEntity.getDescription, Option(config), None, None)
        }
    }

    def getDefaultValues: DucketAction[DefaultValues] = Right(DefaultValues())

    def getAggregationOperations(columnTypeName: String): DucketAction[Seq[AggregationOperation.Operation]] = {
        // An unknown column type name gives an empty list, not an error.
        Right(ColumnType.getByName(columnTypeName).map(_.acceptedAggregations).getOrElse(Nil))
    }
}
