// Stand-in for the host's API (Atlassian Cache): loads the value of a key that is not cached.
package com.atlassian.cache;

public interface CacheLoader<K, V> {
    V load(K key);
}
