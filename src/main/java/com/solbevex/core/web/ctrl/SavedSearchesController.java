/*
 * Backs the saved-search pages. It stores the current search form as a named saved search, with
 * one filter row per request parameter, and rebuilds a runnable URL from those stored filters. It
 * also lets the user edit their categories of saved searches. Saving and running meet in the HTTP
 * session: running stores a query builder clause under the key that saving later reads. Category
 * editing keeps an ordered category list, an id-to-category table and an id-to-searches table on
 * the instance; a load method fills them, the move and add methods change them, and
 * saveSearchCategories writes them back.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.capsule.SavedSearchFilterCapsule;
import com.solbevex.core.capsule.SearchCategoryCapsule;
import com.solbevex.core.packet.SavedSearchPacket;
import com.solbevex.core.querybuilder.util.QueryBuilderSearchClause;
import com.solbevex.core.querybuilder.util.QueryBuilderUtils;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.SavedSearchesAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.crt.util.RequestBrowserUtils;
import com.solbevex.rmi.RemoteException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 *  This is the backing bean for the saved searches pages.
 *
 */
public class SavedSearchesController  extends WebBaseController {
    /**
     * Flag parameter placed first in every run URL. saveSearch skips every request parameter whose
     * name starts with this text, so all the SAVED_SEARCH_* control parameters declared here are
     * never stored as filters.
     */
    public static final String SAVED_SEARCH_PREFIX = "SAVED_SEARCH";
    public static final String SAVED_SEARCH_NAME = "SAVED_SEARCH_NAME";
    public static final String SAVED_SEARCH_ENTITY_ID = "SAVED_SEARCH_ENTITY_ID";
    public static final String SAVED_SEARCH_RETURN_LOCATION = "SAVED_SEARCH_RETURN_LOCATION";
    public static final String SAVED_SEARCH_RETURN_BUTTON = "SAVED_SEARCH_RETURN_BUTTON";
    public static final String SAVED_SEARCH_ID = "SAVED_SEARCH_ID";
    public static final String SAVED_SEARCH_REPLACE = "SAVED_SEARCH_REPLACE";

    /**
     * To decide between project / request and user defined custom search.
     */
    public static final String SAVED_SEARCH_TYPE_ID = "SAVED_SEARCH_TYPE_ID";
    public static final Integer REQUEST_SEARCH_TYPE_ID = new Integer(1);
    public static final Integer REQUEST_BROWSER_TYPE_ID = new Integer(2);
    /**
     * @param request The Request in question
     * @param plugin A class for communicating with a server
     * @param searchName The name the search should be saved as
     * @param entityId The 'Entity Id' of the search
     * @param userId The user who is saving the search
     * @param searchTypeId What type of search is this
     * @param replaceSearch If this search already exists, do we replace it or not?
     * @return Whether the search was saved or not
     */
    public boolean saveSearch(final HttpServletRequest request, final RemoteBasePlugin plugin, String searchName, final Integer entityId, final Integer userId, final Integer searchTypeId, final boolean replaceSearch) throws AppException, RemoteException {
        // A null or blank name saves nothing and returns false before any server call is made.
        if ((searchName != null) && (searchName.trim().length() > 0)) {

            //find or create "No Category" category if found
            Integer noCategoryId = plugin.getNoCategorySearchCategoryId(userId);
            // Each new saved search needs a category, so it is filed under the user's no-category
            // category; when the lookup returns null, that category is created on the server
            // first.
            if (noCategoryId == null) {
                SearchCategoryCapsule categoryCapsule = createSearchCategoryCapsule(userId, SavedSearchesAgent.NO_CATEGORY_NAME);
                noCategoryId = new Integer(plugin.saveSearchCategoryCapsule(categoryCapsule));
            }

            //See if this search exists
            Integer savedSearchId = plugin.getSavedSearchIdByName(searchName, userId, searchTypeId);
            List filterCapsules = null;
            // A search is matched on name, user and search type together, so the same name under
            // another type counts as a new search.
            if (savedSearchId != null) {
                //if search was found and we're not replacing, return false
                if (!replaceSearch) {
                    return false;
                } else { //we do not replace, but delete the filters
                    // The old filter rows stay in the list, marked deleted, and go to the server
                    // in the same saveSearchFilterCapsules call as the new filters. This also
                    // keeps the list non-empty, so a replace with no new filters still clears the
                    // old ones. The saved search record itself keeps its stored category and
                    // entity id.
                    filterCapsules = plugin.loadSavedSearchFilters(savedSearchId);
                    for (Iterator e = filterCapsules.iterator(); e.hasNext(); ) {
                        SavedSearchFilterCapsule cap = (SavedSearchFilterCapsule) e.next();
                        cap.setDeleted(true);
                    }
                }
            } else { //if it wasn't found, we create it
                // Built for insertion with id 0, dirty and not an update, the same pattern the
                // create helpers use. The id returned by saveSavedSearch is the one the new filter
                // rows point at.
                SavedSearchCapsule searchCapsule = new SavedSearchCapsule();
                searchCapsule.setFieldAt(SavedSearchCapsule.SAVED_SEARCH_ID, new Integer(0));
                searchCapsule.setFieldAt(SavedSearchCapsule.LAST_UPDATED_BY, userId);
                searchCapsule.setFieldAt(SavedSearchCapsule.SAVED_SEARCH_NAME, searchName);
                searchCapsule.setFieldAt(SavedSearchCapsule.SEARCH_CATEGORY_ID, noCategoryId);
                // The field at index 6 starts at 0 here; saveSearchCategories later writes the
                // search's one-based position within its category into the same index.
                searchCapsule.setFieldAt(6, new Integer(0));
                searchCapsule.setFieldAt(SavedSearchCapsule.ENTITY_ID, entityId);
                searchCapsule.setFieldAt(SavedSearchCapsule.SEARCH_TYPE_ID, searchTypeId);
                searchCapsule.setDirty(true);
                searchCapsule.setUpdate(false);
                savedSearchId = new Integer(plugin.saveSavedSearch(searchCapsule));

                // A fresh search has no old filters, so the list starts empty.
                filterCapsules = new Vector();
            }

            //if we're here, the search either didn't exist or we are allowing replacement, so we add the filters
            for (Enumeration params = request.getParameterNames(); params.hasMoreElements(); ) {
                String paramName = (String) params.nextElement();
                String parameter = request.getParameter(paramName);
                // Paging state and the saved-search control parameters are not part of the search
                // and are never stored.
                if (paramName.indexOf(SAVED_SEARCH_PREFIX) == 0 || paramName.trim().equals("STARTING_ROW_NUM"))
                  continue;
                // Blank values and the literal "0.0.." are dropped. Every other value becomes one
                // filter, passed in as both its hidden and its visible value.
                if ((parameter != null) && (parameter.trim().length() > 0) && (!parameter.equals("0.0..")))
                  filterCapsules.add(createSearchFilterCapsule(userId, savedSearchId, paramName, parameter, parameter));
            }

            String qbId = "";
            QueryBuilderUtils.setQueryBuilderClauseInSession(request);
            QueryBuilderSearchClause qbSearchClause = null;
            qbId = (request.getParameter("QUERY_BUILDER_ID") == null ? "" : request.getParameter("QUERY_BUILDER_ID"));
            // The query builder clause is saved only when the request names a builder id and the
            // session holds a clause under QUERY_BUILDER_SEARCH_CLAUSE followed by that id. The
            // assignment inside the condition sets qbSearchClause for the block.
            if ((qbId != null) && (qbId.trim().length() > 0) && (qbSearchClause = (QueryBuilderSearchClause) request.getSession().getAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + qbId)) != null)
            {
              // A clause with an empty clause list adds no filters.
              if (qbSearchClause.getCompleteStatement().getClauseList().size() > 0)
              {
                qbSearchClause.setName(searchName);
                String qbXML = qbSearchClause.toXML();
                // The clause XML is split into a map keyed QUERY_BUILDER_FILTER_0,
                // QUERY_BUILDER_FILTER_1 and so on. The loop reads keys 0 to size-1, so a
                // three-entry map yields filters _0, _1 and _2. constructRunSavedSearchURL later
                // gathers them back by the same prefix.
                Object qbFiltersMap = QueryBuilderUtils.breakFilters(qbXML);
                for (int i = 0; i < ((HashMap)qbFiltersMap).size(); i++) {
                  filterCapsules.add(createSearchFilterCapsule(userId, savedSearchId, "QUERY_BUILDER_FILTER_" + i, (String)((HashMap)qbFiltersMap).get("QUERY_BUILDER_FILTER_" + i), (String)((HashMap)qbFiltersMap).get("QUERY_BUILDER_FILTER_" + i)));
                }

              }

            }

            // Skipped when there is nothing to write, for example a new search with no filled-in
            // fields and no builder clause. True is still returned because the search record
            // exists.
            if (filterCapsules.size() > 0)
              plugin.saveSearchFilterCapsules(filterCapsules);
            return true;
        }//if (searchName != null && searchName.trim().length() > 0) {
        return false;
    }

    /**
     * Create a 'SearchCategory' to save to the server later
     * @param userId Id of the user that owns the saved search category
     * @param categoryName Name of this category
     * @return 'filled in' SearchCategoryCapsule
     */
    private static SearchCategoryCapsule createSearchCategoryCapsule(final Integer userId, final String categoryName) {
        // Built for insertion: id 0, dirty and not an update; callers take the category id from
        // the save call's return value. The category is owned by the user, not editable (flag N)
        // and placed first with sequence 1.
        SearchCategoryCapsule categoryCapsule = new SearchCategoryCapsule();
        categoryCapsule.setFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_ID, new Integer(0));
        categoryCapsule.setFieldAt(SearchCategoryCapsule.LAST_UPDATED_BY, userId);
        categoryCapsule.setFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_NAME, categoryName);
        categoryCapsule.setFieldAt(SearchCategoryCapsule.USER_ID, userId);
        categoryCapsule.setFieldAt(SearchCategoryCapsule.EDITABLE_FLAG, "N");
        categoryCapsule.setFieldAt(SearchCategoryCapsule.SEQ, new Integer(1));
        categoryCapsule.setDirty(true);
        categoryCapsule.setUpdate(false);
        return categoryCapsule;
    }

    /**
     * Builds one filter row for insertion under savedSearchId. A null or empty hiddenValue falls
     * back to visibleValue, so the hidden value is empty only when both are. Every caller in this
     * class passes the same text for both.
     */
    private static SavedSearchFilterCapsule createSearchFilterCapsule(final Integer userId, final Integer savedSearchId, final String parameterName, final String hiddenValue, final String visibleValue) {
        SavedSearchFilterCapsule capsule = new SavedSearchFilterCapsule();
        capsule.setFieldAt(SavedSearchFilterCapsule.SAVED_SEARCH_FILTER_ID, new Integer(0));
        capsule.setFieldAt(SavedSearchFilterCapsule.LAST_UPDATED_BY, userId);
        capsule.setFieldAt(SavedSearchFilterCapsule.SAVED_SEARCH_ID, savedSearchId);
        capsule.setFieldAt(SavedSearchFilterCapsule.FILTER_NAME, parameterName);
        capsule.setFieldAt(SavedSearchFilterCapsule.FILTER_VISIBLE_VALUE, visibleValue);
        if ((hiddenValue != null) && (!hiddenValue.equals("")))
          capsule.setFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE, hiddenValue);
        else
          capsule.setFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE, visibleValue);
        capsule.setDirty(true);
        capsule.setUpdate(false);
        return capsule;
    }

    /**
     * @param plugin A class for communicating with a server
     * @param userId The currently logged in user
     * @param searchTypeId The type of search to load
     * @return 'filled in' SavedSearchPacket from loadSavedSearches
     * @throws AppException Application specific Exception
     */
    public static SavedSearchPacket getSavedSearchPacket(final RemoteBasePlugin plugin, final Integer userId, final Integer searchTypeId) throws AppException, RemoteException {
        // Wraps the user's saved searches of the given type, in the order the plugin returns them,
        // in a packet; it reads no instance state.
        List savedSearchCapsules = plugin.loadSavedSearches(userId, searchTypeId);
        return new SavedSearchPacket(savedSearchCapsules);
    }

    /**
     * Run a Saved Search.
     *
     * @param plugin A class for communicating with a server
     * @param savedSearchId Id of the search to run
     * @param request the request to modify
     * @param pageContext a pageContext to pass along.. used by query builder
     * @return "Shortcut" URL
     * @throws AppException Application specific Exception
     * @throws RemoteException A generic Exception
     */
    public String constructRunSavedSearchURL(final RemoteBasePlugin plugin, final Integer savedSearchId, HttpServletRequest request, PageContext pageContext) throws AppException, RemoteException {
        // These flags and strings are filled while the filters are walked. They hold the query
        // builder pieces and the request browser column settings, which are kept out of the
        // generic parameter list and appended at the end.
        boolean qbFilterPresent = false;
        boolean reqBrowserFieldsModified = false;
        boolean reqBrowserSearch = false;
        boolean qbIdAdded = false;
        String additionalColumn = "";
        String additionalColumnHV = "";
        String columnValidValues = "";
        String columnValidValuesHV = "";
        String selectedListRB = "";
        String selectedTextListRB = "";
        String requestTypeId="";
        QueryBuilderSearchClause qbSearchFromXML = null;
        String inXML = "";
        SavedSearchCapsule search = plugin.loadSavedSearch(savedSearchId);
        // An id with no stored search sends the caller to the fixed dashboard page instead of a
        // search URL.
        if (search == null) {
            return "/itg/dashboard/app/portal/PageView.jsp";
        }
        StringBuffer fullURL = new StringBuffer("");
        // The query string opens with the flag, the id and the encoded name; for id 42 it begins
        // ?SAVED_SEARCH=Y&SEARCH_ID=42&SAVED_SEARCH_NAME= followed by the encoded name. Each
        // further filter is appended after an &.
        fullURL.append("?" + SAVED_SEARCH_PREFIX + "=" + "Y" + "&" + "SEARCH_ID" + "=" + savedSearchId.toString() + "&" + SAVED_SEARCH_NAME + "=" + URLEncoder.encode((String) search.getFieldAt(SavedSearchCapsule.SAVED_SEARCH_NAME)));

        List searchFilters = plugin.loadSavedSearchFilters(savedSearchId);
        HashMap qbFiltersMap = new HashMap();
        for (int i = 0; i < searchFilters.size(); i++) {
            SavedSearchFilterCapsule filterCapsule = (SavedSearchFilterCapsule) searchFilters.get(i);
            // Query builder pieces match by a case-sensitive prefix and are only gathered here for
            // joining below; they never enter the URL as parameters.
            if (((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).startsWith("QUERY_BUILDER_FILTER")) {
                qbFilterPresent = true;
                qbFiltersMap.put((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME), (String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE));
            }
            else {
               // This check stands outside the else-if chain. The REQUEST_BROWSER_PREFERENCES
               // filter therefore still falls through to the final branch and is appended to the
               // URL like any other parameter.
               if ((((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("REQUEST_BROWSER_PREFERENCES"))&& ("Y".equalsIgnoreCase((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE)))) {
                   reqBrowserSearch = true;
               }
               // The six request browser column filters are held back here and appended after the
               // column check below, possibly with replaced values.
               if (((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("ADDITIONAL_COLUMN")) {
                    additionalColumn = (String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE);
                }
                else if (((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("ADDITIONAL_COLUMNHV")) {
                    additionalColumnHV = (String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE);
                }
                else if (((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("COLUMN_VALID_VALUES")) {
                    columnValidValues = (String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE);
                }
                else if (((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("COLUMN_VALID_VALUESHV")) {
                    columnValidValuesHV = (String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE);
                }
                else if (((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("SelectedColumnsListRB")) {
                    selectedListRB = (String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE);
                }
                else if (((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("SelectedColumnsTextListRB")) {
                    selectedTextListRB = (String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE);
                }
                else {

                    // Any other filter is copied into the URL as its encoded name and hidden
                    // value. For the request type, only the code part of its stored code string is
                    // kept, for the column check further down.
                    if(((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("REQUEST_TYPE_IDHV")) {
                        requestTypeId = CodeString.getCode((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE));
                    }
                    // Remembered so the query builder id is not appended a second time below.
                    if (((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)).equalsIgnoreCase("QUERY_BUILDER_ID"))
                        qbIdAdded = true;
                    fullURL.append("&");
                    fullURL.append(URLEncoder.encode((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_NAME)));
                    fullURL.append("=");
                    fullURL.append(URLEncoder.encode((String)filterCapsule.getFieldAt(SavedSearchFilterCapsule.FILTER_HIDDEN_VALUE)));
                }
            }
        }
        // Stored builder filters are rebuilt only when the server property ENABLE_QUERY_BUILDER is
        // true; otherwise the URL carries none of them.
        if ((qbFilterPresent) && (Server.getBooleanServerProperty("ENABLE_QUERY_BUILDER"))) {
            try {
                // Any failure while joining or parsing is rethrown as an AppException wrapping the
                // cause.
                qbSearchFromXML = QueryBuilderUtils.fromXML(QueryBuilderUtils.joinFilters(qbFiltersMap), request, pageContext);
            }
            catch (Exception e)
            {
                throw new AppException(e);
            }
            if (qbSearchFromXML != null)
            {
                // The rebuilt clause goes under QUERY_BUILDER_SEARCH_CLAUSE plus its id, the key
                // saveSearch reads, so re-saving the search picks it up. A clone goes under
                // OLD_QUERY_BUILDER_SEARCH_CLAUSE plus the same id.
                request.getSession().setAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + qbSearchFromXML.getId(), qbSearchFromXML);
                request.getSession().setAttribute("OLD_QUERY_BUILDER_SEARCH_CLAUSE" + qbSearchFromXML.getId(), (QueryBuilderSearchClause)qbSearchFromXML.clone());
                // The id is added only when no QUERY_BUILDER_ID filter was already copied into the
                // URL.
                if (!qbIdAdded)
                    fullURL.append("&QUERY_BUILDER_ID=" + qbSearchFromXML.getId());
            }
        }
        //Start of requestBrowser fragment
        String baseURL = (String) search.getFieldAt(SavedSearchCapsule.RESULT_JSP);
        // The stored result page is the default target. A request browser search switches to the
        // stored search page when its saved columns no longer match.
        if(reqBrowserSearch) {
            // The code below reads the returned list as the selected column list at 0, the
            // selected text list at 1 and, when present, the additional column hidden value at 2.
            // The plugin's server connection must be a ServerConnectionImpl for this cast.
            List fieldValues = RequestBrowserUtils.loadFieldsAndCheck(requestTypeId, (ServerConnectionImpl)plugin.getServerConnection(), additionalColumnHV, selectedListRB, selectedTextListRB);

            // A difference in either list, or in the additional column when a third element
            // exists, marks the preference set as modified. The values from elements 0 and 1 then
            // replace the stored lists.
            if(!selectedListRB.equalsIgnoreCase((String)fieldValues.get(0)) || !selectedTextListRB.equalsIgnoreCase((String)fieldValues.get(1)) || (additionalColumnHV != null && fieldValues.size() > 2 && !additionalColumnHV.equalsIgnoreCase((String)fieldValues.get(2)))) {
                reqBrowserFieldsModified = true;
                selectedListRB = (String)fieldValues.get(0);
                selectedTextListRB = (String)fieldValues.get(1);
                // With fewer than three elements, the four additional column values are set to
                // null. The custom column block below then does not run, so none of these nulls
                // reaches URLEncoder.
                if(fieldValues.size() < 3) {
                    // this means the custom column had been deleted
                    columnValidValues = null;
                    columnValidValuesHV = null;
                    additionalColumn = null;
                    additionalColumnHV = null;
                }
            }
            // Modified columns send the user to the search page instead of the results, with the
            // warning flag set in the URL.
            if(reqBrowserFieldsModified) {
                // capture the baseurl without additional column information
                baseURL =  (String) search.getFieldAt(SavedSearchCapsule.SEARCH_JSP);
                selectedListRB = (String)fieldValues.get(0);
                selectedTextListRB = (String)fieldValues.get(1);
                // to check preference set has been changed and stored in the request
                fullURL = fullURL.append("&SHOW_PREFERENCE_SET_WARNING=Y");
            }
            // Only a non-blank additional column brings all four column values; the other three
            // are appended as stored, empty strings included.
            if (additionalColumn != null && additionalColumn.trim().length() > 0) {
                // capture the custom columns
                fullURL = fullURL.append("&ADDITIONAL_COLUMN=" + URLEncoder.encode(additionalColumn));
                fullURL = fullURL.append("&ADDITIONAL_COLUMNHV=" + URLEncoder.encode(additionalColumnHV));
                fullURL = fullURL.append("&COLUMN_VALID_VALUES=" + URLEncoder.encode(columnValidValues));
                fullURL = fullURL.append("&COLUMN_VALID_VALUESHV=" + URLEncoder.encode(columnValidValuesHV));
            }
            // Both column lists are always appended for a request browser search, carrying the
            // checked values when they differed.
            fullURL = fullURL.append("&SelectedColumnsListRB=" + URLEncoder.encode(selectedListRB));
            fullURL = fullURL.append("&SelectedColumnsTextListRB=" + URLEncoder.encode(selectedTextListRB));
        } //if reqBrowserSearch
        //End of requestBrowser fragment
        return baseURL + fullURL.toString();
    }

    /**
     * Saved searches grouped by category id, each list in display order. A category with no
     * searches may have no entry.
     */
    protected Hashtable searchesForCategories = null;
    /**
     * Categories in display order; loadSearchInformationFromRequest derives each sequence number
     * from this order.
     */
    protected List searchCategories = null;
    /**
     * Holds the same capsule objects as searchCategories, keyed by category id. Ids below
     * INITIAL_TEMP_KEY mark categories not yet stored.
     */
    protected Hashtable searchCategoriesById = null;
    /**
     * Saved search ids, taken from the request, that saveSearchCategories marks deleted.
     */
    protected List deletedSearches = new Vector();
    public Hashtable getSearchCategoriesById() {
        return searchCategoriesById;
    }

    public void setSearchCategoriesById(Hashtable searchCategoriesById) {
        this.searchCategoriesById = searchCategoriesById;
    }

    /**
     * Returns null for an unknown id; the table must be loaded first.
     */
    public SearchCategoryCapsule getSearchCategoryById(Integer searchCategoryId) {
        return (SearchCategoryCapsule) searchCategoriesById.get(searchCategoryId);
    }

    public Hashtable getSearchesForCategories() {
        return searchesForCategories;
    }

    public void setSearchesForCategories(Hashtable searchesForCategories) {
        this.searchesForCategories = searchesForCategories;
    }
    /**
     * An unknown category yields a new empty list that is not put in the table, so adding to it
     * changes nothing here.
     */
    public List getSearchesForCategory(Integer categoryId) {
        if (searchesForCategories.containsKey(categoryId))
            return (List) searchesForCategories.get(categoryId);
        else
            return new Vector();
    }

    public List getSearchCategories() {
        return searchCategories;
    }

    public void setSearchCategories(List searchCategories) {
        this.searchCategories = searchCategories;
    }

    public List getDeletedSearches() {
        return deletedSearches;
    }

    public void setDeletedSearches(List deletedSearches) {
        this.deletedSearches = deletedSearches;
    }

    /**
     * Replaces all four structures with the stored state. A user with no categories gets the
     * no-category category saved first; its capsule receives the returned id and joins the loaded
     * list. Searches are then grouped by stored category id in plugin order, and a category id
     * with no matching category still gets a group.
     */
    public void loadSearchInformationFromDB(RemoteBasePlugin plugin, Integer userId, Integer searchTypeId) throws AppException, RemoteException {
        searchesForCategories = new Hashtable();
        searchCategoriesById = new Hashtable();
        deletedSearches = new Vector();

        searchCategories = plugin.loadSearchCategories(userId);
        if (searchCategories.size() == 0) {
            SearchCategoryCapsule categoryCapsule = createSearchCategoryCapsule(userId, SavedSearchesAgent.NO_CATEGORY_NAME);
            Integer noCategoryId = new Integer(plugin.saveSearchCategoryCapsule(categoryCapsule));
            categoryCapsule.setFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_ID, noCategoryId);
            searchCategories.add(categoryCapsule);
        }
        List savedSearchCapsules = plugin.loadSavedSearches(userId,searchTypeId);

        //synchronize two sets of data
        for(int i = 0; i < searchCategories.size(); i++) {
            SearchCategoryCapsule category = (SearchCategoryCapsule) searchCategories.get(i);
            Integer categoryId = (Integer) category.getFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_ID);
            searchCategoriesById.put(categoryId,category);
        }


        for(int i = 0; i < savedSearchCapsules.size(); i++) {
            SavedSearchCapsule capsule = (SavedSearchCapsule) savedSearchCapsules.get(i);
            Integer categoryId = (Integer) capsule.getFieldAt(SavedSearchCapsule.SEARCH_CATEGORY_ID);

            List searchesForCategory = null;
            if (searchesForCategories.containsKey(categoryId))
                searchesForCategory = (List) searchesForCategories.get(categoryId);
            else {
                searchesForCategory = new Vector();
                searchesForCategories.put(categoryId,searchesForCategory);
            }
            searchesForCategory.add(capsule);
        }
    }

    /**
     * Rebuilds the category structures from the submitted form. categoryIds lists the categories
     * in on-screen order. For each id, editableFlag, categoryName and isDeleted followed by that
     * id describe the category, and categorySearches followed by the id lists its searches as code
     * strings.
     */
    public void loadSearchInformationFromRequest(HttpServletRequest request, Integer userId) throws AppException, RemoteException {
        searchCategories = new Vector();
        searchesForCategories = new Hashtable();
        searchCategoriesById = new Hashtable();

        String categoryIdString = request.getParameter("categoryIds");
        // With no category ids, the structures stay empty and the deleted-search parameter is not
        // read.
        if (categoryIdString == null || categoryIdString.trim().length() <= 0)
            return;
        // deletedSearches is not cleared here, so these ids are added to whatever the list already
        // holds. Each id must parse as an integer.
        String deletedSearchIdString = request.getParameter("deletedSearches");
        if ((deletedSearchIdString != null) && (deletedSearchIdString.trim().length() > 0)) {
            String[] deletedSearchIds = MultiUtils.parse(deletedSearchIdString);
            for(int i = 0; i < deletedSearchIds.length; i++) {
                deletedSearches.add(new Integer(deletedSearchIds[i]));
            }
        }
        String[] categoryIds = MultiUtils.parse(categoryIdString);

        for (int i = 0; i < categoryIds.length; i++) {
            Integer categoryId = new Integer(categoryIds[i]);
            SearchCategoryCapsule newCategory = new SearchCategoryCapsule();
            newCategory.setFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_ID, categoryId);
            newCategory.setFieldAt(SearchCategoryCapsule.EDITABLE_FLAG, request.getParameter("editableFlag" + categoryIds[i]));
            newCategory.setFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_NAME, request.getParameter("categoryName" + categoryIds[i]));
            // Sequence follows the submitted order: ids parsed as 10001 and 9999 get sequences 1
            // and 2.
            newCategory.setFieldAt(SearchCategoryCapsule.SEQ, new Integer(i + 1));
            newCategory.setFieldAt(SearchCategoryCapsule.USER_ID, userId);
            newCategory.setFieldAt(SearchCategoryCapsule.LAST_UPDATED_BY, userId);
            // Each category must send an isDeleted parameter, or this call throws
            // NullPointerException. Only the exact text true marks it deleted.
            newCategory.setDeleted(request.getParameter("isDeleted" + categoryIds[i]).equals("true"));
            searchCategories.add(newCategory);

            searchCategoriesById.put(categoryId, newCategory);

            List searchesForCategory = new Vector();
            searchesForCategories.put(categoryId, searchesForCategory);

            String searchIdString = request.getParameter("categorySearches" + categoryId);
            if (searchIdString != null && searchIdString.trim().length() > 0) {
                String[] searchIds = MultiUtils.parse(searchIdString);


                for (int j = 0; j < searchIds.length; j++) {
                    // Each entry decodes into a code, used as the saved search id, and a meaning,
                    // used as its name. The loop index gives its one-based position at field index
                    // 6, as saveSearchCategories expects.
                    CodeString search = CodeString.decode(searchIds[j]);

                    SavedSearchCapsule newSearch = new SavedSearchCapsule();
                    newSearch.setFieldAt(SavedSearchCapsule.SAVED_SEARCH_ID, new Integer(search.getCodeAsString()));
                    newSearch.setFieldAt(6, new Integer(j + 1));
                    newSearch.setFieldAt(SavedSearchCapsule.SEARCH_CATEGORY_ID, categoryId);
                    newSearch.setFieldAt(SavedSearchCapsule.SAVED_SEARCH_NAME, search.getMeaning());
                    searchesForCategory.add(newSearch);
                }
            }
        }
    }

    
    /**
     * Writes category edits and search placement back to the server, using the state left by a
     * load method plus later edits. Stored searches and categories are reloaded and indexed by id.
     * The in-memory entries hold only ids, names and positions, so their changes are applied to
     * the full stored capsules.
     */
    public void saveSearchCategories(RemoteBasePlugin plugin, Integer userId, Integer searchTypeId) throws AppException, RemoteException {
        List savedSearchCapsules = plugin.loadSavedSearches(userId,searchTypeId);
        Hashtable savedSearchCapsulesById = new Hashtable();

        for(int i = 0; i < savedSearchCapsules.size(); i++) {
            SavedSearchCapsule capsule = (SavedSearchCapsule) savedSearchCapsules.get(i);
            Integer savedSearchId = (Integer) capsule.getFieldAt(SavedSearchCapsule.SAVED_SEARCH_ID);
            savedSearchCapsulesById.put(savedSearchId,capsule);
        }

        List storedCategories = plugin.loadSearchCategories(userId);
        Hashtable storedCategoriesById = new Hashtable();
        for (int i = 0; i < storedCategories.size(); i++) {
            SearchCategoryCapsule stored = (SearchCategoryCapsule) storedCategories.get(i);
            storedCategoriesById.put(stored.getFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_ID), stored);
        }

        for (int i = 0; i < searchCategories.size(); i++) {
            SearchCategoryCapsule category = (SearchCategoryCapsule) searchCategories.get(i);
            Integer categoryId = (Integer) category.getFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_ID);
            // A category whose id counts as stored (INITIAL_TEMP_KEY or above) but is no longer on
            // the server is skipped, together with its searches.
            if (categoryId.intValue() >= INITIAL_TEMP_KEY && !storedCategoriesById.containsKey(categoryId))
                continue;
            category.setDirty(true);
            // Ids at or above INITIAL_TEMP_KEY are sent as updates. Temporary ids are sent as
            // inserts, and the id returned by the server replaces them for the searches below.
            category.setUpdate(categoryId.intValue() >= INITIAL_TEMP_KEY);
            Integer newCategoryId = null;

            // A temporary category deleted before it was ever stored is not sent. Its searches get
            // category id 0 and the deleted flag.
            if (categoryId.intValue() < INITIAL_TEMP_KEY && category.isDeleted())
                newCategoryId = new Integer(0);
            else
                newCategoryId = new Integer(plugin.saveSearchCategoryCapsule(category));
            //update search categories for already saved searches
            //that are contained in the category
            List searches = getSearchesForCategory(categoryId);

            // Searches are looked up under the old, possibly temporary, id and moved to the new
            // one. Each one's position in the category list goes into field index 6, and deleting
            // a category deletes the stored searches listed in it. Ids that are not among the
            // stored searches are ignored.
            for (int j = 0; j < searches.size(); j++) {
                SavedSearchCapsule temp = (SavedSearchCapsule) searches.get(j);
                Integer savedSearchId = (Integer) temp.getFieldAt(SavedSearchCapsule.SAVED_SEARCH_ID);
                if ((savedSearchCapsulesById.containsKey(savedSearchId)))    {
                    SavedSearchCapsule toSave = (SavedSearchCapsule) savedSearchCapsulesById.get(savedSearchId);
                    toSave.setFieldAt(6, new Integer(j + 1));
                    toSave.setFieldAt(SavedSearchCapsule.SEARCH_CATEGORY_ID, newCategoryId);
                    toSave.setFieldAt(SavedSearchCapsule.LAST_UPDATED_BY, userId);
                    toSave.setDeleted(category.isDeleted());
                    toSave.setUpdate(true);
                    toSave.setDirty(true);
                }
            }

        }

        // Searches removed one by one on the page are marked deleted after the category pass, so
        // this overrides the category's deleted flag.
        for(int i = 0; i < deletedSearches.size(); i++) {
                    Integer savedSearchId = (Integer) deletedSearches.get(i);
                    if ((savedSearchCapsulesById.containsKey(savedSearchId)))    {
                        SavedSearchCapsule toSave = (SavedSearchCapsule) savedSearchCapsulesById.get(savedSearchId);
                        toSave.setDeleted(true);
                    }
                }

        // Every stored search of this type is sent back, whether or not the passes above changed
        // it.
        for (int i = 0; i < savedSearchCapsules.size(); i++) {
            SavedSearchCapsule capsule = (SavedSearchCapsule) savedSearchCapsules.get(i);
            plugin.saveSavedSearch(capsule);
        }
    }

    /**
     * Swaps the category with the one before it in searchCategories; the id table is unchanged.
     * The category must be present and not first: index 0, or an unknown id (indexOf gives -1),
     * makes get throw.
     */
    public void moveCategoryUp(Integer searchCategoryId) {
        Object category = searchCategoriesById.get(searchCategoryId);
        int index = searchCategories.indexOf(category);
        Object toReplace = searchCategories.get(index - 1);
        searchCategories.set(index,toReplace);
        searchCategories.set(index - 1, category);
    }

    /**
     * Mirror of moveCategoryUp; the category must be present and not last, or get(index + 1)
     * throws.
     */
    public void moveCategoryDown(Integer searchCategoryId) {
        Object category = searchCategoriesById.get(searchCategoryId);
        int index = searchCategories.indexOf(category);
        Object toReplace = searchCategories.get(index + 1);
        searchCategories.set(index,toReplace);
        searchCategories.set(index + 1, category);
    }

    /**
     * Appends an editable, unnamed category under a fresh temporary id. It has no search list yet
     * and is stored only by saveSearchCategories.
     */
    public void addNewCategory() {
        Integer searchCategoryId = new Integer(getTemporaryPrimaryKeyForCategory());
        SearchCategoryCapsule newCategory = new SearchCategoryCapsule();
        newCategory.setFieldAt(SearchCategoryCapsule.EDITABLE_FLAG, "Y");
        newCategory.setFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_ID, searchCategoryId);
        newCategory.setFieldAt(SearchCategoryCapsule.SEARCH_CATEGORY_NAME, "");
        searchCategoriesById.put(searchCategoryId, newCategory);
        searchCategories.add(newCategory);
    }

    /**
     * Returns one less than the smallest key in searchCategoriesById, starting from
     * INITIAL_TEMP_KEY. With stored ids 10001 and 10005 it returns 9999; once 9999 is in the
     * table, the next call returns 9998. The returned id is therefore never already in the table.
     */
    protected int getTemporaryPrimaryKeyForCategory() {
        int smallestKey = INITIAL_TEMP_KEY;
        for (Enumeration keys = searchCategoriesById.keys(); keys.hasMoreElements();) {
            int id = ((Integer) keys.nextElement()).intValue();
            if (id < smallestKey)
                smallestKey = id;
        }
        return smallestKey -1;
    }

    /**
     * Boundary between stored and temporary category ids: saveSearchCategories treats ids from
     * 10000 up as stored and lower ones as new.
     */
    public static final int INITIAL_TEMP_KEY = 10000;
}
