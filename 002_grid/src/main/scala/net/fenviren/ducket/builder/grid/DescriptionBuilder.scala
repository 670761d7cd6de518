/*
 * Turns a GridInfo into a GridDescription holding the ducket id, a JSON configuration object and a
 * JSON array of column headers. Header entries come from passing each config.col definition
 * through columnsBuilder, then ordering them by gd.columns. Configuration values fall back to the
 * grid name and GridViewSettings defaults when config or view fields are absent.
 */
package net.fenviren.ducket.builder.grid

import net.fenviren.ducket.builder.grid.column.ColumnsBuilder
import net.fenviren.ducket.common.duckets.grid.general.GridViewSettings
import net.fenviren.ducket.common.duckets.grid.{GridDescription, GridInfo}
import play.api.libs.json.{JsArray, JsNumber, JsObject, JsString, Json}

trait DescriptionBuilder {

  /**
   * Each built column must serialize to a JSON object, because buildHeaders applies as[JsObject]
   * to it.
   */
  val columnsBuilder: ColumnsBuilder

  def buildDescription(gridInfo: GridInfo): GridDescription = {
    // Without a config, buildHeaders yields None, so the headers become an empty array.
    return GridDescription(gridInfo.ducketId, buildConfiguration(gridInfo),
      buildHeaders(gridInfo).getOrElse(JsArray.empty))
  }

  // Headers follow the order of gd.columns; names without a column definition become empty objects
  private def buildHeaders(gridInfo: GridInfo): Option[JsArray] = {
    val columnsMap = for {
      config <- gridInfo.config
    } yield config.col.map { case (columnName, column) =>
      columnName -> columnsBuilder.buildColumn(column)
    }

    val columnsWithIdAsSeq = for {
      columns <- columnsMap
      config <- gridInfo.config
    } yield config.gd.columns.map { columnName =>
      columns.get(columnName)
        .map(column => Json.toJson(column).as[JsObject] + ("id" -> JsString(columnName)))
        .getOrElse(Json.obj())
    }

    return for {
      columnsAsSeq <- columnsWithIdAsSeq
    } yield Json.toJson(columnsAsSeq).as[JsArray]
  }

  private def buildConfiguration(gridInfo: GridInfo) = {
    // tableTitle prefers gd.tablename over gridInfo.name; height and rowHeight take view values,
    // else GridViewSettings defaults.
    Json.obj(
      "tableTitle" -> JsString(gridInfo.config.flatMap(_.gd.tablename).getOrElse(gridInfo.name)),
      "height" -> JsNumber(gridInfo.config.flatMap(config => config.gd.view.flatMap(_.height.map(BigDecimal(_))))
        .getOrElse(GridViewSettings.defaultValues("height"))),
      "rowHeight" -> JsNumber(gridInfo.config.flatMap(config => config.gd.view.flatMap(_.rowHeight.map(BigDecimal(_))))
        .getOrElse(GridViewSettings.defaultValues("rowHeight")))
    )
  }
}
