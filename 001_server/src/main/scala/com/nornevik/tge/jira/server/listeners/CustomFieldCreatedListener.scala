/*
 * Gives each newly created grid-type Jira custom field a default grid configuration. Jira calls
 * the annotated handler when a custom field is created. The handler resolves the field's default
 * field configuration and stores the inherited defaultGridConfig under that configuration's id.
 */
package com.nornevik.tge.jira.server.listeners

import javax.inject.Inject

import com.atlassian.event.api.{EventListener, EventPublisher}
import com.atlassian.jira.event.issue.field.CustomFieldCreatedEvent
import com.atlassian.jira.issue.CustomFieldManager
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport
import com.nornevik.tge.jira.server.I18n
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.GridFieldType
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldConfigService
import com.nornevik.tge.jira.server.models.jiracomp.services.{JiraCustomFieldService, JiraFieldConfigService}
import org.springframework.stereotype.Component

@Component
class CustomFieldCreatedListener @Inject()(
                                            @JiraImport val eventPublisher: EventPublisher,
                                            @JiraImport val customFieldManager: CustomFieldManager,
                                            val gridFieldConfigService: GridFieldConfigService,
                                            val jiraCustomFieldService: JiraCustomFieldService,
                                            val jiraFieldConfigService: JiraFieldConfigService

                                          ) extends ConfigCreationEventListener {

  @EventListener
  def onCustomFieldEvent(customFieldEvent: CustomFieldCreatedEvent): Unit = {
    // Only fields whose type key equals the grid type name are handled; every other custom field
    // creation is ignored.
    if (customFieldEvent.getFieldType == GridFieldType.TYPE_NAME) {
      // The event id is the new custom field's id; the lookup returns an Either rather than
      // throwing.
      jiraFieldConfigService.getDefaultFieldConfig(customFieldEvent.getId) match {

        // The grid config is keyed by the field configuration id, not by the custom field id.
        case Right(fieldConfig) => gridFieldConfigService.upsert(fieldConfig.getId, defaultGridConfig)

        // A failed lookup is only logged, so the field exists with no grid config stored.
        case Left(error) => LOGGER.error(I18n.convertError(error.description: _*))
      }
    }
  }

}
