// Stand-in for the host's API (Active Objects): a stored row.
package net.java.ao;

public interface RawEntity<K> {
    void save();
}
