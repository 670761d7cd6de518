/*
 * Assembles a Grid from grid info and content, storing the description built from the info rather
 * than the info itself.
 */
package net.fenviren.ducket.builder.grid

import net.fenviren.ducket.common.duckets.grid.{Grid, GridContent, GridInfo}
import net.fenviren.ducket.common.error.DucketAction

trait GridBuilder extends DescriptionBuilder {

    /**
     * Always returns Right, with environment passed through unchanged.
     */
    def build(gridInfo: GridInfo, gridContent: GridContent, environment: Option[String]): DucketAction[Grid] = {
      // Any failure in buildDescription would surface as a thrown exception, not as a Left.
      return Right(Grid(buildDescription(gridInfo), gridContent, environment))
    }
}
