/*
 * Wraps Jira's custom field manager so that field lists, single fields and field values come back
 * as Right on success or Left with an error placeholder. Exceptions and null results from Jira
 * become Left values, so callers can chain these lookups with other DucketAction steps.
 */
package com.nornevik.tge.jira.server.models.jiracomp.services

import com.atlassian.jira.issue.fields.CustomField
import com.atlassian.jira.issue.{CustomFieldManager, Issue}
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport
import com.nornevik.tge.jira.server.I18n.messages
import com.nornevik.tge.jira.server.CustomFieldId
import net.fenviren.ducket.common.error.{DBActionFailure, DucketAction, EntityNotFound, ErrorPlaceholder, ExternalResourceFailure}
import org.springframework.stereotype.Service

import javax.inject.Inject
import scala.collection.JavaConverters._
import scala.util.{Failure, Success, Try}

@Service
class JiraCustomFieldService @Inject()(
  @JiraImport customFieldManager: CustomFieldManager
) {

  /**
   * A null value from Jira becomes Right(None), so an empty field is not an error. Only an
   * exception thrown by getValue gives Left, and it is tagged as a DB action failure.
   */
  def getValueByCustomField(customField: CustomField, issue: Issue): DucketAction[Option[AnyRef]] = {
    Try(Option(customField.getValue(issue))) match {
      case Success(value)  => Right(value)
      case Failure(error)  => Left(DBActionFailure(ErrorPlaceholder(error.getLocalizedMessage)))
    }
  }

  def getAllCustomFields: DucketAction[Seq[CustomField]] = {
    Try(customFieldManager.getCustomFieldObjects) match {
      case Success(customFields)  => Right(customFields.asScala)
      case Failure(error)         => Left(ExternalResourceFailure(ErrorPlaceholder(error.getLocalizedMessage)))
    }
  }

  /**
   * Only a null result from the manager becomes Left, with the localized "field.not-found" text
   * naming the id. The call is not wrapped in Try, so an exception thrown here propagates to the
   * caller.
   */
  def getCustomField(customFieldId: CustomFieldId): DucketAction[CustomField] = {
    Option(customFieldManager.getCustomFieldObject(customFieldId))
      .map(Right(_))
      .getOrElse(Left(EntityNotFound(ErrorPlaceholder(
        messages.getText("field.not-found", customFieldId.toString)
      ))))
  }

}
