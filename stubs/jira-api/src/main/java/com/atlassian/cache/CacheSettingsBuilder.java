// Stand-in for the host's API (Atlassian Cache): builds CacheSettings; a single node keeps no
// replication or expiry setting.
package com.atlassian.cache;

import java.util.concurrent.TimeUnit;

public class CacheSettingsBuilder {
    public CacheSettingsBuilder remote() {
        return this;
    }

    public CacheSettingsBuilder replicateViaCopy() {
        return this;
    }

    public CacheSettingsBuilder expireAfterAccess(long duration, TimeUnit unit) {
        return this;
    }

    public CacheSettings build() {
        return new CacheSettings();
    }
}
