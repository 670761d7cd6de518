package net.fenviren.ducket.common.error

import play.api.libs.json.{JsPath, JsonValidationError}

case class DBActionFailure(description: ErrorPlaceholder*) extends DucketActionFailure

case class JsonParsingFailure(description: Seq[ErrorPlaceholder]) extends DucketActionFailure

object JsonParsingFailure {
  /**
   * The JsPath is dropped; each validation error becomes one placeholder.
   */
  def from(errors:Seq[(JsPath, Seq[JsonValidationError])]):JsonParsingFailure = {
    // each validation error's args become the placeholder params; nested sequences are flattened
    JsonParsingFailure(errors.flatMap(error => error._2.map(validationError => validationError.args match {
      // A plain arg, such as a number, is kept as it is. Only the first message is kept.
      case args => ErrorPlaceholder(validationError.messages.head, args.flatMap {
        case nested: Seq[Any] => nested
        case arg => Seq(arg)
      }: _*)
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
