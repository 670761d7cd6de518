/*
 * Keeps one shared grid-editing session per issue and custom field, keyed by a string built from
 * both ids, and leaves storage to EditSession. Opening joins an existing session or seeds a new
 * one from the field's grid info; reads, updates and closes find the session by the same key.
 * Updates and closes run under this service's lock, so a batch of commands reads and replaces the
 * data without another update or close running in between.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.session

import com.atlassian.jira.user.ApplicationUser
import com.nornevik.tge.jira.server.I18n.messages
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.ServerGridFieldInfo
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldInfoService
import com.nornevik.tge.jira.server.{CustomFieldId, FieldContextId, IssueId}
import javax.inject.Inject
import net.fenviren.ducket.common.duckets.grid.GridData
import net.fenviren.ducket.common.error.{DucketAction, EntityNotFound, ErrorPlaceholder}
import org.springframework.stereotype.Service

@Service // Spring annotation
class EditFieldSessionService @Inject()(editSession: EditSession, gridFieldInfoService: GridFieldInfoService) {

  implicit def customFieldIdToSessionId(customFieldId: CustomFieldId): String = customFieldId.toString

  /**
   * For issue 10 and field 20 the key is "issueId10:customFieldId20"; every method must build it
   * the same way to reach the same session.
   */
  private def generateSessionKey(issueId: IssueId, customFieldId: CustomFieldId): SessionKey =
    "issueId" + issueId + ":" +
      "customFieldId" + customFieldId

  /**
   * The field lookup and getContent are passed as a by-name argument, so they run only when no
   * session exists for the key; a user joining an open session gets the stored data instead.
   */
  def openSession(issueId: IssueId, customFieldId: CustomFieldId, fieldContextId: FieldContextId, applicationUser: ApplicationUser,
                  getContent: (ServerGridFieldInfo) => DucketAction[GridData]): DucketAction[GridData] =
    editSession
      .open(generateSessionKey(issueId, customFieldId), applicationUser,
        gridFieldInfoService.findByFieldContext(fieldContextId)
          .flatMap(gridFieldInfo => getContent(gridFieldInfo)))
      .map(_.gridData)

  def closeSession(issueId: IssueId, customFieldId: CustomFieldId, applicationUser: ApplicationUser): DucketAction[GridData] = synchronized {
    editSession.close(generateSessionKey(issueId, customFieldId), applicationUser)
  }

  def getGridData(issueId: IssueId, customFieldId: CustomFieldId): DucketAction[GridData] =
    // A stored entry that fails to parse comes back as that parsing error; only an absent session
    // becomes not-found, with the key in the message.
    editSession.getContent(generateSessionKey(issueId, customFieldId))
      .flatMap {
        case Some(content) => Right(content.gridData)
        case _ => Left(EntityNotFound(ErrorPlaceholder(messages.getText("session.not-found", generateSessionKey(issueId, customFieldId)))))
      }

  /**
   * Commands run against the session's current data and their result replaces it; with no open
   * session this fails with not-found before any command runs. Read and write happen under one
   * lock, so users sharing a session do not overwrite each other's edits.
   */
  def updateGridData(issueId: IssueId, customFieldId: CustomFieldId, editCommandsMapping: GridCommandsMapping): DucketAction[GridData] = synchronized {
    getGridData(issueId, customFieldId).flatMap(data =>
      editSession.updateData(
        generateSessionKey(issueId, customFieldId),
        CommandRunner.runCommands(data, editCommandsMapping.editCommands)))
  }

}
