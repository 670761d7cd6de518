package net.fenviren.ducket.common.error

import play.api.libs.json.{JsPath, JsonValidationError}

case class DBActionFailure(description: ErrorPlaceholder*) extends DucketActionFailure

case class JsonParsingFailure(description: Seq[ErrorPlaceholder]) extends DucketActionFailure

object JsonParsingFailure {
  /**
   * The JsPath is dropped; each validation error becomes one placeholder.
   */
  def from(errors:Seq[(JsPath, Seq[JsonValidationError])]):JsonParsingFailure = {
    // each validation error's args are expected to be nested sequences, flattened into the placeholder params
    JsonParsingFailure(errors.flatMap(error => error._2.map(validationError => validationError.args match {
      // Erasure makes this pattern match any args, so flatten needs each arg to be a Seq. Only the
      // first message is kept.
      case args: Seq[Seq[Any]] @unchecked => ErrorPlaceholder(validationError.messages.head, args.flatten: _*)
    })))
  }
}

/**
 * Sealed, so matches over failures are checked for exhaustiveness.
 */
sealed trait DucketActionFailure{
  val description:Seq[ErrorPlaceholder]
}

case class ValidationFailure(description: ErrorPlaceholder*) extends DucketActionFailure

case class AuthenticationFailure(description: ErrorPlaceholder*) extends DucketActionFailure

case class EntityNotFound(description: ErrorPlaceholder*) extends DucketActionFailure

case class ExternalResourceFailure(description: ErrorPlaceholder*) extends DucketActionFailure

case class DataImportFailure(description: ErrorPlaceholder*) extends DucketActionFailure
