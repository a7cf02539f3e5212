/*
 * Builds trees of SimpleEntityNode from KNTA_ENTITIES rows, lists an entity's tokens, caches token
 * prefixes per entity, and resolves tokens in text through the
 * KNTA_EXECUTION.PARSE_TEXT_FOR_EXECUTION database call. Tree building starts at
 * getSimpleEntityNodesFromGroupID, which loads the group's members. initSimpleEntityNode then
 * recurses through initEntityChildren and getEntitiesFromParentID, while entity id 4 is swapped
 * for a built-in environment subtree. Every query method takes its own DB session from serverCon
 * and releases it in a finally block before the recursion moves on to the next level.
 * ENTITY_TOKEN_PREFIX_MAP is static and shared by every caller of getTokenPrefix.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.EntityCapsule;
import com.solbevex.core.capsule.ExecutionContextCapsule;
import com.solbevex.core.capsule.TokenCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the agent class which communicates between the DataServerImpl.
 *
 */
public class TokenAgent
    extends BaseAgent
{

    /**
     * This is the object used to do the logging.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");
    /**
     * Column lists for the entity and token selects, filled once by the static block below; each
     * query appends its own FROM and WHERE text.
     */
    private static String SELECT_ENTITY_MASTER;
    private static String SELECT_TOKEN_MASTER;
    public static final String ENTITY_TABLE = "KNTA_ENTITIES";
    public static final String SELECT_TOKEN_PREFIX = "SELECT TOKEN_PREFIX FROM ";
    /**
     * Cache of token prefixes keyed by Integer entity id. The synchronized wrapper covers single
     * get and put calls, but getTokenPrefix checks and fills it in separate calls.
     */
    public static final Map ENTITY_TOKEN_PREFIX_MAP = Collections.synchronizedMap(new HashMap());
    public static final int TOKEN_PREFIX = 1;

    /**
     * Runs once when the class loads, before any method can build a query from these strings.
     */
    static
    {
        SELECT_ENTITY_MASTER = DBUtils.buildSelect(EntityCapsule.COL_INFO, false);
        SELECT_TOKEN_MASTER = DBUtils.buildSelect(TokenCapsule.COL_INFO, true);
    }

    /**
     * Returns one node per member of the entity group, ordered by ENTITY_SHORT_NAME, each with its
     * full subtree already built; a group with no members yields an empty array. Each ordinary
     * node in a subtree issues its own children query, so cost grows with the size of the tree.
     */
    public static SimpleEntityNode[] getSimpleEntityNodesFromGroupID(ServerConnectionImpl serverCon, int entityGroupID) throws AppException, RemoteException
    {
        EntityCapsule[] entities = getEntitiesFromGroupID(serverCon, entityGroupID);
        SimpleEntityNode[] nodes = new SimpleEntityNode[entities.length];

        for (int i = 0; i < entities.length; i++)
        {
            nodes[i] = initSimpleEntityNode(serverCon, entities[i]);
        }

        return nodes;
    }

    /**
     * @param serverCon
     * @param entityID
     *            the ID of the entity to lookup Tokens on
     */

    public static List getTokensFromEntityID(ServerConnectionImpl serverCon, int entityID) throws AppException, RemoteException
    {
        Statement stmt = null;
        List tokens = new ArrayList();
        TokenCapsule c = new TokenCapsule();
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            stmt = queryCon.createStatement();
            String query = new StringBuffer().append(SELECT_TOKEN_MASTER).append(" FROM knta_entity_tokens_v WHERE entity_id = ").append(Integer.toString(entityID)).append(" ORDER BY token ").toString();
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next())
            {
                c = new TokenCapsule(rs);
                tokens.add(c);
            }

            // Closing here and setting the variable to null means the finally block's hardClose
            // only receives a statement when an exception skipped this close.
            stmt.close();
            stmt = null;
        }
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        return tokens;
    }

    /**
     * Entity id 4 is not expanded from the database but replaced by the subtree from
     * initParentEnvEntity; any other entity becomes a node whose children are loaded recursively.
     * Recursion stops only at entities whose child query returns no rows, so the PARENT_ENTITY_ID
     * links must not form a cycle.
     */
    private static SimpleEntityNode initSimpleEntityNode(ServerConnectionImpl serverCon, EntityCapsule c) throws AppException, RemoteException
    {
        SimpleEntityNode node;
        switch (c.getEntityID())
        {
            case 4:
                node = initParentEnvEntity(serverCon, c);
                break;

            default:
                node = new SimpleEntityNode(c);
                initEntityChildren(serverCon, node);
        }
        return node;
    }

    /**
     * Children are appended in the order the query returns them, which is by ENTITY_SHORT_NAME,
     * and each child is fully expanded before the next one is added.
     */
    private static void initEntityChildren(ServerConnectionImpl serverCon, SimpleEntityNode node) throws AppException, RemoteException
    {
        EntityCapsule[] entities = getEntitiesFromParentID(serverCon, node.getEntityID());
        for (int i = 0; i < entities.length; i++)
        {
            SimpleEntityNode childNode = initSimpleEntityNode(serverCon, entities[i]);
            node.add(childNode);
        }
    }

    private static EntityCapsule[] getEntitiesFromGroupID(ServerConnectionImpl serverCon, int entityGroupID) throws AppException, RemoteException
    {
        Statement stmt = null;
        List entities = new ArrayList();
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            stmt = queryCon.createStatement();
            StringBuffer query = new StringBuffer("SELECT ce.ENTITY_ID, ce.ENTITY_SHORT_NAME, ce.TOKEN_PREFIX, ce.VALIDATION_ID, ce.TABLE_NAME ");
            query.append(" FROM KNTA_ENTITIES ce, KNTA_ENTITY_GROUP_MEMBERS ceg ");
            // Joins group membership to the entity table on ENTITY_ID, so only entities listed in
            // KNTA_ENTITY_GROUP_MEMBERS for this group come back.
            query.append(new StringBuffer().append(" WHERE ceg.ENTITY_GROUP_ID = ").append(Integer.toString(entityGroupID)).toString());
            query.append(" AND ceg.ENTITY_ID = ce.ENTITY_ID");
            query.append(" ORDER BY ce.ENTITY_SHORT_NAME");
            ResultSet rs = stmt.executeQuery(query.toString());
            while (rs.next())
            {
                entities.add(new EntityCapsule(rs));
            }

            stmt.close();
            stmt = null;
            EntityCapsule[] array = new EntityCapsule[entities.size()];
            return (EntityCapsule[]) entities.toArray(array);
        }
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Loads the children of parentID that have a TOKEN_PREFIX, ordered by ENTITY_SHORT_NAME, for
     * the recursive tree build.
     */
    private static EntityCapsule[] getEntitiesFromParentID(ServerConnectionImpl serverCon, int parentID) throws AppException, RemoteException
    {
        Statement stmt = null;
        List entities = new ArrayList();
        EntityCapsule c = new EntityCapsule();
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            stmt = queryCon.createStatement();
            String query = SELECT_ENTITY_MASTER;
            query = new StringBuffer().append(query).append(" FROM KNTA_ENTITIES WHERE PARENT_ENTITY_ID = ").append(Integer.toString(parentID)).toString();
            query = new StringBuffer().append(query).append(" AND TOKEN_PREFIX IS NOT NULL").toString();
            // AND binds tighter than OR, so the clause reads (PARENT_ENTITY_ID = parentID AND
            // TOKEN_PREFIX IS NOT NULL) OR ENTITY_ID = 65. Entity 65 is therefore returned
            // whatever its parent or prefix. Example: parentID 20 gives the prefixed children of
            // 20 plus entity 65, sorted together by name.
            if (parentID == 20 || parentID == 59 || parentID == 1)
            {
                query = new StringBuffer().append(query).append(" OR ENTITY_ID = 65").toString();
            }

            query = new StringBuffer().append(query).append(" ORDER BY ENTITY_SHORT_NAME").toString();
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next())
            {
                c = new EntityCapsule(rs);
                entities.add(c);
            }

            stmt.close();
            stmt = null;
            EntityCapsule[] array = new EntityCapsule[entities.size()];
            return (EntityCapsule[]) entities.toArray(array);
        }
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Builds a synthetic root for entity 4 with id -1, a localized name, and a null prefix and
     * validation id. Its three children are added in a fixed order (DEST_ENV, ENV, SOURCE_ENV),
     * each with entity id 4. Each child holds its database children followed by one ENV leaf.
     */
    private static SimpleEntityNode initParentEnvEntity(ServerConnectionImpl serverCon, EntityCapsule envCapsule) throws AppException, RemoteException
    {
        EntityCapsule capsule = new EntityCapsule(new Integer(-1), ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT"), EntityCapsule.NULL_TOKEN_PREFIX, EntityCapsule.NULL_VALIDATION_ID);
        SimpleEntityNode node = new SimpleEntityNode(capsule);
        SimpleEntityNode destEnvChild = initDestEnvEntity(serverCon, envCapsule);
        node.add(destEnvChild);
        SimpleEntityNode envChild = initChildEnvEntity(serverCon, envCapsule);
        node.add(envChild);
        SimpleEntityNode sourceEnvChild = initSourceEnvEntity(serverCon, envCapsule);
        node.add(sourceEnvChild);
        return node;
    }

    /**
     * Only this ENV child keeps the validation id of the real entity; the source and destination
     * variants use NULL_VALIDATION_ID. Its database children come from initEntityChildren before
     * the ENV leaf is appended last.
     */
    private static SimpleEntityNode initChildEnvEntity(ServerConnectionImpl serverCon, EntityCapsule env) throws AppException, RemoteException
    {
        EntityCapsule capsule = new EntityCapsule(new Integer(4), ResourceUtil.getValue("KNTA_Resources", "ENV.TXT"), "ENV", (Integer) env.getFieldAt(EntityCapsule.VALIDATION_ID));
        SimpleEntityNode node = new SimpleEntityNode(capsule);
        initEntityChildren(serverCon, node);
        node.add(initGrandchildEnvEntity(serverCon, env));
        return node;
    }

    /**
     * Built the same way as the ENV child but with prefix SOURCE_ENV and NULL_VALIDATION_ID; it is
     * added last under the root.
     */
    private static SimpleEntityNode initSourceEnvEntity(ServerConnectionImpl serverCon, EntityCapsule env) throws AppException, RemoteException
    {
        EntityCapsule capsule = new EntityCapsule(new Integer(4), ResourceUtil.getValue("KNTA_Resources", "DSS_SOURCE_ENV.TXT"), "SOURCE_ENV", EntityCapsule.NULL_VALIDATION_ID);
        SimpleEntityNode node = new SimpleEntityNode(capsule);
        initEntityChildren(serverCon, node);
        node.add(initGrandchildEnvEntity(serverCon, env));
        return node;
    }

    /**
     * Built like the source variant with prefix DEST_ENV; this node is added first under the root.
     */
    private static SimpleEntityNode initDestEnvEntity(ServerConnectionImpl serverCon, EntityCapsule env) throws AppException, RemoteException
    {
        EntityCapsule capsule = new EntityCapsule(new Integer(4), ResourceUtil.getValue("KNTA_Resources", "DSS_DEST_ENV.TXT"), "DEST_ENV", EntityCapsule.NULL_VALIDATION_ID);
        SimpleEntityNode node = new SimpleEntityNode(capsule);
        initEntityChildren(serverCon, node);
        node.add(initGrandchildEnvEntity(serverCon, env));
        return node;
    }

    /**
     * A leaf with prefix ENV and NULL_VALIDATION_ID; it runs no query and gets no children.
     */
    private static SimpleEntityNode initGrandchildEnvEntity(ServerConnectionImpl serverCon, EntityCapsule env) throws AppException, RemoteException
    {
        EntityCapsule capsule = new EntityCapsule(new Integer(4), ResourceUtil.getValue("KNTA_Resources", "ENV.TXT"), "ENV", EntityCapsule.NULL_VALIDATION_ID);
        SimpleEntityNode node = new SimpleEntityNode(capsule);
        return node;
    }

    /**
     * Looks up the token prefix of a given entity, caching the result per entity id.
     *
     * @param entityId
     *            id of entity to query for token prefix
     * @return a string representation of the entity's token prefix
     */

    public static String getTokenPrefix(ServerConnectionImpl serverCon, int entityId) throws AppException, RemoteException
    {
        Statement stmt = null;
        String tokenPrefix = "";
        DBSession dbs = null;
        Integer entityIntegerID = new Integer(entityId);
        String cachedValue = (String) ENTITY_TOKEN_PREFIX_MAP.get(entityIntegerID);
        serverCon.getUsername();
        if (cachedValue != null)
        {
            return cachedValue;
        }
        try
        {
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().createStatement();
            String sql = new StringBuffer().append("SELECT TOKEN_PREFIX FROM KNTA_ENTITIES\n").append("WHERE ENTITY_ID = ").append(entityId).append("\n").append(
                    "ORDER BY TOKEN_PREFIX\n").toString();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                tokenPrefix = rs.getString(1);
            }

            stmt.close();
            stmt = null;
            // The map is filled only after a successful query; an SQLException leaves it
            // unchanged.
            ENTITY_TOKEN_PREFIX_MAP.put(entityIntegerID, tokenPrefix);
            return tokenPrefix;
        }
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Resolves the tokens in the given text through the database parser. If the parser reports an error, an AppException is thrown.
     *
     * @param exeContext
     *            The information that the parser engine may need to run.
     * @param text
     *            The text for which tokens should be resolved.
     */
    public static String resolveToken(ServerConnectionImpl serverCon, ExecutionContextCapsule exeContext, String text) throws ParseException, SQLException, Exception
    {
        DBSession dbSession = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        try
        {
            dbSession = serverCon.getNewDBSession();

            Connection conn = dbSession.getConnection();
            CallableStatementInfo csi = serverCon.getServer().getCallableStatementInfo("KNTA_EXECUTION.PARSE_TEXT_FOR_EXECUTION");

            // The call text comes from statement info looked up by procedure name, so parameter
            // positions 1 to 19 below must match that definition.
            cs = conn.prepareCall(csi.getCall());

            // Set the values in the callable statement to go to the database
            csi.setString(cs, 1, text);
            csi.setInt(cs, 2, exeContext.getWorkflowID());
            csi.setInt(cs, 3, exeContext.getWorkflowStepID());
            csi.setInt(cs, 4, exeContext.getSourceEnvironmentID());
            csi.setInt(cs, 5, exeContext.getDestEnvironmentID());
            csi.setInt(cs, 6, exeContext.getPackageID());
            csi.setInt(cs, 7, exeContext.getPackageLineID());
            csi.setString(cs, 8, exeContext.getAppCode());
            csi.setInt(cs, 9, exeContext.getRequestID());
            csi.setInt(cs, 10, exeContext.getRequestDetailID());
            csi.setInt(cs, 11, exeContext.getReportSubmissionID());
            csi.setInt(cs, 12, exeContext.getDistID());
            csi.setInt(cs, 13, exeContext.getReleaseID());
            csi.setInt(cs, 14, exeContext.getProjectID());
            csi.setInt(cs, 15, exeContext.getTaskID());
            csi.setString(cs, 16, exeContext.getParameterPrefix());
            csi.setInt(cs, 17, exeContext.getWhoUserID());
            // Parameter 18 carries this server's name from ServerConfigAgent rather than a value
            // from exeContext.
            csi.setString(cs, 18, ServerConfigAgent.getServerName());

            csi.setInt(cs, 19, exeContext.getUserDebugLevel());

            // Register the returns from the database
            csi.registerOutParameters(cs);

            // Run the code
            cs.execute();
            // Results are read while cs is still open, since they come from its out parameters.
            csr = csi.getCallableStatementResults(cs);
            cs.close();
            cs = null;
        }
        finally
        {
            DBUtils.hardClose(cs);
            serverCon.releaseDBSession(dbSession);
        }

        // This check runs after the finally block, so the session is already released when the
        // AppException built from the results is thrown.
        if (csr.getInt("O_MESSAGE_TYPE") != 0)
        {
            throw new AppException(csr);
        }

        return csr.getString("p_text");
    }
    // end resolveToken

}
// end TokenAgent
