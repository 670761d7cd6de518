// Stand-in for the host's API (Jira Server): marks a component the plug-in offers to others.
package com.atlassian.plugin.spring.scanner.annotation.export;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExportAsService {
    Class<?>[] value() default {};
}
