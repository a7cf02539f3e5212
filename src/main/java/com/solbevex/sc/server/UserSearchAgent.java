/*
 * Builds and runs SQL searches over the users view. The static block builds the shared base select
 * once from a fetch profile of user bean properties, and also builds the stored-query column map.
 * The packet-driven search appends a filter for each search parameter, then an optional product
 * subquery and an ordering. It hands the SQL to QueryAgent with USER_ID as primary key and
 * USERNAME as user key. The string overload appends a caller-supplied clause to the same base
 * select.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.sc.bean.UserDataBeanDescriptor;

import java.util.Map;

public class UserSearchAgent
{

    /**
     * Set only in the static block; it holds no where keyword, so each search method appends its
     * own clause right after it.
     */
    public static final String SELECT_USERS_PARTIAL;
    private static final int QUERY_INDEX_USERNAME = 1;
    private static final int QUERY_INDEX_FIRSTNAME = 2;
    private static final int QUERY_INDEX_LASTNAME = 3;
    /**
     * Values 4 to 7 match the indexes given to the MeaningInfo entries when STORED_QUERIES_MAP is
     * built in the static block.
     */
    private static final int QUERY_ENABLED_FLAG = 4;
    private static final int QUERY_SECURITY_GROUP = 5;
    private static final int QUERY_PRODUCT = 6;
    private static final int QUERY_COMPANY = 7;

    /**
     * Filled in the static block by StoredQueryAgent.buildQueryMap from four meaning columns.
     */
    public static com.solbevex.core.db.ColumnInfo STORED_QUERIES_MAP[];
    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_COM_USER_V";

    public static QueryResult search (RemoteServerConnection serverCon, SearchPacket packet)
            throws AppException
    {
        QueryRequest req = new QueryRequest();
        // The row limit comes from the packet; the string overload below sets none.
        req.setMaxRows(packet.getMaxRows());

        Map params = packet.getParameters();

        StringBuffer sb = new StringBuffer(512);
        sb.append(SELECT_USERS_PARTIAL);
        // An always-true condition, so every later filter, such as the product clause below, can
        // be added as an AND term.
        sb.append("where 1=1 ");

        // Values are passed as read from the map, including null when a key is absent.
        SqlUtils.createIndexedLikeFilter(sb, params.get("userName"), "USERNAME");
        SqlUtils.createIndexedLikeFilter(sb, params.get("firstName"), "FIRST_NAME");
        SqlUtils.createIndexedLikeFilter(sb, params.get("lastName"), "LAST_NAME");
        SqlUtils.executeQueryHelper(sb, params.get("enabledFlag"), "ENABLED_FLAG = '", "' ");
        SqlUtils.executeQueryHelper(sb, params.get("company"), "COMPANY = '", "' ");

        SqlUtils.executeQueryHelper(sb, params.get("securityGroup"), "USER_ID in ( select USER_ID from KNTA_USER_SECURITY WHERE SECURITY_GROUP_ID = ", " ) ");

        Object parameter = params.get("product");

        // The product filter is added only when the CodeString is present and its code is neither
        // empty nor "%".
        if (parameter != null) {
            Object code = ((CodeString) parameter).getCode();
            if (!code.toString().equals("") && !code.toString().equals("%")) {
                Integer productId = ((CodeString) parameter).getCodeAsInteger();
                // Ids 2, 3, 1 and 8 produce an IN list repeating the id, e.g. id 2 gives "WHERE
                // PRODUCT_ID IN (2, 2)". Any other id gives an equality, e.g. id 5 gives "WHERE
                // PRODUCT_ID = 5".
                if (new Integer(2).equals(productId)) {
                    sb.append(" AND USER_ID in ( select USER_ID from KNTA_USER_PRODUCTS " + " WHERE PRODUCT_ID IN (" + 2 + ", " + 2 + ") )");
                } else if (new Integer(3).equals(productId)) {
                    sb.append(" AND USER_ID in ( select USER_ID from KNTA_USER_PRODUCTS " + " WHERE PRODUCT_ID IN (" + 3 + ", " + 3 + ") )");
                } else if (new Integer(1).equals(productId)) {
                    sb.append(" AND USER_ID in ( select USER_ID from KNTA_USER_PRODUCTS " + " WHERE PRODUCT_ID IN (" + 1 + ", " + 1 + ") )");
                } else if (new Integer(8).equals(productId)) {
                    sb.append(" AND USER_ID in ( select USER_ID from KNTA_USER_PRODUCTS " + " WHERE PRODUCT_ID IN (" + 8 + ", " + 8 + ") )");
                } else {
                    sb.append(" AND USER_ID in ( select USER_ID from KNTA_USER_PRODUCTS " + " WHERE PRODUCT_ID = " + productId + ")");
                }
            }
        }

        // users with ids of 9999 and above sort before the lower ids, then by name
        sb.append(" order by decode(sign(user_id - 9999),-1,1,0),username");

        req.addSQL(sb.toString());
        // USER_ID identifies each result row and USERNAME is its user-facing key, the same in both
        // overloads.
        req.setPrimaryKeyColumn("USER_ID");
        req.setUserKeyColumn("USERNAME");

        return QueryAgent.executeQuery(serverCon, req);
    }

    public static QueryResult search (RemoteServerConnection serverCon, String whereClause)
            throws AppException
    {
        QueryRequest req = new QueryRequest();

        // The clause is appended verbatim, so it must start with its own where keyword or be
        // empty.
        req.addSQL(SELECT_USERS_PARTIAL + whereClause);

        req.setPrimaryKeyColumn("USER_ID");
        req.setUserKeyColumn("USERNAME");

        return QueryAgent.executeQuery(serverCon, req);
    }

    public UserSearchAgent()
    {
    }

    static 
    {
        // These bean properties, together with UserDataBeanDescriptor.ME, drive
        // expandColumnsWithAudit when it builds the column list of the base select.
        FetchProfile fp = new FetchProfile();
        fp.addProperty("userId");
        fp.addProperty("userName");
        fp.addProperty("emailAddress");
        fp.addProperty("authenticationMode");
        fp.addProperty("firstName");
        fp.addProperty("lastName");
        fp.addProperty("enabledFlag");
        fp.addProperty("defaultAccelerator");
        fp.addProperty("company");
        fp.addProperty("logonIdentifier");
        fp.addProperty("domain");
        fp.addProperty("phoneNumber");
        fp.addProperty("userSecurityInfo");
        fp.addProperty("");

        SELECT_USERS_PARTIAL = SqlUtils.expandColumnsWithAudit("select * from knta_users_v u\n", UserDataBeanDescriptor.ME, fp);
        // Each MeaningInfo pairs a view column with an index; the indexes match the QUERY_*
        // constants above.
        STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new com.solbevex.core.db.MeaningInfo[] {
            new com.solbevex.core.db.MeaningInfo("ENABLED_FLAG", 4), new com.solbevex.core.db.MeaningInfo("SECURITY_GROUP_NAME", 5), new com.solbevex.core.db.MeaningInfo("PRODUCT_NAME", 6), new com.solbevex.core.db.MeaningInfo("COMPANY_NAME", 7)
        });
    }
}
