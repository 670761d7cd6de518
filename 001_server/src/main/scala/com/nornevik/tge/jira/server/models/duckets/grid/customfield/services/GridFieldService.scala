/*
 * Persists grid data for a custom field. Per-issue values go through the custom field value
 * persister as one JSON string, and per-context default values go through the generic config
 * manager under the "DefaultValue" key. Each storage call is wrapped in Try, and a thrown
 * exception becomes a Left carrying its localized message, so callers get DucketAction results
 * instead of exceptions. Reading an issue value also cuts duplicate stored values down to the
 * first one before converting it.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.customfield.services

import java.util

import com.atlassian.jira.issue.customfields.manager.GenericConfigManager
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister
import com.atlassian.jira.issue.fields.CustomField
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.GridFieldType
import com.nornevik.tge.jira.server.{FieldContextId, IssueId}
import javax.inject.Inject
import net.fenviren.ducket.common.duckets.grid.GridData
import net.fenviren.ducket.common.error._
import org.apache.log4j.Logger
import org.springframework.stereotype.Service
import play.api.libs.json.{Json, Reads, Writes}

import scala.collection.JavaConverters._
import scala.util.{Failure, Success}

@Service
class GridFieldService @Inject()(@JiraImport customFieldValuePersister: CustomFieldValuePersister,
                                 @JiraImport genericConfigManager: GenericConfigManager) {

  private val LOGGER: Logger = Logger.getLogger(classOf[GridFieldService])

  def setGridData(customField: CustomField, issueId: IssueId, gridData: GridData): DucketAction[GridData] = {
    scala.util.Try {
      customFieldValuePersister.updateValues(
        customField,
        issueId,
        GridFieldType.dataBaseType,
        if (gridData.rows.isEmpty) null else util.Arrays.asList(Json.toJson(gridData).toString()))
    } match {
      // Returns the grid it was given, not a value read back from storage.
      case Success(_) => Right(gridData)
      case Failure(error) => Left(ExternalResourceFailure(ErrorPlaceholder(error.getLocalizedMessage)))
    }
  }

  def getGridData(customField: CustomField, issueId: IssueId): DucketAction[Option[GridData]] = {
    scala.util.Try(customFieldValuePersister.getValues(customField, issueId, GridFieldType.dataBaseType).asScala) match {
      case Success(cfValues) =>
        // If more than one value is stored for the custom field, keep only the first one
        if (cfValues.length > 1) {
          // With stored values [a, b, c], a is kept and written back alone, so the next read finds
          // one value.
          LOGGER.warn(s"More than one value stored for custom field id '${customField.getId}' for issueId '$issueId'. Keeping '${cfValues.head}' and deleting other values. Original values: '$cfValues'")
          customFieldValuePersister.updateValues(
            customField,
            issueId,
            GridFieldType.dataBaseType,
            util.Arrays.asList(cfValues.head))
        }

        // With nothing stored, headOption gives None to the converter.
        GridFieldType.convertToGridData(cfValues.headOption)
      case Failure(error) => Left(DBActionFailure(ErrorPlaceholder(error.getLocalizedMessage)))
    }
  }
  
  // Default value
  def getDefaultValue(fieldContextId: FieldContextId)(implicit r: Reads[GridData]): DucketAction[GridData] =
    // A null from retrieve becomes None, and an absent default turns into an empty grid whose id
    // is the context id string.
    GridFieldType.convertToGridData(Option(genericConfigManager.retrieve("DefaultValue", fieldContextId.toString)))
        .map(_.getOrElse(GridData(fieldContextId.toString, Nil)))

  def setDefaultValue(fieldContextId: FieldContextId, gridData: GridData)(implicit w: Writes[GridData]): DucketAction[GridData] = {
    scala.util.Try {
      // Writes under the same key and context id string that getDefaultValue reads.
      genericConfigManager.update("DefaultValue", fieldContextId.toString, Json.stringify(w.writes(gridData)))
    } match {
      case Success(_) => Right(gridData)
      // Any exception here is reported as a JsonParsingFailure, whatever its cause.
      case Failure(error) => Left(JsonParsingFailure(Seq(ErrorPlaceholder(error.getLocalizedMessage))))
    }
  }
}
