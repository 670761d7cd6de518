/*
 * Defines the five aggregation operations a grid column can use and looks one up by its name.
 */
package net.fenviren.ducket.common.duckets.grid.column

case object AggregationOperation extends Enumeration {
  type Operation = Value
  val sum, avg, min, max, count = Value

  def fromString(s: String) = Some(AggregationOperation.withName(s))
}
