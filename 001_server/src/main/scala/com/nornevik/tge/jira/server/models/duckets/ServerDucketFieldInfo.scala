/*
 * Adds an optional id to server-side ducket info; the field variant also carries its field context
 * id, label and optional description.
 */
package com.nornevik.tge.jira.server.models.duckets

import com.nornevik.tge.jira.server.FieldContextId
import net.fenviren.ducket.common.duckets.DucketInfo

trait ServerDucketInfo extends DucketInfo {
  val id: Option[Int]
}

trait ServerDucketFieldInfo extends ServerDucketInfo {
  val fieldContextId: FieldContextId
  val fieldContextLabel: String
  val fieldContextDesc: Option[String]
}
