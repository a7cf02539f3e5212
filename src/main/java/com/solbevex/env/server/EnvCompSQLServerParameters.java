package com.solbevex.env.server;

import com.solbevex.core.server.AppException;

import java.sql.Connection;

/**
 * Adds the SQL Server object sections (tables, views, procedures, triggers) on top of the database
 * comparison parameters.
 */
public class EnvCompSQLServerParameters extends EnvCompDBParameters{
	
	private static final int TOTAL_CUSTOM = 4;
	
	private static final int REPORT_DIFF_PARAM = 5;
	
	public EnvCompSQLServerParameters(Connection dbCon, int submissionID, int comparisonType, String tempDir)
		throws AppException{

		super(dbCon, submissionID, comparisonType, tempDir);
		
		//Allocate the fileds the number of custom parameters for the SQL Server
		compares = new boolean[TOTAL_CUSTOM];
		filters = new String[TOTAL_CUSTOM];
		
		//Set up the report section ids based on the report types
		int configIDBuilder[] = {
			500,//'Tables'
			570,//'Views'
			550,//'Procedures'
			560 //'Triggers'
		};
		
		configIDs = configIDBuilder;
	
		//Set up the objectTypes
		String objectNameBuilder[] = {
			"Tables",
			"Views",
			"Procedures",
			"Triggers"
		};
		objectNames = objectNameBuilder;
		
		this.reportOnlyDifferences = "Y".equals(parameters[REPORT_DIFF_PARAM]);
	
	// Slot 5 is the differences flag and slot 6 is passed over; pairs start at 7, so Tables uses
	// slots 7 and 8 and Triggers uses 13 and 14.
	int parameterCounter = CUSTOM_PARAMS+2;
	for (int i = 0; i < compares.length; i++){
		// A null compare flag throws NullPointerException here, so each of these slots must hold a
		// value.
		compares[i] = parameters[parameterCounter++].equals("Y");
		filters[i] = parameters[parameterCounter++];
	}
	}
}//class
