// Stand-in for the host's API (Jira Server): a field indexer; this host searches its values directly.
package com.atlassian.jira.issue.index.indexers.impl;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.web.FieldVisibilityManager;

public class SortableTextCustomFieldIndexer {
    public SortableTextCustomFieldIndexer(FieldVisibilityManager fieldVisibilityManager, CustomField field, String sortFieldPrefix) {
    }
}
