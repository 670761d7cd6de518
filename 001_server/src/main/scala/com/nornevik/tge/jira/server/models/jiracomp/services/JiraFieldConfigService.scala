/*
 * Resolves Jira field configurations and their schemes, and lists the projects and issue types
 * tied to a scheme. The id-based overloads first load the issue, custom field or config through
 * JiraIssueService, JiraCustomFieldService or FieldConfigManager, then pass the object to the
 * matching object-based overload. Each for-comprehension stops at the first Left. Null results
 * from Jira managers become EntityNotFound errors with localized messages that name the id
 * involved.
 */
package com.nornevik.tge.jira.server.models.jiracomp.services

import com.atlassian.jira.issue.fields.CustomField
import com.atlassian.jira.issue.fields.config.manager.{FieldConfigManager, FieldConfigSchemeManager}
import com.atlassian.jira.issue.fields.config.{FieldConfig, FieldConfigScheme}
import com.atlassian.jira.issue.{CustomFieldManager, Issue}
import com.atlassian.jira.project.Project
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport
import com.nornevik.tge.jira.server.I18n.messages
import com.nornevik.tge.jira.server.models.jiracomp.{JiraConverters, JiraIssueType, JiraProject}
import com.nornevik.tge.jira.server.{CustomFieldId, FieldContextId, IssueId}
import net.fenviren.ducket.common.error.{DucketAction, EntityNotFound, ErrorPlaceholder}
import org.springframework.stereotype.Service

import javax.inject.Inject
import scala.collection.JavaConverters._
import scala.util.{Failure, Success, Try}

@Service
class JiraFieldConfigService @Inject()(
  @JiraImport fieldConfigManager: FieldConfigManager,
  @JiraImport fieldConfigSchemeManager: FieldConfigSchemeManager,
  @JiraImport customFieldManager: CustomFieldManager,

  val jiraConverters: JiraConverters,

  jiraIssueService: JiraIssueService,
  jiraCustomFieldService: JiraCustomFieldService,
) {

  /**
   * The steps run in order and short-circuit, so a missing issue means the custom field is never
   * looked up.
   */
  def getFieldConfig(customFieldId: CustomFieldId, issueId: IssueId): DucketAction[FieldConfig] = {
    for {
      issue        <- jiraIssueService.getIssue(issueId)
      customField  <- jiraCustomFieldService.getCustomField(customFieldId)
      fieldConfig  <- getFieldConfig(customField, issue)
    } yield fieldConfig
  }

  /**
   * A null config for this issue becomes EntityNotFound with the custom field's id in the message.
   */
  def getFieldConfig(customField: CustomField, issue: Issue): DucketAction[FieldConfig] = {
    Option(customField.getRelevantConfig(issue)) match {
      case Some(fieldConfig)  => Right(fieldConfig)
      case None               => Left(EntityNotFound(ErrorPlaceholder(
        messages.getText("field.config.not-found", customField.getId))
      ))
    }
  }

  /**
   * The context id goes straight to FieldConfigManager, and the same "field.config.not-found" key
   * as the issue-based overload is used, so both failures read alike.
   */
  def getFieldConfig(fieldContextId: FieldContextId): DucketAction[FieldConfig] = {
    Option(fieldConfigManager.getFieldConfig(fieldContextId))
      .map(Right(_))
      .getOrElse(Left(EntityNotFound(ErrorPlaceholder(
        messages.getText("field.config.not-found", fieldContextId)
      ))))
  }

  def getCustomFieldFromFieldConfig(fieldContextId: FieldContextId): DucketAction[CustomField] = {
    for {
      fieldConfig <- getFieldConfig(fieldContextId)
      customField <- getCustomFieldFromFieldConfig(fieldConfig)
    } yield customField
  }

  /**
   * A failing getCustomField is reported as EntityNotFound, not as an external failure. Callers
   * therefore see one error kind for a missing config and for a lookup that throws.
   */
  def getCustomFieldFromFieldConfig(fieldConfig: FieldConfig): DucketAction[CustomField] = {
    Try(fieldConfig.getCustomField) match {
      case Success(customField)  => Right(customField)
      case Failure(error)        => Left(EntityNotFound(ErrorPlaceholder(error.getLocalizedMessage)))
    }
  }

  /**
   * Null entries are dropped before conversion, so one missing project does not fail the call, and
   * the result may be empty. Unlike most methods here, this returns a plain Seq rather than Right
   * or Left.
   */
  def getAssociatedProjects(scheme: FieldConfigScheme): Seq[JiraProject] = {
    scheme.getAssociatedProjectObjects.asScala
      .filter(_ != null)
      .map(project => jiraConverters.projectToJiraProject(project).toJiraProject)
  }

  /**
   * This applies the same null filtering as for projects. The final toSeq matches the converted
   * collection to the declared Seq return type.
   */
  def getAssociatedIssueTypes(scheme: FieldConfigScheme): Seq[JiraIssueType] = {
    scheme.getAssociatedIssueTypes.asScala
      .filter(_ != null)
      .map(issueType => jiraConverters.issueTypeToJiraIssueType(issueType).toJiraIssueType)
      .toSeq
  }

  /**
   * Finds the scheme that owns the given config. A null result becomes Left with the config's id
   * in the message.
   */
  def getFieldConfigScheme(fieldConfig: FieldConfig): DucketAction[FieldConfigScheme] = {
    Option(fieldConfigSchemeManager.getConfigSchemeForFieldConfig(fieldConfig))
      .map(Right(_))
      .getOrElse(Left(EntityNotFound(ErrorPlaceholder(
        messages.getText("field.config.scheme.not-found", fieldConfig.getId)
      ))))
  }

  /**
   * The message gets both the field id and the project id, turned into text with String.valueOf,
   * so a failure names the exact pair.
   */
  def getFieldConfigScheme(customField: CustomField, project: Project): DucketAction[FieldConfigScheme] = {
    Option(fieldConfigSchemeManager.getRelevantConfigScheme(project, customField))
      .map(Right(_))
      .getOrElse(Left(EntityNotFound(ErrorPlaceholder(
        messages.getText("field.config.scheme.not-found.cf-project", customField.getId, String.valueOf(project.getId))
      ))))
  }

  // the first configuration scheme of the field is taken as its default
  def getDefaultFieldConfigScheme(customField: CustomField): DucketAction[FieldConfigScheme] = {
    // An empty scheme list gives Left with a field-specific message. With schemes [A, B], the
    // result is Right(A) and B is ignored.
    customField.getConfigurationSchemes.asScala
      .headOption
      .map(Right(_))
      .getOrElse(Left(EntityNotFound(ErrorPlaceholder(
        messages.getText("field.config.scheme.not-found.cf", customField.getId)
      ))))
  }

  def getDefaultFieldConfig(customFieldId: CustomFieldId): DucketAction[FieldConfig] = {
    for {
      customField  <- jiraCustomFieldService.getCustomField(customFieldId)
      scheme       <- getDefaultFieldConfigScheme(customField)
      // If getOneAndOnlyConfig returns null, this step gives Left with the "field.not-found"
      // message and the field's id.
      fieldConfig  <- Option(scheme.getOneAndOnlyConfig)
        .map(Right(_))
        .getOrElse(Left(EntityNotFound(ErrorPlaceholder(
          messages.getText("field.not-found", customField.getId)
        ))))
    } yield fieldConfig
  }

}
