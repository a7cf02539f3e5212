/*
 * Answers region queries on the server: it lists every region, checks whether a region is
 * referenced elsewhere, checks whether a name is free, and loads a region by name. Each database
 * method opens a ConnectionHolder from the caller's server connection and runs one prepared
 * statement. It releases the holder in a finally block, so early returns and failures both reach
 * cleanup, and SQLExceptions come back wrapped in AppException. The name check and the name lookup
 * both compare upper-cased values, so they agree on what case-insensitive equality means.
 */
package com.solbevex.core.region.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UsageContainer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RegionAgentImpl implements com.solbevex.core.arch.RemoteAgent
{

    /**
     * Shared instance. No per-call state is kept on it, only the query strings and the lazily
     * resolved class in regionClass.
     */
    public static final RegionAgentImpl ME = new RegionAgentImpl();

    /**
     * Returns all of the regions 
     */
    public com.solbevex.core.arch.QueryResult search(
        com.solbevex.core.server.RemoteServerConnection serverCon)
        throws com.solbevex.core.server.AppException
    {
        // Builds a request for every row of the regions view. Rows are sorted by upper-cased name,
        // so the order ignores case. REGION_ID is the primary key and REGION_NAME the user key,
        // and QueryAgent runs the request on the caller's connection.
        com.solbevex.core.arch.QueryRequest req = new com.solbevex.core.arch.QueryRequest();
        req.setMaxRows(-1);
        req.addSQL("SELECT REGION_ID, REGION_NAME, DESCRIPTION, CALENDAR_NAME, CURRENCY_ID, CURRENCY_CODE, ENABLED_FLAG FROM KNTA_REGIONS_V ORDER BY upper(REGION_NAME)");
        req.setPrimaryKeyColumn("REGION_ID");
        req.setUserKeyColumn("REGION_NAME");
        return com.solbevex.core.server.QueryAgent.executeQuery(serverCon,
                req);
    }
 
    /**
     * Eight placeholders, in order: org units, budgets, benefits, user region, user override flag,
     * projects, staffing profiles and resource pools. One row from any branch of the union marks
     * the region as in use, and users count only when their override flag equals the fifth
     * parameter.
     */
    private final String IN_USE_QUERY_STATEMENT = "select 1 from KRSC_ORG_UNITS_V o where o.REGION_ID = ? "
        + "UNION select 1 from KCST_BUDGETS_V b where b.REGION_ID = ? "
        + "UNION select 1 from KCST_BENEFITS_V f where f.REGION_ID = ? "
        + "UNION select 1 from KNTA_USERS_V u where u.REGION_ID = ? and u.REGION_OVERRIDE_FLAG = ? "
        + "UNION select 1 from PM_PROJECTS p where p.REGION_ID = ?"
        +"UNION select 1 from RSC_STAFFING_PROFILES where REGION_ID = ?"
        +"UNION select 1 from RSC_RESOURCE_POOLS where REGION_ID = ?";
    public boolean isRegionInUse(
        com.solbevex.core.server.RemoteServerConnection serverCon,
        Integer regionId) throws com.solbevex.core.server.AppException
    {
        com.solbevex.core.arch.ConnectionHolder c = new com.solbevex.core.arch.ConnectionHolder();
        try
        {
            c.setup(serverCon);
            PreparedStatement stmt = c.con.prepareStatement(IN_USE_QUERY_STATEMENT);

            // Binding trace: the first loop sets parameters 1 to 4 to the region id and leaves i
            // at 5. Parameter 5 gets "Y" and i moves to 6, then the second loop sets 6 to 8.
            // Reordering the union branches requires changing this sequence to match.
            int i = 1;

            for (; i <= 4; i++)
            {
                // A null regionId fails here with a NullPointerException before the query runs.
                // That unchecked exception is not wrapped but still passes through the finally
                // block.
                stmt.setInt(i, regionId.intValue());
            }

            stmt.setString(i++, "Y");

            for (; i <= 8; i++)
            {
                stmt.setInt(i, regionId.intValue());
            }

            ResultSet rs = stmt.executeQuery();

            // Only the presence of a first row decides the answer.
            if (!rs.next())
            {
                return false;
            }

            return true;
        }
        catch (SQLException sqe)
        {
            throw new com.solbevex.core.server.AppException(sqe);
        }
        finally
        {
            c.cleanup();
        }
    }

    /**
     * Upper-cases both sides, so names that differ only in case collide.
     */
    private final String UNIQUE_NAME_QUERY_STATEMENT = "select 1 from KNTA_REGIONS where upper(REGION_NAME) = upper(?)";

    /**
     * Returns true when no region has the given name, ignoring case. No region id is excluded, so
     * a region's own current name is reported as not unique.
     */
    public boolean isRegionNameUnique(
        com.solbevex.core.server.RemoteServerConnection serverCon,
        String regionName) throws com.solbevex.core.server.AppException
    {
        com.solbevex.core.arch.ConnectionHolder c = new com.solbevex.core.arch.ConnectionHolder();
        try
        {
            c.setup(serverCon);
            PreparedStatement stmt = c.con.prepareStatement(UNIQUE_NAME_QUERY_STATEMENT);
            stmt.setString(1, regionName);
            ResultSet rs = stmt.executeQuery();

            if (rs.next())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (SQLException sqe)
        {
            throw new com.solbevex.core.server.AppException(sqe);
        }
        finally
        {
            c.cleanup();
        }
    }

    /**
     * Fills a usage container for one kind of referencing object. Types 1 and 2 set a header, a
     * subheader and three column labels; types 3 to 6 set a header and three column labels. All
     * texts come from the KNTA_Resources bundle, and any other type leaves the container
     * unchanged.
     */
    private void setUsageContainerProperties(UsageContainer usageContainer,
        int curType)
    {
        switch (curType)
        {
            case 1:
                usageContainer.setTypeHeader(ResourceUtil.getValue(
                    "KNTA_Resources", "ORG_UNIT_OVERRIDES_HEADER.TXT"));
                usageContainer.setTypeSubHeader(ResourceUtil.getValue(
                    "KNTA_Resources", "ORG_UNIT_OVERRIDES_SUBHEADER.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "NAME_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "CATEGORY_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "MANAGER.TXT"));
                break;
            case 2:
                usageContainer.setTypeHeader(ResourceUtil.getValue(
                    "KNTA_Resources", "RESOURCE_OVERRIDES_HEADER.TXT"));
                usageContainer.setTypeSubHeader(ResourceUtil.getValue(
                    "KNTA_Resources", "RESOURCE_OVERRIDES_SUBHEADER.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "NAME_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "MANAGER.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "DEPARTMENT.TXT"));
                break;
            case 3:
                usageContainer.setTypeHeader(ResourceUtil.getValue(
                    "KNTA_Resources", "BUDGETS_ENTITY_NAME.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "NAME_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "STATE_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "CREATED_BY.TXT"));
                break;
            case 4:
                usageContainer.setTypeHeader(ResourceUtil.getValue(
                    "KNTA_Resources", "FINANCIAL_BENEFITS_ENTITY_NAME.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "NAME_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "STATE_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "CREATED_BY.TXT"));
                break;   
            case 5:
                usageContainer.setTypeHeader(ResourceUtil.getValue(
                    "KNTA_Resources", "SKILLS_ENTITY_NAME.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "NAME_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "CATEGORY_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "ENABLED.TXT"));
                break;
            case 6:
                usageContainer.setTypeHeader(ResourceUtil.getValue("KNTA_Resources",
                    "PROJECTS.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "NAME_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "STATE_COLUMN_LABEL.TXT"));
                usageContainer.addColumnName(ResourceUtil.getValue(
                    "KNTA_Resources", "MANAGER.TXT"));
                break;    
            default:
         }
    }
    private final String GET_REGION_BY_NAME = "select region_id from " + "KNTA_REGIONS where upper(REGION_NAME) = upper(?)";

    /**
     * Gets a region based on name.
     */
    public com.solbevex.core.region.bean.Region getRegionByName(
        com.solbevex.core.server.RemoteServerConnection serverCon, String regionName)
	    throws com.solbevex.core.server.AppException
    {
        Integer regionId;
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            c.setup(serverCon);
            PreparedStatement stmt = c.con.prepareStatement(GET_REGION_BY_NAME);
            stmt.setString(1, regionName);
            ResultSet rs = stmt.executeQuery();

            // The query has no ORDER BY, so if several names match ignoring case, whichever row
            // the database returns first supplies the id.
            if (rs.next())
            {
                regionId = new Integer(rs.getInt(1));
            }
            else
            {
                // A missing name yields null rather than an exception, so callers must test the
                // result.
                return null;
            }
            // Resolves the Region class once and caches it in regionClass, then asks Home to load
            // that id on the same connection. The cache is unsynchronized, so concurrent first
            // calls may each resolve it and assign the same Class.
            return (com.solbevex.core.region.bean.Region) com.solbevex.core.arch.Home.load(
                (regionClass == null ? (regionClass = RegionAgentImpl.classForName("com.solbevex.core.region.bean.Region"))
                : regionClass), regionId, serverCon);
        }
        catch (SQLException se)
        {
            throw new com.solbevex.core.server.AppException(se);
        }
        finally
        {
            c.cleanup();
        }
    }
    static Class regionClass;
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy lookups can
     * sit inside expressions without a try block. The original message is kept, but the cause is
     * not attached.
     */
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
}
