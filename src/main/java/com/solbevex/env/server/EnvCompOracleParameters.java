/*
 * Sets up an Oracle schema comparison over ten fixed object categories. The config IDs and object
 * names are hard-coded parallel lists, while the compare flags and filters are read as pairs from
 * the run parameters starting at index 7.
 */
package com.solbevex.env.server;

import com.solbevex.core.server.AppException;

import java.sql.Connection;

public class EnvCompOracleParameters extends EnvCompDBParameters
{
    private static final int TOTAL_CUSTOM = 10;
    private static final int REPORT_DIFF_PARAM = 5;

    public EnvCompOracleParameters(Connection dbCon, int submissionID, int comparisonType, String tempDir) throws AppException
    {
        super(dbCon, submissionID, comparisonType, tempDir);
        compares = new boolean[TOTAL_CUSTOM];
        filters = new String[TOTAL_CUSTOM];
        
        // These items must correspond to the pairs of compare/filter parameters
        // on the run page.
        int[] configIDBuilder =
        {
        	1, 
        	5, 
        	3, 
        	8, 
        	14, 
        	6, 
        	10, 
        	16, 
        	17, 
        	18
        };
        // Slot i's ID pairs with objectNames[i]; for example slot 1 has ID 5 and the name
        // "Sequences".
        configIDs = configIDBuilder;
                
        String[] objectNameBuilder = 
        {
        	"Tables", 
        	"Sequences", 
        	"Indexes", 
        	"Views", 
        	"Packages", 
        	"Procedures", 
        	"Functions", 
        	"Triggers", 
        	"Synonyms", 
        	"Grants"
        };
        objectNames = objectNameBuilder;
        
        reportOnlyDifferences = "Y".equals(parameters[REPORT_DIFF_PARAM]);
        
        // Pairs are read as flag then filter: i=0 reads 7 and 8, and i=9 reads 25 and 26; a slot
        // is compared only when its flag is exactly "Y".
        int parameterCounter = 7;
        
        for(int i = 0; i < compares.length; i++)
        {        
            compares[i] = "Y".equals(parameters[parameterCounter++]);
            filters[i] = parameters[parameterCounter++];
        }
    }
}
