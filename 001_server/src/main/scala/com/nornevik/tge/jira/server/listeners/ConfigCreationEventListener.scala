/*
 * Registers each implementing bean with the Atlassian event publisher and unregisters it on
 * disposal, with Spring's lifecycle callbacks deciding when. The five services are abstract values
 * that the concrete class supplies. The trait itself reads only eventPublisher; the rest are left
 * to implementers. The trait also holds a fixed default grid layout of four columns: an order
 * sequence starting at 1 with step 1, editable summary and assignee columns, and a status list
 * with four options.
 */
package com.nornevik.tge.jira.server.listeners

import com.atlassian.event.api.EventPublisher
import com.atlassian.jira.issue.CustomFieldManager
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.GridFieldConfigService
import com.nornevik.tge.jira.server.models.jiracomp.services.{JiraCustomFieldService, JiraFieldConfigService}
import net.fenviren.ducket.common.duckets.grid.general.GridViewSettings
import net.fenviren.ducket.common.duckets.grid.{GridConfig, GridDataConfig}
import net.fenviren.ducket.common.duckets.grid.column._
import org.apache.log4j.Logger
import org.springframework.beans.factory.{DisposableBean, InitializingBean}

/**
 * Implementers supply the five services. Spring drives registration through the InitializingBean
 * and DisposableBean callbacks below.
 */
trait ConfigCreationEventListener extends InitializingBean with DisposableBean {

  /**
   * Must be set before Spring invokes afterPropertiesSet, because registration dereferences it
   * there.
   */
  val eventPublisher: EventPublisher
  val customFieldManager: CustomFieldManager
  val gridFieldConfigService: GridFieldConfigService
  val jiraFieldConfigService: JiraFieldConfigService
  val jiraCustomFieldService: JiraCustomFieldService

  /**
   * Named after the trait, not the concrete class, so every implementer logs under the same
   * category.
   */
  val LOGGER: Logger = Logger.getLogger(classOf[ConfigCreationEventListener])

  /**
   * Spring invokes this once injection is complete, so the abstract services are set by then.
   * Registering earlier, for example in a constructor, could run before eventPublisher has been
   * set.
   */
  override def afterPropertiesSet(): Unit = {
    // Passes the concrete implementer instance, so the publisher delivers events to that object's
    // handler methods.
    eventPublisher.register(this)
  }

  /**
   * Unregister on bean disposal so a destroyed listener stops receiving events.
   */
  override def destroy(): Unit = {
    eventPublisher.unregister(this)
  }

  // Grid layout stored for newly created grid fields
  val defaultGridConfig = GridConfig(
    gd = GridDataConfig(
      columns = Seq("jseq", "jsummary", "jassignee", "jstatus"),
      tablename = None,
      view = Option(GridViewSettings(height = Option("385"), rowHeight = Option("35"))),
      dataReceiverConfig = None
    ),
    col = Map(
      "jseq" -> SequenceColumn(SequenceType, title = Some("Order"), required = None, editable = Some(false), defaultvalue = None, summary = None, view = None, errorHolder = None, initValue = Some(1L), step = Some(1L)),
      "jsummary" -> StringColumn(StringType, title = Some("Summary"), required = None, editable = Some(true), defaultvalue = None, summary = None, view = None, errorHolder = None),
      "jassignee" -> UserListColumn(UserListType, title = Some("Assignee"), required = None, editable = Some(true), defaultvalue = None, summary = None, view = None, errorHolder = None),
      "jstatus" -> ListColumn(ListType, title = Some("Status"), required = None, editable = Some(true), values = Some(List(Map("Open" -> "open"), Map("In Progress" -> "in_progress"), Map("In Review" -> "in_review"), Map("Closed" -> "closed"))), dynamicOptionsConfig = None, defaultvalue = None, summary = None, view = None, errorHolder = None)
    )
  )
}
