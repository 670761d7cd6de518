/*
 * Renders a custom field's HTML through the Jira template renderer, in a read mode tied to an
 * issue or an edit mode tied to a field context. Both render paths fill a fresh context map and
 * hand it, with a template path, to renderMode. renderMode writes the output into a string and
 * turns any thrown error into an ExternalResourceFailure. renderEditMode first loads the field
 * config by id and renders only grid-typed fields; every other type yields an EntityNotFound. No
 * state is kept between calls, so each render is independent.
 */
package com.nornevik.tge.jira.server.models.servicedesk.services

import java.io.StringWriter
import java.util
import java.util.UUID

import javax.inject.Inject

import com.atlassian.jira.config.properties.ApplicationProperties
import com.atlassian.jira.issue.Issue
import com.atlassian.jira.issue.customfields.CustomFieldType
import com.atlassian.jira.issue.fields.config.FieldConfig
import com.atlassian.jira.security.JiraAuthenticationContext
import com.atlassian.plugin.spring.scanner.annotation.imports.{ComponentImport, JiraImport}
import com.atlassian.templaterenderer.TemplateRenderer
import com.nornevik.tge.jira.server.I18n.messages
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.GridFieldType
import com.nornevik.tge.jira.server.models.jiracomp.services.JiraFieldConfigService
import com.nornevik.tge.jira.server.FieldContextId
import net.fenviren.ducket.common.error.{DucketAction, EntityNotFound, ErrorPlaceholder, ExternalResourceFailure}
import org.springframework.stereotype.Service

import scala.util.{Failure, Success, Try}

@Service
class CustomFieldTemplateRenderer @Inject() (
                                        @ComponentImport templateRenderer: TemplateRenderer,
                                        @ComponentImport applicationProperties: ApplicationProperties,
                                        @JiraImport val jiraAuthContext: JiraAuthenticationContext,
                                        fieldConfigService: JiraFieldConfigService
                                      )  {

  /**
   * Classpath template paths passed unchanged to templateRenderer; the edit template is used only
   * by renderGridEditMode and the read template only by renderGridViewMode.
   */
  val GRID_EDIT_MODE_TEMPLATE = "/templates/grid/customfield/edit-mode-cf.vm"
  val GRID_READ_MODE_TEMPLATE = "/templates/grid/customfield/read-mode-cf.vm"

  /**
   * The read context carries the issue but no sessionUUID or create-mode flag, so the read
   * template must not depend on those keys; a Left comes only from a render failure.
   */
  def renderGridViewMode(fieldConfig: FieldConfig, issue: Issue): DucketAction[String] = {
    val context: util.HashMap[String, Object] = new util.HashMap[String, Object]()
    context.put("fieldContextId", fieldConfig.getId)
    context.put("customField", fieldConfig.getCustomField)
    context.put("baseurl", applicationProperties.getString("jira.baseurl"))
    context.put("issue", issue)

    renderMode(fieldConfig, GRID_READ_MODE_TEMPLATE, context)
  }

  /**
   * A failed config lookup passes through flatMap unchanged, so callers cannot tell it from a type
   * mismatch except by the error value.
   */
  def renderEditMode(fieldContextId: FieldContextId): DucketAction[String] = {
    fieldConfigService.getFieldConfig(fieldContextId).flatMap { fieldConfig =>
      val customFieldType: CustomFieldType[_, _] = fieldConfig.getCustomField.getCustomFieldType
      customFieldType match {
        // The match is on the runtime class of the field type, so any subclass of GridFieldType
        // also renders in grid edit mode.
        case _: GridFieldType => renderGridEditMode(fieldConfig)
        case _ =>
          Left(
            EntityNotFound(
              ErrorPlaceholder(messages.getText("field.type.not-supported", customFieldType.getName))
            )
          )
      }
    }
  }

  def renderGridEditMode(fieldConfig: FieldConfig): DucketAction[String] = {
    val context: util.HashMap[String, Object] = new util.HashMap[String, Object]()
    context.put("fieldContextId", fieldConfig.getId)
    context.put("customField", fieldConfig.getCustomField)
    // The flag is stored as the string "true", not a Boolean, so the template receives text.
    context.put("isCreateModeScreen", true.toString)
    // Each call gets a new random value, for example "uuid_" followed by a 36-character UUID, so
    // two edit renders never share a sessionUUID.
    context.put("sessionUUID", "uuid_" + UUID.randomUUID().toString)
    context.put("baseurl", applicationProperties.getString("jira.baseurl"))

    renderMode(fieldConfig, GRID_EDIT_MODE_TEMPLATE, context)
  }

  /**
   * Errors thrown by the renderer or the writer are caught by Try instead of escaping to the
   * caller.
   */
  private def renderMode(fieldConfig: FieldConfig, renderTemplate: String, context: util.Map[String, Object]): DucketAction[String] = {
    Try {
      val writer: StringWriter = new StringWriter()
      templateRenderer.render(renderTemplate, context, writer)
      writer.toString
    } match {
      case Success(template) => Right(template)
      // The error's localized message becomes the placeholder text; the exception itself and its
      // stack are not kept.
      case Failure(error) =>
        Left(
          ExternalResourceFailure(
            ErrorPlaceholder(error.getLocalizedMessage)
        ))
    }
  }
}
