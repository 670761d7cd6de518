/*
 * Defines the integer column type. Its parser ignores any format and accepts any text BigDecimal
 * reads, so "2.5" also succeeds.
 */
package net.fenviren.ducket.common.duckets.grid.column

import scalaz.ReaderT

import scala.util.Try

case object IntegerType extends ColumnType with AllAcceptedOperations {
  val name: String = "integer"

  override protected def tryFromString: ColumnValueExtractor[Try] =
    ReaderT {
      case (str, _) =>  Try(BigDecimal(str))
  }
}
