/*
 * Bundles a file's metadata with columns keyed by name, readable and writable as JSON through
 * Play.
 */
package net.fenviren.ducket.io

import net.fenviren.ducket.common.duckets.grid.column.Column
import play.api.libs.json.{Json, OFormat}

case class ImportFileRequest(file: FileMetadata, col: Map[String, Column])
object ImportFileRequest {
  implicit val fmt: OFormat[ImportFileRequest] = Json.format[ImportFileRequest]
}
