// Stand-in for the host's API (Jira Server): static access to the host's services.
package com.atlassian.jira.component;

import com.atlassian.jira.security.JiraAuthenticationContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentAccessor {
    private static final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    /**
     * Stub-only hook; Jira's ComponentAccessor takes its components from the host's container.
     */
    public static <T> void register(Class<T> type, T component) {
        components.put(type, component);
    }

    public static <T> T getComponent(Class<T> type) {
        return type.cast(components.get(type));
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return getComponent(JiraAuthenticationContext.class);
    }
}
