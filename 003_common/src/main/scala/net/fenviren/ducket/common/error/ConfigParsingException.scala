/*
 * Carries a list of error placeholders inside an IllegalArgumentException that is created without
 * its own message.
 */
package net.fenviren.ducket.common.error

case class ConfigParsingException(errorsList: List[ErrorPlaceholder]) extends IllegalArgumentException
