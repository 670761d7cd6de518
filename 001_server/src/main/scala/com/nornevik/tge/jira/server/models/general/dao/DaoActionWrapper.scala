package com.nornevik.tge.jira.server.models.general.dao

import net.fenviren.ducket.common.error.{DBActionFailure, DucketAction, ErrorPlaceholder}

import scala.util.{Failure, Success, Try}

trait DaoActionWrapper {
  /**
    * Wraps 'action' in Try, converts the result to Either
    * which is then mapped into Right(value) on success or Left(DBActionFailure) on failure
    *
    * @param action by-name executable function/operation
    * @tparam T result type
    */
  protected def aoAction[T](action: => T): DucketAction[T] =
    // Try catches only non-fatal throwables; fatal errors still propagate to the caller.
    Try{ action } match {
      case Success(value) => Right(value)
      // Only the message is kept; the exception type and stack trace are dropped.
      case Failure(error) => Left(DBActionFailure(ErrorPlaceholder(error.getMessage)))
    }

}
