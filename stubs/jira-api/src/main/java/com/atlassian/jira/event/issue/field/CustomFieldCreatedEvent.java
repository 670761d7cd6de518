// Stand-in for the host's API (Jira Server): published when a custom field is created.
package com.atlassian.jira.event.issue.field;

public class CustomFieldCreatedEvent {
    private final Long id;
    private final String fieldType;

    public CustomFieldCreatedEvent(Long id, String fieldType) {
        this.id = id;
        this.fieldType = fieldType;
    }

    public Long getId() {
        return id;
    }

    /** The complete module key of the field's type. */
    public String getFieldType() {
        return fieldType;
    }
}
