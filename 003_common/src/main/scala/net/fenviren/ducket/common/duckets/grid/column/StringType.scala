/*
 * Declares the string column type by name only, overriding no parsing and mixing in no operations
 * trait.
 */
package net.fenviren.ducket.common.duckets.grid.column

case object StringType extends ColumnType {
  val name: String = "string"
}
