/*
 * Keeps the current servlet request per thread so code without a request parameter can read it;
 * the filter calls create before each request and clear after it.
 */
package com.nornevik.tge.jira.server.models.servicedesk

import javax.servlet.ServletRequest
import javax.servlet.http.HttpServletRequest

case class ServletRequestContext(var servletRequest: Option[ServletRequest]) {
  /**
   * None when no request is set or it is not an HTTP request.
   */
  def requestURI: Option[String] = servletRequest.collect {
    case httpServletRequest: HttpServletRequest => httpServletRequest.getRequestURI
  }
}

object ServletRequestContext {

  val threadContext: ThreadLocal[ServletRequestContext] = new ThreadLocal[ServletRequestContext]
  /**
   * None on a thread where create has not run or clear has since removed the value.
   */
  def context: Option[ServletRequestContext]            = Option(threadContext.get())

  def create(req: Option[ServletRequest]): Unit = threadContext.set(ServletRequestContext(servletRequest = req))
  def clear(): Unit                             = threadContext.remove()
}
