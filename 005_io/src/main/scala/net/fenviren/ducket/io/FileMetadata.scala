/*
 * Holds file content with its content type, plus a Play JSON format.
 */
package net.fenviren.ducket.io

import play.api.libs.json.{Json, OFormat}

case class FileMetadata(contentType: String, content: String)

object FileMetadata {
  implicit val fmt: OFormat[FileMetadata] = Json.format[FileMetadata]
}
