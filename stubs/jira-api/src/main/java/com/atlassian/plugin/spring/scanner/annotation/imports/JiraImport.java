// Stand-in for the host's API (Jira Server): marks a constructor parameter the host supplies.
package com.atlassian.plugin.spring.scanner.annotation.imports;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
public @interface JiraImport {
    String value() default "";
}
