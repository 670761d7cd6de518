// Stand-in for the host's API (Jira Server): generic config values by data type and key, in memory.
package com.atlassian.jira.issue.customfields.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GenericConfigManager {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public void update(String dataType, String key, Object value) {
        if (value == null) values.remove(dataType + ":" + key);
        else values.put(dataType + ":" + key, value);
    }

    public Object retrieve(String dataType, String key) {
        return values.get(dataType + ":" + key);
    }
}
