package com.nornevik.tge.jira.server.models.servicedesk

import javax.servlet._

import scala.util.Try

class ServletRequestContextFilter extends Filter {

  override def init(filterConfig: FilterConfig): Unit = {}

  override def doFilter(req: ServletRequest, resp: ServletResponse, chain: FilterChain): Unit = {
    // Set before the chain runs, so code handling this request can read it through
    // ServletRequestContext.context.
    ServletRequestContext.create(Option(req))
    // Failures of the chain are swallowed so that the context is always cleared
    Try(chain.doFilter(req, resp))
    ServletRequestContext.clear()
  }

  override def destroy(): Unit = {}

}
