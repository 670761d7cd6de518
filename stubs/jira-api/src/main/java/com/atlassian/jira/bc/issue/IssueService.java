// Stand-in for the host's API (Jira Server): the host's issues, looked up by id or key.
package com.atlassian.jira.bc.issue;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class IssueService {
    private final Map<Long, MutableIssue> issues = new ConcurrentSkipListMap<>();

    /**
     * Helper of this stub only; Jira's IssueService creates issues through validateCreate and
     * create instead.
     */
    public synchronized MutableIssue createIssue(String summary, Project project, IssueType issueType) {
        long id = 10000 + issues.size();
        long number = issues.values().stream().filter(i -> i.getProjectObject() == project).count() + 1;
        MutableIssue issue = new MutableIssue(id, project.getKey() + "-" + number, summary, project, issueType);
        issues.put(id, issue);
        return issue;
    }

    public List<MutableIssue> getIssues() {
        return new ArrayList<>(issues.values());
    }

    /**
     * The user is ignored, so any stored issue is returned; Jira's IssueService also checks the
     * user's browse permission.
     */
    public IssueResult getIssue(ApplicationUser user, Long id) {
        return new IssueResult(id == null ? null : issues.get(id));
    }

    public IssueResult getIssue(ApplicationUser user, String key) {
        return new IssueResult(issues.values().stream().filter(i -> i.getKey().equals(key)).findFirst().orElse(null));
    }

    public static class IssueResult {
        private final MutableIssue issue;
        private final SimpleErrorCollection errors = new SimpleErrorCollection();

        IssueResult(MutableIssue issue) {
            this.issue = issue;
            if (issue == null) errors.addErrorMessage("The issue no longer exists.");
        }

        public boolean isValid() {
            return issue != null;
        }

        public MutableIssue getIssue() {
            return issue;
        }

        public ErrorCollection getErrorCollection() {
            return errors;
        }
    }
}
