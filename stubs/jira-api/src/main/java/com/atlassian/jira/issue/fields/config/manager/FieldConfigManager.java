// Stand-in for the host's API (Jira Server): the field configurations, by id.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.fields.config.FieldConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FieldConfigManager {
    private final Map<Long, FieldConfig> configs = new ConcurrentHashMap<>();

    public void add(FieldConfig config) {
        configs.put(config.getId(), config);
    }

    public void remove(FieldConfig config) {
        configs.remove(config.getId());
    }

    public FieldConfig getFieldConfig(Long id) {
        return configs.get(id);
    }
}
