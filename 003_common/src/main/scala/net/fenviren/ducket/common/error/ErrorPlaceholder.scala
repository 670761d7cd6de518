/*
 * Pairs an error code string with any number of untyped parameter values.
 */
package net.fenviren.ducket.common.error

case class ErrorPlaceholder(errorCode: String, params: Any*)
