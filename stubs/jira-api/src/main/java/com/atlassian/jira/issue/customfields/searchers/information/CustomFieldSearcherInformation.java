// Stand-in for the host's API (Jira Server): a searcher's id.
package com.atlassian.jira.issue.customfields.searchers.information;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CustomFieldSearcherInformation implements SearcherInformation<CustomField> {
    private final String id;

    public CustomFieldSearcherInformation(String id, String nameKey, List<?> indexers, AtomicReference<CustomField> field) {
        // Keeps only the id; Jira's also returns name key, indexers and field.
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
