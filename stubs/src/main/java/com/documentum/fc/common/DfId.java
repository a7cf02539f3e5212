/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.common;

/** An object id (16 hex digits, the first two naming the kind of object). */
public class DfId implements IDfId {
    private final String id;

    public DfId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return id;
    }

    public boolean equals(Object o) {
        return o instanceof DfId && ((DfId) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }
}
