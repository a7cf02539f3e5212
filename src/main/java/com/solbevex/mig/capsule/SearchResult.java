/*
 * Empty serializable base for search results such as the file and object results.
 */
package com.solbevex.mig.capsule;

import java.io.Serializable;

public class SearchResult implements Serializable {
    public SearchResult() {
        super();
    }
}
