/*
 * Base for database-style environment comparisons. Subclasses fill four parallel arrays indexed by
 * compare slot, plus the report-only-differences flag; this class exposes them and opens JDBC
 * connections to either compared environment from the capsules the parent class set up.
 */
package com.solbevex.env.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.env.capsule.EnvironmentCapsule;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class EnvCompDBParameters extends EnvCompParameters
{
    protected boolean reportOnlyDifferences;

    protected int[] configIDs;
    protected boolean[] compares;
    protected String[] filters;
    protected String[] objectNames;
    
    public EnvCompDBParameters(Connection dbCon, int submissionID, int comparisonType, String tempDir) throws AppException
    {
        super(dbCon, submissionID, comparisonType, tempDir);
    }

    /**
     * envIndex selects the matching entries in envCapsules and appCodeCapsules; the environment
     * name is printed to standard output, then a new connection is requested on every call.
     */
    public Connection getDbConnection(int envIndex) throws SQLException
    {
        System.out.println(new StringBuffer().append("EnvCompDBParameters: Creating DB Connection for environment \"").append(envCapsules[envIndex].getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME)).append("\"").toString());

        return DBUtils.createJdbcConnection(envCapsules[envIndex], appCodeCapsules[envIndex], LogLevel.DEBUG);
    }
    
    /**
     * The array itself is returned, so a caller's changes are seen by every later reader.
     */
    public int[] getConfigIDs()
    {
    	return configIDs;
    }
    
    public boolean[] getCompares()
    {
    	return compares;
    }
    		
    public String[] getFilters()
    {
        return filters;
    }
    
    public String[] getObjectNames()
    {
        return objectNames;
    }
        
    /**
     * Linear search where the first matching slot wins, so if two slots share an ID the first
     * slot's name is returned; an unknown ID prints an error and yields null.
     */
    public String getObjectName(int configID)
    {
        for(int i = 0; i < configIDs.length; i++)
            if(configID == configIDs[i])
                return objectNames[i];
                    
        System.out.println("EnvCompDBParameters: ERROR: Config ID given is invalid");
        return null;
    }
    
    public boolean reportDifferences()
    {
        return reportOnlyDifferences;
    }
}
