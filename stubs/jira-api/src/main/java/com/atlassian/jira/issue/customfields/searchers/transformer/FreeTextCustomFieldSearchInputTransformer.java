// Stand-in for the host's API (Jira Server): a text field's SearchInputTransformer; this host has no search form.
package com.atlassian.jira.issue.customfields.searchers.transformer;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;

public class FreeTextCustomFieldSearchInputTransformer implements SearchInputTransformer {
    public FreeTextCustomFieldSearchInputTransformer(CustomField field, ClauseNames names, String searcherId,
                                                     CustomFieldInputHelper customFieldInputHelper) {
    }
}
