// Stand-in for the host's API (Jira Server): the submitted values of a custom field, by key; the
// field's own value is under the null key.
package com.atlassian.jira.issue.customfields.view;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CustomFieldParams {
    private final Map<String, Collection<String>> params = new HashMap<>();

    public void put(String key, Collection<String> values) {
        params.put(key, values);
    }

    public Object getFirstValueForKey(String key) {
        Collection<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.iterator().next();
    }

    public Object getFirstValueForNullKey() {
        return getFirstValueForKey(null);
    }
}
