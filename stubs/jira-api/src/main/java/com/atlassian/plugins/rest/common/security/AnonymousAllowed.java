// Stand-in for the host's API (Jira Server): marks a REST resource that answers without sign-in.
package com.atlassian.plugins.rest.common.security;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AnonymousAllowed {
}
