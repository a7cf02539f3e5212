/*
 * Searches a service catalog for service items whose name, or whose description, contains every
 * word of a search string. The matches are filtered by the caller's entitlement rules, and the
 * surviving items are loaded into the caller's list. searchServiceItems builds a parameterized
 * LIKE query, reads two numeric limits from the server configuration and runs the query over
 * restriction rows. It then passes the open statement to fetchSearchResultsApplyingPolicy, which
 * groups rows by parent id and keeps the ids that EntitlementPolicy approves. A second query loads
 * the kept items by id, ordered by name, and the returned flag tells whether more matches existed
 * than the limit allowed.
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
import com.solbevex.src.bean.ITGServiceItem;
import com.solbevex.src.bean.ITGServiceItemDataBean;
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
import java.util.StringTokenizer;

public class ITGSearchAgentImpl
    implements RemoteITGSearchAgent
{

    private ITGSearchAgentImpl()
    {
    }

    /**
     * Fills items with ITGServiceItemWrapper objects and returns true when the match count went
     * past the result limit. dbecordsReadCount is the fetch size and maxSearchItems the result
     * cap. Each keeps its default of 250 or 50 unless the configuration supplies a positive
     * integer.
     */
    public boolean searchServiceItems(RemoteServerConnection rsc, UserCredentials uc, Integer catalogId, String searchString, List items)
        throws AppException
    {
        int dbecordsReadCount = 250;
        // A null search string throws here; an empty or blank one yields no tokens and so no
        // results.
        searchString = searchString.trim();
        // Each token is wrapped as %token%, so "disk drive" gives %disk% and %drive%.
        ArrayList searchStrings = getTokens(searchString);
        int noOfTokens = searchStrings.size();
        if(noOfTokens == 0)
            return false;
        StringBuffer itemNameCriterion = new StringBuffer();
        StringBuffer itemDescCriterion = new StringBuffer();
        // Adds one LIKE per token, joined by AND, so the name must contain every token. The
        // description criterion is built the same way.
        for(int i = 0; i < noOfTokens; i++)
            if(i == 0)
            {
                itemNameCriterion.append(" UPPER(si.service_item_name) LIKE UPPER(?) ");
                itemDescCriterion.append(" UPPER(si.description) LIKE UPPER(?) ");
            } else
            {
                itemNameCriterion.append(" AND UPPER(si.service_item_name) LIKE UPPER(?) ");
                itemDescCriterion.append(" AND UPPER(si.description) LIKE UPPER(?) ");
            }

        int maxSearchItems = 50;
        int parsedNumber = 0;
        try
        {
            // Uses the first Properties set that holds the key. A missing, unparsable or
            // non-positive value leaves the default, because any exception resets parsedNumber to
            // 0.
            List plainProps = ServerConfigAgent.readServerConf();
            ListIterator props = plainProps.listIterator();
            String value = null;
            int i = 0;
            while(props.hasNext()) 
            {
                Properties p = (Properties)props.next();
                if(p.containsKey("com.solbevex.core.server.DB_RECORD_COUNT"))
                {
                    value = p.getProperty("com.solbevex.core.server.DB_RECORD_COUNT");
                    break;
                }
                i++;
            }
            if(value != null)
            {
                value = value.trim();
                parsedNumber = Integer.parseInt(value);
            }
        }
        catch(Exception ex)
        {
            parsedNumber = 0;
        }
        if(parsedNumber > 0)
            dbecordsReadCount = parsedNumber;
        // Reset here so that a failed second lookup cannot reuse the first value.
        parsedNumber = 0;
        try
        {
            List plainProps = ServerConfigAgent.readServerConf();
            ListIterator props = plainProps.listIterator();
            String value = null;
            int i = 0;
            while(props.hasNext()) 
            {
                Properties p = (Properties)props.next();
                if(p.containsKey("com.solbevex.core.server.MAX_SEARCH_RESULTS"))
                {
                    value = p.getProperty("com.solbevex.core.server.MAX_SEARCH_RESULTS");
                    break;
                }
                i++;
            }
            if(value != null)
            {
                value = value.trim();
                parsedNumber = Integer.parseInt(value);
            }
        }
        catch(Exception ex)
        {
            parsedNumber = 0;
        }
        if(parsedNumber > 0)
            maxSearchItems = parsedNumber;
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
        ConnectionHolder c = new ConnectionHolder();
        boolean moreResults = false;
        try
        {
            c.setup(serverCon);
            // The query becomes the base text followed by AND ((name criteria) OR (description
            // criteria)). The ORDER BY puts all rows of one parent next to each other, and the
            // grouping in fetchSearchResultsApplyingPolicy depends on that.
            StringBuffer idQry = new StringBuffer(MATCHED_SERVICE_ITEMS_IDS);
            idQry.append(" AND ((").append(itemNameCriterion).append(") ");
            idQry.append(" OR \n (");
            idQry.append(itemDescCriterion).append(")) ");
            idQry.append("ORDER BY items.parent_type_code,items.parent_id,items.originator_type_code,items.originator_id");
            logger.log(LogLevel.DEBUG, "In ITGSearchAgentImpl searching the service items.....\n\n");
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Executing the SQL query:\n").append(idQry.toString()).toString());
            long startTime = System.currentTimeMillis();
            List al = new ArrayList(20);
            // Every token is bound twice: once for the name criteria, once for the description criteria.
            searchStrings.addAll(searchStrings);
            try
            {
                Connection conn = c.con;
                PreparedStatement ps = conn.prepareStatement(idQry.toString());
                // Parameter 1 is the catalog. For "disk drive", parameters 2 and 3 take %disk% and
                // %drive% for the name, and parameters 4 and 5 take the same values for the
                // description, in the order the placeholders appear.
                ps.setObject(1, catalogId);
                int size = searchStrings.size();
                for(int i = 0; i < size; i++)
                    ps.setObject(i + 2, searchStrings.get(i));

                // Type 2 matches the parent_type_code fixed in MATCHED_SERVICE_ITEMS_IDS. al
                // receives the approved parent ids as Integer objects.
                moreResults = fetchSearchResultsApplyingPolicy(uc, al, 2, ps, dbecordsReadCount, maxSearchItems);
                DBUtils.hardClose(ps);
            }
            catch(SQLException ex)
            {
                throw new AppException(ex);
            }
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Search result count = ").append(al.size()).toString());
            // Skipped when nothing matched, so no IN clause is built from an empty list.
            if(!al.isEmpty())
            {
                // The catalog is bound again here, so only items of this catalog come back,
                // limited to the approved ids and sorted by name.
                String sql = (new StringBuffer()).append(SELECT_SERVICE_ITEMS).append(" AND ").append(DBUtils.createInClause("si.service_item_id", al)).toString();
                sql = (new StringBuffer()).append(sql).append(" ORDER BY si.service_item_name ").toString();
                DataBeanLoader ldr = new DataBeanLoader(c.con, itgSearchServiceItemBeanClass == null ? (itgSearchServiceItemBeanClass = classForName("com.solbevex.src.bean.ITGSearchServiceItemBean")) : itgSearchServiceItemBeanClass, sql, new Object[] {
                    catalogId
                });
                List dataBeans = ldr.fetch();
                ITGServiceItemDataBean itemData;
                // Each loaded bean is wrapped with the caller's connection and appended to items
                // in name order.
                for(Iterator i = dataBeans.iterator(); i.hasNext(); items.add(new ITGServiceItemWrapper(new ITGServiceItem(itemData), rsc)))
                    itemData = (ITGServiceItemDataBean)i.next();

            }
            long endTime = System.currentTimeMillis();
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Total time taken = ").append(endTime - startTime).append(" ms.").toString());
        }
        finally
        {
            c.cleanup();
        }
        return moreResults;
    }

    /**
     * Reads ps to its end, or until the result cap is passed, and closes both the result set and
     * ps in finally. Any exception, SQLException included, is rethrown as AppException.
     */
    public boolean fetchSearchResultsApplyingPolicy(UserCredentials uc, List list, int type, PreparedStatement ps, int maxFetchSize, int maxResultsCount)
        throws AppException
    {
        ResultSet rs;
        rs = null;
        try
        {
            long startQTime = System.currentTimeMillis();
            rs = ps.executeQuery();
            // maxFetchSize only sets the driver's fetch size; it does not limit how many rows are
            // read.
            rs.setFetchSize(maxFetchSize);
            long endQTime = System.currentTimeMillis();
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Time taken for query execution is ").append(endQTime - startQTime).append(" ms").toString());
            int total = -1;
            int currentResourceID = -1;
            // more is false for an empty result, and the loop then closes on its first pass with
            // an empty list.
            boolean more = rs.next();
            EntitlementPolicy p = new EntitlementPolicy(uc);
            Integer bean = null;
            Integer oldBean = null;
            boolean addNode = false;
            boolean createBean = false;
            long cummulativeTime = 0L;
            long cstartTime = System.currentTimeMillis();
            // Rows are grouped by parent id; a parent is kept once all its restriction rows have been evaluated.
            do
            {
                int resID = -1;
                // A value of -1 stands for "no row" once the result set is exhausted, which forces
                // the last group to be closed.
                resID = more ? rs.getInt("PARENT_ID") : -1;
                // The value computed on the row that opens the next group, or on the final call
                // with more false, decides whether the group just finished is kept.
                addNode = p.evaluateRestrictions(rs, type, more);
                if(resID != currentResourceID)
                    createBean = resID != currentResourceID && more;
                // A parent id is noted only from a row whose originator is that same parent with
                // the same type. A group without such a row adds nothing.
                if(createBean && getOriginatorTypeCode(rs) == type && getOriginatorID(rs) == resID)
                {
                    bean = new Integer(resID);
                    createBean = false;
                }
                if(resID != currentResourceID || !more)
                {
                    if(addNode && oldBean != null)
                    {
                        // The cap is checked before adding, so with a cap of 50 the list can reach
                        // 51 entries. The extra entry only shows that more results exist.
                        if(maxResultsCount != 0 && list.size() > maxResultsCount)
                            break;
                        list.add(oldBean);
                    }
                    oldBean = null;
                    currentResourceID = resID;
                    if(!more)
                        break;
                }
                // The id noted on this row moves to oldBean, the candidate for the current group,
                // and is added when the group ends.
                if(bean != null)
                {
                    oldBean = bean;
                    bean = null;
                }
                more = rs.next();
            } while(true);
            cummulativeTime = cummulativeTime + (System.currentTimeMillis() - cstartTime);
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Total time taken in evaluation is ").append(cummulativeTime).toString());
            if(total == -1)
                total = list.size();
            boolean moreResults = false;
            // With a cap of 50 and 51 collected ids, the flag is set and the entry at index 50,
            // the 51st, is dropped, leaving exactly 50.
            if(total > maxResultsCount)
            {
                moreResults = true;
                list.remove(maxResultsCount);
            }
            return moreResults;
        }
        catch(Exception ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }

    private static int getOriginatorTypeCode(ResultSet rs)
        throws SQLException
    {
        return rs.getInt("ORIGINATOR_TYPE_CODE");
    }

    private static int getOriginatorID(ResultSet rs)
        throws SQLException
    {
        return rs.getInt("ORIGINATOR_ID");
    }

    private static ArrayList getTokens(String searchString)
    {
        // Splits on the space character only, so tabs stay inside tokens. Runs of spaces yield no
        // empty tokens.
        StringTokenizer st = new StringTokenizer(searchString, " ", false);
        ArrayList al = new ArrayList(10);
        while(st.hasMoreTokens()) 
            al.add((new StringBuffer()).append("%").append(st.nextToken()).append("%").toString());
        return al;
    }

    /**
     * Selects full item rows limited to one catalog. The caller appends an IN clause over the
     * chosen ids and an ordering.
     */
    private static String SELECT_SERVICE_ITEMS = "SELECT si.* \nFROM itg_service_items si, \n     itg_service_categories sc \nWHERE sc.service_catalog_id = ? \n  AND si.service_category_id = sc.service_category_id \n";
    /**
     * Returns one restriction row per match for service items of the catalog. The parent and
     * originator columns are read by name during grouping.
     */
    private static String MATCHED_SERVICE_ITEMS_IDS = " select /*+ RULE */ items.parent_type_code, items.parent_id, items.originator_type_code, items.originator_id, items.restriction_type_code, items.restriction_id FROM itg_src_restriction_items items,  \n itg_service_items si,itg_service_categories sc \n where si.service_category_id = sc.service_category_id AND sc.service_catalog_id = ? \n AND items.parent_type_code = 2 and items.parent_id = si.service_item_id \n";
    protected static Logger logger;
    public static final ITGSearchAgentImpl ME;

    /**
     * logger is assigned before ME is built, because both are filled in this one static block.
     */
    static 
    {
        logger = LogManager.getLogger("com.solbevex.core.server");
        ME = new ITGSearchAgentImpl();
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, so the lazy lookup of
     * itgSearchServiceItemBeanClass needs no checked handling.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class itgSearchServiceItemBeanClass;

}
