/*
 * Supplies a default aggregation list made up of only the count operation.
 */
package net.fenviren.ducket.common.duckets.grid.column

import net.fenviren.ducket.common.duckets.grid.column.AggregationOperation._

trait AcceptedOperations {
  def acceptedAggregations: Seq[Operation] = Seq(count)
}
