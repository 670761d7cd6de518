/*
 * Provides a Jira custom-field searcher for a text-indexed field whose JQL clauses accept only the
 * operators in Jira's empty-only operator set. init builds the searcher information, renderer,
 * input transformer and clause handler from one field and keeps them in mutable fields. The getter
 * overrides return those fields, so they yield null until init has run. Values are indexed under a
 * "sort_"-prefixed name, and getSorter builds its sorter from the same prefix.
 */
package com.nornevik.tge.jira.server.models.duckets.grid.customfield

import java.util
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

import com.atlassian.jira.JiraDataTypes
import com.atlassian.jira.issue.customfields.SingleValueCustomFieldValueProvider
import com.atlassian.jira.issue.customfields.searchers.transformer.{CustomFieldInputHelper, FreeTextCustomFieldSearchInputTransformer}
import com.atlassian.jira.issue.customfields.searchers.{CustomFieldSearcherClauseHandler, SimpleCustomFieldSearcherClauseHandler, TextSearcher}
import com.atlassian.jira.issue.fields.CustomField
import com.atlassian.jira.issue.index.indexers.impl.SortableTextCustomFieldIndexer
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation
import com.atlassian.jira.issue.customfields.searchers.renderer.CustomFieldRenderer
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer
import com.atlassian.jira.issue.statistics.TextFieldSorter
import com.atlassian.jira.jql.operand.JqlOperandResolver
import com.atlassian.jira.jql.operator.OperatorClasses
import com.atlassian.jira.jql.query.ActualValueCustomFieldClauseQueryFactory
import com.atlassian.jira.jql.util.SimpleIndexValueConverter
import com.atlassian.jira.jql.validator.ClauseValidator
import com.atlassian.jira.util.MessageSetImpl
import com.atlassian.jira.web.FieldVisibilityManager
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport
import com.atlassian.query.clause.TerminalClause
import com.atlassian.query.operator.Operator
import com.nornevik.tge.jira.server.I18n
import org.springframework.stereotype.Component

@Component
class EmptyGridSearcher @Inject()
(
  @JiraImport fieldVisibilityManager: FieldVisibilityManager,
  @JiraImport jqlOperandResolver: JqlOperandResolver,
  @JiraImport customFieldInputHelper: CustomFieldInputHelper
) extends TextSearcher(fieldVisibilityManager, jqlOperandResolver, customFieldInputHelper) {

  /**
   * Each of these is replaced on every init call, and each refers to the field passed to that
   * call.
   */
  private var searcherInformation: CustomFieldSearcherInformation = _
  private var searchInputTransformer: FreeTextCustomFieldSearchInputTransformer = _
  private var searchRenderer: CustomFieldRenderer = _
  private var customFieldSearcherClauseHandler: SimpleCustomFieldSearcherClauseHandler = _

  override def init(field: CustomField): Unit = {
    val names = field.getClauseNames()
    // The "sort_" prefix must match the one in getSorter, or sorting would read a name this
    // indexer never writes.
    val indexer = new SortableTextCustomFieldIndexer(fieldVisibilityManager, field, "sort_")
    val customFieldValueProvider = new SingleValueCustomFieldValueProvider()

    // The singleton list makes this indexer the only one registered for the field.
    searcherInformation = new CustomFieldSearcherInformation(
      field.getId(),
      field.getNameKey(),
      Collections.singletonList(indexer),
      new AtomicReference[CustomField](field)
    )

    searchRenderer = new CustomFieldRenderer(
      names,
      getDescriptor,
      field,
      customFieldValueProvider,
      fieldVisibilityManager
    )

    // This reads searcherInformation.getId, so searcherInformation must be assigned before this
    // step.
    searchInputTransformer = new FreeTextCustomFieldSearchInputTransformer(
      field,
      names,
      searcherInformation.getId,
      customFieldInputHelper
    )

    val indexValueConverter = new SimpleIndexValueConverter(false)
    // The handler takes its operator set from acceptableOperators, the same set the validator
    // checks. Search and validation therefore agree on which operators are allowed.
    customFieldSearcherClauseHandler = new SimpleCustomFieldSearcherClauseHandler(
      createFieldValidator,
      new ActualValueCustomFieldClauseQueryFactory(
        field.getId,
        jqlOperandResolver,
        indexValueConverter,
        false
      ),
      acceptableOperators,
      JiraDataTypes.TEXT
    )
  }

  /**
   * Both the validator and the clause handler read this set, so changing it changes both together.
   */
  def acceptableOperators: util.Set[Operator] = OperatorClasses.EMPTY_ONLY_OPERATORS

  /**
   * The first argument of the returned validator is ignored. An allowed operator yields an empty
   * message set. Any other operator, such as "~", adds one error naming that operator's display
   * string and the clause name.
   */
  protected def createFieldValidator: ClauseValidator = {
    (_, terminalClause: TerminalClause) => {
      val messageSet = new MessageSetImpl
      val operator: Operator = terminalClause.getOperator
      if (!acceptableOperators.contains(operator)) {
        messageSet.addErrorMessage(I18n.messages.getText("grid.jql.clause.does.not.support.operator", operator.getDisplayString, terminalClause.getName))
      }
      messageSet
    }
  }

  override def getSearchInformation(): SearcherInformation[CustomField] = searcherInformation

  override def getSearchInputTransformer(): SearchInputTransformer = searchInputTransformer

  override def getSearchRenderer(): SearchRenderer = searchRenderer

  override def getCustomFieldSearcherClauseHandler(): CustomFieldSearcherClauseHandler = customFieldSearcherClauseHandler

  /**
   * A new sorter is built on each call. For a field id "customfield_10000", it reads
   * "sort_customfield_10000", the name the indexer from init writes.
   */
  override def getSorter(customField: CustomField): TextFieldSorter = new TextFieldSorter("sort_" + customField.getId)
}
