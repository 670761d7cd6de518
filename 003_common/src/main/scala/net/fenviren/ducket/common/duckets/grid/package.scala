/*
 * Grid configuration validation type, which accumulates ErrorPlaceholder errors in a non-empty
 * list.
 */
package net.fenviren.ducket.common.duckets

import net.fenviren.ducket.common.error.ErrorPlaceholder

package object grid {

  type ConfigValidation[T] = scalaz.ValidationNel[ErrorPlaceholder,T]
}
