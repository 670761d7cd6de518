/*
 * Loads a Jira issue on behalf of the logged-in user, from either a numeric id or its string form.
 * The result is Right with the mutable issue, or Left with a not-found error.
 */
package com.nornevik.tge.jira.server.models.jiracomp.services

import com.atlassian.jira.bc.issue.IssueService
import com.atlassian.jira.issue.MutableIssue
import com.atlassian.jira.security.JiraAuthenticationContext
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport
import com.nornevik.tge.jira.server.IssueId
import net.fenviren.ducket.common.error.{DucketAction, EntityNotFound, ErrorPlaceholder}
import org.springframework.stereotype.Service

import javax.inject.Inject
import scala.collection.JavaConverters._
import scala.util.{Failure, Success, Try}

@Service
class JiraIssueService @Inject()(
  @JiraImport issueService: IssueService,
  @JiraImport jiraAuthenticationContext: JiraAuthenticationContext,
) {

  /**
   * "42" becomes 42L and goes to the id overload. Any string that fails toLong, including empty
   * text, gives a fixed invalid-format error.
   */
  def getIssue(issueIdStr: String): DucketAction[MutableIssue] = {
    Try(issueIdStr.toLong) match {
      case Success(issueId)  => getIssue(issueId)
      case Failure(_)        => Left(EntityNotFound(ErrorPlaceholder("invalid issue format")))
    }
  }

  /**
   * IssueService checks the issue against the logged-in user. If the result is invalid, all its
   * error messages are joined with "; " into a single placeholder.
   */
  def getIssue(issueId: IssueId): DucketAction[MutableIssue] = {
    val issueResult = issueService.getIssue(jiraAuthenticationContext.getLoggedInUser, issueId)
    if (issueResult.isValid) {
      Right(issueResult.getIssue)
    }
    else {
      Left(EntityNotFound(ErrorPlaceholder(
        issueResult.getErrorCollection.getErrorMessages.asScala.mkString("; ")
      )))
    }
  }

}
