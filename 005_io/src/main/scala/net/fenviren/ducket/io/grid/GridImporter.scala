package net.fenviren.ducket.io.grid

import java.util.Base64

import net.fenviren.ducket.common.error.DucketAction
import net.fenviren.ducket.io.config.grid.GridConfig
import net.fenviren.ducket.io.{ExcelFileConverter, FileMetadata}

import scala.io.Source

trait GridImporter {

  lazy val CSVMediaType: String = "text/csv"

  def importFromSource(file: FileMetadata,
                       config: GridConfig): DucketAction[GridLike] = file.contentType match {
    // Matches by equality with CSVMediaType; any other content type, even text/csv with
    // parameters, is converted as Excel.
    case CSVMediaType => CSVGridImporter.importFromSource(Source.fromBytes(convertToSource(file.content)), config)
    case _ => ExcelFileConverter
      .toCSV(convertToSource(file.content))
      .flatMap(CSVGridImporter.importFromSource(_, config))
  }

  private def convertToSource(fileContent: String): Array[Byte] =
    // Invalid Base64 throws here, outside the importer's Try.
    Base64.getDecoder.decode(fileContent)
}

object GridImporter extends GridImporter
