package com.solbevex.mig.capsule;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SolbevexObjectSearchResult extends SearchResult {
    /**
     * Starts empty so solbevexObjects() and getRowCount() work before any list is set; a list
     * passed to the setter must be non-null.
     */
    private List solbevexObjects = new Vector();

    public void setSolbevexObjects(List _solbevexObjects) {
        solbevexObjects = _solbevexObjects;
    }

    public Iterator solbevexObjects() {
        return solbevexObjects.iterator();
    }

    public int getRowCount() {
        return solbevexObjects.size();
    }


}
