// Stand-in for the host's API (Jira Server): texts from the plug-ins' i18n properties, formatted with
// MessageFormat; a missing key answers the key itself.
package com.atlassian.jira.util;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

public class I18nHelper {
    private final Properties texts = new Properties();

    public void addTexts(Properties properties) {
        texts.putAll(properties);
    }

    public String getText(String key) {
        return getText(key, new Object[0]);
    }

    public String getText(String key, String value1, String value2) {
        return getText(key, new Object[]{value1, value2});
    }

    /** The parameters are one value, an array or a collection of values; numbers are written plainly. */
    public String getText(String key, Object parameters) {
        Object[] values = parameters instanceof Object[] ? (Object[]) parameters
                : parameters instanceof Collection ? ((Collection<?>) parameters).toArray() : new Object[]{parameters};
        String text = texts.getProperty(key);
        return text == null ? key : MessageFormat.format(text, Arrays.stream(values).map(v -> v instanceof Number ? v.toString() : v).toArray());
    }
}
