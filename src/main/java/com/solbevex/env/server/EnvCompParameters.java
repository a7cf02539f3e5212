/*
 * Loads the saved settings of one comparison report submission from the database and resolves the
 * two environments it compares. The constructor does all the work in a fixed order. First it reads
 * the submission row into fifty parameter and visible-value pairs. Then it fills prompts and
 * display flags from the parameter set fields of that row's context. Last, for the reference side
 * and the compared side, it looks up an environment record and, where an app code is given, an app
 * code record. Private inner classes turn each result-set row into the string array or record
 * object that AgentUtils returns.
 */
package com.solbevex.env.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class EnvCompParameters {


	public static final String REPORT_TYPE_ORACLE = "Comparison - Oracle Database";
	public static final String REPORT_TYPE_SQL_SERVER = "Comparison - SQL Server Database";
	public static final String REPORT_TYPE_FILE_SYSTEM = "Comparison - Filesystem";

	/**
	 * Matches the fifty parameterN/visible_parameterN column pairs in REPORT_DATA_SELECT; the
	 * unpacking loop and the prompt and flag arrays all depend on this count.
	 */
	protected static final  int NUMBER_OF_PARAMETERS = 50;
	/**
	 * One reference side and one compared side, indexed by REFERENCE_ENV and COMPARED_ENV.
	 */
	protected static final  int NUMBER_OF_ENVIRONMENTS = 2;
	
	/**
	 * Filled from report_type_id; parseInt throws NumberFormatException if that column is null or
	 * not numeric.
	 */
	protected int parameterType;
	protected int comparisonType;
	protected String reportTypeName;
	protected String reportName;
	protected Integer reportSubmissionId;

	
	/**
	 * Zero-based positions in parameters[] of the fixed settings; parameters[1] holds column
	 * parameter2, so each position is one below its column number.
	 */
	private static final  int COMPARISON_NAME_PARAM = 0;
	private static final  int REF_ENV_PARAM = 1;
	private static final  int COMP_ENV_PARAM = 2;
	private static final  int REF_APPCODE_PARAM = 3;
	private static final  int COMP_APPCODE_PARAM = 4;
	/**
	 * First position after the fixed settings; the SQL Server subclass reads its
	 * report-differences flag at 5 and its compare/filter pairs from 7 onward.
	 */
	protected static final  int CUSTOM_PARAMS = 5;
	

	public static final  int REFERENCE_ENV = 0;
	public static final  int COMPARED_ENV = 1;
	
	/**
	 * Both arrays are indexed by REFERENCE_ENV and COMPARED_ENV; an appCodes slot stays null when
	 * that side's app code parameter is null.
	 */
	public String[] environments;
	public String[] appCodes;
	
	protected EnvironmentCapsule[] envCapsules;
	protected EnvAppCodeCapsule[] appCodeCapsules;
	
	/**
	 * All four arrays share index i for column number i+1; a prompt or flag slot with no matching
	 * parameter set field row stays null.
	 */
	protected String[] parameters;
	protected String[] visibleParameters;
	protected String[] parameterPrompts;
	protected String[] displayFlags;
	protected String tempDir;

/**
 * Row layout used by the constructor: five fixed columns at indexes 0 to 4, then parameterN at
 * 3+2N and visible_parameterN at 4+2N, 105 columns in all; the one placeholder takes the
 * submission id.
 */
protected String REPORT_DATA_SELECT = "SELECT report_name, \n       report_submission_id, \n       report_type_id, \n       report_type_name, \n       parameter_set_context_id, \n       parameter1, \n       visible_parameter1, \n       parameter2, \n       visible_parameter2, \n       parameter3, \n       visible_parameter3, \n       parameter4, \n       visible_parameter4, \n       parameter5, \n       visible_parameter5, \n       parameter6, \n       visible_parameter6, \n       parameter7, \n       visible_parameter7, \n       parameter8, \n       visible_parameter8, \n       parameter9, \n       visible_parameter9, \n       parameter10, \n       visible_parameter10, \n       parameter11, \n       visible_parameter11, \n       parameter12, \n       visible_parameter12, \n       parameter13, \n       visible_parameter13, \n       parameter14, \n       visible_parameter14, \n       parameter15, \n       visible_parameter15, \n       parameter16, \n       visible_parameter16, \n       parameter17, \n       visible_parameter17, \n       parameter18, \n       visible_parameter18, \n       parameter19, \n       visible_parameter19, \n       parameter20, \n       visible_parameter20, \n       parameter21, \n       visible_parameter21, \n       parameter22, \n       visible_parameter22, \n       parameter23, \n       visible_parameter23, \n       parameter24, \n       visible_parameter24, \n       parameter25, \n       visible_parameter25, \n       parameter26, \n       visible_parameter26, \n       parameter27, \n       visible_parameter27, \n       parameter28, \n       visible_parameter28, \n       parameter29, \n       visible_parameter29, \n       parameter30, \n       visible_parameter30, \n       parameter31, \n       visible_parameter31, \n       parameter32, \n       visible_parameter32, \n       parameter33, \n       visible_parameter33, \n       parameter34, \n       visible_parameter34, \n       parameter35, \n       visible_parameter35, \n       parameter36, \n       visible_parameter36, \n       parameter37, \n       visible_parameter37, \n       parameter38, \n       visible_parameter38, \n       parameter39, \n       visible_parameter39, \n       parameter40, \n       visible_parameter40, \n       parameter41, \n       visible_parameter41, \n       parameter42, \n       visible_parameter42, \n       parameter43, \n       visible_parameter43, \n       parameter44, \n       visible_parameter44, \n       parameter45, \n       visible_parameter45, \n       parameter46, \n       visible_parameter46, \n       parameter47, \n       visible_parameter47, \n       parameter48, \n       visible_parameter48, \n       parameter49, \n       visible_parameter49, \n       parameter50, \n       visible_parameter50 \n  FROM knta_report_submissions_v \n WHERE report_submission_id = ? \n";

/**
 * The submission query must run first, since the context id and the environment and app code ids
 * used by the later queries come from its row.
 */
public EnvCompParameters(Connection dbCon, int submissionID, int comparisonType, String tempDir)
	throws AppException{

		this.parameters = new String[NUMBER_OF_PARAMETERS];
		this.visibleParameters = new String[NUMBER_OF_PARAMETERS];
		this.parameterPrompts = new String[NUMBER_OF_PARAMETERS];
		this.displayFlags = new String[NUMBER_OF_PARAMETERS];
		
		this.comparisonType = comparisonType;
		this.tempDir = tempDir;
		//Get the parameters from the database
		String[] data = (String[])AgentUtils.runSingularPSQuery(dbCon, REPORT_DATA_SELECT, new Integer(submissionID), new ReportDataConstructor());

		reportName = data[0];
		// new Integer throws NumberFormatException when these columns are null or not numeric.
		reportSubmissionId = new Integer(data[1]);
		parameterType = Integer.parseInt(data[2]);
		reportTypeName = data[3];
		Integer paramSetContextID = new Integer(data[4]);
		
		// Pairs start after the five fixed columns; for example i = 2 reads parameter3 from
		// data[9] and visible_parameter3 from data[10].
		int paramNumber = 5;
		for (int i =0; i < NUMBER_OF_PARAMETERS; i++){
			parameters[i] = data[paramNumber++];
			visibleParameters[i] = data[paramNumber++];
		}
		
		
		//Build the Query to get the parameter info from the KNTA_PARAMETER_SET_FIELDS table
		StringBuffer query = new StringBuffer("SELECT prompt, parameter_column_number, display_flag \n");
		query.append("FROM KNTA_PARAMETER_SET_FIELDS \n");
		// The context id is appended as a quoted literal rather than bound, so runPSQuery receives
		// a complete statement with no placeholders.
		query.append("WHERE PARAMETER_SET_CONTEXT_ID = '").append(paramSetContextID).append("'");
		List results = AgentUtils.runPSQuery(dbCon, query.toString(), new ParamSetContextConstructor());
		
		// parameter_column_number is one-based, so column 3 fills slot 2; a number outside 1 to 50
		// would throw ArrayIndexOutOfBoundsException, and a duplicate number overwrites the
		// earlier prompt and flag.
		for(int i=0; i < results.size(); i++){
			ParamSetContextType e = (ParamSetContextType)results.get(i);
			this.parameterPrompts[e.index-1] = e.prompt;
			this.displayFlags[e.index-1] = e.displayFlag;
		}
		
		
		
		environments = new String[NUMBER_OF_ENVIRONMENTS];
		appCodes = new String[NUMBER_OF_ENVIRONMENTS];
		envCapsules = new EnvironmentCapsule[NUMBER_OF_ENVIRONMENTS];
		appCodeCapsules = new EnvAppCodeCapsule[NUMBER_OF_ENVIRONMENTS];
	
		// Environment ids come from parameters[1] and parameters[2]; each side's app code record
		// is loaded only when its app code parameter is non-null, otherwise that appCodeCapsules
		// slot keeps null.
		environments[EnvCompParameters.REFERENCE_ENV] = parameters[REF_ENV_PARAM]; 
		envCapsules[EnvCompParameters.REFERENCE_ENV] = getEnvironmentCapsule(dbCon, environments[EnvCompParameters.REFERENCE_ENV]);
		
		if (parameters[REF_APPCODE_PARAM]!= null){
			appCodes[EnvCompParameters.REFERENCE_ENV] = parameters[REF_APPCODE_PARAM];
			appCodeCapsules[EnvCompParameters.REFERENCE_ENV] =  getAppCodeCapsule(dbCon, environments[EnvCompParameters.REFERENCE_ENV], appCodes[EnvCompParameters.REFERENCE_ENV]);
		}
			
		environments[EnvCompParameters.COMPARED_ENV] = parameters[COMP_ENV_PARAM];
		envCapsules[EnvCompParameters.COMPARED_ENV] = getEnvironmentCapsule(dbCon, environments[EnvCompParameters.COMPARED_ENV]);
		
		if (parameters[COMP_APPCODE_PARAM]!= null){
			appCodes[EnvCompParameters.COMPARED_ENV] = parameters[COMP_APPCODE_PARAM];
			appCodeCapsules[EnvCompParameters.COMPARED_ENV] =  getAppCodeCapsule(dbCon, environments[EnvCompParameters.COMPARED_ENV], appCodes[EnvCompParameters.COMPARED_ENV]);
		}
	}
	
	/**
	 * Builds the select list from EnvironmentCapsule.COL_INFO, binds envID to environment_id, and
	 * casts the single row built by EnvCapConstructor.
	 */
	private EnvironmentCapsule getEnvironmentCapsule(Connection dbCon, String envID)
		throws AppException{

		StringBuffer query = new StringBuffer(DBUtils.buildSelect(EnvironmentCapsule.COL_INFO, true));
		query.append("FROM kenv_environments_v \n");
		query.append("WHERE environment_id = ? ");

		EnvironmentCapsule envCap = (EnvironmentCapsule)AgentUtils.runSingularPSQuery(dbCon, query.toString(), envID, new EnvCapConstructor());
		
		return envCap;
	}
	
	
	/**
	 * Returns null for null or empty names, so an appCodeCapsules slot can also be null when the
	 * app code parameter is an empty string; otherwise the name is bound to env_app_id.
	 */
	private  EnvAppCodeCapsule getAppCodeCapsule(Connection dbCon, String envID, String appCodeName)
		throws AppException{
		//If there is no application code, or it is blank, return null.
			if (appCodeName == null || appCodeName.length() == 0){
				return null;
		}
		
		StringBuffer query = new StringBuffer(DBUtils.buildSelect(EnvAppCodeCapsule.COL_INFO, true));
		query.append("FROM kenv_env_apps \n");
		query.append("WHERE env_app_id = ? \n");

		EnvAppCodeCapsule appCodeCap = (EnvAppCodeCapsule)AgentUtils.runSingularPSQuery(dbCon, query.toString(), appCodeName, new AppCodeCapConstructor());
		return appCodeCap;
	}

	
	public int getNumberOfEnvironments(){
		return NUMBER_OF_ENVIRONMENTS;
	}
	
	public String getReportTypeName(){
		return this.reportTypeName;
	}
	
	public int getComparisonTypeID(){
		return this.comparisonType;
	}
	public String getReportName(){
		return this.reportName;
	}
	
	/**
	 * Returns the internal array itself, so a caller's writes change this object's parameters; the
	 * other array getters behave the same way.
	 */
	public String[] getParameters(){
		return this.parameters;	
	}
	public String[] getVisibleParameters(){
		return this.visibleParameters;
	}
	
	public String[] getParameterPrompts(){
		return this.parameterPrompts;
	}
	
	public String[] getDisplayFlags(){
		return this.displayFlags;
	}
	
	public String getTempDirectory(){
		return tempDir;
	}
	

  	//Used by runSingularPSQuery to pull data out of a result set and return a string array
  	private class ReportDataConstructor implements QueryResultConstructor {
  		/**
  		 * Sizes the array from the column count, so for REPORT_DATA_SELECT it holds 105 values;
  		 * JDBC columns are one-based, hence i+1.
  		 */
  		public Object create(ResultSet  rs) throws SQLException{
  					int length = rs.getMetaData().getColumnCount();
  					String data[] = new String[length];
					for (int i = 0; i < length; i++)	{
						data[i] = rs.getString(i+1);
					}
  					
  					return data;
  		}	
  	}
  	
	/**
	 * Builds the record from the row, then fills its COL_INFO fields from the same row.
	 */
	private class EnvCapConstructor implements QueryResultConstructor{ 
		public Object create(ResultSet rs)
			throws SQLException{
			EnvironmentCapsule ec = new EnvironmentCapsule(rs);
			ec.setFields(rs, EnvironmentCapsule.COL_INFO, true);
			return ec;
		}
	}
	
	private class AppCodeCapConstructor implements QueryResultConstructor{ 
		public Object create(ResultSet rs)
			throws SQLException{
			EnvAppCodeCapsule acc = new EnvAppCodeCapsule();
			acc.setFields(rs, EnvAppCodeCapsule.COL_INFO, true);
			return acc;
		}
	}
	
/**
 * Reads the columns by name, matching the select list of the parameter set fields query in the
 * constructor.
 */
private class ParamSetContextConstructor implements QueryResultConstructor{			
				public Object create(ResultSet rs) throws SQLException {
					return new ParamSetContextType(rs.getString("prompt"), 
					                               rs.getInt("parameter_column_number"), 
					                               rs.getString("display_flag"));
				}
}

	/**
	 * Holds one parameter set field row; index is the one-based column number that decides where
	 * prompt and displayFlag are stored.
	 */
	public class ParamSetContextType {
		public String prompt;
		public int index;
		public String displayFlag;
		public ParamSetContextType(String prompt, int index, String displayFlag){
			this.prompt = prompt;
			this.index = index;
			this.displayFlag = displayFlag;
		}
	}

}
