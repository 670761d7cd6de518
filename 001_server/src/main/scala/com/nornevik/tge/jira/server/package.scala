/*
 * Package-wide aliases naming the Long and String types used as Jira identifiers.
 */
package com.nornevik.tge.jira

package object server {

  /**
    * Type definition
    */
  type IssueId = Long
  type CustomFieldId = Long
  type FieldContextId = Long
  type IssueTypeId = String
  type ProjectId = Long

}
