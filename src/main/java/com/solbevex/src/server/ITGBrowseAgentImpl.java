/*
 * Serves catalog browsing: it loads service catalogs, their top-level and child categories,
 * service items and bundled items, and decides whether a user may reach one object. Each load
 * method gets a JDBC connection through a ConnectionHolder. Without UserCredentials it runs a
 * plain ordered query. With credentials it first runs a restriction query, passes the rows through
 * getSecuredList and fetchResultsApplyingPolicy to keep the ids an EntitlementPolicy allows, and
 * then loads only rows whose ids are in that list. Each loaded data bean is wrapped together with
 * the caller's connection object before it is returned, and checkAccess reuses the same
 * restriction path for a single id.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.src.bean.ITGBundledService;
import com.solbevex.src.bean.ITGBundledServiceDataBean;
import com.solbevex.src.bean.ITGServiceCatalog;
import com.solbevex.src.bean.ITGServiceCatalogDataBean;
import com.solbevex.src.bean.ITGServiceCategory;
import com.solbevex.src.bean.ITGServiceCategoryDataBean;
import com.solbevex.src.bean.ITGServiceItem;
import com.solbevex.src.bean.ITGServiceItemDataBean;
import com.solbevex.src.impl.ITGServiceCatalogWrapper;
import com.solbevex.src.impl.ITGServiceCategoryWrapper;
import com.solbevex.src.impl.ITGServiceItemWrapper;
import com.solbevex.src.security.UserCredentials;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Stateless apart from static SQL text and the logger, so one shared instance serves all callers.
 */
public class ITGBrowseAgentImpl implements RemoteITGBrowseAgent {

	/**
	 * Single shared instance; the private constructor keeps other code from creating more.
	 */
	public static final ITGBrowseAgentImpl ME = new ITGBrowseAgentImpl();
	
	/**
	 * Has no WHERE clause, so callers append one that starts with WHERE.
	 */
	private static String SELECT_BUNDLED_SERVICES = "SELECT bs.* \n" + 
										"FROM itg_bundled_items_v bs \n";
	
	
	
	/**
	 * Top-level means a category with no parent; the one bind variable is the catalog id.
	 */
	private static String SELECT_ALL_TOP_LEVEL_CATEGORIES = "SELECT sc.* \n" +
																"FROM itg_service_categories sc \n" + 
																"WHERE sc.parent_category_id is null \n" + 
					  											"AND sc.service_catalog_id = ? \n" +
																"ORDER BY sc.service_category_name \n";

	/**
	 * Returns restriction rows for top-level categories of one catalog (parent type 1). Callers
	 * must append the ORDER BY that fetchResultsApplyingPolicy relies on for grouping.
	 */
	private static String MATCH_TOP_LEVEL_CATEGORIES_IDS = " SELECT /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id  \n " + 
															"FROM itg_src_restriction_items items, itg_service_categories sc WHERE \n " + 
															"sc.service_catalog_id = ? AND items.parent_type_code = 1  AND items.parent_id = sc.service_category_id AND sc.parent_category_id is null \n";

	
	/**
	 * Has no WHERE clause; callers add either a parent filter or an IN clause built from allowed
	 * ids.
	 */
	private static String SELECT_CATEGORIES = "SELECT sc.* \n" +
												"FROM itg_service_categories sc \n";
	
	
	/**
	 * Restriction rows for categories whose parent is the bound category id; used only on the
	 * restricted path of loadChildCategories.
	 */
	private static String MATCH_CHILD_CATEGORY_IDS = " SELECT /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id  \n " + 
													"FROM itg_src_restriction_items items, itg_service_categories sc WHERE \n " + 
													"items.parent_id = sc.service_category_id AND items.parent_type_code = 1  AND sc.parent_category_id = ? \n";
												
	
	
	/**
	 * Already ends in a join condition, so callers add further filters with AND rather than WHERE.
	 */
	private static String SELECT_SERVICE_ITEMS = "SELECT si.* \n" + 
													"FROM itg_service_items si, \n" +  
													"     itg_service_categories sc \n" + 
													"WHERE si.service_category_id = sc.service_category_id \n";
	
	
	
	//service_category_id is to match the column in si.
	private static String MATCH_SERVICE_ITEM_IDS =	" SELECT /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id  \n " + 
													"FROM itg_src_restriction_items items,  \n " +
													"itg_service_items si \n " +
													"WHERE items.parent_type_code = 2 and items.parent_id = si.service_item_id  AND si.service_category_id = ? \n";
	
	
	//service_item_id is to match the column in bundled items.
	private static String MATCH_BUNDLED_SERVICE_ITEM_IDS =	" SELECT /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id  \n " + 
															"FROM itg_src_restriction_items items,  \n " +
															"itg_bundled_items_v bs \n " +
															"WHERE items.parent_type_code = 2 and items.parent_id = bs.service_item_id  AND bs.parent_service_item_id = ? \n";

	private static String SELECT_ALL_CATALOGS = 	"SELECT sc.* \n" +
													"FROM itg_service_catalogs sc \n" +
													"ORDER BY sc.service_catalog_name \n";	

	/**
	 * Has no bind variable, so it covers restriction rows for every catalog at once;
	 * getSecuredList is called with null bindVars for it.
	 */
	private static String MATCH_CATALOG_IDS = " SELECT /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id  \n " + 
													"FROM itg_src_restriction_items items,  \n " +
													"itg_service_catalogs si \n " +
													"WHERE items.parent_type_code = 0 and items.parent_id = si.service_catalog_id \n";

	/**
	 * Unordered and unfiltered; loadAllCatalogs adds the IN clause, the external-flag alternative
	 * and the ordering.
	 */
	private static String SELECT_CATALOGS = "SELECT sc.* \n" +
												"FROM itg_service_catalogs sc \n";
	
	private ITGBrowseAgentImpl() {}
	
	/**
	 * Shared by all instances; timings and method entry are logged at INFO.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	



	/**
	 * Returns wrapped top-level categories of one catalog, either all of them (uc null) or only
	 * those whose ids the restriction policy allows. The result is empty, never null, when nothing
	 * matches.
	 */
	public List loadTopLevelCategories(RemoteServerConnection rsc, UserCredentials uc, Integer catalogId)
			throws AppException {

		long startQTime = System.currentTimeMillis();
		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
		ConnectionHolder c = new ConnectionHolder();
		List categories = new ArrayList();
		logger.log(LogLevel.INFO, "In ITGBrowseAgentImpl::loadTopLevelCategories method.....\n\n");
		Connection con = null;
		try {
			c.setup(serverCon);
            List dataBeans = null;
            
            
			// Without credentials no restriction check is made; the catalog id is bound straight
			// into the category query.
			if(uc == null){
			    DataBeanLoader categoryLoader = new DataBeanLoader(c.con, ITGServiceCategoryDataBean.class, SELECT_ALL_TOP_LEVEL_CATEGORIES, new Object[]{catalogId});
			    dataBeans = categoryLoader.fetch();
            } else{
            	// match the categories to USER credentials
				StringBuffer idQry = new StringBuffer(MATCH_TOP_LEVEL_CATEGORIES_IDS);
				// The grouping in fetchResultsApplyingPolicy assumes rows arrive ordered by parent
				// and then by originator; without this ordering one parent's rows could be split
				// into several groups.
				idQry.append(" ORDER BY items.parent_type_code,items.parent_id,items.originator_type_code,items.originator_id");  
				Object[] bindVars = new Object[1];
				bindVars[0] = catalogId;
				
				con = c.con;
				
				// type 1: category
				List list = getSecuredList(con, uc, idQry.toString(), bindVars, 1 );
				
				// When no id passes, no IN clause is built, dataBeans stays null and an empty list
				// is returned.
				if(!list.isEmpty()){
					StringBuffer topCatQry = new StringBuffer(SELECT_CATEGORIES);
					topCatQry.append( " WHERE " ).append( DBUtils.createInClause("sc.service_category_id", list) );
					topCatQry.append( " ORDER BY sc.service_category_name \n" );
	
					DataBeanLoader categoryLoader = new DataBeanLoader(con, ITGServiceCategoryDataBean.class, topCatQry.toString());
				    dataBeans = categoryLoader.fetch();
				}
            }
            
			// dataBeans is null when the restricted path found no allowed ids.
			if (dataBeans != null) {
				Iterator i = dataBeans.iterator();
				while (i.hasNext()) {
					ITGServiceCategoryDataBean categoryData = (ITGServiceCategoryDataBean) i.next();
					categories.add(new ITGServiceCategoryWrapper(new ITGServiceCategory(categoryData), rsc));
				}
			}

		} finally {
			// con is assigned only on the restricted path; the holder is cleaned up on every path,
			// including exceptions.
			DBUtils.hardClose(con);
			c.cleanup();
		}
		
		long endQTime = System.currentTimeMillis();

		logger.log(LogLevel.INFO, new StringBuffer().append("Time taken for query execution in ITGBrowseAgentImpl::loadTopLevelCategories is ")
															.append( (endQTime - startQTime) )
															.append(" ms").toString());
		
		
		
		return categories;

	}

	/**
	 * Same two paths as loadTopLevelCategories, but keyed by parent category id, so it returns the
	 * direct children of one category.
	 */
	public List loadChildCategories(RemoteServerConnection rsc, UserCredentials uc, Integer categoryId)
			throws AppException {

		long startQTime = System.currentTimeMillis();
		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
		ConnectionHolder c = new ConnectionHolder();
		List categories = new ArrayList();
		Connection con = null;
		
		logger.log(LogLevel.INFO, "In ITGBrowseAgentImpl::loadChildCategories method.....\n\n");

		try {
			c.setup(serverCon);

            List dataBeans = null;
            Object[] bindVars = new Object[1];
			bindVars[0] = categoryId;
            
			if(uc == null){
				// get the categories without any restrictions
				StringBuffer topCatQry = new StringBuffer(SELECT_CATEGORIES);
				topCatQry.append( " WHERE sc.parent_category_id = ? ORDER BY sc.service_category_name \n" );

				DataBeanLoader categoryLoader = new DataBeanLoader(c.con, ITGServiceCategoryDataBean.class, topCatQry.toString(), bindVars);
			    dataBeans = categoryLoader.fetch();
			    
            } else{
            	// match the categories to USER credentials
				StringBuffer idQry = new StringBuffer(MATCH_CHILD_CATEGORY_IDS);
				idQry.append(" ORDER BY items.parent_type_code,items.parent_id,items.originator_type_code,items.originator_id");
				
				con = c.con;
				
				// type 1: category
				List list = getSecuredList(con, uc, idQry.toString(), bindVars, 1);
				
				// An empty allowed-id list leaves dataBeans null, which yields an empty result.
				if(list != null && !list.isEmpty()){
					StringBuffer topCatQry = new StringBuffer(SELECT_CATEGORIES);
					topCatQry.append( " WHERE ").append( DBUtils.createInClause("sc.service_category_id", list) );
					topCatQry.append( " ORDER BY sc.service_category_name \n" );
	
					DataBeanLoader categoryLoader = new DataBeanLoader(con, ITGServiceCategoryDataBean.class, topCatQry.toString());
				    dataBeans = categoryLoader.fetch();
				}
            }

			if (dataBeans != null) {
				Iterator i = dataBeans.iterator();
				while (i.hasNext()) {
					ITGServiceCategoryDataBean categoryData = (ITGServiceCategoryDataBean) i.next();
					categories.add(new ITGServiceCategoryWrapper(new ITGServiceCategory(categoryData), rsc));
				}
			}
		} finally {
			DBUtils.hardClose(con);
			c.cleanup();


		}
		
		long endQTime = System.currentTimeMillis();

		logger.log(LogLevel.INFO, new StringBuffer().append("Time taken for query execution in ITGBrowseAgentImpl::loadChildCategories is ")
														.append( (endQTime - startQTime) )
														.append(" ms").toString());
		return categories;

	}

	/**
	 * Returns wrapped service items of one category; with credentials, only items whose
	 * restriction rows pass the policy for type 2.
	 */
	public List loadServiceItems(RemoteServerConnection rsc, UserCredentials uc, Integer categoryId) throws AppException {
		long startQTime = System.currentTimeMillis();

		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
		ConnectionHolder c = new ConnectionHolder();
		List serviceItems = new ArrayList();
		Connection con = null;

		try {
			c.setup(serverCon);
			
			List dataBeans = null;
			
            Object[] bindVars = new Object[1];
			bindVars[0] = categoryId;
            if(uc == null){
			    // get the service items without any restrictions
	            StringBuffer siQry = new StringBuffer(SELECT_SERVICE_ITEMS);
				siQry.append(" AND si.service_category_id = ? \n");
				siQry.append(" ORDER BY si.service_item_name\n");
				
				DataBeanLoader serviceItemLoader = new DataBeanLoader(c.con, ITGServiceItemDataBean.class, siQry.toString(), bindVars);
				dataBeans = serviceItemLoader.fetch();
            } else{
            	// get the restrictions on the service items
				StringBuffer idQry = new StringBuffer(MATCH_SERVICE_ITEM_IDS);
				idQry.append(" ORDER BY items.parent_type_code,items.parent_id,items.originator_type_code,items.originator_id");

				con = c.con;
				
				// type 2: service item
				List list = getSecuredList(con, uc, idQry.toString(), bindVars, 2);
				
				if(list != null && !list.isEmpty()){
					StringBuffer siQry = new StringBuffer(SELECT_SERVICE_ITEMS);
					// The allowed ids already come from one category, so the IN clause alone
					// limits the rows without rebinding the category id.
					siQry.append( " AND ").append( DBUtils.createInClause("si.service_item_id", list) );
					siQry.append( " ORDER BY si.service_item_name" );
					DataBeanLoader itemLoader = new DataBeanLoader(con, ITGServiceItemDataBean.class, siQry.toString());
				    dataBeans = itemLoader.fetch();
				}
            }

			if (dataBeans != null) {
				Iterator i = dataBeans.iterator();
				while (i.hasNext()) {
					ITGServiceItemDataBean serviceItemData = (ITGServiceItemDataBean) i.next();
					serviceItems.add(new ITGServiceItemWrapper(new ITGServiceItem(serviceItemData), rsc));
				}
			}
		} finally {
			DBUtils.hardClose(con);
			c.cleanup();
		}
		long endQTime = System.currentTimeMillis();

		logger.log(LogLevel.INFO, new StringBuffer().append("Time taken for query execution in ITGBrowseAgentImpl::loadChildCategories is ")
														.append( (endQTime - startQTime) )
														.append(" ms").toString());
		
		
		return serviceItems;
	}

	/**
	 * Returns the items bundled under one parent service item, required ones first and then by
	 * name, filtered by the policy when credentials are given.
	 */
	public List loadBundledItems(RemoteServerConnection rsc, UserCredentials uc, Integer serviceItemId) throws AppException {
		long startQTime = System.currentTimeMillis();

		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
		ConnectionHolder c = new ConnectionHolder();
		List serviceItems = new ArrayList();
		Connection con = null;

		try {
			c.setup(serverCon);
			
			List dataBeans = null;
            Object[] bindVars = new Object[1];
			bindVars[0] = serviceItemId;
            if(uc == null){
			    // get the service items without any restrictions
	            StringBuffer siQry = new StringBuffer(SELECT_BUNDLED_SERVICES);
				siQry.append(" WHERE bs.parent_service_item_id = ? \n");
				siQry.append(" ORDER BY bs.required_flag desc, bs.service_item_name\n");
				
				DataBeanLoader bundledItemLoader = new DataBeanLoader(c.con, ITGBundledServiceDataBean.class, siQry.toString(), bindVars);
				dataBeans = bundledItemLoader.fetch();
            } else{
            	// get the restrictions on the service items
				StringBuffer idQry = new StringBuffer(MATCH_BUNDLED_SERVICE_ITEM_IDS);
				idQry.append(" ORDER BY items.parent_type_code,items.parent_id,items.originator_type_code,items.originator_id");

				con = c.con;
				
				// type 2: service item
				List list = getSecuredList(con, uc, idQry.toString(), bindVars, 2);
				
				if(list != null && !list.isEmpty()){
					StringBuffer siQry = new StringBuffer(SELECT_BUNDLED_SERVICES);
					siQry.append( " WHERE ").append( DBUtils.createInClause("bs.service_item_id", list) );
					// The same bindVars that selected the restriction rows also binds this parent
					// filter, so only bundled rows under the requested parent are kept.
					siQry.append( " AND bs.parent_service_item_id = ? ");
					siQry.append( " ORDER BY bs.required_flag desc, bs.service_item_name" );
					
					DataBeanLoader itemLoader = new DataBeanLoader(con, ITGBundledServiceDataBean.class, siQry.toString(), bindVars);
				    dataBeans = itemLoader.fetch();
				}
            }

			if (dataBeans != null) {
				Iterator i = dataBeans.iterator();
				while (i.hasNext()) {
					ITGBundledServiceDataBean itemData = (ITGBundledServiceDataBean) i.next();
					// Bundled services are returned in the same wrapper type as ordinary service
					// items.
					serviceItems.add(new ITGServiceItemWrapper(new ITGBundledService(itemData), rsc));
				}
			}
		} finally {
			DBUtils.hardClose(con);
			c.cleanup();
		}
		long endQTime = System.currentTimeMillis();

		logger.log(LogLevel.INFO, new StringBuffer().append("Time taken for query execution in ITGBrowseAgentImpl::loadChildCategories is ")
														.append( (endQTime - startQTime) )
														.append(" ms").toString());
		
		return serviceItems;
	}

	/**
	 * Returns all catalogs by name, or with credentials the catalogs the policy allows plus any
	 * marked external.
	 */
	public List loadAllCatalogs(RemoteServerConnection rsc, UserCredentials uc) throws AppException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
		ConnectionHolder c = new ConnectionHolder();
		List catalogs = new ArrayList();
		
		Connection con = null;

		try {
			c.setup(serverCon);

			List dataBeans = null;
			if(uc == null){
				//get all catalogs without any restrictions
				DataBeanLoader catLoader = new DataBeanLoader(c.con, ITGServiceCatalogDataBean.class, SELECT_ALL_CATALOGS);
				dataBeans = catLoader.fetch();
				
			} else{
				//get the catalogs to which the user has access based on the restrictions set on the catalogs
				StringBuffer idQry = new StringBuffer(MATCH_CATALOG_IDS);
				idQry.append(" ORDER BY items.parent_type_code,items.parent_id,items.originator_type_code,items.originator_id");

				con = c.con;
				
				// type 0: catalog
				List list = getSecuredList(con, uc, idQry.toString(), null, 0);
				
				// External catalogs are added only inside this branch, so when no catalog passes
				// the policy none are returned, external ones included.
				if(list != null && !list.isEmpty()){
					StringBuffer catalogsQry = new StringBuffer(SELECT_CATALOGS);
					catalogsQry.append( " WHERE " ).append( DBUtils.createInClause("sc.service_catalog_id", list) );					
					// Appended after the IN clause as an OR, so a catalog flagged 'Y' is listed
					// even if its id is not in the allowed list.
					catalogsQry.append( " OR sc.external_flag = 'Y' ");
					catalogsQry.append( " ORDER BY sc.service_catalog_name");
					
					DataBeanLoader itemLoader = new DataBeanLoader(con, ITGServiceCatalogDataBean.class, catalogsQry.toString());
				    dataBeans = itemLoader.fetch();
				}
			}

			if (dataBeans != null) {
				Iterator i = dataBeans.iterator();
				while (i.hasNext()) {
					ITGServiceCatalogDataBean catData = (ITGServiceCatalogDataBean) i.next();
					catalogs.add(new ITGServiceCatalogWrapper(new ITGServiceCatalog(catData), rsc));
				}
			}
		} finally {
			DBUtils.hardClose(con);
			c.cleanup();

		}
		return catalogs;
	}
	
	/**
	 * Runs a restriction query and returns the parent ids (as Integer) that the policy allows, in
	 * query order. The caller owns conn, which stays open; only the statement is closed here.
	 */
	private List getSecuredList(Connection conn, UserCredentials uc, String idQry, Object[] bindVars, int type) throws AppException{
		//default fetch size, overridden by DB_RECORD_COUNT in the server configuration
        int fetchCount = 250;
		
		// Any value that is not a positive integer leaves the default fetch size of 250; for
		// example " 500 " gives 500, while "0", "-3" or "abc" keep 250.
		int parsedNumber = 0;
        
        try {
            List plainProps = ServerConfigAgent.readServerConf();
            ListIterator props = plainProps.listIterator();
            String value = null;
            int i = 0;
            while (props.hasNext()) {
                Properties p = (Properties) props.next();
                // Only the first properties set holding the key is used; later ones are ignored.
                if (p.containsKey("com.solbevex.core.server.DB_RECORD_COUNT")) {
                    value = p.getProperty("com.solbevex.core.server.DB_RECORD_COUNT");
                    break;
                }
                i++;
            }
            if (value != null) {
                value = value.trim();
                parsedNumber = Integer.parseInt(value);
            }

        } catch (Exception ex) {
            // Config read or parse failures are swallowed so a bad setting never blocks the query.
            parsedNumber = 0;
        }

        if (parsedNumber > 0) {
        	fetchCount = parsedNumber;
        }
        
		List al = new ArrayList(20);
		PreparedStatement ps = null;
		
		try {
				
			// bindVars may be null for queries without placeholders, such as MATCH_CATALOG_IDS.
			ps = conn.prepareStatement(idQry.toString());
			// JDBC parameter indexes start at 1, hence i+1.
			if(bindVars != null){
				for (int i = 0; i< bindVars.length; i++){
					ps.setObject(i+1, bindVars[i]);
				}
			}

			// Fills al in place; the list the caller receives is this same object.
			fetchResultsApplyingPolicy(uc, al, type,ps, fetchCount);
			
		} catch (SQLException ex) {
			// SQL errors reach callers as AppException; the statement is still closed by the
			// finally block.
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(ps);
		}
		return al;
	}
	
    /**
     * Walks restriction rows grouped by PARENT_ID and adds a group's id to list when that group
     * has a row whose originator is the object itself (same type code and ORIGINATOR_ID equal to
     * PARENT_ID) and the policy result at the group's end is true. For example, with type 1 and
     * rows (5,type 1,5), (5,type 3,9), (7,type 1,7), id 5 is captured, promoted, and added when
     * row 7 opens a new group if the policy allows; 7 is handled the same way at the end of the
     * result set.
     */
    private void fetchResultsApplyingPolicy (UserCredentials uc, List list, int type, PreparedStatement ps, int maxFetchSize) throws AppException
    {
        ResultSet rs = null;

        try {
            rs = ps.executeQuery();
            // The fetch size is applied to the result set after execution and only sets the batch
            // size per round trip.
            rs.setFetchSize(maxFetchSize);
            int total = -1;

            // Indicates the current resource ID we are walking through.
            int currentResourceID = -1;

            // more is false when there are no rows; then resID is -1, which equals the starting
            // currentResourceID, so the loop goes straight to the exit branch and returns an empty
            // list.
            boolean more = rs.next();
			// One policy object spans the whole walk and is fed every row and also the end marker
			// (more false), so it can judge each group as it closes.
			EntitlementPolicy p = new EntitlementPolicy(uc);
            Integer id = null;
            Integer oldId = null;
            boolean addNode = false;
            boolean createBean = false;
            while (true)
            {
                int resID = -1;
                // -1 marks the end of data, so the last group always looks like a change of parent
                // and gets flushed.
                resID = more ? rs.getInt("PARENT_ID") : -1;
                  
                // Evaluated before the group check, so at a boundary addNode is the policy's
                // answer after it has seen the row that opens the next group, or the end marker.
                addNode = p.evaluateRestrictions(rs, type, more);

                if (resID != currentResourceID)
                {
                    // Reduces to more: a new group arms a search for its self-originator row,
                    // except at the end of data.
                    createBean = !((resID == currentResourceID) || !more);
                }

                // The && chain stops at createBean, so originator columns are never read once the
                // result set is exhausted. Once found, createBean is cleared, so at most one id is
                // captured per group.
                if (createBean && getOriginatorTypeCode(rs) == type && getOriginatorID(rs) == resID)
                {
                	id = new Integer(resID);
                    createBean = false;
                }

                // Either of these conditions will cause the currently-evaluated restriction node to fall out of focus
                // and be grouped up with all its siblings.
                if (resID != currentResourceID || !more)
                {
                    // oldId holds the previous group's id until its boundary; it is added here if
                    // that group passed and cleared either way, so it never stands for a later group.
                    if (addNode && oldId != null)
                    {
                        list.add(oldId);
                    }
                    // Cleared so a group without its own self-originator row cannot inherit the
                    // previous group's id.
                    oldId = null;

                    // A new group starts here; at the end this is -1.
                    currentResourceID = resID;

                    // No more data to process.  Set the total, and exit.
                    if (!more)
                    {
                        // total is set only at exit and holds the list size at that point.
                        if (total == -1)
                        {
                            total = list.size();
                        }
                        return;
                    }
                }

                // Promoting a captured id to oldId once means it stays pending until the next
                // group boundary flushes or drops it.
                if(id != null)
                {
                	// Promotion comes after the boundary flush, so an id captured on the first row
                	// of a new group is held for that group's boundary rather than added with the
                	// previous group.
                	oldId = id;
                	id = null;
                }
                // Reading the next row at the bottom lets the final pass run with more false to
                // close the last group.
                more = rs.next();
            }
        }
        catch (Exception ex)
        {
            // Any failure, including policy or column errors, is wrapped; the result set is closed
            // in the finally block either way.
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(rs);
        }
    }
    
    /**
     * Column names follow the six-column restriction queries; any result set passed here must
     * include them.
     */
    private static int getOriginatorTypeCode(ResultSet rs) throws SQLException {
		return rs.getInt ("ORIGINATOR_TYPE_CODE");
	}
	
	private static int getOriginatorID(ResultSet rs) throws SQLException {
		return rs.getInt ("ORIGINATOR_ID");
	}
	
	/**
	 * Restriction rows for one catalog id; checkAccess picks this text for type 0.
	 */
	private static String MATCHED_CATALOG_ID = " SELECT /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id  \n " + 
							"FROM itg_src_restriction_items items,  \n " +
							"itg_service_catalogs si \n " +
							"WHERE items.parent_type_code = 0 and items.parent_id = si.service_catalog_id and si.service_catalog_id= ? \n";
	
	private static String MATCHED_CATEGORY_ID = " SELECT /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id  \n " + 
							"FROM itg_src_restriction_items items, itg_service_categories sc WHERE \n " + 
							"sc.service_category_id = ? AND items.parent_type_code = 1  AND items.parent_id = sc.service_category_id\n";

	private static String MATCHED_SERVICE_ITEM_ID = " SELECT /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id  \n " + 
							"FROM itg_src_restriction_items items,  \n " +
							"itg_service_items si \n " +
					"WHERE items.parent_type_code = 2 and items.parent_id = si.service_item_id  AND si.service_item_id = ? \n";
	
	/**
	 * Same ordering the list queries use, needed for the grouping in fetchResultsApplyingPolicy.
	 */
	private static String ORDER_BY_RESTRICTIONS = " ORDER BY items.parent_type_code,items.parent_id,items.originator_type_code,items.originator_id";
	
	
	/**
	 * Returns true only when the single object's own id passes the policy. Types other than 0, 1
	 * or 2 return false without opening a connection.
	 */
	public boolean checkAccess(
			RemoteServerConnection serverCon, int objectID, int type,
			UserCredentials uc) throws AppException {
		boolean hasAccess = false;
		
		Connection con = null;
		ConnectionHolder c = null;
        try{
			// type 0: catalog, 1: category, 2: service item
			if(type == 0 || type == 1
					|| type == 2){
	        	c = new ConnectionHolder();
	        	
			    c.setup(serverCon);
	            
	            con = c.con;

				StringBuffer idQry = new StringBuffer();
				switch(type){
				case 0:
					idQry.append(MATCHED_CATALOG_ID);
					break;
				case 1:
					idQry.append(MATCHED_CATEGORY_ID);
					break;
				case 2:
					idQry.append(MATCHED_SERVICE_ITEM_ID);
					break;
				default:
					break;
				}
				// One ordering is appended whichever single-object query was chosen.
				idQry.append(ORDER_BY_RESTRICTIONS);
				
				// Each query binds exactly one id, so the list holds the object's id or is empty.
				List list = getSecuredList(con, uc, idQry.toString(), new Object[]{new Integer(objectID)}, type);
				
				if(!list.isEmpty())
					hasAccess = true;
			}
		} finally {
			// c and con stay null when the type is rejected, so they are closed only if they were
			// set up.
			if(con != null)
				DBUtils.hardClose(con);
			if(c != null)
                c.cleanup();
		}
		
		return hasAccess;
	}
}
