// Stand-in for the host's API (Atlassian Cache): in-memory map caches that call their loader for a
// missing key.
package com.atlassian.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private final Map<String, Cache<?, ?>> caches = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> getCache(String name, CacheLoader<K, V> loader, CacheSettings settings) {
        // Settings are ignored, so entries never expire or replicate; Atlassian Cache applies
        // them.
        return (Cache<K, V>) caches.computeIfAbsent(name, n -> new MapCache<>(loader));
    }

    private static class MapCache<K, V> implements Cache<K, V> {
        private final Map<K, V> values = new ConcurrentHashMap<>();
        private final CacheLoader<K, V> loader;

        MapCache(CacheLoader<K, V> loader) {
            this.loader = loader;
        }

        public V get(K key) {
            return values.computeIfAbsent(key, loader::load);
        }

        public void put(K key, V value) {
            values.put(key, value);
        }

        public void remove(K key) {
            values.remove(key);
        }
    }
}
