// Stand-in for the host's API (Atlassian Cache): a named cache of one node.
package com.atlassian.cache;

public interface Cache<K, V> {
    V get(K key);

    void put(K key, V value);

    void remove(K key);
}
