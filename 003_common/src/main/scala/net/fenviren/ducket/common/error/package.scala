package net.fenviren.ducket.common

package object error {
  type DucketAction[T] = Either[DucketActionFailure, T]

  // Returns the localized message of the innermost cause in the chain
  @scala.annotation.tailrec
  def getErrorCause(error: Throwable): String = {
    // The result may be null when the deepest cause has no message.
    if (error.getCause != null) getErrorCause(error.getCause)
    else error.getLocalizedMessage
  }
}
