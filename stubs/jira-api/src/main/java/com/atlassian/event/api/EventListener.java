// Stand-in for the host's API (Atlassian Events): marks a method that receives published events.
package com.atlassian.event.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventListener {
}
