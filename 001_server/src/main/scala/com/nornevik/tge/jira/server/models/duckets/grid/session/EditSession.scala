/*
 * Stores each editing session as a JSON string in a replicated cache whose entries expire after 30
 * minutes without access, holding the grid data and the usernames of the users in it. Every
 * operation reads the entry through getContent, decodes it, and writes back a re-encoded copy, so
 * a failed decode stops the operation before any write. A session is created on the first open,
 * gains users on later opens, and is removed when its last user closes.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.session

import java.util.concurrent.TimeUnit

import com.atlassian.cache.{Cache, CacheLoader, CacheManager, CacheSettingsBuilder}
import com.atlassian.jira.user.ApplicationUser
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport
import com.nornevik.tge.jira.server.I18n.messages
import javax.inject.Inject
import net.fenviren.ducket.common.duckets.grid.GridData
import net.fenviren.ducket.common.error.{DucketAction, EntityNotFound, ErrorPlaceholder, JsonParsingFailure}
import org.springframework.stereotype.Component
import play.api.libs.json.{JsError, JsSuccess, Json, OFormat}

//@formatter:off
@Component // Spring annotation
class EditSession @Inject()(@ComponentImport cacheManager: CacheManager) {

  // EditSession works with JSON data on sessions level
  lazy val cache: Cache[String, Option[String]] = cacheManager.getCache(
    classOf[EditSession].getName + ".cache",
    new SessionCacheLoader(),
    new CacheSettingsBuilder()
      .remote()
      .replicateViaCopy()
      .expireAfterAccess(30, TimeUnit.MINUTES)
      .build()
  )

  def open(sessionKey: SessionKey, applicationUser: ApplicationUser, onOpen: => DucketAction[GridData]): DucketAction[EditSessionContent] = {
    getContent(sessionKey)
      .flatMap {
        case Some(content) => Right(addUserToSession(content, applicationUser))
        case _ => onOpen
                    .map(gridData => EditSessionContent(gridData = gridData, users = Set(applicationUser.getUsername)))
      }
      .map(content => {
          // Writing back on both paths stores the newly added user or the fresh session; if onOpen
          // fails, nothing is written.
          cache.put(sessionKey, Some(Json.toJson(content).toString()))
          content
        }
      )
  }

  def close(sessionKey: SessionKey, applicationUser: ApplicationUser): DucketAction[GridData] = {
    getContent(sessionKey)
      .flatMap {
        case Some(content) =>
          // If the set holds only the caller, or is empty, the entry is removed; with users {a,
          // b}, a closing leaves {b} stored, and a later close by b removes it.
          if (content.users.forall(applicationUser.getUsername == _)) {
            cache.remove(sessionKey)
          } else {
            content.users.find(applicationUser.getUsername == _) // only rewrite the session if the user is part of it
              .map(_ => {
                cache.put(sessionKey, Some(Json.toJson(removeUserFromSession(content, applicationUser)).toString))
                sessionKey
              })
          }
          // The data returned is the session's data as it was before closing, whichever branch
          // ran.
          Right(content.gridData)
        case _ => Left(EntityNotFound(ErrorPlaceholder(messages.getText("session.not-found", sessionKey))))
      }
  }

  /**
   * The cache loader yields None for unknown keys, so a missing or expired session reads as
   * Right(None); a stored string that does not validate as EditSessionContent becomes a
   * JsonParsingFailure.
   */
  def getContent(sessionKey: SessionKey): DucketAction[Option[EditSessionContent]] =
    cache.get(sessionKey).map(content =>
      Json.parse(content).validate[EditSessionContent] match {
        case JsSuccess(editSessionContent, _) => Right(Some(editSessionContent))
        case JsError(errors) => Left(JsonParsingFailure.from(errors))
      }
    ).getOrElse(Right(None))

  /**
   * Replaces only the grid data and keeps the user set; unlike open, it never creates a session.
   */
  def updateData(sessionKey: SessionKey, gridData: GridData): DucketAction[GridData] =
    getContent(sessionKey)
      .flatMap {
        case Some(content) =>
          cache.put(sessionKey, Some(Json.toJson(content.copy(gridData = gridData)).toString))
          Right(gridData)
        case _ => Left(EntityNotFound(ErrorPlaceholder(messages.getText("session.not-found", sessionKey))))
      }

  private def addUserToSession(content: EditSessionContent, applicationUser: ApplicationUser): EditSessionContent = content.copy(users = content.users + applicationUser.getUsername)

  private def removeUserFromSession(content: EditSessionContent, applicationUser: ApplicationUser): EditSessionContent = content.copy(users = content.users - applicationUser.getUsername)

  class SessionCacheLoader extends CacheLoader[String, Option[String]] {
    @Override def load(key: String): Option[String] = None }
}
//@formatter:on

case class EditSessionContent(gridData: GridData, users: Set[String])

object EditSessionContent {
  /**
   * Play JSON format derived from the case class; it fixes the shape of the stored strings that
   * getContent validates against.
   */
  implicit val fmt: OFormat[EditSessionContent] = Json.format[EditSessionContent]
}
