/*
 * Server-side agent for service items, used through the single shared ME instance. Two methods
 * pass calls straight to the browse and search agents. lookupServiceRequestId finds a category's
 * default request type by climbing its parent categories, and asks the owning catalog when none of
 * them has one. addRestrictionData rebuilds one service item's access-restriction rows in a single
 * database session: it deletes the item's own rows, inserts new ones from the flag and id lists,
 * copies the rows held by the item's category, and commits once at the end.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.src.bean.ITGServiceItem;
import com.solbevex.src.security.UserCredentials;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

public class ITGServiceItemAgentImpl implements RemoteITGServiceItemAgent
{
    /**
     * Singleton instance; the private constructor keeps it the only one.
     */
    public static final ITGServiceItemAgentImpl ME = new ITGServiceItemAgentImpl();

    private ITGServiceItemAgentImpl()
    {
    }

    /**
     * Delegates to the browse agent singleton with the same arguments.
     */
    public List loadBundledItems(RemoteServerConnection rsc, UserCredentials uc, Integer serviceItemId) throws AppException {
        return ITGBrowseAgentImpl.ME.loadBundledItems(rsc, uc, serviceItemId);
    }

        public boolean searchServiceItems(RemoteServerConnection rsc, UserCredentials uc, Integer catalogId, String searchString, List searchResults ) throws AppException {
             // Delegates to the search agent singleton, passing every argument through unchanged.
             return ITGSearchAgentImpl.ME.searchServiceItems(rsc, uc, catalogId, searchString, searchResults);
        }

    /**
     * Returns the category's own default request type together with its parent and catalog, so one
     * query per level both checks for a result and supplies the next step.
     */
    private static String SELECT_CATEGORY_REQTYPE_ID =
        "SELECT sc.default_service_req_type_id, sc.parent_category_id, sc.service_catalog_id \n" +
        "FROM itg_service_categories sc \n" +
        "WHERE sc.service_category_id = :category_id";
    
    /**
     * Queried only as the fallback once the category chain yields no default.
     */
    private static String SELECT_CATALOG_REQTYPE_ID =
        "SELECT sc.default_service_req_type_id \n" +
        "FROM itg_service_catalogs sc \n" +
        "WHERE sc.service_catalog_id = :catalog_id";

    /**
     * Example: category 12 has no default and parent 5, and category 5 has default 40, so the
     * result is 40. If 5 had no default and no parent, the catalog of 5 would be queried instead.
     * Returns null when a category row is missing or when neither the chain nor the catalog gives
     * a value. Any failure, including a null serviceCategoryId or a non-numeric id, surfaces as
     * AppException.
     */
    public Integer lookupServiceRequestId(RemoteServerConnection rsc, Integer serviceCategoryId) throws AppException {
    	ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        DBSession dbSession = serverCon.getNewDBSession();
        Connection conn = dbSession.getConnection();
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            // walk up the category chain until a default request type is found
            String categoryId_s = serviceCategoryId.toString();
            while (categoryId_s != null)
            {
                // The previous level's result set and statement are closed here, at the start of
                // the next pass, because after the loop ends the last row is still needed to read
                // the catalog id.
                DBUtils.hardClose(rs);
                DBUtils.hardClose(ps);
                ps = new ParameterizedStatement(conn, SELECT_CATEGORY_REQTYPE_ID);
                ps.setString("category_id", categoryId_s);
                rs = ps.executeQuery();
                // A missing category row ends the search with null rather than falling back to a
                // catalog.
                if (!rs.next())
                {
                    return null; 
                }
                String requestTypeId_s = rs.getString("default_service_req_type_id");
                if (requestTypeId_s != null)
                {
                    return new Integer(requestTypeId_s);
                }
                // A null parent ends the loop with rs still positioned on the top-level category's
                // row.
                categoryId_s = rs.getString("parent_category_id");
            }
            
            // fall back to the catalog of the top-level category
            String catalogId_s = rs.getString("service_catalog_id");
            // The catalog id has already been read above, since closing rs makes that row
            // unreadable.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            ps = new ParameterizedStatement(conn, SELECT_CATALOG_REQTYPE_ID);
            ps.setString("catalog_id", catalogId_s);
            rs = ps.executeQuery();
            if (rs.next())
            {
                String requestTypeId_s = rs.getString("default_service_req_type_id");
                if (requestTypeId_s != null)
                {
                    return new Integer(requestTypeId_s);
                } else
                {
                    return null;
                }
            } else
            {
                return null;
            } 
        } catch (Exception e)
        {
            throw new AppException(e);
        } finally
        {
            // Runs on every return path, including the early returns inside the loop, so the
            // session is always released.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbSession);
        } 
    }

  /**
   * Removes only the rows whose parent is this service item, so the rebuild below starts from none
   * of the item's own rows.
   */
  private static String DELETE_EXISTING_RESTRICTIONS =
      "delete from itg_src_restriction_items "+
      " where parent_type_code = 2 AND parent_id = :parent_id";

  /**
   * Row ids come from the sequence and both dates from the database clock; the caller binds the
   * user and the restriction fields.
   */
  private static String INSERT_RESTRICTION_ITEM =
      "insert into itg_src_restriction_items ( " +
      "src_restriction_item_id, "+
      " creation_date, "+
      " created_by, "+
      " last_update_date,"+
      " last_updated_by, "+
      " parent_type_code,"+
      " parent_id, "+
      " originator_type_code, "+
      " originator_id, "+
      " restriction_type_code, "+
      " restriction_id)"+
      " VALUES ( " +
      "itg_src_restriction_items_s.nextVal, " +
      " current_date,"+
      " :created_by, "+
      " current_date,"+
      " :last_updated_by,"+
      " :parent_type_code,"+
      " :parent_id,"+
      " :originator_type_code,"+
      " :originator_id,"+
      " :restriction_type_code,"+
      " :restriction_id )";

  /**
   * Copies each restriction row of the category (parent_type_code 1) onto the service item,
   * keeping its originator and restriction fields, so the copied rows can be told apart from the
   * item's own by their originator.
   */
  private static String COPY_PARENT_RESTRICTIONS =
      "insert into itg_src_restriction_items ( " +
      "src_restriction_item_id, "+
      " creation_date, "+
      " created_by, "+
      " last_update_date,"+
      " last_updated_by, "+
      " parent_type_code,"+
      " parent_id, "+
      " originator_type_code, "+
      " originator_id, "+
      " restriction_type_code, "+
      " restriction_id) " +
      "   SELECT " +
      "       itg_src_restriction_items_s.nextVal, " +
      "       current_date, "+
      "       :created_by, "+
      "       current_date, "+
      "       :last_updated_by, "+
      "       :parent_type_code, "+
      "       :parent_id, "+
      "       originator_type_code, "+
      "       originator_id, "+
      "       restriction_type_code, "+
      "       restriction_id "+
      "   FROM itg_src_restriction_items "+
      "   WHERE parent_type_code = 1" +
      "   AND parent_id = :category_id";

  



   /**
    * The three cases exclude each other: noAccess overrides any ids; otherwise lists with entries
    * give one row per id; otherwise a single type 3 row is written. Example: with noAccess false,
    * groups [7, 9] and no org units, rows (0,7) and (0,9) are written before the category rows are
    * copied. Each call replaces what an earlier call wrote for the same item.
    */
   public  void addRestrictionData(RemoteServerConnection rsc, Integer serviceItemId, Integer userId, List securityGroupIds, List orgUnitIds, boolean noAccess)
                            throws AppException
   {
    ParameterizedStatement  pstmt = null;
    ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
    DBSession dbs = null;
    try 
    {
         dbs = serverCon.getNewDBSession();
         Connection dbCon = dbs.getConnection();
         pstmt = new ParameterizedStatement(dbCon, DELETE_EXISTING_RESTRICTIONS);
         pstmt.setInt("parent_id", serviceItemId.intValue());
         pstmt.executeUpdate();
        
        DBUtils.hardClose(pstmt);
        // One insert statement serves every row: the parameters bound before the branches stay in
        // place, and only the restriction fields change between executions.
        pstmt = new ParameterizedStatement(dbCon, INSERT_RESTRICTION_ITEM);
        pstmt.setInt("created_by", userId.intValue());
        pstmt.setInt("last_updated_by", userId.intValue());
        
        // parent and originator type 2 = service item
        pstmt.setInt("parent_type_code", 2);
        pstmt.setInt("parent_id", serviceItemId.intValue());
        pstmt.setInt("originator_type_code", 2);
        pstmt.setInt("originator_id", serviceItemId.intValue());
        
        
        
        if(noAccess)
       {
          int type = 2;
          Integer id = null;
          pstmt.setInt("restriction_type_code", type);
          // A no-access row carries a null restriction id because it names no group or unit.
          pstmt.setNull("restriction_id", Types.NUMERIC);
          pstmt.executeUpdate();
       }
       else if((securityGroupIds != null && securityGroupIds.size() != 0)
               ||(orgUnitIds != null && orgUnitIds.size() != 0)
               )
        {
            
           // A null list is skipped and an empty one yields no rows; this branch runs when at
           // least one list has entries.
           if(securityGroupIds != null)
           {
            int type = 0;
            pstmt.setInt( "restriction_type_code", type);
            // Each element must be a non-null Integer; anything else fails the cast or unboxing,
            // and the whole call ends in AppException before the commit.
            for(Iterator i= securityGroupIds.iterator(); i.hasNext();)
            {
                Integer id = (Integer) i.next();
                pstmt.setInt( "restriction_id", id.intValue());
                pstmt.executeUpdate();
             }
           }
            if(orgUnitIds != null)
           {
            int type = 1;
            pstmt.setInt( "restriction_type_code", type);
            for(Iterator i= orgUnitIds.iterator(); i.hasNext();)
            {
                Integer id = (Integer) i.next();
                pstmt.setInt( "restriction_id", id.intValue());
                pstmt.executeUpdate();
             }
            }

        }
         else   
       {  //public
            int type = 3;
            pstmt.setInt( "restriction_type_code", type);
            pstmt.setNull("restriction_id", Types.NUMERIC);
            pstmt.executeUpdate();
            
        }
            //now copy existing restriction items for the service item's parent....
            DBUtils.hardClose(pstmt);
            pstmt = new ParameterizedStatement(dbCon, COPY_PARENT_RESTRICTIONS);
            pstmt.setInt("created_by", userId.intValue());
            pstmt.setInt("last_updated_by", userId.intValue());
            pstmt.setInt("parent_type_code", 2);
            pstmt.setInt("parent_id", serviceItemId.intValue());
          // The item is loaded through Home to learn its category, whose rows the copy reads.
          ITGServiceItem serviceItem = (ITGServiceItem) Home.load(ITGServiceItem.class, serviceItemId, rsc);    
          pstmt.setInt("category_id", serviceItem.getServiceCategoryId().intValue());  
          pstmt.executeUpdate();
          // The delete, the inserts and the copy are committed together here, on the same
          // connection.
          dbCon.commit();
       }
       catch (Exception e) {
           throw new AppException(e);
       }
       finally {
           DBUtils.hardClose(pstmt);
           // The session is released even when an earlier step failed.
           try {serverCon.releaseDBSession(dbs);}
           catch(AppException ae) {throw ae;}
       }
   
   }
  
}
