// Stand-in for the host's API (Jira Server): the host's text length limit, which this stand-in does
// not set.
package com.atlassian.jira.issue.fields;

public class TextFieldCharacterLengthValidator {
}
