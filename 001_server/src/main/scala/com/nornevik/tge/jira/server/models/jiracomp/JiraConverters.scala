/*
 * Converts Jira projects, issue types and users into the plugin's own JiraProject, JiraIssueType
 * and JiraUser values. The Spring component holds the injected AvatarService, and its implicit
 * conversions wrap each Jira object in a small converter. Calling toJiraX on that wrapper builds
 * the model, and projects and users get medium-size absolute avatar URLs.
 */
package com.nornevik.tge.jira.server.models.jiracomp

import com.atlassian.jira.avatar.{Avatar, AvatarService}
import com.atlassian.jira.issue.issuetype.IssueType
import com.atlassian.jira.project.Project
import com.atlassian.jira.user.ApplicationUser
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport
import org.springframework.stereotype.Component

import javax.inject.Inject
import scala.annotation.meta.{field, param}

/**
 * Holds implicit conversions; import this instance's members to call toJiraProject,
 * toJiraIssueType or toJiraUser directly on Jira objects.
 */
@Component
class JiraConverters @Inject() (@(ComponentImport @param @field) avatarService: AvatarService) {

  /**
   * The avatar service is handed to the wrapper because the wrapper cannot reach this instance's
   * field; issue types need no service.
   */
  implicit def projectToJiraProject(project: Project): JiraProjectConverter =
    new JiraProjectConverter(project, avatarService)

  implicit def issueTypeToJiraIssueType(issueType: IssueType): JiraIssueTypeConverter =
    new JiraIssueTypeConverter(issueType)

  implicit def userToJiraUser(user: ApplicationUser): JiraUserConverter =
    new JiraUserConverter(user, avatarService)

}

class JiraProjectConverter(project: Project, avatarService: AvatarService) {
  /**
   * The avatar URL is turned into a string so the model keeps only plain values.
   */
  def toJiraProject: JiraProject =
    JiraProject(
      project.getId,
      project.getName,
      avatarService.getProjectAvatarAbsoluteURL(project, Avatar.Size.MEDIUM).toString
    )
}

class JiraIssueTypeConverter(issueType: IssueType) {
  def toJiraIssueType: JiraIssueType =
    JiraIssueType(
      issueType.getId,
      issueType.getName,
      issueType.getIconUrl
    )
}

class JiraUserConverter(user: ApplicationUser, avatarService: AvatarService) {
  /**
   * The same user is passed as both the requesting user and the avatar owner.
   */
  def toJiraUser: JiraUser =
    JiraUser(
      user.getKey,
      user.getName,
      user.getDisplayName,
      avatarService.getAvatarAbsoluteURL(user, user, Avatar.Size.MEDIUM).toString
    )
}
