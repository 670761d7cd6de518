/*
 * Stores a grid as JSON text in a Jira custom field, building on the generic text field type. A
 * save passes through upsertValue, which works in three steps. It parses the JSON command mapping
 * from the form. It then takes the grid from the open edit session, or loads the stored content
 * and replays the commands. Finally it persists the result and closes the session. Reads return
 * the stored grid as JSON, or a rendered template in the customer portal view. Form handling turns
 * a mapping that would leave no rows into null, and sends invalid mappings back to the browser
 * with a recomputed grid.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.customfield

import java.util
import java.util.UUID
import javax.inject.Inject

import com.atlassian.jira.issue.customfields.persistence.{CustomFieldValuePersister, PersistenceFieldType}
import com.atlassian.jira.issue.customfields.view.CustomFieldParams
import com.atlassian.jira.issue.customfields.CustomFieldUtils
import com.atlassian.jira.issue.fields.config.{FieldConfig, FieldConfigItemType}
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem
import com.atlassian.jira.issue.fields.{CustomField, TextFieldCharacterLengthValidator}
import com.atlassian.jira.issue.{Issue, MutableIssue}
import com.atlassian.jira.security.JiraAuthenticationContext
import com.atlassian.jira.util.ErrorCollection
import com.atlassian.jira.util.ErrorCollection.Reason
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport
import com.nornevik.tge.jira.server.I18n.messages
import com.nornevik.tge.jira.server.models.duckets.DucketCustomFieldType
import com.nornevik.tge.jira.server.models.duckets.grid.customfield.services.{GridFieldInfoService, GridFieldService}
import com.nornevik.tge.jira.server.models.duckets.grid.services.GridContentService
import com.nornevik.tge.jira.server.models.duckets.grid.session.{CommandRunner, EditFieldSessionService, GridCommandsMapping}
import com.nornevik.tge.jira.server.models.jiracomp.services.{JiraFieldConfigService, JiraIssueService}
import com.nornevik.tge.jira.server.models.servicedesk.services.{CustomFieldTemplateRenderer, CustomerPortalService}
import com.nornevik.tge.jira.server.{I18n, IssueId}
import net.fenviren.ducket.common.duckets.grid.GridData
import net.fenviren.ducket.common.duckets.grid.session.EditCommands
import net.fenviren.ducket.common.error.{DucketAction, ErrorPlaceholder, ExternalResourceFailure, JsonParsingFailure}
import org.apache.log4j.Logger
import org.springframework.stereotype.Component
import play.api.libs.json._

import scala.util.{Failure, Success, Try}

@Component
class GridFieldType  @Inject() (
                                 @ComponentImport customFieldValuePersister: CustomFieldValuePersister,
                                 @ComponentImport genericConfigManager: com.atlassian.jira.issue.customfields.manager.GenericConfigManager,
                                 @ComponentImport textFieldCharacterLengthValidator: TextFieldCharacterLengthValidator,
                                 @ComponentImport val jiraAuthContext: JiraAuthenticationContext,
                                 gridContentService: GridContentService,
                                 editFieldSessionService: EditFieldSessionService,
                                 jiraFieldConfigService: JiraFieldConfigService,
                                 customerPortalService: CustomerPortalService,
                                 gridFieldService: GridFieldService,
                                 gridFieldInfoService: GridFieldInfoService,
                                 customFieldTemplateRenderer: CustomFieldTemplateRenderer,
                                 jiraIssueService: JiraIssueService)
  extends com.atlassian.jira.issue.customfields.impl.GenericTextCFType(
    customFieldValuePersister,
    genericConfigManager,
    textFieldCharacterLengthValidator,
    jiraAuthContext)
    with DucketCustomFieldType {

  /**
   * Only upsertValue writes to this logger, just before it throws.
   */
  private val LOGGER = Logger.getLogger(classOf[GridFieldType])

  override def remove(customField: CustomField): util.Set[java.lang.Long] = {
    // Grid info records for the field are deleted first, and then the parent removes the stored
    // values and returns its own result.
    gridFieldInfoService.removeAllByCustomField(customField.getIdAsLong)
    super.remove(customField)
  }

  /**
   * Create and update share upsertValue, where a Left at any step stops the later steps and is
   * logged and thrown, so Jira does not report the save as done.
   */
  override def createValue(customField: CustomField, issue: Issue, gridCommandsMappingJson: String): Unit =
    upsertValue(customField, issue, gridCommandsMappingJson)

  override def getValueFromIssue(field: CustomField, issue: Issue): String = {
    // A Left from the service is handled like a missing value, so a load error shows as an empty
    // field instead of failing the view.
    val gridDataOpt = gridFieldService.getGridData(field, issue.getId) match {
      case Right(cfv) => cfv
      case Left(actionError) => None
    }
    gridDataOpt.map { gridData =>
      // In the portal view the grid is shown as rendered template output. If the field config
      // lookup or the rendering yields nothing, an empty string is shown. With no stored grid at
      // all, the method returns null.
      if (customerPortalService.isCustomerPortalView)
        jiraFieldConfigService.getFieldConfig(field, issue).flatMap { fieldConfig =>
          customFieldTemplateRenderer.renderGridViewMode(fieldConfig, issue)
        }.getOrElse("")
      else
        Json.stringify(Json.toJson(gridData))
    }.orNull
  }

  override def updateValue(customField: CustomField, issue: Issue, gridCommandsMappingJson: String): Unit =
    // Updates made from the customer portal view are dropped, so the stored grid stays unchanged
    // there; createValue has no such check.
    if (!customerPortalService.isCustomerPortalView)
      upsertValue(customField, issue, gridCommandsMappingJson)

  /**
    * Flow:
    * 1) Get EditFieldSession (otherwise get content)
    * 2) Run commands (if commands not empty)
    * 3) Save resulting GridData to a custom field
    * 4) Close edit session
    */
  def upsertValue(customField: CustomField, issue: Issue, gridCommandsMappingJson: String): Unit = (for {
  // 0) Parse command mapping
    commandsMappingOpt <- GridCommandsMapping.fromJson(Option(gridCommandsMappingJson))

    // 1) Check for active edit session
    gridData <- commitEditSession(customField, issue, commandsMappingOpt)

    // 3) Save content to field, close session
    _ <- setDataAndCloseEditSession(customField, issue.getId, gridData)
  } yield ()).left.foreach { failure =>
    // The failure's description parts are spread into I18n.convertError to build one localized
    // message, which is both logged and used as the exception text.
    val message = I18n.convertError(failure.description: _*)
    LOGGER.error(message)
    throw new IllegalStateException(message)
  }

  /**
   * DucketAction is Either-based, so a Left from the config lookup or the grid info lookup ends
   * the chain before any grid data is taken.
   */
  private def commitEditSession(customField: CustomField, issue: Issue, commandsMappingOpt: Option[GridCommandsMapping]) = for {
    fieldConfig <- jiraFieldConfigService.getFieldConfig(customField, issue)
    gridInfo <- gridFieldInfoService.findByFieldContext(fieldConfig.getId)
    gridData <- commandsMappingOpt match {
      case Some(commandsMapping) =>
        // When a mapping is present the edit session applies it. If that call returns Left, the
        // error is discarded and the grid is rebuilt from stored content plus the same commands.
        editFieldSessionService.updateGridData(issue.getId, customField.getIdAsLong, commandsMapping) match {
          case Right(gridData) =>
            Right(gridData)
          case Left(err) =>
            // No edit session found, this indicates a direct result submission.
            // Get the all table source data, run commands, close session
            getCustomFieldValueAndRunCommands(commandsMappingOpt, issue.getId, gridInfo)
        }
      // With no mapping, the helper below returns the stored content unchanged.
      case None =>
        // Persist grid data submit
        getCustomFieldValueAndRunCommands(commandsMappingOpt, issue.getId, gridInfo)
    }
  } yield gridData

  /**
   * The issue id, turned into a string, is the environment used to load content. If a mapping is
   * given, its editCommands are replayed over that data. For example, with None the saved content
   * is simply re-saved as it is.
   */
  private def getCustomFieldValueAndRunCommands(commandsMapping: Option[GridCommandsMapping],
                                                issueId: IssueId, gridInfo: ServerGridFieldInfo): DucketAction[GridData] = for {
    gridContent <- gridContentService.getContent(Option(issueId.toString), gridInfo)
  } yield commandsMapping.map(cm => CommandRunner.runCommands(gridContent.data, cm.editCommands))
    .getOrElse(gridContent.data)

  /**
   * The session is closed only after setGridData succeeds. If saving fails, the session stays
   * open. A save without an open session has none to close, which is no failure of the save.
   */
  private def setDataAndCloseEditSession(customField: CustomField, issueId: IssueId, gridData: GridData): DucketAction[GridData] =
    // map runs only on Right, so closeSession follows a successful save; whatever closeSession
    // returns is ignored, and the saved grid is passed on.
    gridFieldService.setGridData(customField, issueId, gridData).map { _ =>
      editFieldSessionService.closeSession(issueId, customField.getIdAsLong, jiraAuthContext.getLoggedInUser)
      gridData
    }

  /**
    * Used by Create, Edit, Transition screens.
    * Provides the field context id and a fresh session UUID to the template.
    */
  override def getVelocityParameters(issue: Issue, field: CustomField, fieldLayoutItem: FieldLayoutItem): util.Map[String, AnyRef] = {
    val velocityParameters: util.Map[String, AnyRef] = super.getVelocityParameters(issue, field, fieldLayoutItem)

    // fieldContextId is the field config id as a string. It is an empty string when there is no
    // issue or when the config lookup fails.
    velocityParameters.put("fieldContextId", Option(issue).flatMap { issue =>
      jiraFieldConfigService.getFieldConfig(field, issue).map(_.getId.toString).toOption
    }.getOrElse(""))
    // The field counts as create mode when there is no issue or the issue has no id yet.
    velocityParameters.put("isCreateModeScreen", (issue == null || issue.getId == null).toString)
    // Every render gets a new random id with a "uuid_" prefix.
    velocityParameters.put("sessionUUID", "uuid_" + UUID.randomUUID().toString)
    velocityParameters
  }

  /** Used on Configure Field Screen to save a default value to db */
  override def setDefaultValue(fieldConfig: FieldConfig, gridCommandsMappingJson: String): Unit =
    // foreach on the Either runs only after a successful parse, and map on the Option runs only
    // when a mapping exists. The commands are then replayed over the current default and written
    // back. A parse failure or a missing default leaves the default untouched and reports nothing.
    GridCommandsMapping.fromJson(Option(gridCommandsMappingJson)).foreach { commandsMapping =>
      commandsMapping.map { commandsMapping =>
        gridFieldService.getDefaultValue(fieldConfig.getId)(GridData.fmt).flatMap { defVal =>
          gridFieldService.setDefaultValue(fieldConfig.getId,
            CommandRunner.runCommands(defVal, commandsMapping.editCommands))(GridData.fmt)
        }
      }
    }

  override def validateFromParams(relevantParams: CustomFieldParams, errors: ErrorCollection, config: FieldConfig): Unit = {
    val commandsMapping = super.getValueFromCustomFieldParams(relevantParams)
    GridCommandsMapping.fromJson(Some(commandsMapping)).map { commandsMapping =>
      // Only a mapping that fails isValid adds an error; a valid mapping or no mapping adds
      // nothing.
      commandsMapping.filterNot(_.isValid).map { commandsMapping =>
        // Fetch edit session and validate. It might not exist in case no changes were done to the gird. Then fetch from value from db and verify.
        Try(commandsMapping.environment.toLong) match {
          case Success(issueId) => editFieldSessionService.getGridData(issueId, commandsMapping.customFieldId).map { gridData =>
            errors.addError(config.getCustomField.getId, formValidationErrorMessage(gridData, commandsMapping), Reason.VALIDATION_FAILED)
          }
          // A non-numeric environment falls back to stored content with no environment. If that
          // lookup fails, no error is added either.
          case Failure(ex) =>
            // No active edit session, fetch value from db and verify
            for {
              gridInfo <- gridFieldInfoService.findByFieldContext(config.getId)
              gridContent <- gridContentService.getContent(None, gridInfo)
            } yield errors.addError(config.getCustomField.getId, formValidationErrorMessage(gridContent.data, commandsMapping), Reason.VALIDATION_FAILED)
        }
      }
    }
  }

  /** Used to pass validation information (and a new grid data value) to browser
    *
    * @see validateFromParams
    * */
  private def formValidationErrorMessage(gridData: GridData, commandsMapping: GridCommandsMapping): String = {
    // The error text is JSON with two keys, so the browser receives both the grid after the
    // commands and the commands themselves.
    Json.stringify(JsObject(Seq(
      "gridData" -> GridData.fmt.writes(CommandRunner.runCommands(gridData, commandsMapping.editCommands)),
      "editCommands" -> EditCommands.fmt.writes(commandsMapping.editCommands)
    )))
  }

  override def getValueFromCustomFieldParams(relevantParams: CustomFieldParams): String = {
    // The raw string is returned as is only when it parses into a mapping and checkNoValue is
    // false. Unparsable input, an absent mapping or an empty result all give null.
    val commandsMapping = super.getValueFromCustomFieldParams(relevantParams)
    GridCommandsMapping.fromJson(Option(commandsMapping)) match {
      case Right(gridCommandsMapping) =>
        gridCommandsMapping.map { gcm =>
          if (checkNoValue(relevantParams, gcm)) null else commandsMapping
        }.orNull
      case Left(_) => null
    }
  }

  private def checkNoValue(relevantParams: CustomFieldParams, gridCommandsMapping: GridCommandsMapping): Boolean = {
    // The result is true only when the commands are empty and hasNoValue also holds. The
    // environment passed on is the id of the issue that getIssueId and jiraIssueService resolve,
    // or None if either step fails.
    val areCommandsEmpty = GridCommandsMapping.areCommandsEmpty(gridCommandsMapping.editCommands)
    hasNoValue(
      relevantParams,
      getIssueId(relevantParams, gridCommandsMapping)
        .flatMap(issueId => jiraIssueService.getIssue(issueId)).toOption
        .flatMap((issue: MutableIssue) => Option(issue.getId.toString)),
      gridCommandsMapping,
      areCommandsEmpty) && areCommandsEmpty
  }

  private def hasNoValue(relevantParams: CustomFieldParams, environment: Option[String],
                         gridCommandsMapping: GridCommandsMapping, areCommandsEmpty: Boolean): Boolean = {
    // A missing fieldContextId makes toString throw, and Try catches it, as it does a non-numeric
    // value.
    Try(relevantParams.getFirstValueForKey("fieldContextId").toString.toLong) match {
      case Success(fieldContextId) =>
        // Check server's db state if GridData is empty
        val empty = for {
          gridInfo <- gridFieldInfoService.findByFieldContext(fieldContextId)
          gridContent <- gridContentService.getContent(environment, gridInfo)
        } yield CommandRunner.runCommands(gridContent.data, gridCommandsMapping.editCommands).rows.isEmpty // to avoid "empty but not empty"
        // If the grid info or content lookup fails, the answer falls back to whether the commands
        // are empty.
        empty.getOrElse(areCommandsEmpty)

      case Failure(exception) =>
        // creation screen, we can use what we have
        areCommandsEmpty
    }
  }

  private def getIssueId(relevantParams: CustomFieldParams, gridCommandsMapping: GridCommandsMapping): DucketAction[IssueId] = {
    Try {
      // The issue id form parameter takes precedence, and the mapping's environment is used only
      // when that parameter is absent. A value that does not parse as a Long becomes a Left
      // carrying the exception message.
      Option(relevantParams.getFirstValueForKey(CustomFieldUtils.getParamKeyIssueId))
        .getOrElse(gridCommandsMapping.environment)
        .toString.toLong
    } match {
      case Success(issueId) => Right(issueId)
      case Failure(error) => Left(ExternalResourceFailure(ErrorPlaceholder(error.getMessage)))
    }
  }

  override def getDatabaseType(): PersistenceFieldType =
    GridFieldType.dataBaseType

  override def getConfigurationItemTypes(): util.List[FieldConfigItemType] = {
    // The parent's list is changed in place and returned with one added item. That item has an
    // empty view HTML, links to DucketPage.jspa for editing, and uses the FieldConfig itself as
    // its configuration object.
    val configurationItemTypes = super.getConfigurationItemTypes

    configurationItemTypes.add(new FieldConfigItemType() {

      override def getDisplayName: String =
        GridFieldType.DISPLAY_NAME

      override def getDisplayNameKey: String = GridFieldType.DISPLAY_NAME

      override def getViewHtml(fieldConfig: FieldConfig, fieldLayoutItem: FieldLayoutItem): String = ""

      override def getBaseEditUrl: String = "DucketPage.jspa"

      override def getObjectKey: String = "norneVikGridFieldType"

      def getConfigurationObject(issue: Issue, config: FieldConfig): AnyRef = config
    })

    configurationItemTypes
  }

}

object GridFieldType {
  /**
   * Both names are looked up in the messages bundle once, when the object is first initialized.
   */
  val DISPLAY_NAME: String = messages.getText("com.nornevik.tge.jira.server.customfield.grid.name")
  val TYPE_NAME: String = messages.getText("grid.custom-field.name")

  def dataBaseType: PersistenceFieldType = PersistenceFieldType.TYPE_UNLIMITED_TEXT

  /** Returns Right(None) for None input, Left if the JSON does not validate, otherwise Right(Some(ctx)) */
  def convertToGridData(value: Option[Object]): DucketAction[Option[GridData]] = value.map { jsonStr =>
    // The JSON is checked with GridData's implicit Reads, and any validation errors are turned
    // into a JsonParsingFailure.
    Json.parse(jsonStr.toString).validate[GridData] match {
      case JsSuccess(ctx, _) => Right(Some(ctx))
      case JsError(errors) => Left(JsonParsingFailure.from(errors))
    }
  }.getOrElse(Right(None))
}
