package com.solbevex.core.packet;

import com.solbevex.core.capsule.SavedSearchCapsule;

import java.util.List;
import java.util.Vector;

public class SavedSearchPacket extends BasePacket {

    protected List savedSearchCapsules = null;
    /**
     * This is a Vector of Strings, each of which is the name of a saved search category.
     * The searches will be organized in this order
     */
    protected List searchCategories = null;
    /**
     * This is a Vector of Vectors.  Each of the inner-Vectors is a list of saved searches
     * whose category name equals the category name at the index with which they match up
     * in the searchCategories Vector.
     */
    protected List searchCategorySearches = null;


    /**
     * The category lists are built at once from the given searches; a null list leaves both
     * category lists empty.
     */
    public SavedSearchPacket(List savedSearchCapsuleV) {
        super();
        savedSearchCapsules = savedSearchCapsuleV;
        setupSearchCategories();
    }

    /**
     * @return List
     */
    public List getSavedSearchCapsules() {
        return savedSearchCapsules;
    }

    /**
     * Sets the savedSearchCapsuleVector.
     * @param savedSearchCapsuleVector The savedSearchCapsuleVector to set
     */
    public void setSavedSearchCapsules(List savedSearchCapsuleVector) {
        // Replacing the searches rebuilds the category lists, dropping any set through
        // setSearchCategories or setSearchCategorySearches.
        savedSearchCapsules = savedSearchCapsuleVector;
        setupSearchCategories();
    }

    /**
     * Returns the searchCategories.
     * @return List
     */
    public List getSearchCategories() {
        return searchCategories;
    }

    /**
     * Sets the searchCategories.
     * @param searchCategories The searchCategories to set
     */
    public void setSearchCategories(List searchCategories) {
        this.searchCategories = searchCategories;
    }

    /**
     * Returns the searchCategorySearches.
     * @return List
     */
    public List getSearchCategorySearches() {
        return searchCategorySearches;
    }

    /**
     * Sets the searchCategorySearches.
     * @param searchCategorySearches The searchCategorySearches to set
     */
    public void setSearchCategorySearches(List searchCategorySearches) {
        this.searchCategorySearches = searchCategorySearches;
    }

    /**
     * Returns the name of the category at an index.
     * @return String
     */
    public String getSearchCategoryName(int index) {
        return (String) searchCategories.get(index);
    }

    /**
     * Returns the number of categories
     * @return int
     */
    public int getNumSearchCategories() {
        return searchCategories.size();
    }

    /**
     * Returns a vector of saved query objects corresponding to a particular category.
     * @param index is the index of the category that you want the saved queries from
     * @return List
     */
    public List getSearchCategorySearches(int index) {
        // Index i here matches index i in searchCategories; both lists are built together in
        // setupSearchCategories.
        return (List) searchCategorySearches.get(index);
    }

    /**
     * Constructs the category and search category lists
     */
    public void setupSearchCategories() {
        // create the category buckets, but don't add anything to them yet
        searchCategories = new Vector();
        searchCategorySearches = new Vector();

        // iterate throught the searches looking for categories
        String lastCategoryName = "";
        List currentCategorySearches = null;

        // Both lists are reset before this check, so a null search list still leaves empty lists
        // rather than stale ones.
        if (savedSearchCapsules == null) {
            return;
        }

        SavedSearchCapsule cap = null;
        String currentCategoryName = null;
        for (int i = 0; i < savedSearchCapsules.size(); i++) {
            // get the next search
            cap = (SavedSearchCapsule) savedSearchCapsules.get(i);

            // get the category for it
            currentCategoryName = (String) cap.getFieldAt(SavedSearchCapsule.SEARCH_CATEGORY_NAME);
            // Searches with a null or blank category (field 8) are skipped and appear in no
            // category.
            if (currentCategoryName == null || "".equals(currentCategoryName.trim())) {
                continue;
            }

            // has category changed?
            if (!lastCategoryName.equals(currentCategoryName.trim())) {
                lastCategoryName = currentCategoryName.trim();
                searchCategories.add(lastCategoryName);
                currentCategorySearches = new Vector();
                searchCategorySearches.add(currentCategorySearches);
            }

            // add the search to the list of searches for the current category
            currentCategorySearches.add(cap);
        }
    }

}
