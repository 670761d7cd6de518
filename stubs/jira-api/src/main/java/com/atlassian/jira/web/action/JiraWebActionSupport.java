// Stand-in for the host's API (Jira Server): a web action; the host hands it the request and runs it.
package com.atlassian.jira.web.action;

import javax.servlet.http.HttpServletRequest;

public class JiraWebActionSupport {
    private HttpServletRequest httpRequest;

    public void setHttpRequest(HttpServletRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    protected HttpServletRequest getHttpRequest() {
        return httpRequest;
    }

    protected String doExecute() throws Exception {
        return "success";
    }

    public String doDefault() throws Exception {
        return "input";
    }

    public String execute() throws Exception {
        return doExecute();
    }
}
