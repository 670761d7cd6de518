/*
 * Abstract contracts for a ducket's id, data payload and error messages.
 */
package net.fenviren.ducket.common.duckets

trait DucketContent {
  val ducketId: String
  val data: DucketData
  val errorHolder: Seq[String]
}

trait DucketData {
  val ducketId: String
}
