/*
 * Checks that JsonParsingFailure.from turns a play-json minLength error into an ErrorPlaceholder
 * with its message key and the plain argument 3 as its parameter.
 */
package net.fenviren.ducket.common.error

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsError, Json, Reads, __}

class JsonParsingFailureTest {

  @Test def aPlainValidationArgBecomesAParam(): Unit = {
    val tooShort = Json.obj("name" -> "ab").validate((__ \ "name").read(Reads.minLength[String](3))).asInstanceOf[JsError]
    assertEquals(Seq(ErrorPlaceholder("error.minLength", 3)), JsonParsingFailure.from(tooShort.errors).description)
  }
}
