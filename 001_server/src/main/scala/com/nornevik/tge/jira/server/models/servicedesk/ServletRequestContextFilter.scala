package com.nornevik.tge.jira.server.models.servicedesk

import javax.servlet._

class ServletRequestContextFilter extends Filter {

  override def init(filterConfig: FilterConfig): Unit = {}

  override def doFilter(req: ServletRequest, resp: ServletResponse, chain: FilterChain): Unit = {
    // Set before the chain runs, so code handling this request can read it through
    // ServletRequestContext.context.
    ServletRequestContext.create(Option(req))
    // The context is always cleared; failures of the chain still reach the container
    try chain.doFilter(req, resp)
    finally ServletRequestContext.clear()
  }

  override def destroy(): Unit = {}

}
