/*
 * Gives the session package a SessionKey alias that is just String.
 */
package com.nornevik.tge.jira.server.models.duckets.grid

package object session {
  type SessionKey = String
}
