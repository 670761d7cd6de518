/*
 * Jira web action whose default and execute paths both just return "success".
 */
package com.nornevik.tge.jira.server.actions

import com.atlassian.jira.web.action.JiraWebActionSupport

class DataSourcesConfigAction extends JiraWebActionSupport {
  override def doExecute(): String = "success"
  override def doDefault(): String = "success"
}
