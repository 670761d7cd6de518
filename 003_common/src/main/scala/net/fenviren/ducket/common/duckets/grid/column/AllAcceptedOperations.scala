/*
 * Mixin that makes a column accept every aggregation operation, listed in declaration order: sum,
 * avg, min, max, count.
 */
package net.fenviren.ducket.common.duckets.grid.column
import net.fenviren.ducket.common.duckets.grid.column.AggregationOperation._

trait AllAcceptedOperations extends AcceptedOperations {

  override def acceptedAggregations: Seq[Operation] = AggregationOperation.values.toSeq
}
