package net.fenviren.ducket.io.grid

import java.util.Base64

import net.fenviren.ducket.common.error.{DataImportFailure, DucketAction, ErrorPlaceholder}
import net.fenviren.ducket.io.config.grid.GridConfig
import net.fenviren.ducket.io.{ExcelFileConverter, FileMetadata}

import scala.io.Source
import scala.util.Try

trait GridImporter {

  lazy val CSVMediaType: String = "text/csv"

  def importFromSource(file: FileMetadata,
                       config: GridConfig): DucketAction[GridLike] = file.contentType match {
    // Matches CSVMediaType in any letter case and with parameters such as a charset; any other
    // content type is converted as Excel.
    case contentType if contentType.split(";")(0).trim.equalsIgnoreCase(CSVMediaType) =>
      convertToSource(file.content).flatMap(bytes => CSVGridImporter.importFromSource(Source.fromBytes(bytes), config))
    case _ => convertToSource(file.content)
      .flatMap(ExcelFileConverter.toCSV)
      .flatMap(CSVGridImporter.importFromSource(_, config))
  }

  private def convertToSource(fileContent: String): DucketAction[Array[Byte]] =
    // Invalid Base64 is a failed import.
    Try(Base64.getDecoder.decode(fileContent)).toEither.left.map(error => DataImportFailure(ErrorPlaceholder(error.getLocalizedMessage)))
}

object GridImporter extends GridImporter
