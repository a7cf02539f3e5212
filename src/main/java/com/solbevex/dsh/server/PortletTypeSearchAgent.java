/*
 * Runs the portlet type search against the portlet types view and describes the columns of the
 * stored-query view. `search` builds the base SELECT with the bean's columns and audit columns.
 * `extractParameters` then appends one AND clause per filled-in criterion and the ORDER BY, and
 * the request is run through `QueryAgent`.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.dsh.util.PortletTypeConstants;

import java.util.Map;

public class PortletTypeSearchAgent {

    /************************************************************************/
    /* STORED_QUERIES_MAP describes the columns of the stored query view 	*/
    /* used to create valid stored queries									*/
    /* ********************************************************************	*/
    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent
            .buildQueryMap(
                    new MeaningInfo[] { new MeaningInfo("PRODUCT_SCOPE_MEANING", 2),
                    					new MeaningInfo("DEFAULT_WIDTH_MEANING", 4),
                    					new MeaningInfo("PORTLET_CATEGORY_MEANING", 5) });

    /**
     * Name of the stored query view for portlet types
     */
    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_DSH_PT_V";

    /**
     * performs the query associated with the Portlet Type Search
     * 
     * @param serverCon
     * @param packet
     * @return QueryResult
     * @throws AppException
     */
    public static QueryResult search(RemoteServerConnection serverCon,
            SearchPacket packet) throws AppException
    {
        QueryRequest req = new QueryRequest();
        req.setMaxRows(packet.getMaxRows());
        // "WHERE 1=1" lets every later filter start with " AND" whether or not an earlier one was
        // added.
        String sql = "SELECT * FROM KNTA_PORTLET_TYPES_V WHERE 1=1 ";
        sql = SqlUtils.expandColumnsWithAudit(sql, portletTypeDataBeanClass == null ? (portletTypeDataBeanClass = classForName("com.solbevex.dsh.bean.PortletTypeDataBean")) : portletTypeDataBeanClass, 
                PortletTypeConstants.getSearchColumns());
        req.addSQL(sql);
        // now add where clause based on parameters
        req.setPrimaryKeyColumn(0);
        req.setUserKeyColumn("PORTLET_TYPE_NAME");
        extractParameters(req, packet.getParameters());

        return QueryAgent.executeQuery(serverCon, req);

    }

    /**
     * Blank or whitespace-only text criteria and code criteria equal to "%" add no clause, so an
     * empty parameter map returns every portlet type. Single quotes in codes are doubled before
     * being placed in the SQL literal, so O'X becomes 'O''X'.
     */
    private static void extractParameters(QueryRequest req, Map params)
    {
        String ptName = (String) params.get("portletTypeName"); // wildcarded
        CodeString ptScope = (CodeString) params.get("productScope");
        String ptTitle = (String) params.get("defaultTitle"); // wildcard
        CodeString ptWidth = (CodeString) params.get("portletWidth");
        CodeString ptCat = (CodeString) params.get("portletCategory");
        String ptOn = (String) params.get("enabledFlag"); 

        if ((ptName != null) && (!ptName.trim().equals("")))
        {
            req
                    .addSQL(DBUtils.createIndexedLikeFilter(
                            "portlet_type_name", ptName, true));
        }
        if ((ptScope != null) && (!ptScope.getCode().equals("%")))
        {
            req.addSQL(" AND product_scope_type = '" + ptScope.getCodeAsString().replace("'", "''")
                    + "'");
        }
        if ((ptTitle != null) && (!ptTitle.trim().equals("")))
        {
            req.addSQL(DBUtils.createUnindexedLikeFilter(
                            "default_title", ptTitle, true));
        }
        if ((ptWidth != null) && (!ptWidth.getCode().equals("%")))
        {
            req.addSQL(" AND default_width = '" + ptWidth.getCodeAsString().replace("'", "''")
                    + "'");
        }
        if ((ptCat != null) && (!ptCat.getCode().equals("%")))
        {
            req.addSQL(" AND portlet_category = '" + ptCat.getCodeAsString().replace("'", "''") + "'");
        }
        if ((ptOn != null) && (!ptOn.equals("%")))
        {
            req.addSQL(" AND enabled_flag = '" + ptOn.replace("'", "''") + "'");
        }
        
        // Appended last because every filter must come before ORDER BY. The decode gives 0 to ids
        // of 9999 and above and 1 to lower ids, so for example id 10000 sorts before id 5 and
        // names order each group.
        req
                .addSQL(" ORDER BY decode(sign(portlet_type_id - 9999),-1,1,0), portlet_type_name");
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class portletTypeDataBeanClass;
}
