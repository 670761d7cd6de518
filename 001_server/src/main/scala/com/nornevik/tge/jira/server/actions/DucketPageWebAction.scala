/*
 * On execute, reads fieldConfigId and returnUrl from the request, using "new-grid" and "/" when
 * either is absent, and exposes both through getters; doDefault reads nothing and leaves both
 * fields null.
 */
package com.nornevik.tge.jira.server.actions

import com.atlassian.jira.web.action.JiraWebActionSupport

class DucketPageWebAction extends JiraWebActionSupport {

  var fieldConfigId: String = _
  var prevPageURL: String = _

  override def doExecute(): String = {
    val req = getHttpRequest
    fieldConfigId = Option(req.getParameter("fieldConfigId")).getOrElse("new-grid")
    prevPageURL = Option(req.getParameter("returnUrl")).getOrElse("/")
    "success"
  }

  override def doDefault(): String = "success"

  def getFieldConfigId:String = fieldConfigId
  def getPrevPageURL: String = prevPageURL

}
