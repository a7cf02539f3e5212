package com.solbevex.env.server;

import com.solbevex.core.server.AppException;
import com.solbevex.env.util.EnvCompConfigManager;

import java.sql.Connection;

/**
 * Builds compare flags, filters and config IDs for up to 5 user-picked custom config items.
 */
public class EnvCompCustomParameters extends EnvCompDBParameters
{
    private static final int TOTAL_CUSTOM = 5;
    private static final int REPORT_DIFF_PARAM = 5;

    public EnvCompCustomParameters(Connection dbCon, int submissionID, int comparisonType, String tempDir, EnvCompConfigManager cm) throws AppException
    {
        super(dbCon, submissionID, comparisonType, tempDir);
        compares = new boolean[TOTAL_CUSTOM];
        filters = new String[TOTAL_CUSTOM];
        
        int[] configIDBuilder = new int[TOTAL_CUSTOM];
        String[] objectNameBuilder = new String[TOTAL_CUSTOM];
        
        // Custom items start at parameter 7 as pairs: config ID, then filter. Item i uses 7+2i and
        // 8+2i.
        int parameterCounter = 7;
        
        for(int i = 0; i < compares.length; i++)
        {
            compares[i] = false;

            // A null or empty config ID turns the slot off; a non-empty value that is not a number
            // makes parseInt throw.
            if(parameters[parameterCounter] != null)
                compares[i] = !parameters[parameterCounter].equals("");
                
            if(compares[i])
            {
                configIDBuilder[i] = Integer.parseInt(parameters[parameterCounter]);
                
                // Build a unique id for the custom item to compare.
                // EX: if there are 2 lookup types checked to be compared, 
                // then the ids should be "237_0" and "238_1"
                // "237" and "238" are the IDs of the lookups, 0 and 1 are for unique keys in the query.
                objectNameBuilder[i] = new StringBuffer().append(cm.getObjectUserPrimaryKey(configIDBuilder[i])).append("_").append(i).toString();
            }
            else
            {
                // Unused slots hold 0 and "", so getObjectName(0) returns the first unused slot's
                // "".
                configIDBuilder[i] = 0;
                objectNameBuilder[i] = "";
            }
            
            // The counter advances twice per slot whether or not the slot is used, keeping the
            // pairs aligned.
            parameterCounter++;
			filters[i] = parameters[parameterCounter++];
        }
        
        configIDs = configIDBuilder;
        objectNames = objectNameBuilder;
        reportOnlyDifferences = "Y".equals(parameters[REPORT_DIFF_PARAM]);
    }
}
