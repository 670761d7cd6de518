/*
 * Checks that DateType.fromString honours the given format's separators, "." and "-" giving the
 * same value, and that javaToMomentFormat rewrites dd and yyyy as DD and YYYY while keeping
 * separators and the time part.
 */
package net.fenviren.ducket.common.duckets.grid.column

import net.fenviren.ducket.common.integrations.utils.LocaleUtils
import org.junit.Assert._
import org.junit.Test

class DateTypeTest {

  @Test def separatorsOfADateFormatAreKept(): Unit = {
    assertEquals(Some(BigDecimal(1577923200000L)), DateType.fromString.run(("02.01.2020", Some("DD.MM.YYYY"))))
    assertEquals(Some(BigDecimal(1577923200000L)), DateType.fromString.run(("2020-01-02", Some("YYYY-MM-DD"))))
    assertEquals("DD.MM.YYYY, HH:mm", LocaleUtils.javaToMomentFormat("dd.MM.yyyy, HH:mm"))
  }
}
