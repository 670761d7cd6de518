// Stand-in for the host's API (Atlassian Cache): settings of a cache; one node needs none of them.
package com.atlassian.cache;

public class CacheSettings {
}
