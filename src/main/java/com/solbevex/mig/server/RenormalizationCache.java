/*
 * Resolves names taken from imported content to IDs in the destination database and checks whether
 * lookup codes exist, remembering each answer in a per-instance Hashtable. Each public getter
 * builds a key from a stub and its arguments and calls getValue. On a CacheMissException it calls
 * a load method, which runs a prepared query over the stored server connection, takes the first
 * row and stores it through putValue even when nothing was found. putValue and getValue encode a
 * found-nothing result as the Void class, so a cached null counts as a hit that returns null, and
 * the database is asked once per key. Lookups are loaded a whole type at a time, and the loaded
 * types are recorded in a second table.
 */
package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;

import java.util.Hashtable;
import java.util.List;

public class RenormalizationCache
{

    /**
     * Each stub starts the cache keys for one kind of value, with #@# separating the parts, which
     * keeps the kinds apart inside the single cachedValues table.
     */
    private static final String USERS_HASHKEY_STUB = "KNTA_USERS_V#@#";
    /**
     * Joins the user to a resource row and outer-joins the role, selecting user_id and NVL of the
     * primary role; a user with no RSC_RESOURCES row yields no rows, so loadUser caches null for
     * that name.
     */
    private static final String USERS_QUERY_SQL =
            "SELECT U.user_id, NVL(R.primary_role_id, "
                    + Integer.toString(1) +
                    ") FROM KNTA_USERS U, RSC_RESOURCES R, RSC_ROLES RL "
                    +
                    " WHERE U.username = ? AND U.user_id = R.resource_id "
                    +
                    " AND R.primary_role_id = RL.role_id (+) ";

    private static final String SKILLS_HASHKEY_STUB = "KRSC_SKILLS_V#@#";
    private static final String SKILLS_QUERY_SQL =
            "SELECT skill_id FROM KRSC_SKILLS WHERE skill_name = ?";

    private static final String CALENDARS_HASHKEY_STUB = "KDRV_CALENDARS#@#";
    private static final String CALENDARS_QUERY_SQL =
            "SELECT calendar_id FROM KDRV_CALENDARS WHERE calendar_name = ?";

    private static final String DEFAULT_CALENDAR_HASHKEY_STUB = "DEFAULT_KDRV_CALENDARS#@#";
    /**
     * Takes no bind parameter: it finds the calendar whose ID is stored under the server parameter
     * SYSTEM_DEFAULT_CALENDAR_ID, so its cache key is the bare stub.
     */
    private static final String DEFAULT_CALENDAR_QUERY_SQL =
            "SELECT c.calendar_id, c.calendar_name  FROM KDRV_CALENDARS c, KNTA_SERVER_PARAMETERS p WHERE c.calendar_id = p.calendar_id  AND p.parameter_name = 'SYSTEM_DEFAULT_CALENDAR_ID'";

    private static final String ORG_UNITS_HASHKEY_STUB = "KRSC_ORG_UNITS#@#";
    private static final String ORG_UNITS_QUERY_SQL =
            "SELECT org_unit_id FROM KRSC_ORG_UNITS WHERE org_unit_name = ?";

    private static final String LOOKUPS_HASHKEY_STUB = "KNTA_LOOKUPS_MIGE_V#@#";
    /**
     * The query builds each row's cache key in SQL with the same stub and #@# separator that
     * isLookupDefined builds in Java, and returns the meaning as the value; if either side's key
     * format changes, every lookup check misses.
     */
    private static final String LOOKUPS_QUERY_SQL =
            "SELECT 'KNTA_LOOKUPS_MIGE_V#@#' || lookup_type || '#@#' || lookup_code, meaning FROM KNTA_LOOKUPS_MIGE_V WHERE lookup_type = ?";

    private static final String USER_DATA_HASHKEY_STUB = "KNTA_USER_DATA_V#@#";
    /**
     * Bound with two strings; the integer parameter set ID is passed as its decimal text.
     */
    private static final String USER_DATA_QUERY_SQL =
            "SELECT parameter_set_context_id FROM KNTA_USER_DATA_V WHERE parameter_set_id = ? AND visible_context_value = ?";

    private static final String REGIONS_HASHKEY_STUB = "KNTA_REGIONS#@#";
    private static final String REGIONS_QUERY_SQL =
            "SELECT region_id FROM KNTA_REGIONS WHERE region_name = ?";

    /**
     * Connection for every load query, set once by the constructor.
     */
    private ServerConnectionImpl serverCon;

    /**
     * Lookup types already fetched, each stored as type to itself; it is used only as a set, so a
     * type that has loaded is not queried again.
     */
    private Hashtable cachedLookupTypes = new Hashtable();
    /**
     * Every remembered answer, keyed by stub plus arguments; nothing is ever removed, so the table
     * grows for the life of this object and holds the Void class sentinel wherever a load found
     * nothing.
     */
    private Hashtable cachedValues = new Hashtable();

    public RenormalizationCache(ServerConnectionImpl serverConnection)
    {
        this.serverCon = serverConnection;
    }

    public Integer getUserId(String username) throws AppException
    {
        CodeString rawValue;
        try
        {
            rawValue =
                    (CodeString) getValue(USERS_HASHKEY_STUB + username);
        }
        catch (CacheMissException cm)
        {
            rawValue = loadUser(username);
        }
        // A cached or loaded null CodeString means no matching user and gives null instead of an
        // exception.
        return rawValue == null ? null : rawValue.getCodeAsInteger();
    }

    /**
     * Returns the value stored as the 'meaning' of the cached user entry, parsed as an Integer.
     * @param username
     * @throws AppException
     */
    public Integer getPrimarySkillId(String username) throws AppException
    {
        CodeString rawValue = null;
        try
        {
            rawValue =
                    (CodeString) getValue(USERS_HASHKEY_STUB + username);
        }
        catch (CacheMissException cm)
        {
            rawValue = loadUser(username);
        }
        // Shares its cache entry with getUserId, so whichever runs first loads the row for both;
        // new Integer throws NumberFormatException if the meaning is not a whole number.
        return rawValue == null ? null : new Integer(rawValue.getMeaning());
    }

    private CodeString loadUser(String username) throws AppException
    {
        List results =
                AgentUtils.runPSQuery(
                        this.serverCon,
                        USERS_QUERY_SQL,
                        new String[] { username },
                        AgentUtils.getIntegerCodeStringConstructor());
        CodeString userCS = null;
        // Only the first row counts; extra matches are dropped, and with no match null is cached
        // so the next call for this name skips the query.
        if (results != null && !results.isEmpty())
        {
            userCS = (CodeString) results.get(0);
        }
        putValue(USERS_HASHKEY_STUB + username, userCS);
        return userCS;
    }

    public Integer getSkillId(String skillName) throws AppException
    {
        try
        {
            return (Integer) getValue(SKILLS_HASHKEY_STUB + skillName);
        }
        catch (CacheMissException cm)
        {
            return loadSkill(skillName);
        }
    }

    /**
     * Same load pattern as loadUser, but the row converts straight to an Integer ID.
     */
    private Integer loadSkill(String skillName) throws AppException
    {
        List results =
                AgentUtils.runPSQuery(
                        this.serverCon,
                        SKILLS_QUERY_SQL,
                        new String[] { skillName },
                        AgentUtils.getIntegerConstructor());
        Integer skillID = null;
        if (results != null && !results.isEmpty())
        {
            skillID = (Integer) results.get(0);
        }
        putValue(SKILLS_HASHKEY_STUB + skillName, skillID);
        return skillID;
    }

    public Integer getCalendarId(String calendarName) throws AppException
    {
        try
        {
            return (Integer) getValue(CALENDARS_HASHKEY_STUB + calendarName);
        }
        catch (CacheMissException cm)
        {
            return loadCalendar(calendarName);
        }
    }

    private Integer loadCalendar(String calendarName) throws AppException
    {
        List results =
                AgentUtils.runPSQuery(
                        this.serverCon,
                        CALENDARS_QUERY_SQL,
                        new String[] { calendarName },
                        AgentUtils.getIntegerConstructor());
        Integer calendarID = null;
        if (results != null && !results.isEmpty())
        {
            calendarID = (Integer) results.get(0);
        }
        putValue(CALENDARS_HASHKEY_STUB + calendarName, calendarID);
        return calendarID;
    }

    public Integer getDefaultCalendarId() throws AppException
    {
        CodeString rawValue = null;
        try
        {
            rawValue = (CodeString) getValue(DEFAULT_CALENDAR_HASHKEY_STUB);
        }
        catch (CacheMissException cm)
        {
            rawValue = loadDefaultCalendar();
        }
        return rawValue == null ? null : rawValue.getCodeAsInteger();
    }

    private CodeString loadDefaultCalendar() throws AppException
    {
        List results =
                AgentUtils.runPSQuery(
                        this.serverCon,
                        DEFAULT_CALENDAR_QUERY_SQL,
                        AgentUtils.getIntegerCodeStringConstructor());
        CodeString calCS = null;
        if (results != null && !results.isEmpty())
        {
            calCS = (CodeString) results.get(0);
        }
        // The cache entry is stored even when null, so a missing default calendar is looked up
        // only once per instance.
        putValue(DEFAULT_CALENDAR_HASHKEY_STUB, calCS);
        return calCS;
    }

    public Integer getOrgUnitId(String orgUnitName) throws AppException
    {
        try
        {
            return (Integer) getValue(ORG_UNITS_HASHKEY_STUB + orgUnitName);
        }
        catch (CacheMissException cm)
        {
            return loadOrgUnit(orgUnitName);
        }
    }

    private Integer loadOrgUnit(String orgUnitName) throws AppException
    {
        List results =
                AgentUtils.runPSQuery(
                        this.serverCon,
                        ORG_UNITS_QUERY_SQL,
                        new String[] { orgUnitName },
                        AgentUtils.getIntegerConstructor());
        Integer orgUnitID = null;
        if (results != null && !results.isEmpty())
        {
            orgUnitID = (Integer) results.get(0);
        }
        putValue(ORG_UNITS_HASHKEY_STUB + orgUnitName, orgUnitID);
        return orgUnitID;
    }

    public boolean isLookupDefined(String lookupType, String lookupCode)
            throws AppException
    {
        // The whole type is loaded before the check, so a miss afterwards means the code is
        // undefined rather than not yet fetched.
        if (!isLookupTypeCached(lookupType))
        {
            loadLookupType(lookupType);
        }
        try
        {
            // The key's presence decides the answer; a code whose meaning is null is stored as the
            // sentinel, so getValue returns null without throwing and the method returns true.
            getValue(LOOKUPS_HASHKEY_STUB + lookupType + "#@#" + lookupCode);
        }
        catch (CacheMissException cm)
        {
            return false;
        }
        return true;
    }

    private boolean isLookupTypeCached(String lookupType)
    {
        return (cachedLookupTypes.get(lookupType) != null);
    }

    private void loadLookupType(String lookupType) throws AppException
    {
        List newValues =
                AgentUtils.runPSQuery(
                        this.serverCon,
                        LOOKUPS_QUERY_SQL,
                        new String[] { lookupType },
                        AgentUtils.getStringCodeStringConstructor());
        int length = newValues.size();
        for (int i = 0; i < length; i++)
        {
            CodeString cs = (CodeString) newValues.get(i);
            // Each row's code is already a complete cache key built by the query, so it is stored
            // as it is.
            putValue(cs.getCodeAsString(), cs.getMeaning());
        }
        // The type is marked as loaded even when the query returned no rows, so an unknown type is
        // not queried again and all its codes report false.
        cachedLookupTypes.put(lookupType, lookupType);
    }

    public Integer getUserData(int parameterSetId, String visibleContextValue)
            throws AppException
    {
        try
        {
            // Key example: parameter set 12 with value X gives KNTA_USER_DATA_V#@#12#@#X;
            // loadUserData must store under the same string or every call would miss.
            return (Integer) getValue(
                    USER_DATA_HASHKEY_STUB
                            + parameterSetId
                            + "#@#"
                            + visibleContextValue);
        }
        catch (CacheMissException cm)
        {
            return (Integer) loadUserData(parameterSetId, visibleContextValue);
        }

    }

    /**
     * Declared to return Object, though it returns only an Integer or null, which getUserData
     * casts back.
     */
    private Object loadUserData(int parameterSetId, String visibleContextValue) throws AppException
    {
        List results =
                AgentUtils.runPSQuery(
                        this.serverCon,
                        USER_DATA_QUERY_SQL,
                        new String[] {
                                Integer.toString(parameterSetId),
                                visibleContextValue },
                        AgentUtils.getIntegerConstructor());
        Integer parameterSetContextId = null;
        if (results != null && !results.isEmpty())
        {
            parameterSetContextId = (Integer) results.get(0);
        }
        putValue(
                USER_DATA_HASHKEY_STUB
                        + parameterSetId
                        + "#@#"
                        + visibleContextValue,
                parameterSetContextId);
        return parameterSetContextId;
    }

    public Integer getRegionId(String regionName) throws AppException
    {
        try
        {
            return (Integer) getValue(REGIONS_HASHKEY_STUB + regionName);
        }
        catch (CacheMissException cm)
        {
            return loadRegion(regionName);
        }
    }

    private Integer loadRegion(String regionName) throws AppException
    {
        List results =
                AgentUtils.runPSQuery(
                        this.serverCon,
                        REGIONS_QUERY_SQL,
                        new String[] { regionName },
                        AgentUtils.getIntegerConstructor());
        Integer regionID = null;
        if (results != null && !results.isEmpty())
        {
            regionID = (Integer) results.get(0);
        }
        // Like the other single-name loaders, caches the first region ID or null under the region
        // key.
        putValue(REGIONS_HASHKEY_STUB + regionName, regionID);
        return regionID;
    }

    // null values are cached as the Void class so that misses can be told apart from known nulls
    private void putValue(String key, Object value)
    {
        // Hashtable.put throws NullPointerException for a null value, so a null can't be stored
        // directly; voidClass is filled on first use.
        if (value == null)
        {
			cachedValues.put(key, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass);
        }
        else
        {
            cachedValues.put(key, value);
        }
    }

    /**
     * Throws a CacheMissException if the given key is not found in the hash table
     * @param key
     * @return the value corresponding to the provided key
     * @throws CacheMissException
     */
    private Object getValue(String key) throws CacheMissException
    {
        // Stored values are never null, so a null from Hashtable.get means the key is absent; that
        // case becomes CacheMissException, which each caller catches to trigger its load.
        Object value = cachedValues.get(key);
        if (value == null)
        {
            throw new CacheMissException();
        }
        else
        {
			// The sentinel is compared by identity with the same Class object putValue stored, and
			// is turned back into null.
			if (value == (voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass))
            {
                return null;
            }
            else
            {
                return value;
            }
        }
    }

    /**
     * Counts stored keys, including sentinel entries for names that were not found and every
     * lookup code loaded, but not the entries in cachedLookupTypes.
     */
    public int getCacheSize()
    {
        return cachedValues.size();
    }

	/**
	 * Static, so all instances share it; it holds the Class for java.lang.Void once putValue or
	 * getValue has run.
	 */
	static Class voidClass; 
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so callers don't have to handle a
	 * checked exception.
	 */
	static Class classForName(String name)
	{ 
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Checked signal used only inside this class: getValue throws it for an absent key, and each
     * caller catches it to fall back to a database load.
     */
    private static class CacheMissException extends Exception
    {
        private CacheMissException()
        {
            super();
        }
    }
}
