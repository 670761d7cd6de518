/*
 * Lists the custom fields whose type implements the DucketCustomFieldType marker. It fetches every
 * custom field from JiraCustomFieldService and maps each match to its numeric id or to its name.
 * Both public queries share one generic helper that filters and then maps inside the DucketAction.
 */
package com.nornevik.tge.jira.server.models.duckets

import javax.inject.Inject

import com.atlassian.jira.issue.fields.CustomField
import com.nornevik.tge.jira.server.CustomFieldId
import com.nornevik.tge.jira.server.models.jiracomp.services.JiraCustomFieldService
import net.fenviren.ducket.common.error.DucketAction
import org.springframework.stereotype.Service

@Service
class DucketCustomFieldsService @Inject()(jiraCustomFieldService: JiraCustomFieldService) {

  def getCustomFieldIds: DucketAction[Seq[CustomFieldId]] = {
    getCustomFieldProperty(_.getIdAsLong)
  }

  def getCustomFieldNames: DucketAction[Seq[String]] = {
    getCustomFieldProperty(_.getFieldName)
  }

  private def getCustomFieldProperty[T](propertyGetter: (CustomField) => T): DucketAction[Seq[T]] = {
    jiraCustomFieldService.getAllCustomFields.map { customFields =>
      filterDucketCustomFields(customFields).map(propertyGetter)
    }
  }

  private def filterDucketCustomFields(customFields: Seq[CustomField]): Seq[CustomField] = {
    customFields.filter{cf =>
      // A field is kept by the runtime class of its type, not by its name or key.
      cf.getCustomFieldType.isInstanceOf[DucketCustomFieldType]
    }
  }


}

trait DucketCustomFieldType
