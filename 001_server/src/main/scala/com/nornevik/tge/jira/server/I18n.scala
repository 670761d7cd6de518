package com.nornevik.tge.jira.server

import com.atlassian.jira.component.ComponentAccessor
import net.fenviren.ducket.common.error.ErrorPlaceholder

/**
  * Convert exception type to .properties type
  */
object I18n {
  import scala.collection.JavaConverters._

  def messages = ComponentAccessor.getJiraAuthenticationContext.getI18nHelper

  /**
    * Extract text from errors placeholders to present to an user
    *
    * @param errors errors to process
    * @return
    *         error texts combined
    */
  def convertError(errors: ErrorPlaceholder*) = {
    errors.map(error => {
      messages.getText(error.errorCode, error.params.asJava)
    }).mkString("; ")
  }
}
