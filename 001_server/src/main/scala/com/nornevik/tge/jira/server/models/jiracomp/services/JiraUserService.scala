/*
 * Wraps two Jira user operations, looking up the logged-in user and searching users by a query
 * string, in DucketAction results so callers get a Right value or a localized error instead of a
 * null or an exception. Spring builds the service and injects the Jira components and the
 * converters.
 */
package com.nornevik.tge.jira.server.models.jiracomp.services

import com.atlassian.jira.bc.user.search.{UserSearchParams, UserSearchService}
import com.atlassian.jira.security.JiraAuthenticationContext
import com.atlassian.jira.user.ApplicationUser
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport
import com.nornevik.tge.jira.server.I18n
import com.nornevik.tge.jira.server.models.jiracomp.{JiraConverters, JiraUser}
import javax.inject.Inject
import net.fenviren.ducket.common.error.{AuthenticationFailure, DucketAction, EntityNotFound, ErrorPlaceholder}
import org.apache.log4j.Logger
import org.springframework.stereotype.Service

import scala.collection.JavaConverters._
import scala.util.{Failure, Success, Try}

/**
 * Importing the members of jiraConverters below is what gives ApplicationUser the toJiraUser call
 * used in queryUsers.
 */
@Service
class JiraUserService @Inject()
(
    @JiraImport jiraAuthContext: JiraAuthenticationContext,
    @JiraImport userSearchService: UserSearchService,
    val jiraConverters: JiraConverters
) {

  import jiraConverters._

  private val LOGGER = Logger.getLogger(classOf[JiraUserService])

  def currentUser: DucketAction[ApplicationUser] =
    // No logged-in user gives Left(AuthenticationFailure) instead of a null.
    Option[ApplicationUser](jiraAuthContext.getLoggedInUser).map(Right(_)).getOrElse(Left(AuthenticationFailure(ErrorPlaceholder(I18n.messages.getText("active-user.not-found")))))

  def queryUsers(query: String): DucketAction[Set[JiraUser]] = {
    // A search with no matches is Right(empty set); any exception from the search is only logged,
    // then reported as EntityNotFound.
    Try(userSearchService.findUsers(query, new UserSearchParams(true, true, true))) match {
      // The Java collection is copied into a Set before conversion, so the search's order is lost
      // and equal entries collapse.
      case Success(users) => Right(users.asScala.toSet.map { user: ApplicationUser => user.toJiraUser })
      case Failure(error) =>
        // Only the message text is logged, without the stack trace.
        LOGGER.error(error.getLocalizedMessage)
        Left(EntityNotFound(ErrorPlaceholder(I18n.messages.getText("users.not-found"))))
    }
  }

}
