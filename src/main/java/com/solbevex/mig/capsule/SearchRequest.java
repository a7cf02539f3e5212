/*
 * Serializable base request that holds only the maximum hit count; the file and object search
 * requests extend it.
 */
package com.solbevex.mig.capsule;

import java.io.Serializable;

/**
 * This object represent one search request.
 */

public class SearchRequest implements Serializable {

    // CONSTANTS
    // ==================================================================================

    private final static int DEFAULT_MAX_HITS = 20;

    // PRIVATE ATTRIBUTES
    // ==================================================================================

    private int maxHits = DEFAULT_MAX_HITS;


    // PUBLIC METHODS
    // ==================================================================================

    public void setMaxHits(int _maxHits) {
        // Stored without range checks, so zero or negative values pass through; a new request
        // starts at DEFAULT_MAX_HITS, which is 20.
        maxHits = _maxHits;
    }

    public int getMaxHits() {
        return maxHits;
    }
}
