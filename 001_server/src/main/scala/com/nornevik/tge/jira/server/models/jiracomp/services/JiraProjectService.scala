/*
 * Wraps ProjectManager's lookup by id as an Either-style result: Right with the project, or Left
 * with EntityNotFound and a localized not-found message.
 */
package com.nornevik.tge.jira.server.models.jiracomp.services

import com.atlassian.jira.project.{Project, ProjectManager}
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport
import com.nornevik.tge.jira.server.{I18n, ProjectId}
import javax.inject.Inject
import net.fenviren.ducket.common.error.{DucketAction, EntityNotFound, ErrorPlaceholder}
import org.springframework.stereotype.Service

@Service
class JiraProjectService @Inject()(
    @JiraImport projectManager: ProjectManager
) {

  def getProject(projectId: ProjectId): DucketAction[Project] =
    // Option turns a null from getProjectObj into the Left branch; the id is passed to the message
    // as a string.
    Option[Project](projectManager.getProjectObj(projectId)).map(Right(_)).getOrElse(Left(EntityNotFound(ErrorPlaceholder(I18n.messages.getText("project.not-found", projectId + "")))))

}
