/*
 * Turns the positional run parameters of a file-system comparison into typed settings and
 * per-environment connection details. The constructor reads tiers and flags from fixed parameter
 * indices, calls populateEnvInfo for environments 0 and 1, may then overwrite the base paths with
 * user-entered ones, and finally reads four directory and file-type filter pairs. populateEnvInfo
 * chooses server or client fields by tier, and non-empty app-code values take precedence over
 * environment values. Each two-element array is indexed 0 for the reference environment and 1 for
 * the comparison environment.
 */
package com.solbevex.env.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;

import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EnvCompFilesystemParameters extends EnvCompParameters
{
    /**
     * Number of directory and file-type pairs read, starting at DIR_1.
     */
    private static final int NUMBER_OF_FILTERS = 4;

    /**
     * Indexes into tiers and into every two-element per-environment array.
     */
    private static final int TIER_1 = 0;
    private static final int TIER_2 = 1;
    
    /**
     * Positions in the inherited parameters array; this constructor does not read indices 8 or 16.
     */
    private static final int REF_TIER       = 5;
    private static final int COMP_TIER      = 6;
    private static final int REPORT_DIFF    = 7;
    private static final int USE_BASE_PATH  = 9;
    private static final int SUBDIRECTORIES = 10;

    private static final int REF_BASE_PATH  = 11;
    private static final int COMP_BASE_PATH = 12;
    
    private static final int COMPARE_CONTENT    = 13;
    private static final int COMPARE_OWNER      = 14;
    private static final int COMPARE_PERM       = 15;
    
    /**
     * Filter parameters alternate directory then file type from 19 to 26; the loop walks them with
     * a counter starting at DIR_1.
     */
    private static final int DIR_CHOICE         = 17;
    private static final int FT_CHOICE          = 18;
    private static final int DIR_1              = 19;
    private static final int FT_1               = 20;
    private static final int DIR_2              = 21;
    private static final int FT_2               = 22;
    private static final int DIR_3              = 23;
    private static final int FT_3               = 24;
    private static final int DIR_4              = 25;
    private static final int FT_4               = 26;

    /**
     * Public, and also returned unchanged by the getters below.
     */
    public  boolean   reportOnlyDifferences;
    public  boolean   useBasePath;
    public  boolean   recurseSubdirectories;
    
    public  boolean   compareContent;
    public  boolean   compareOwner;
    public  boolean   comparePermissions;

    public  boolean   dirChoice;        
    public  boolean   fileTypeChoice;
    public  String[]  directories;
    public  String[]  fileTypes;
    
    /**
     * Tier per environment: 0 selects the SERVER_* capsule fields, any other value selects the
     * CLIENT_* fields.
     */
    public  int[]     tiers           = new int[2];
    
    public  String[]  username;
    public  String[]  password;
    public  String[]  basePath;
    public  String[]  hostName;
    public  String[]  transferProtocolClass;
    public  String[]  ntDomain;
    
    public EnvCompFilesystemParameters(Connection dbCon, int submissionID, int comparisonType, String tempDir) throws AppException
    {
        super(dbCon, submissionID, comparisonType, tempDir);
                
        directories = new String[NUMBER_OF_FILTERS];
        fileTypes   = new String[NUMBER_OF_FILTERS];
        
        // Two slots each, one per compared environment.
        username  = new String[2];
        password  = new String[2];
        basePath  = new String[2];
        hostName  = new String[2];
        ntDomain  = new String[2];
        transferProtocolClass = new String[2];
        
        // The envCapsules and appCodeCapsules arrays have already been populated for
        // the two reference environments; let's obtain the individual pieces of information
        // we need for this.
        tiers[TIER_1] = Integer.parseInt(parameters[REF_TIER]);
        // Both tiers must be parsed before populateEnvInfo reads them; a null or non-numeric
        // parameter makes parseInt throw NumberFormatException.
        tiers[TIER_2] = Integer.parseInt(parameters[COMP_TIER]);
        
        // "Y".equals tolerates null, so only exactly "Y" gives true; "y", "N" and null all give
        // false.
        reportOnlyDifferences = "Y".equals(parameters[REPORT_DIFF]);
        useBasePath           = "Y".equals(parameters[USE_BASE_PATH]);
        recurseSubdirectories = "Y".equals(parameters[SUBDIRECTORIES]);
        
        compareContent   = "Y".equals(parameters[COMPARE_CONTENT]);
        compareOwner     = "Y".equals(parameters[COMPARE_OWNER]);
        comparePermissions   = "Y".equals(parameters[COMPARE_PERM]);

        // Fills hostName, transferProtocolClass, ntDomain, username, password and basePath for
        // index 0, then index 1.
        for(int i = 0; i < 2; i++)
            populateEnvInfo(dbCon, i);
            
        // If the "Use Base Path" checkbox is checked, there are 2 other user-specified
        // parameters which we must store.
        if(useBasePath)
        {
            // Replaces the capsule base paths from populateEnvInfo, even when the entered values
            // are empty or null.
            basePath[TIER_1]      = parameters[REF_BASE_PATH];
            basePath[TIER_2]      = parameters[COMP_BASE_PATH];
        }
        
        dirChoice     = "Y".equals(parameters[DIR_CHOICE]);
        fileTypeChoice = "Y".equals(parameters[FT_CHOICE]);
        
        // Counter starts at 19, so i=0 reads 19 and 20 and i=3 reads 25 and 26.
        int paramCounter = DIR_1;
                
        for(int i = 0; i < NUMBER_OF_FILTERS; i++)
        {
            directories[i] = parameters[paramCounter++];
            fileTypes[i] = parameters[paramCounter++];
        }                
    }

    private void populateEnvInfo(Connection dbCon, int envNumber) throws AppException
    {
        // Tier 0 takes SERVER_* fields; the else branch has the same structure using CLIENT_*
        // fields.
        if(tiers[envNumber] == 0)
        {
            // Get information needed for the appropriate server from the appCodeCapsules if they exist
            // or from the envCapsules if they do not exist/the field is left blank in the appCodeCapsules.
            hostName[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_NAME);
            // The capsule holds a protocol code, which is turned into a class name by a lookup
            // query, so each environment costs one database round trip.
            transferProtocolClass[envNumber] = getTransferProtocolClass(dbCon, (String)((CodeString)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_TRANSFER_PROTOCOL)).getCode());
            ntDomain[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_NT_DOMAIN);
            
            // Without an app-code capsule, username, password and base path all come from the
            // environment capsule.
            if(appCodeCapsules[envNumber] == null)
            {
            	// If no appCodeCapsule exists, then data is automatically from envCapsule
                username[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_USERNAME);
                password[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_PASSWORD);
                basePath[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_BASE_PATH);
            }
            else
            {
            	// If appCodeCapsule exists and field is empty, use data from envCapsule field.
                username[envNumber] = (String)appCodeCapsules[envNumber].getFieldAt(EnvAppCodeCapsule.SERVER_USERNAME);
                
                // Only an empty string falls back to the environment value; the app-code value is
                // dereferenced, so it has to be non-null.
                if(username[envNumber].equals(""))
                    username[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_USERNAME);

                password[envNumber] = (String)appCodeCapsules[envNumber].getFieldAt(EnvAppCodeCapsule.SERVER_PASSWORD);

                if(password[envNumber].equals(""))
                    password[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_PASSWORD);
                    
                basePath[envNumber] = (String)appCodeCapsules[envNumber].getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH);

                if(basePath[envNumber].equals(""))
                    basePath[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.SERVER_BASE_PATH);
            }
        }
        else
        {
            // Client-side counterpart of the server branch, with the same fallback rules.
            hostName[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_NAME);
            transferProtocolClass[envNumber] = getTransferProtocolClass(dbCon, (String)((CodeString)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_TRANSFER_PROTOCOL)).getCode());            
            ntDomain[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_NT_DOMAIN);
            
            if(appCodeCapsules[envNumber] == null)
            {
            	// If no appCodeCapsule exists, then data is automatically from envCapsule
                username[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_USERNAME);
                password[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_PASSWORD);
                basePath[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_BASE_PATH);
            }
            else
            {
            	// If appCodeCapsule exists and field is empty, use data from envCapsule field.
                username[envNumber] = (String)appCodeCapsules[envNumber].getFieldAt(EnvAppCodeCapsule.CLIENT_USERNAME);

                if(username[envNumber].equals(""))
                    username[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_USERNAME);
                    
                password[envNumber] = (String)appCodeCapsules[envNumber].getFieldAt(EnvAppCodeCapsule.CLIENT_PASSWORD);

                if(password[envNumber].equals(""))
                    password[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_PASSWORD);
                    
                basePath[envNumber] = (String)appCodeCapsules[envNumber].getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH);

                if(basePath[envNumber].equals(""))
                    basePath[envNumber] = (String)envCapsules[envNumber].getFieldAt(EnvironmentCapsule.CLIENT_BASE_PATH);
            }            
        }
    }
    
    /**
     * Looks up the transfer protocol class for the given protocol code
     * in the TRANSFER_PROTOCOL lookups.
     */
    @SneakyThrows
    public static String getTransferProtocolClass(Connection dbCon, String transferProtocolCode) throws AppException
    {
        // The protocol code is bound as a prepared-statement parameter; the lookup type is fixed
        // in the query text.
        StringBuffer query = new StringBuffer("SELECT USER_DATA1 FROM KNTA_LOOKUPS ");
        query.append("WHERE LOOKUP_CODE = ? ");
        query.append(" AND LOOKUP_TYPE = 'TRANSFER_PROTOCOL'");
    
        // The result constructor maps the selected row to its USER_DATA1 column, which is returned
        // as the class name.
        String ftpClass = (String) AgentUtils.runSingularPSQuery(dbCon, query.toString(), transferProtocolCode, new QueryResultConstructor() 
            {
                public Object create(ResultSet rs) throws SQLException, AppException 
                {
                    return rs.getString("USER_DATA1");
                }
            });
        
        return ftpClass;
    }    
    
    /**
     * envNumber must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException, and the
     * same holds for the other per-environment getters.
     */
    public String getUsername(int envNumber)
    {
        return username[envNumber];
    }
    
    public String getPassword(int envNumber)
    {
        return password[envNumber];
    }
    
    public String getBasePath(int envNumber)
    {
        // May be the user-entered path when useBasePath was set, otherwise the capsule value.
        return basePath[envNumber];
    }
    
    public String getNTDomain(int envNumber)
    {
        return ntDomain[envNumber];
    }    
    
    public String getHostName(int envNumber)
    {
        return hostName[envNumber];
    }
        
    public String getTransferProtocolClass(int envNumber)
    {
        return transferProtocolClass[envNumber];
    }
        
    public boolean getReportOnlyDifferences()
    {
        return reportOnlyDifferences;
    }
    
    public boolean getRecurseSubdirectories()
    {
        return recurseSubdirectories;
    }
    
    public boolean getCompareContent()
    {
        return compareContent;
    }
    
    public boolean getCompareOwner()
    {
        return compareOwner;
    }
    
    public boolean getComparePermissions()
    {
        return comparePermissions;
    }
    
    public boolean getDirChoice()
    {
        return dirChoice;
    }
  
    public boolean getFileTypeChoice()
    {
        return fileTypeChoice;
    }
  
    public String[] getDirectories()
    {
        return directories;
    }
  
    public String[] getFileTypes()
    {
        return fileTypes;
    }
    
    /**
     * Returns reportSubmissionId, which is inherited from the parent class.
     */
    public Integer getReportID()
    {
        return this.reportSubmissionId;
    }
}
