// Stand-in for the host's API (Jira Server): a custom field searcher; the host calls init(field)
// before it asks for the field's clause handler.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.issue.statistics.TextFieldSorter;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.web.FieldVisibilityManager;

/**
 * Abstract here with every method left to subclasses and its constructor's services dropped;
 * Jira's TextSearcher is a concrete free-text searcher.
 */
public abstract class TextSearcher {
    private CustomFieldSearcherModuleDescriptor descriptor;

    public TextSearcher(FieldVisibilityManager fieldVisibilityManager, JqlOperandResolver jqlOperandResolver,
                        CustomFieldInputHelper customFieldInputHelper) {
    }

    /** Called by the plug-in loader with the module's descriptor. */
    public void init(CustomFieldSearcherModuleDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public CustomFieldSearcherModuleDescriptor getDescriptor() {
        return descriptor;
    }

    public abstract void init(CustomField field);

    public abstract SearcherInformation<CustomField> getSearchInformation();

    public abstract SearchInputTransformer getSearchInputTransformer();

    public abstract SearchRenderer getSearchRenderer();

    public abstract CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler();

    public abstract TextFieldSorter getSorter(CustomField customField);
}
