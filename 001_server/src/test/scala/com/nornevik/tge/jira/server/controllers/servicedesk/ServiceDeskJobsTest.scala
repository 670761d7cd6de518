/*
 * Checks the service-desk controller and the plug-in's servlet filter on the shared host: which
 * fields the controller lists, that an exception thrown inside the filter chain reaches the caller
 * and leaves ServletRequestContext empty, and how renderField answers for a grid field, a text
 * field and a project id that does not exist.
 */
package com.nornevik.tge.jira.server.controllers.servicedesk

import com.nornevik.tge.jira.server.TestHost._
import com.nornevik.tge.jira.server.models.servicedesk.ServletRequestContext
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._
import scala.util.Try

class ServiceDeskJobsTest {

  private def controller = resource[ServiceDeskController]

  /**
   * Only grid fields are listed by name: the seeded "Grid" appears and "Notes" does not.
   */
  @Test def theGridFieldsAreListedByNameAndId(): Unit = {
    assertTrue(body(controller.getGridInfoNames).contains("\"Grid\""))
    assertFalse(body(controller.getGridInfoNames).contains("\"Notes\""))
    assertTrue(body(controller.fieldList).contains(gridField.getIdAsLong.toString))
  }

  /**
   * The chain throws; Try captures the exception, whose message must arrive unchanged, and the
   * context must be None afterwards, so the filter clears it even on failure.
   */
  @Test def aFailingRequestStillFailsThroughTheFilterAndLeavesNoContext(): Unit = {
    val filter = plugin.filters.keySet.asScala.head
    val failure = Try(filter.doFilter(request("/jira/servicedesk/customer/portal/1/DEMO-1"), null, (_, _) => throw new IllegalStateException("broken")))
    assertEquals((Some("broken"), None), (failure.failed.toOption.map(_.getMessage), ServletRequestContext.context))
  }

  /**
   * The grid field's edit HTML carries a hidden input named after the field id holding its context
   * id; any other field type answers 404 naming the type, as does a project id that is not found.
   */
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
