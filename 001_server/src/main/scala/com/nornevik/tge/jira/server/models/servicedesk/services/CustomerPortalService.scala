/*
 * Finds the field context of a custom field within a project, renders that field's edit mode, and
 * tells whether the current request is a service desk portal page. getFieldContextId chains three
 * lookups, and renderFieldEditMode passes its result to the template renderer. Errors from any
 * step travel on as a Left.
 */
package com.nornevik.tge.jira.server.models.servicedesk.services

import java.util.regex.Pattern

import javax.inject.Inject

import com.nornevik.tge.jira.server.models.jiracomp.services.{JiraCustomFieldService, JiraProjectService}
import com.nornevik.tge.jira.server.models.servicedesk.ServletRequestContext
import com.nornevik.tge.jira.server.{CustomFieldId, FieldContextId, ProjectId}
import net.fenviren.ducket.common.error.DucketAction
import org.springframework.stereotype.Service

@Service
class CustomerPortalService @Inject() (
                         serviceDeskFieldConfigService: ServiceDeskFieldConfigService,
                         jiraCustomFieldService: JiraCustomFieldService,
                         customFieldTemplateRenderer: CustomFieldTemplateRenderer,
                         jiraProjectService: JiraProjectService
                       ) {

  /**
   * Lookups run in order (custom field, then project, then the single config), and the first Left
   * stops the chain, so the project is never fetched for an unknown field.
   */
  def getFieldContextId(customFieldId: CustomFieldId, projectId: ProjectId): DucketAction[FieldContextId] = {
    for {
      customField <- jiraCustomFieldService.getCustomField(customFieldId)
      project <- jiraProjectService.getProject(projectId)
      customerPortalCustomFieldContext <- serviceDeskFieldConfigService.getFieldConfig(customField, project)
    } yield customerPortalCustomFieldContext.getId
  }

  def renderFieldEditMode(customFieldId: CustomFieldId, projectId: ProjectId): DucketAction[String] = {
    getFieldContextId(customFieldId, projectId).flatMap { fieldContextId =>
      customFieldTemplateRenderer.renderEditMode(fieldContextId)
    }
  }

  /**
   * Matches any URI containing "/servicedesk/", so "/jira/servicedesk/customer/portal/1" gives
   * true while a URI ending in "/servicedesk" gives false. With no request context or no URI, the
   * result is false.
   */
  def isCustomerPortalView: Boolean = {
    ServletRequestContext.context.exists(requestContext => {
      requestContext.requestURI.exists(uri => Pattern.compile(".*/servicedesk/(.*)").matcher(uri).matches())
    })
  }

}
