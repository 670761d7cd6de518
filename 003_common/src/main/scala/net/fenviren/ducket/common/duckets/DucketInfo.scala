/*
 * Abstract ducket description with name, text, optional config and id.
 */
package net.fenviren.ducket.common.duckets

trait DucketConfig

trait DucketInfo {
  val name: String
  val description: String
  val config: Option[DucketConfig]
  def ducketId:String
}
