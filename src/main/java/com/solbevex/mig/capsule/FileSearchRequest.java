/*
 * Carries a file search's directory, keywords and search type on top of the inherited hit limit.
 * The constructor resets all three, so a new request searches with type SEARCH_ALL and empty
 * directory and keywords until setters change them.
 */
package com.solbevex.mig.capsule;

/**
 * This object represent one search request.
 */

public class FileSearchRequest extends SearchRequest {
    // PRIVATE ATTRIBUTES
    // ==================================================================================

    private final static int SEARCH_SCRIPTS = 0;
    private final static int SEARCH_DOCUMENTS = 1;
    private final static int SEARCH_ALL = 2;
    private final static int SEARCH_TEXT_FILES = 3;
    private final static int SEARCH_EXECUTABLES = 4;

    private final static int DEFAULT_SEARCH_TYPE = SEARCH_ALL;
    /**
     * Starts at SEARCH_ALL (2); setSearchType stores any int without checking it, while the
     * constants here define only the values 0 to 4.
     */
    private int searchType;

    private String directory;
    private String searchKeywords;

    public void setDirectory(String directory) {
        this.directory = directory;
    }


    // PUBLIC METHODS
    // ==================================================================================

    public FileSearchRequest() {
        reset();
    }

    // PRIVATE METHODS
    // ==================================================================================

    private void reset() {
        searchType = DEFAULT_SEARCH_TYPE;
        // Empty strings rather than null, so the getters return non-null values until a setter is
        // given null.
        directory = "";
        searchKeywords = "";
    }

    public void setSearchType(int _searchType) {
        searchType = _searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public String getDirectory() {
        return directory;
    }

    public void setSearchKeywords(String _searchKeywords) {
        searchKeywords = _searchKeywords;
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

}
