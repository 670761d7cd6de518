// Stand-in for the host's API (Jira Server): the host's users, found by user name or display name.
package com.atlassian.jira.bc.user.search;

import com.atlassian.jira.user.ApplicationUser;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class UserSearchService {
    private final List<ApplicationUser> users = new CopyOnWriteArrayList<>();

    public void addUser(ApplicationUser user) {
        users.add(user);
    }

    public ApplicationUser getUserByName(String username) {
        return users.stream().filter(u -> u.getUsername().equals(username)).findFirst().orElse(null);
    }

    public List<ApplicationUser> findUsers(String query, UserSearchParams params) {
        String text = query == null ? "" : query.toLowerCase(Locale.ROOT);
        if (text.isEmpty() && !params.allowEmptyQuery()) return List.of();
        // Substring match on name or display name, active or not; Jira matches prefixes, email
        // included, per the params' flags.
        return users.stream().filter(u -> u.getUsername().toLowerCase(Locale.ROOT).contains(text)
                || u.getDisplayName().toLowerCase(Locale.ROOT).contains(text)).collect(Collectors.toList());
    }
}
