/*
 * Picks the one field config that a custom field's config scheme applies to a project. When the
 * scheme has no single config, it returns a ValidationFailure naming the field id and project id.
 */
package com.nornevik.tge.jira.server.models.servicedesk.services

import javax.inject.Inject

import com.atlassian.jira.issue.fields.CustomField
import com.atlassian.jira.issue.fields.config.FieldConfig
import com.atlassian.jira.project.Project
import com.nornevik.tge.jira.server.I18n.messages
import com.nornevik.tge.jira.server.models.jiracomp.services.JiraFieldConfigService
import net.fenviren.ducket.common.error.{DucketAction, ErrorPlaceholder, ValidationFailure}
import org.springframework.stereotype.Service

@Service
class ServiceDeskFieldConfigService @Inject() (
                             jiraFieldConfigService: JiraFieldConfigService
                           ) {

  def getFieldConfig(customField: CustomField, project: Project): DucketAction[FieldConfig] = {
    jiraFieldConfigService.getFieldConfigScheme(customField, project).flatMap { scheme =>
      // Option turns a null from getOneAndOnlyConfig into None, so a missing config becomes a Left
      // instead of a null inside a Right.
      Option(scheme.getOneAndOnlyConfig) match {
        case Some(config) => Right(config)
        case None =>
          Left(ValidationFailure(
            ErrorPlaceholder(messages.getText("field.config.not-found.service-desk", customField.getId, String.valueOf(project.getId)))
          ))
      }
    }
  }

}
