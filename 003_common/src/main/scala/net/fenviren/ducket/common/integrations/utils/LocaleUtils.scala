package net.fenviren.ducket.common.integrations.utils

/**
 * Translates date format patterns between Moment.js tokens and Java pattern letters by splitting
 * the input into runs of one repeated character and looking up each whole run.
 */
object LocaleUtils {

  private val momentToJava = Map[String, String](
    // Day of Week (number), dropped
    "d" -> "",

    // Day of Month
      "D" -> "d",
      "DD" -> "dd",

    // Year
    "YY" -> "yy",
    "YYYY" -> "yyyy",

    // AM/PM
    "A" -> "a",

    // Month
    "M" -> "M",
    "MM" -> "MM",
    "MMM" -> "MMM",
    "MMMM" -> "MMMM",

    // Hour
    "h" -> "h",
    "hh" -> "hh",
    "H" -> "H",
    "HH" -> "HH",
    "k" -> "k",
    "kk" -> "kk",

    // Minute
    "m" -> "m",
    "mm" -> "mm",

    // Second
    "s" -> "s",
    "ss" -> "ss",

    // Fractional Second
    "S" -> "S",
    "SS" -> "SS",
    "SSS" -> "SSS",

    // Day of Week
    "ddd" -> "E",
    "dddd" -> "EEEE",

    // Day of Year
    "DDD" -> "D" ,
    "DDDD" -> "DDD",

    // Week
    "W" -> "w",
    "WW" -> "ww",

    // TimeZone
    "ZZ" -> "ZZ",
    "Z" -> "XXX",

    "E" -> "u",

    // ESCAPE
    "[" -> "\'",
    "]" -> "\'",

    // Symbols that are same
    "/" -> "/",
    " " -> " ",
    ":" -> ":",
    "-" -> "-",
    "." -> ".",
    "," -> ",",

    // Standard Formats
    "LT" -> "h:m a",
    "LTS" -> "h:m:s a",
    "L" -> "MM/dd/yyyy",
    "LL" -> "MMMM dd yyyy",
    "LLL" -> "MMMM dd yyyy hh:mm a"

  )

  private val javaToMoment = Map[String, String](
    // Day of Month
    "d" -> "D",
    "dd" -> "DD",

    // Day of Year
    "D" -> "DDD",
    "DDD" -> "DDDD",

    // Year
    "y" -> "YYYY",
    "yy" -> "YY",
    "yyy" -> "YYYY",
    "yyyy" -> "YYYY",

    "YY" -> "gg",
    "YYYY" -> "gggg",

    // AM/PM
    "a" -> "A",

    // Month
    "M" -> "M",
    "MM" -> "MM",
    "MMM" -> "MMM",
    "MMMM" -> "MMMM ",

    // Hour
    "h" -> "h",
    "hh" -> "hh",
    "H" -> "H",
    "HH" -> "HH",
    "k" -> "k",
    "kk" -> "kk",

    // Minute
    "m" -> "m",
    "mm" -> "mm",

    // Second
    "s" -> "s",
    "ss" -> "ss",

    // Fractional Second
    "S" -> "S",
    "SS" -> "SS ",
    "SSS" -> "SSS ",

    // Day of Week
    "E" -> "ddd",
    "EE" -> "ddd ",
    "EEE" -> "ddd ",
    "EEEE" -> "dddd ",

    // Week
    "w" -> "W",
    "ww" -> "WW",

    // TimeZone
    "Z" -> "ZZ",
    "XX" -> "ZZ",
    "XXX" -> "Z",

    "u" -> "E",

    // ESCAPE
    "'" -> "[]",

    // Symbols that are same
    "/" -> "/",
    " " -> " ",
    ":" -> ":",
    "-" -> "-",
    "." -> ".",
    "," -> ","
  )

  def javaToMomentFormat(formatString: String): String = {
    translateFormat(formatString, javaToMoment, "'", "'", "[", "]")
  }

  /**
   * Bracketed text is copied verbatim inside single quotes: "[at] HH:mm" becomes "'at' HH:mm".
   */
  def momentToJavaFormat(formatString: String): String = {
    translateFormat(formatString, momentToJava, "[", "]", "'", "'")
  }

  /**
   * A run with no entry, or with an empty entry, is dropped; the usual separators are listed, so
   * javaToMomentFormat("yyyy-MM-dd") gives "YYYY-MM-DD".
   */
  private def translateFormat(formatString: String, mapping: Map[String, String], escapeStart: String, escapeEnd: String, targetEscapeStart: String, targetEscapeEnd: String): String = {

    var beginIndex = 0
    var i = 0
    var lastChar: Int = 0
    var currentChar: Int = 0
    var resultString = ""

    // Only the first character of each escape string is used.
    var esc1 = escapeStart.charAt(0)
    var esc2 = escapeEnd.charAt(0)

    // A run is written out when the next character differs, so the last run is written out after
    // the loop.
    while (i < formatString.length) {
      currentChar = formatString.charAt(i);
      // A sequence ends where the character changes
      if (i > 0 && lastChar != currentChar) {
        // Found a sequence? Then look up the sequence in the translation
        // map.
        resultString = resultString + mapSubFormat(formatString, mapping, beginIndex, i).getOrElse("")
        beginIndex = i
      }
      lastChar = currentChar;
      // Skip over sequences of characters that should be escaped in the
      // output.
      if (currentChar == esc1) {
        i = i + 1
        // With no closing escape, the rest of the input is copied as escaped text and a closing
        // escape is still added. i then ends past the length, so the final block is skipped.
        while (i < formatString.length && formatString.charAt(i) != esc2) {
          i = i + 1
        }
        resultString = resultString + targetEscapeStart
        // beginIndex points at the opening escape character here, so +1 leaves it out.
        resultString = resultString + formatString.substring(beginIndex+1, i)
        resultString = resultString + targetEscapeEnd
        // Take the character after the escaped block as the new last
        // character, if there is one.
        i = i + 1;
        if (i < formatString.length) lastChar = formatString.charAt(i)
        beginIndex = i
      }
      i = i+1
    }


    // Write out the final block.
    if (beginIndex < formatString.length && i <= formatString.length) {
      // Found a sequence? Then look up the sequence in the translation
      // map.
      resultString + mapSubFormat(formatString, mapping, beginIndex, i).getOrElse("")
    } else
      resultString

  }

  private def mapSubFormat(formatString: String, mapping: Map[String, String], beginIndex: Int, currentIndex: Int): Option[String] = {
    mapping.get(formatString.substring(beginIndex, currentIndex)).filter(x => x.length !=0) // empty mappings count as unmapped
  }
}
