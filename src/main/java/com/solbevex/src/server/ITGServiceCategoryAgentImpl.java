/*
 * Manages service categories on the server: it searches categories by text, passes child-category
 * and service-item loading on to the browse agent, and rewrites a category's access restrictions
 * in itg_src_restriction_items. addRestrictionData does all its writes on one database session and
 * commits them once at the end. It first deletes the category's old rows, then inserts its own
 * restriction rows. For each one it calls denormalizeRestrictions to copy it onto descendant
 * categories and service items. Last, it copies the restrictions already held by the category's
 * parent onto the category.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.src.bean.ITGServiceCategory;
import com.solbevex.src.bean.ITGServiceCategoryDataBean;
import com.solbevex.src.impl.ITGServiceCategoryWrapper;
import com.solbevex.src.security.UserCredentials;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITGServiceCategoryAgentImpl implements RemoteITGServiceCategoryAgent
{
	private ITGServiceCategoryAgentImpl()
	{
	}
	
	/**
	 * Single shared instance; the private constructor blocks any other.
	 */
	public static final ITGServiceCategoryAgentImpl ME = new ITGServiceCategoryAgentImpl();
	
	/**
	 * Removes both the rows held by this category and every row it pushed onto descendants, since
	 * those carry it as originator with type 1. Re-running addRestrictionData therefore replaces
	 * the old rows rather than adding to them.
	 */
	private static String DELETE_EXISTING_RESTRICTIONS =
		"delete from itg_src_restriction_items " +
		" where (parent_type_code = 1        and parent_id = :parent_id) or (originator_type_code  = 1     and originator_id = :originator_id)";
	
        /**
         * Inserts one restriction row. The key comes from the sequence and both dates from the
         * database clock, so the caller binds only users, parent, originator and restriction.
         */
        private static String INSERT_RESTRICTION_ITEM =
		"insert into itg_src_restriction_items ( " + 
		"src_restriction_item_id,  " + 
		"creation_date,  " + 
		"created_by,  " + 
		"last_update_date, " + 
		"last_updated_by,  " + 
		"parent_type_code, " + 
		"parent_id,  " + 
		"originator_type_code,  " + 
		"originator_id,  " + 
		"restriction_type_code,  " + 
		"restriction_id) " +
		"VALUES ( " + 
		"itg_src_restriction_items_s.nextVal,  " + 
		"current_date, " + 
		":created_by,  " + 
		"current_date, " + 
		":last_updated_by, " + 
		":parent_type_code, " + 
		":parent_id, " + 
		":originator_type_code, " + 
		":originator_id, " + 
		":restriction_type_code, " + 
		":restriction_id " + 
		")";
	
/**
 * Copies every row held by the parent (category or catalog) onto this category. It keeps the
 * originator and restriction columns, so an inherited row still names the ancestor that set it.
 */
private static String COPY_PARENT_RESTRICTIONS = 
	"insert into itg_src_restriction_items ( " +
		"src_restriction_item_id,  " + 
		"creation_date,  " + 
		"created_by,  " + 
		"last_update_date, " + 
		"last_updated_by,  " + 
		"parent_type_code, " + 
		"parent_id,  " + 
		"originator_type_code,  " + 
		"originator_id,  " + 
		"restriction_type_code,  " + 
		"restriction_id) " +        
	"   SELECT  " +
	"		itg_src_restriction_items_s.nextVal,  " + 
	"		current_date, " + 
	"		:created_by,  " + 
	"		current_date, " + 
	"		:last_updated_by, " + 
	"		:parent_type_code, " + 
	"		:parent_id, " + 
	"		originator_type_code, " + 
	"		originator_id, " + 
	"		restriction_type_code, " + 
	"		restriction_id " + 
	"	FROM itg_src_restriction_items " + 
	"	WHERE parent_type_code = :my_parent_type_code" + 
	"	AND parent_id = :my_parent_id";
        
	/**
	 * Adds one row per matching category (parent type 1), each naming this category as originator
	 * with type 1.
	 */
	private static String DENORMALIZE_RESTRICTIONS_TO_CHILD_CATEGORIES = 
	"insert into itg_src_restriction_items ( " +
		"src_restriction_item_id,  " + 
		"creation_date,  " + 
		"created_by,  " + 
		"last_update_date, " + 
		"last_updated_by,  " + 
		"parent_type_code, " + 
		"parent_id,  " + 
		"originator_type_code,  " + 
		"originator_id,  " + 
		"restriction_type_code,  " + 
		"restriction_id) " +        
	"   SELECT  " +
	"		itg_src_restriction_items_s.nextVal,  " + 
	"		current_date, " + 
	"		:created_by,  " + 
	"		current_date, " + 
	"		:last_updated_by, " + 
	"1, " + 
	"		service_category_id, " + 
	"1, " + 
	"		:originator_id, " + 
	"		:restriction_type_code, " + 
	"		:restriction_id " + 
	"	FROM itg_service_categories " + 
	"	WHERE path_id_list || '#@#' like " + ":pathIdLike";
	
	/**
	 * Same as the category version, but targets service items, so the rows get parent type 2 and
	 * the item id.
	 */
	private static String DENORMALIZE_RESTRICTIONS_TO_CHILD_SERVICES = 
	"insert into itg_src_restriction_items ( " +
		"src_restriction_item_id,  " + 
		"creation_date,  " + 
		"created_by,  " + 
		"last_update_date, " + 
		"last_updated_by,  " + 
		"parent_type_code, " + 
		"parent_id,  " + 
		"originator_type_code,  " + 
		"originator_id,  " + 
		"restriction_type_code,  " + 
		"restriction_id) " +        
	"   SELECT  " +
	"		itg_src_restriction_items_s.nextVal,  " + 
	"		current_date, " + 
	"		:created_by,  " + 
	"		current_date, " + 
	"		:last_updated_by, " + 
	"2, " + 
	"		service_item_id, " + 
	"1, " + 
	"		:originator_id, " + 
	"		:restriction_type_code, " + 
	"		:restriction_id " + 
	"	FROM itg_service_items " + 
	"	WHERE path_id_list || '#@#' like " + ":pathIdLike";
	
	/**
	 * Delegates unchanged, so results match those of ITGBrowseAgentImpl.loadChildCategories.
	 */
	public List loadChildCategories(RemoteServerConnection rsc, UserCredentials uc, Integer categoryId)
	        throws AppException
	{
		return ITGBrowseAgentImpl.ME.loadChildCategories(rsc, uc, categoryId);
	}
	
	public List loadServiceItems(RemoteServerConnection rsc, UserCredentials uc, Integer categoryId)
	        throws AppException
	{
		return ITGBrowseAgentImpl.ME.loadServiceItems(rsc, uc, categoryId);
	}

	private static String SEARCH_CATEGORIES =
			"SELECT sc.* \n" +
			"FROM itg_service_categories sc \n" +
			"WHERE service_catalog_id = ? \n" +
			"AND (UPPER(sc.service_category_name) like UPPER(?) \n" +
			"OR UPPER(sc.description) like UPPER(?) ) \n";

	/**
	 * Matches categories of one catalog whose name or description contains the search text,
	 * ignoring case because both sides are wrapped in UPPER. Each data bean is wrapped in an
	 * ITGServiceCategoryWrapper bound to rsc.
	 */
	public List searchCategories(RemoteServerConnection rsc, UserCredentials uc, Integer catalogId, String searchString)
	        throws AppException 
	{
		ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
		
	    ConnectionHolder c = new ConnectionHolder();
	    List categories = new ArrayList();
	    
	    try 
	    {
	        c.setup(serverCon);
            // The text is placed between '%' signs, so "net" becomes "%net%". An empty string
            // gives "%%", which matches every non-null name or description. A null becomes
            // "%null%" through string concatenation. Any '%' or '_' in the text also acts as a
            // LIKE wildcard.
            DataBeanLoader categoryLoader = new DataBeanLoader(c.con, ITGServiceCategoryDataBean.class, SEARCH_CATEGORIES, new Object[]{catalogId, "%" + searchString + "%", "%" + searchString + "%"});
			List dataBeans = categoryLoader.fetch();
			
			Iterator i = dataBeans.iterator();
			while(i.hasNext())
			{
				ITGServiceCategoryDataBean categoryData = (ITGServiceCategoryDataBean)i.next();
				categories.add(new ITGServiceCategoryWrapper(new ITGServiceCategory(categoryData), rsc));
			}
        }
	    finally 
	    {
	        // Releases the connection even when loading fails.
	        c.cleanup();
	    }
    
	    return categories;
	}
	
	/**
	 * Replaces the restrictions of categoryId with a new set. The type code is 2 when noAccess is
	 * true, whatever the lists hold. Otherwise it is 0 per security group and 1 per org unit when
	 * either list has entries, and 3 when both lists are null or empty.
	 */
	public void addRestrictionData(RemoteServerConnection rsc, Integer categoryId, Integer userId, List securityGroupIds, List orgUnitIds, boolean noAccess) 
		throws AppException 
	{
		
		ParameterizedStatement pstmt = null;
		ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
		DBSession dbs = null;
		Connection dbCon = null;
		
		try{
			
			// A fresh session is used so all deletes and inserts share one connection and become
			// visible together at the commit below.
			dbs = serverCon.getNewDBSession();
			dbCon = dbs.getConnection();
			
			pstmt = new ParameterizedStatement(dbCon, DELETE_EXISTING_RESTRICTIONS);
			pstmt.setInt("parent_id", categoryId.intValue());
			pstmt.setInt("originator_id", categoryId.intValue());
			
			pstmt.executeUpdate();
			
			int type;
			DBUtils.hardClose(pstmt);
			// The parent and originator bindings made below stay set across every executeUpdate of
			// this statement, so the loops only change restriction_id per row.
			pstmt = new ParameterizedStatement(dbCon, INSERT_RESTRICTION_ITEM);
			
			pstmt.setInt("created_by", userId.intValue());
			pstmt.setInt("last_updated_by", userId.intValue());
			
			pstmt.setInt("parent_type_code", 1);
			pstmt.setInt("parent_id", categoryId.intValue());
			pstmt.setInt("originator_type_code", 1);
			pstmt.setInt("originator_id", categoryId.intValue());
			
			
			if (noAccess){
				
				type = 2;
				
				pstmt.setInt("restriction_type_code", type);
				pstmt.setNull("restriction_id",Types.NUMERIC);
				
				pstmt.executeUpdate();
				
				// Passing null stores NULL as restriction_id in the descendant rows too.
				denormalizeRestrictions(dbCon,userId,categoryId,null,type);
				
			}else if((securityGroupIds!=null && securityGroupIds.size()!=0)||(orgUnitIds!=null && orgUnitIds.size()!=0)){
				
				if (securityGroupIds!=null){
					//  TYPE 0 - SECURITY GROUP RESTRICTIONS
					type = 0;
					pstmt.setInt("restriction_type_code", type);
					// Each group id yields one row on this category plus matching rows on all
					// descendants. A duplicate id in the list therefore yields duplicate rows.
					for (Iterator i = securityGroupIds.iterator(); i.hasNext();) {
						Integer id = (Integer) i.next();
						pstmt.setInt("restriction_id", id.intValue());							
						pstmt.executeUpdate();
						
						//necessary to register these restrictions over items and categories under this category
						denormalizeRestrictions(dbCon,userId,categoryId,id,type);
					}
				}
				
				if (orgUnitIds!=null){
					//  TYPE 1 - ORG UNIT RESTRICTIONS
					type = 1;
					pstmt.setInt("restriction_type_code", type);
					for (Iterator i = orgUnitIds.iterator(); i.hasNext();) {
						Integer id = (Integer) i.next();
						pstmt.setInt("restriction_id", id.intValue());							
						pstmt.executeUpdate();
						//necessary to register these restrictions over items and categories under this category
						denormalizeRestrictions(dbCon,userId,categoryId,id,type);
					} 
				}
				
			}else{
				
				type = 3;
				
				pstmt.setInt("restriction_type_code", type);
				pstmt.setNull("restriction_id",Types.NUMERIC);
				
				pstmt.executeUpdate();
				
				denormalizeRestrictions(dbCon,userId,categoryId,null,type);
			}
			
			//copy parent restrictions
			DBUtils.hardClose(pstmt);
			pstmt = new ParameterizedStatement(dbCon, COPY_PARENT_RESTRICTIONS);
			pstmt.setInt("created_by", userId.intValue());
			pstmt.setInt("last_updated_by", userId.intValue());
			
			pstmt.setInt("parent_type_code", 1);
			pstmt.setInt("parent_id", categoryId.intValue());
			
			// the parent is either another category or the catalog itself
			int myParentType;
			Integer myParent;
			// The parent must be known to choose the copy source. For example, a top-level
			// category in catalog 5 copies the rows with parent_type_code 0 and parent_id 5.
			ITGServiceCategory serviceCategory = (ITGServiceCategory)Home.load(ITGServiceCategory.class,categoryId,rsc);			
			if (serviceCategory.getParentCategoryId()==null){
				myParentType = 0;
				myParent = serviceCategory.getServiceCatalogId();
			}else{
				myParentType =1;
				myParent = serviceCategory.getParentCategoryId();
			}
			
			pstmt.setInt("my_parent_type_code", myParentType);
			pstmt.setInt("my_parent_id", myParent.intValue());
			
			pstmt.executeUpdate();
			// This is the only commit, reached only when every step above succeeded.
			dbCon.commit();
			
		}catch(Exception e){
			// Any failure, including SQLException from denormalizeRestrictions, reaches the caller
			// as an AppException.
			throw new AppException(e);
		}finally{
			DBUtils.hardClose(pstmt);
			// The session is released whether or not the work succeeded; an AppException from the
			// release itself is rethrown.
			try{
				serverCon.releaseDBSession(dbs);
			}catch(AppException ae){
				throw ae;
			}
		}
    }

	/**
	 * Runs the two denormalizing inserts for one restriction, first onto descendant categories and
	 * then onto descendant service items, through the caller's connection and without committing.
	 * The SQLException is left for addRestrictionData to wrap.
	 */
	private void denormalizeRestrictions(Connection dbCon,Integer userId,Integer categoryId,Integer id,int type)
		throws SQLException
	{
		
		ParameterizedStatement pstmt = null;
		
		try{
		//namely to service categories
		pstmt = new ParameterizedStatement(dbCon, DENORMALIZE_RESTRICTIONS_TO_CHILD_CATEGORIES);
		pstmt.setInt("created_by", userId.intValue());
		pstmt.setInt("last_updated_by", userId.intValue());
		pstmt.setInt("originator_id", categoryId.intValue());
		pstmt.setInt("restriction_type_code", type);				
		if (id==null)
			pstmt.setNull("restriction_id",Types.NUMERIC);
		else
			pstmt.setInt("restriction_id", id.intValue());   			
		// Selects every category whose path_id_list holds this id as a whole entry after "#@#".
		// The "#@#" added to the path lets a path ending in the id match too, while id 12 does not
		// match rows whose path holds #@#123.
		pstmt.setString("pathIdLike", "%#@#"+categoryId+"#@#%");
		
		pstmt.executeUpdate();
		// Closed here because the variable is reused for the second statement; the finally block
		// closes only the last one.
		DBUtils.hardClose(pstmt);
		
		//namely to service items
		pstmt = new ParameterizedStatement(dbCon, DENORMALIZE_RESTRICTIONS_TO_CHILD_SERVICES);
		pstmt.setInt("created_by", userId.intValue());
		pstmt.setInt("last_updated_by", userId.intValue());
		pstmt.setInt("originator_id", categoryId.intValue());
		pstmt.setInt("restriction_type_code", type);				
		if (id==null)
			pstmt.setNull("restriction_id",Types.NUMERIC);
		else
			pstmt.setInt("restriction_id", id.intValue());
		pstmt.setString("pathIdLike", "%#@#"+categoryId+"#@#%");
		
		pstmt.executeUpdate();
		}finally{
			DBUtils.hardClose(pstmt);
		}
		
    }

	
}
