// Stand-in for the host's API (Jira Server): how a custom field value is stored.
package com.atlassian.jira.issue.customfields.persistence;

public enum PersistenceFieldType {
    TYPE_LIMITED_TEXT, TYPE_UNLIMITED_TEXT
}
