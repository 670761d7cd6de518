/*
 * Defines a grid configuration, made of a data section and column definitions keyed by column id,
 * with Play JSON formats derived by macro, and validates it. Validation runs four independent
 * checks and combines them with scalaz's applicative builder, so each failing check adds its
 * ErrorPlaceholder to one non-empty error list. On success the original config comes back
 * unchanged.
 */
package net.fenviren.ducket.common.duckets.grid

import net.fenviren.ducket.common.duckets.DucketConfig
import net.fenviren.ducket.common.duckets.grid.column.Column
import net.fenviren.ducket.common.duckets.grid.datasource.DataReceiversConfig
import net.fenviren.ducket.common.duckets.grid.general.GridViewSettings
import net.fenviren.ducket.common.error.ErrorPlaceholder
import net.fenviren.ducket.common.duckets.grid.TableGridConfigUtils._
import play.api.libs.json.{Format, Json, OFormat}

import scala.util.Try
import scalaz._
import Scalaz._

case class GridConfig(
                            gd: GridDataConfig,
                            col: Map[String, Column]
                          ) extends DucketConfig

object GridConfig {
  /**
   * Delegates to the validate extension imported from TableGridConfigUtils and returns the config
   * as given.
   */
  def processAndValidate(tableGridConfig: GridConfig): ConfigValidation[GridConfig] = tableGridConfig.validate
  implicit val fmt: OFormat[GridConfig] = Json.format[GridConfig]
}

case class GridDataConfig(
                           columns: Seq[String],
                           tablename: Option[String],
                           view: Option[GridViewSettings],
                           dataReceiverConfig: Option[DataReceiversConfig])

object GridDataConfig {
  implicit val fmt: Format[GridDataConfig] = Json.format[GridDataConfig]
}


object TableGridConfigUtils {

  implicit class TableGridConfigExtension(val tableGridConfig: GridConfig) {

    def validate: ConfigValidation[GridConfig] = {

      // identifier-like: letter or underscore first, then letters, digits or underscores
      def validColumnId: String => Boolean = s => s.matches("^[a-zA-Z_][a-zA-Z0-9_]*$")

      def columnsListNotEmpty(columnsSeq: Seq[String]) = columnsSeq match {
        // A list holding only an empty string counts as empty: Seq("") fails, while Seq("", "a")
        // passes here but fails the id check.
        case Seq("") | Seq() => ErrorPlaceholder("grid.config.columns.empty").failureNel
        case _ => columnsSeq.success
      }

      def columnsIdsAreValid(columnsSeq: Seq[String]) = {
        val seq = columnsSeq.filterNot(validColumnId)
        // All bad ids go into one message, e.g. Seq("a", "1b", "c d") reports "1b, c d".
        if (seq.nonEmpty) ErrorPlaceholder("grid.config.invalid.column.ids", seq.mkString(", ")).failureNel
        else
          columnsSeq.success
      }

      // only the first defined size is checked: height if present, otherwise rowHeight
      def viewSettingsAreCorrect(view: Option[GridViewSettings]) = view match {
        case Some(GridViewSettings(Some(height), _)) =>
          // Only integer strings pass: "300" succeeds, while "300px" or "1.5" fail.
          Try(height.toInt).toOption
            .map(_ => view.success)
            .getOrElse(ErrorPlaceholder("grid.config.error.gd.height", height).failureNel)
        case Some(GridViewSettings(_, Some(rowHeight))) =>
          Try(rowHeight.toInt).toOption
            .map(_ => view.success)
            .getOrElse(ErrorPlaceholder("grid.config.error.gd.rowHeight", rowHeight).failureNel)
        case _ => view.success
      }

      def allColumnsDescribed(tableGridConfig: GridConfig) = tableGridConfig match {
        case GridConfig(GridDataConfig(columns, _, _, _), columnsMap)
          // Fails when col has a key not listed in columns; listed columns lacking a col entry are
          // accepted.
          if columnsMap.keySet.toList.exists(column => !columns.contains(column)) =>
          ErrorPlaceholder("grid.config.columns.mismatch").failureNel
        case _ =>
          tableGridConfig.success
      }

      (
        columnsListNotEmpty(tableGridConfig.gd.columns) |@|
          columnsIdsAreValid(tableGridConfig.gd.columns) |@|
          viewSettingsAreCorrect(tableGridConfig.gd.view) |@|
          allColumnsDescribed(tableGridConfig)
        ) {
        (_, _, _, _) => tableGridConfig
      }

    }
  }
}
