/*
 * Periodic job that moves ordered service items and bundled items still in progress to success or
 * failure once their linked requests are closed, then marks orders complete. Each run reads every
 * in-progress item whose request is closed, sorts item ids into four comma-separated lists by
 * table and outcome, and issues one UPDATE per non-empty list. It then marks complete those orders
 * seen in this run that no longer have any new or in-progress item. All updates share one
 * connection and are committed together at the end; any exception rolls the whole run back.
 */
package com.solbevex.src.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PluggableDBDependentService;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SqlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * This service updates the Service items Status and order status
 * when respective Requests are either closed success or closed failure.
 * This services runs in a periodic interval(the default interval is 5 minutes)
 */

public class SrcOrderStatusUpdateService extends PluggableDBDependentService implements DBConstants { 
  /**
   * Fallback interval in seconds, used when the configured interval works out to zero.
   */
  private long INTERVAL = 300;
  public static final String SRC_ORDER_STATUS_UPDATE_SERVICE_INTERVAL = "SRC_ORDER_STATUS_UPDATE_SERVICE_INTERVAL";
  public SrcOrderStatusUpdateService() {
    // The server property is read as minutes and converted to seconds; for example 10 gives 600
    // seconds, while 0 falls back to 300.
    long interval = Server.getIntServerProperty(SRC_ORDER_STATUS_UPDATE_SERVICE_INTERVAL);
    interval =( interval* 60);
    if ( interval == 0 )
      interval = INTERVAL;
    setIntervalInSeconds( interval );
  
  } 
  /**
   * Called on each interval tick; it reads, updates and commits within one DB session that is
   * always released in the finally block.
   */
  public void runService() { 
    long jobstart = System.currentTimeMillis();
    DBSession dbSession = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    // Without a database connection the run is skipped entirely and retried on the next tick.
    if ( !isConnected ) {
      logger.log( LogLevel.DEBUG, getServiceName() + ": no connection -- skipping" );
      return;
    }
    // Each buffer collects ids as "a, b, c", which is the form handed to the IN-clause builders
    // below.
    StringBuffer succededOrderServiceItems = new StringBuffer();
    StringBuffer failedOrderServiceItems = new StringBuffer();
    StringBuffer succededBundledOrderServiceItems = new StringBuffer();
    StringBuffer failedBundledOrderServiceItems = new StringBuffer();
    StringBuffer orderItems = new StringBuffer();
    try {
      dbSession = serverImpl.getNewDBSession();
      conn = dbSession.getConnection();
      // The query returns only in-progress items whose request is CLOSED_SUCCESS or
      // CLOSED_FAILURE.
      stmt = conn.prepareStatement( SELECT_COMPLETED_REQUESTS );
      rs = stmt.executeQuery();
      boolean isFirst = true;
      while ( rs.next() ) {
        int orderServiceItemId = rs.getInt( "order_service_item_id" );
        int orderid = rs.getInt("order_id");
        String tableName = rs.getString( "table_name" );
        String requestStatus = rs.getString("status_code");
        // The query emits table names in lower case, so the comparison has to ignore case to
        // match.
        if ( tableName.equalsIgnoreCase( "ITG_ORDER_SERVICE_ITEMS" ) ) {
          // Any status other than CLOSED_SUCCESS, which here can only be CLOSED_FAILURE, goes to
          // the failure list.
          if ( requestStatus.equalsIgnoreCase( "CLOSED_SUCCESS" ) ) {
            if ( succededOrderServiceItems.length() == 0 )
              succededOrderServiceItems.append( orderServiceItemId );
            else
              succededOrderServiceItems.append( ", " ).append( orderServiceItemId );
          } else {
            if ( failedOrderServiceItems.length() == 0 )
              failedOrderServiceItems.append( orderServiceItemId );
            else
              failedOrderServiceItems.append( ", " ).append( orderServiceItemId );
          }
        }
        if ( tableName.equalsIgnoreCase( "ITG_ORDER_BUNDLED_ITEMS" ) ) {
          if ( requestStatus.equalsIgnoreCase( "CLOSED_SUCCESS" ) ) {
            if ( succededBundledOrderServiceItems.length() == 0 )
              succededBundledOrderServiceItems.append( orderServiceItemId );
            else
              succededBundledOrderServiceItems.append( ", " ).append( orderServiceItemId );
          } else {
            if ( failedBundledOrderServiceItems.length() == 0 )
              failedBundledOrderServiceItems.append( orderServiceItemId );
            else
              failedBundledOrderServiceItems.append( ", " ).append( orderServiceItemId );
          }

        }
        // Each row adds its order id, so an order with several closed items appears more than
        // once; for example rows for items 101 and 102 of order 7 give "7, 7".
        if(isFirst)
        	orderItems.append(orderid);
        else
        	orderItems.append(", ").append(orderid);
        isFirst=false;
      }
      // The select statement is closed before being reused for the updates.
      stmt.close();
          stmt = null;
      // Each update runs only when its list is non-empty, so no IN clause is built from an empty
      // list.
      if ( succededOrderServiceItems.length() > 0 ) {
        String sql = new StringBuffer().append( UPDATE_ORDER_SERVICE_ITEMS_SUCCESS )
        .append(DBUtils.createInClause("order_service_item_id", succededOrderServiceItems.toString())).toString();
        stmt = conn.prepareStatement( sql );
        rs = stmt.executeQuery();
        stmt.close();
        stmt = null;
      }
      if ( failedOrderServiceItems.length() > 0 ) {
        String sql = new StringBuffer().append( UPDATE_ORDER_SERVICE_ITEMS_FAILURE )
        .append(DBUtils.createInClause("order_service_item_id", failedOrderServiceItems.toString())).toString();
        stmt = conn.prepareStatement( sql );
        rs = stmt.executeQuery();
        stmt.close();
        stmt = null;
      }
      if ( succededBundledOrderServiceItems.length() > 0 ) {
        String sql = new StringBuffer().append( UPDATE_BUNDLED_SERVICE_ITEMS_SUCCESS )
        .append(DBUtils.createInClause("order_bundled_item_id", succededBundledOrderServiceItems.toString())).toString();
        stmt = conn.prepareStatement( sql );
        rs = stmt.executeQuery();
        stmt.close();
        stmt = null;
      }
      if ( failedBundledOrderServiceItems.length() > 0 ) {
        String sql = new StringBuffer().append( UPDATE_BUNDLED_SERVICE_ITEMS_FAILURE )
            .append(DBUtils.createInClause("order_bundled_item_id", failedBundledOrderServiceItems.toString())).toString();
        stmt = conn.prepareStatement( sql );
        rs = stmt.executeQuery();
        stmt.close();
        stmt = null;
      }
      // Every fetched row appends to orderItems, so this branch, and the only commit, runs exactly
      // when the select returned at least one row.
      if ( orderItems.length() > 0 ) {
        // Orders that have no service or bundled items still new or in progress
        StringBuffer sqlBuffer = new StringBuffer();
        // Subquery selecting orders with no service item or bundled item still STATUS_NEW or
        // STATUS_IN_PROGRESS.
        sqlBuffer.append("SELECT order_id   \n")
            .append("  FROM itg_orders o      \n")
            .append(" WHERE NOT EXISTS (      \n")
            .append("          SELECT *       \n")
            .append("            FROM (SELECT order_service_item_id, order_id, service_status     \n")
            .append("                    FROM itg_order_service_items    \n")
            .append("                  UNION    \n")
            .append("                  SELECT bundled_items.order_bundled_item_id    \n")
            .append(" order_service_item_id,      \n")
            .append("                         PARENT.order_id order_id,       \n")
            .append("                         bundled_items.service_status\n")
            .append("                    FROM itg_order_bundled_items bundled_items,   \n")
            .append("                         itg_order_service_items PARENT  \n")
            .append("                   WHERE bundled_items.parent_order_service_item_id =   \n")
            .append("                                                  PARENT.order_service_item_id) items \n")
            .append("           WHERE service_status IN ('STATUS_IN_PROGRESS', 'STATUS_NEW') \n")
            .append("             AND o.order_id = items.order_id)               \n");
        StringBuffer updateBuffer = new StringBuffer();
        // Splitting on ", " inverts the join above; for "7, 7" it gives two entries, so the
        // prepared IN clause gets two placeholders.
        String[] orderIds = orderItems.toString().split(", ");
        // The result reads UPDATE_ORDERS followed by the subquery in parentheses, then AND with a
        // placeholder IN clause, so only orders seen in this run that have no open items are
        // marked complete.
        updateBuffer.append(UPDATE_ORDERS)
            .append(" (")
            .append(sqlBuffer)
            .append(")")
            .append(" AND")
            .append(SqlUtils.createPreparedInClause("order_id", orderIds.length));

        // Unlike the item updates, the order ids are bound as parameters; placeholder i + 1
        // receives the i-th parsed id.
        stmt = conn.prepareStatement(updateBuffer.toString() );
        for (int i = 0; i < orderIds.length; i++)
          stmt.setInt(i + 1, Integer.parseInt(orderIds[i]));

        rs = stmt.executeQuery();

        // This single commit also covers the item updates issued earlier on the same connection.
        conn.commit();
      }
    }

    catch ( Exception e ) {
      // Rolls back every update in the run, so items and orders remain unchanged and are picked up
      // again on the next tick.
      DBUtils.hardRollback( conn );
      logger.log(LogLevel.ERROR,e);
    } finally {
      if (stmt != null) 
        DBUtils.hardClose( stmt );
      // A failure to release the session is logged rather than thrown, so it cannot escape the
      // finally block.
      try {   serverImpl.releaseDBSession( dbSession ); } catch (AppException ae) { logger.log(LogLevel.ERROR,ae); }
    }    
    long jobend = System.currentTimeMillis();
  }


  
  
  /**
   * Unions bundled items, joined to their parent for the order id, with top-level service items,
   * each tagged with its table name, and keeps those whose request is closed.
   */
  public static final String SELECT_COMPLETED_REQUESTS = new StringBuffer()
                .append( "SELECT service_items.order_service_item_id,\n" )
                .append( "        service_items.table_name,\n" )
                .append( "        service_items.order_id,\n" )
                .append( "         req.request_id,\n" )
                .append( "         req.status_code\n" )
                .append( "         FROM kcrt_requests req,\n" )
                .append( "                        (\n" )
                .append( "                             (SELECT bundled_items.order_bundled_item_id order_service_item_id,\n" )
                .append( "                             bundled_items.request_id,\n" )
                .append( "                            parent.order_id,\n" )
                .append( "                            'itg_order_bundled_items' table_name\n" )
                .append(
                    "                             FROM itg_order_bundled_items bundled_items,itg_order_service_items parent\n" )
                .append( "                                WHERE bundled_items.service_status='STATUS_IN_PROGRESS'\n" )
                .append(
                    "                             AND bundled_items.parent_order_service_item_id=parent.order_service_item_id)\n" )

                .append( "                                  UNION \n" )

                .append( "                             (SELECT order_service_item_id , \n" )
                .append( "                                    request_id,\n" )
                .append( "                                    order_id,\n" )
                .append( "                                      'itg_order_service_items'  table_name\n" )
                .append( "                                    FROM itg_order_service_items\n" )
                .append( "                                       WHERE service_status='STATUS_IN_PROGRESS')\n" )
                .append( "                             ) service_items\n" )
                .append(
                    "             WHERE req.request_id = service_items.request_id\n" )
                .append( "             AND req.status_code IN ('CLOSED_SUCCESS', 'CLOSED_FAILURE')" )
                .toString();
  /**
   * Each UPDATE prefix ends in WHERE, and the id IN clause is appended at run time.
   */
  public static final String UPDATE_ORDER_SERVICE_ITEMS_SUCCESS = "UPDATE itg_order_service_items\n SET service_status='STATUS_SUCCESS', completion_date = sysdate WHERE ";
  public static final String UPDATE_ORDER_SERVICE_ITEMS_FAILURE = "UPDATE itg_order_service_items\n SET service_status='STATUS_FAILURE', completion_date = sysdate WHERE ";
  public static final String UPDATE_BUNDLED_SERVICE_ITEMS_SUCCESS = "UPDATE itg_order_bundled_items\n SET service_status='STATUS_SUCCESS', completion_date = sysdate WHERE ";
  public static final String UPDATE_BUNDLED_SERVICE_ITEMS_FAILURE = "UPDATE itg_order_bundled_items\n SET service_status='STATUS_FAILURE', completion_date = sysdate  WHERE ";
  /**
   * Ends with IN, so it must be followed by the parenthesized subquery built in runService.
   */
  public static final String UPDATE_ORDERS = "UPDATE itg_orders\n SET order_status= 'STATUS_COMPLETE', completion_date = sysdate WHERE order_id IN ";
}
