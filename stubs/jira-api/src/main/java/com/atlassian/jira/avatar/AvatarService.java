// Stand-in for the host's API (Jira Server): avatar URLs under the instance's base URL.
package com.atlassian.jira.avatar;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.net.URI;
import java.util.Locale;

public class AvatarService {
    private final ApplicationProperties applicationProperties;

    public AvatarService(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public URI getProjectAvatarAbsoluteURL(Project project, Avatar.Size size) {
        // Built from jira.baseurl and the project id only; Jira's URL also names the chosen avatar
        // id.
        return URI.create(applicationProperties.getString("jira.baseurl") + "/secure/projectavatar?pid="
                + project.getId() + "&size=" + size.name().toLowerCase(Locale.ROOT));
    }

    public URI getAvatarAbsoluteURL(ApplicationUser remoteUser, ApplicationUser user, Avatar.Size size) {
        return URI.create(applicationProperties.getString("jira.baseurl") + "/secure/useravatar?ownerId="
                + user.getKey() + "&size=" + size.name().toLowerCase(Locale.ROOT));
    }
}
