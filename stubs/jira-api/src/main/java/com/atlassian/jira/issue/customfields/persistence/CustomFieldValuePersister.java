// Stand-in for the host's API (Jira Server): custom field values per field and issue, in memory.
package com.atlassian.jira.issue.customfields.persistence;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class CustomFieldValuePersister {
    private final Map<String, Map<Long, List<Object>>> values = new ConcurrentHashMap<>();

    /** Null or empty values remove the issue's value. */
    public void updateValues(CustomField field, Long issueId, PersistenceFieldType type, Collection<?> newValues) {
        Map<Long, List<Object>> fieldValues = values.computeIfAbsent(field.getId(), id -> new ConcurrentHashMap<>());
        if (newValues == null || newValues.isEmpty()) fieldValues.remove(issueId);
        else fieldValues.put(issueId, new ArrayList<>(newValues));
    }

    public List<Object> getValues(CustomField field, Long issueId, PersistenceFieldType type) {
        return new ArrayList<>(values.getOrDefault(field.getId(), Map.of()).getOrDefault(issueId, List.of()));
    }

    /** Returns the ids of the issues that had a value. */
    public Set<Long> removeAllValues(String customFieldId) {
        Map<Long, List<Object>> removed = values.remove(customFieldId);
        return removed == null ? new HashSet<>() : new HashSet<>(removed.keySet());
    }
}
