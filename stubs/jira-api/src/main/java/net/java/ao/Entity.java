// Stand-in for the host's API (Active Objects): a stored row with an integer ID column.
package net.java.ao;

public interface Entity extends RawEntity<Integer> {
    int getID();
}
