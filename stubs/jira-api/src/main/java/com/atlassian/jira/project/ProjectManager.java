// Stand-in for the host's API (Jira Server): the host's projects.
package com.atlassian.jira.project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProjectManager {
    private final Map<Long, Project> projects = new ConcurrentHashMap<>();

    public void addProject(Project project) {
        projects.put(project.getId(), project);
    }

    public Project getProjectObj(Long id) {
        return projects.get(id);
    }
}
