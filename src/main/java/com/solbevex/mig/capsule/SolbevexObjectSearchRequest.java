/*
 * Describes a search for entity instances: which entities to scan, an optional specific entity id
 * and primary key, keywords, and filters on the enabled and reference flags. The constructor
 * resets to defaults: major entities, no entity or key (-1), empty keywords, both enabled and
 * disabled instances, and non-reference instances only.
 */
package com.solbevex.mig.capsule;

/**
 * This object represent one search request.
 */

public class SolbevexObjectSearchRequest extends SearchRequest {

    // CONSTANTS
    // ==================================================================================

    public final static int SEARCH_ALL_ENTITIES = 0;
    public final static int SEARCH_MAJOR_ENTITIES = 1;
    public final static int SEARCH_SPECIFIC_ENTITY = 2;
    /**
     * -1 marks entityId and primaryKey as unset, outside the zero-based values the other constants
     * use.
     */
    public final static int ATTRIBUTE_NOT_SET = -1;
    /**
     * ENABLED_ONLY and REFERENCE_ONLY share 0, as do the other pairs, so which filter a value
     * means depends on the setter it is passed to.
     */
    public final static int ENABLED_ONLY = 0;
    public final static int DISABLED_ONLY = 1;
    public final static int BOTH_ENABLED_AND_DISABLED = 2;
    public final static int REFERENCE_ONLY = 0;
    public final static int NON_REFERENCE_ONLY = 1;
    public final static int BOTH_REFERENCE_AND_NON_REFERENCE = 2;

    // PRIVATE ATTRIBUTES
    // ==================================================================================
    private static final int DEFAULT_SEARCH_TYPE = SEARCH_MAJOR_ENTITIES;
    private static final int DEFAULT_ENABLED_MODE = BOTH_ENABLED_AND_DISABLED;
    private static final int DEFAULT_REFERENCE_MODE = NON_REFERENCE_ONLY;

    private int searchType;
    private int entityId;
    private String searchKeywords;
    private int primaryKey;
    private int includeDisabled;
    private int includeReference;

    // PUBLIC METHODS
    // ==================================================================================

    public SolbevexObjectSearchRequest() {
        reset();
    }

    // PRIVATE METHODS
    // ==================================================================================

    private void reset() {
        searchType = DEFAULT_SEARCH_TYPE;
        entityId = ATTRIBUTE_NOT_SET;
        searchKeywords = "";
        primaryKey = ATTRIBUTE_NOT_SET;
        includeDisabled = DEFAULT_ENABLED_MODE;
        includeReference = DEFAULT_REFERENCE_MODE;
    }

    public void setSearchType(int _searchType) {
        searchType = _searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setEntityId(int _entityId) {
        // Setting an entity id also switches searchType to SEARCH_SPECIFIC_ENTITY; a later
        // setSearchType call overrides that, so call order matters.
        searchType = SEARCH_SPECIFIC_ENTITY;
        entityId = _entityId;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setPrimaryKey(int _primaryKey) {
        primaryKey = _primaryKey;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    public void setSearchKeywords(String _searchKeywords) {
        searchKeywords = _searchKeywords;
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setIncludeDisabled(int _includeDisable) {
        // Takes ENABLED_ONLY, DISABLED_ONLY or BOTH_ENABLED_AND_DISABLED; the int is stored
        // without checking.
        includeDisabled = _includeDisable;
    }

    public int getIncludeDisabled() {
        return includeDisabled;
    }

    public void setIncludeReference(int _includeReference) {
        // Takes one of the REFERENCE_ONLY group of values; the default NON_REFERENCE_ONLY excludes
        // reference instances until it is changed.
        includeReference = _includeReference;
    }

    public int getIncludeReference() {
        return includeReference;
    }
}
