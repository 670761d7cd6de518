package com.nornevik.tge.jira.server.controllers.servicedesk

import com.nornevik.tge.jira.server.TestHost._
import org.junit.Assert._
import org.junit.Test

class ServiceDeskJobsTest {

  private def controller = resource[ServiceDeskController]

  @Test def theGridFieldsAreListedByNameAndId(): Unit = {
    assertTrue(body(controller.getGridInfoNames).contains("\"Grid\""))
    assertFalse(body(controller.getGridInfoNames).contains("\"Notes\""))
    assertTrue(body(controller.fieldList).contains(gridField.getIdAsLong.toString))
  }

  @Test def theEditHtmlIsRenderedForAGridFieldOnly(): Unit = {
    val html = controller.renderField(gridField.getIdAsLong, 10000L)
    assertEquals(200, html.getStatus)
    assertTrue(body(html).contains(s"""<input type="hidden" name="${gridField.getId}:fieldContextId" value="$gridContextId"/>"""))
    val notes = jira.customFieldManager.getCustomFieldObjects.get(0)
    val text = controller.renderField(notes.getIdAsLong, 10000L)
    assertEquals((404, "Fields of type Text Field (single line) are not supported here."), (text.getStatus, body(text)))
    val noProject = controller.renderField(gridField.getIdAsLong, 42L)
    assertEquals((404, "Project 42 was not found."), (noProject.getStatus, body(noProject)))
  }
}
