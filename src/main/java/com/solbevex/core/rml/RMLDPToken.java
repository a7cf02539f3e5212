package com.solbevex.core.rml;

import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class handles tokens that generate columns
 * that will be used as part of a Parameterized Object create expression.
 */
public class RMLDPToken extends RMLToken  implements Cloneable {

    // Types
    protected static final int INITIAL = 1; 

    // Context Type
    protected static final String CTX_TYPE_LITERAL = "LITERAL";
    protected static final String CTX_TYPE_SQL = "SQL";

    // Parameter Type
    public static final String PARAMETER = "PARAMETER";
    public static final String USER_DATA = "USER_DATA";
    public static final String GLOBAL_USER_DATA = "GLOBAL_USER_DATA";
    public static final String HEADER = "HEADER";

    // Other Strings
    protected static final String BATCH_NUM = "BATCH_NUMBER";
    protected static final String ENV_APPS_TABLE_ALIAS= "ENV_APPS_TABLE_ALIAS";
    /**
     * The parameter set id is appended straight after "= ", and GET_PARAMETER_SET_CTX_ID2 is then
     * finished with either " IS NULL" or " = ?". For id 12 and a null context value the query
     * ends, spacing aside, in "parameter_set_id = 12 AND context_value IS NULL".
     */
    protected static final String GET_PARAMETER_SET_CTX_ID
                                                = "SELECT parameter_set_context_id "
                                                + " FROM KRML_CONTEXT_UPDATES_COPY "
                                                + " WHERE parameter_set_id = ";
    protected static final String GET_PARAMETER_SET_CTX_ID2
                                                = " AND   context_value ";
    /**
     * The single placeholder is the parameter set context id. A batch filter goes between this
     * text and GET_PS_FIELDS_SQL2, so the ORDER BY always comes last.
     */
    protected static final String GET_PS_FIELDS_SQL = "SELECT parameter_token, "
                                                + " parameter_column_number, "
                                                + " batch_number "
                                                + " FROM krml_parameter_set_flds_copy "
                                                + " WHERE parameter_set_context_id = ? ";
    /**
     * Rows come back grouped by batch and then by column number. This order fixes the order of the
     * generated view columns.
     */
    protected static final String GET_PS_FIELDS_SQL2 = " ORDER by batch_number, parameter_column_number ";
	//these constants enumerate the various states of processing
	protected static final int RECEIVE_CTX_TYPE = 2;
	/**
	 * Only INITIAL reads from the tokenizer. Each RECEIVE_* state stores the subtoken that INITIAL
	 * already read, then returns to INITIAL.
	 */
	protected static final int RECEIVE_CTX_VALUE = 3;   
	protected static final int RECEIVE_BATCH_NUM = 4;  
	protected static final int RECEIVE_ENV_APPS_TABLE_ALIAS=5;
   
	protected String tableAlias;
	protected String parameterSetType;
	protected String contextType;
	protected String contextValue;
	protected ParserReturnPacket returnPacket;
	protected int batchNumber;
	protected int parameterSetId;
	/**
	 * When true, getDynamicFields keeps the comma after the last generated column.
	 * RMLTemplateParser.generateViewDef sets it on every RMLDPToken before resolving, and nothing
	 * here clears it.
	 */
	protected boolean keepTailComma = false;
	/**
	 * Used only when the physical table is KENV_ENV_APPS. resolveToken resets it to "e" each time,
	 * unless ENV_APPS_TABLE_ALIAS gives a non-blank value.
	 */
	protected String envAppsTableAlias = "e";
	
	//all tokens need a pointer to the main parser
    public RMLDPToken(String tokenValue, RMLTemplateParser parser) {
    	super(tokenValue, 2,parser);
    }

    /**
     * Resolve the potential dynamic generated columns as determined by the user
     * defined parameter sets
     *
     * @return			String with the dynamic generated columns
     */
    protected String resolveDynamicPanelToken()
        throws  ParseException, SQLException {
        
        // If the contextType is 'SQL', the context value is obtained
        // by running that SQL

        String tableName = null;

        // Resolve any subtokens and add them to returnPacket
        contextValue = parseSubTokens(contextValue, rmlParser, returnPacket);
        // Sub-tokens are resolved first, so an SQL context may use substituted values. The test is
        // case-sensitive, so only "SQL" runs a query. Each row overwrites contextValue, which
        // leaves the first column of the last row.
        if (this.contextType.equals(CTX_TYPE_SQL)) {
            Connection dbConnection = rmlParser.getDbConnection();
            Statement stmt = dbConnection.createStatement();
            ResultSet rs = stmt.executeQuery(contextValue);
            while ( rs.next() )  {
                contextValue = rs.getString(1);
            }
            //close the Statement and ResultSet
            stmt.close();
            rs.close();
        }
        // The global var cache maps the table alias to the physical table name
        
        tableName = (String) rmlParser.globalVarCache.get(this.tableAlias.toUpperCase());
        // The alias is looked up in upper case, so "a" and "A" name the same table. An unmapped
        // alias stops here, before any parameter set is looked up.
        if (tableName == null) {
            throw new ParseException(ResourceUtil.getMessage(
                        "KNTA_Messages", "TABLE_ALIAS_NOT_DEFINED") + " " + tableAlias);
        }
        // GLOBAL_USER_DATA has already been turned into USER_DATA, so both types look up the same
        // parameter set for the table.
        parameterSetId = ParameterSetCache.getParameterSetId(tableName.toUpperCase(), parameterSetType);
        
        return getDynamicFields();
    }
    
    
    /**
     * Returns -1 when no row matches, and the last row's id when several rows match. The context
     * value is bound, while the parameter set id is part of the query text.
     */
    public static int getParameterSetCtxId(Connection dbCon, String paramSetId,
                                            String contextVal)
        throws SQLException {
        
        int pscId = -1;
        PreparedStatement stmt = null;
        String query = GET_PARAMETER_SET_CTX_ID + paramSetId;

        // In SQL "= NULL" never matches, so a null context value uses IS NULL and binds nothing.
        // The branches here and the setString below must agree on the placeholder count.
        if ( contextVal == null )  {
            query = query + GET_PARAMETER_SET_CTX_ID2 + " IS NULL";
        }
        else  {
            query = query + GET_PARAMETER_SET_CTX_ID2
                                + " = ?";
        }
        stmt = dbCon.prepareStatement(query);
        if ( contextVal != null )  {
            stmt.setString(1, contextVal);
        }
        ResultSet rs = stmt.executeQuery();
        while (rs.next())  {
            pscId = rs.getInt(1);
        }
        //close the Statement and ResultSet
        stmt.close();
        rs.close();
        debug("RMLDPToken.getParameterSetCtxId: param set context value: " + pscId
                                        + " : " + query);

        return pscId;
    }
    
    
    /**
     * Get the dynamic fields
     *
     * @return	the string that represents the view column definitions
     */
    protected String getDynamicFields() throws SQLException, ParseException {
        
        debug("RMLDPToken.getDynamicFields: parameterSetId: "
                        + parameterSetId + ", " + "parameterSetType: "
                        + parameterSetType);
        // -1 if no matching parameter set context exists
        int pscId = getParameterSetCtxId(rmlParser.dbConnection,
                                         Integer.toString(parameterSetId),
                                         contextValue);
        
        
        debug("RMLDPToken.getDynamicFields: parameterSetContextId: "+ pscId);
        // Stays null when no field rows are found. RMLTemplateParser.generateViewDef then adds
        // nothing for this token and sets its removeTrailingComma flag.
        String returnString = null;
        String pscIdString = String.valueOf(pscId);

        // If the table name matches the name of the driving context table then
        // this context id becomes the driving set context id.
        // Every context id is also added to the dependent set.

        String drivingCtxTableName
            = (String) rmlParser.globalVarCache.get("DRIVING_CONTEXT_TABLE");
        // There is no driving context table when the template has no driving parameter set. The
        // null then never equals a table name below.
        if (drivingCtxTableName!=null) {
        	drivingCtxTableName=drivingCtxTableName.toUpperCase();
        }
        debug("RMLDPToken.getDynamicFields: driving context table: "
                        + drivingCtxTableName);
        String tempTableName = (String) rmlParser.globalVarCache.get(this.tableAlias.toUpperCase());
         
        if ( tempTableName != null && (!tempTableName.equals("")) )  {
            tempTableName = tempTableName.toUpperCase();
            debug(
                    "RMLDPToken.getDynamicFields: temp table: "
                        + tempTableName);
            // Both names are upper case here, so the match ignores case. Only a token on the
            // driving table sets the driving id, while every token adds to the dependent ids.
            if (tempTableName.equals(drivingCtxTableName)) {
                returnPacket.setDrivingSetCtxId(pscIdString);
                
            }
            // Every PS_CTX_ID will go here
            returnPacket.appendDependentSetCtxIds(pscIdString);
			
            
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            StringBuffer returnStringBuf = null;

            String query = GET_PS_FIELDS_SQL;
            // If BATCH_NUMBER is specified, then just get those rows for that
            // batch. If batch number is -1 (i.e., not set) then get
            // the rows of batch 1 or without a batch.
            if (batchNumber != -1)  {
                // This adds a second placeholder. The setInt(2, ...) below fills it only under the
                // same condition.
                query = query + " and batch_number = ? ";
            }
            else  {
                // With batch -1, rows of batch 1 and rows with no batch are both taken, and no
                // second placeholder is added.
                query = query + " and ( batch_number = 1 or batch_number is null) ";
            }
            query = query + GET_PS_FIELDS_SQL2;
            pstmt = rmlParser.dbConnection.prepareStatement(query);
            pstmt.setInt(1, pscId);
            if (batchNumber != -1)  {
                pstmt.setInt(2, batchNumber);
            }
            debug("RMLDPToken.getDynamicFields: pscID: "
                            + pscId + ", batchNumber: "
                            + batchNumber + " : " + query);
            rs = pstmt.executeQuery();

            int parameterBatchNumber = -1;
            int parameterColumnNumber = -1;
            String parameterToken = null;
            Hashtable tokenCache = new Hashtable();
            while (rs.next())  {
                if (returnStringBuf == null) {
                    returnStringBuf = new StringBuffer();
                }
                // Columns are read by position and follow the select list: 1 is the token, 2 the
                // column number and 3 the batch number.
                parameterBatchNumber = rs.getInt(3);
                parameterColumnNumber = rs.getInt(2);
                parameterToken = rs.getString(1);

                debug("RMLDPToken.getDynamicFields: adding view def row for token "
                                + parameterToken + ", column# " + parameterColumnNumber
                                + ", batch# " + parameterBatchNumber);


                // Only the exact upper-case name KENV_ENV_APPS wraps each column in nvl, so a null
                // value falls back to the same column under envAppsTableAlias. With alias "a",
                // type PARAMETER, column 3 and token NAME this gives
                // nvl(a.VISIBLE_PARAMETER3,e.VISIBLE_PARAMETER3), a tab, then "NAME",.
                if (tempTableName.equals("KENV_ENV_APPS")) {
                    // tokenCache compares token names ignoring case. A name seen before gets the
                    // table alias in front, so a repeated NAME is quoted as "a.NAME" and the two
                    // column aliases differ.
                    if ( tokenCache.get(parameterToken.toUpperCase()) != null )  {
                        returnStringBuf.append("nvl(" + this.tableAlias + "." + "VISIBLE_" + this.parameterSetType + parameterColumnNumber + "," + 
                                             envAppsTableAlias + "." + "VISIBLE_" + this.parameterSetType + parameterColumnNumber + ")" +
                                             "\t"
                                             + "\"" + this.tableAlias + "." + parameterToken + '"' + ",\n");
                    }
                    else {   //store the tokens used in an hastable for later use 
                        tokenCache.put(parameterToken.toUpperCase(), parameterToken);
                        returnStringBuf.append("nvl(" + this.tableAlias + "." + "VISIBLE_" + this.parameterSetType + parameterColumnNumber + "," + 
                                            envAppsTableAlias + "." + "VISIBLE_" + this.parameterSetType + parameterColumnNumber + ")" +
                                            "\t" + "\"" + parameterToken + "\",\n");
                    }
                }
                else {
                    if ( tokenCache.get(parameterToken.toUpperCase()) != null )  {
                        returnStringBuf.append(this.tableAlias + "." + "VISIBLE_"
                                                            + this.parameterSetType + parameterColumnNumber + "\t" + "\""
                                                            + this.tableAlias + "."  + parameterToken + '"' + ",\n");
                    }
                    else {    //store the tokens used in an hastable for later use 
                        tokenCache.put(parameterToken.toUpperCase(), parameterToken);
                        returnStringBuf.append(this.tableAlias + "."
                                                            + "VISIBLE_" + this.parameterSetType + parameterColumnNumber
                                                            + "\t" + "\"" + parameterToken + "\",\n");
                    }
                }
            }

            if ( returnStringBuf != null )  {
                returnString = returnStringBuf.toString();
                // Every row ends in ",\n", so the last comma is the trailing one, and cutting
                // there also drops the final newline. For example, ...\t"NAME",\n becomes
                // ...\t"NAME".
                int indexOfComma = returnString.lastIndexOf(',');
                if (indexOfComma != -1 )  {
                    // The comma is kept for USER_DATA output, which includes GLOBAL_USER_DATA, and
                    // for tokens with keepTailComma set.
                    if ( !USER_DATA.equals(this.parameterSetType) &&
                         !keepTailComma ) {
                        returnString = returnString.substring( 0, indexOfComma );
                    }
                }
                debug("RMLDPToken.getDynamicFields: added rows:\n"
                            + returnString + "\n");
            }
            //close the PreparedStatement and ResultSet
            pstmt.close();
            rs.close();
        }
        else  {
            throw new ParseException(ResourceUtil.getMessage(
                        "KNTA_Messages", "TABLE_ALIAS_NOT_DEFINED") + " " + tableAlias);
        }
        return returnString;
    }  // getDynamicFields()
    
    /**
     * All fields are reset first because the same token object is resolved again for each driving
     * context. tokenValue is alias.TYPE followed by CONTEXT_TYPE, CONTEXT_VALUE, BATCH_NUMBER and
     * ENV_APPS_TABLE_ALIAS settings. Each setting ends at ':' or at the next keyword.
     */
    protected String resolveToken(ParserReturnPacket returnPacket) 
	    throws SQLException, ParseException {
	    
	    //setup our current values based on last	
		this.returnPacket = returnPacket;
		tableAlias = null;
		parameterSetType = null;
		contextType = CTX_TYPE_LITERAL;
		contextValue = null;
		batchNumber = -1;
		parameterSetId = -1;
		envAppsTableAlias = "e";
	  
		// Delimiters come back as subtokens, so a context value such as "a.b = c" arrives in
		// pieces. It is rebuilt with its dots, spaces and later '=' signs.
		StringTokenizer tokenizer = new StringTokenizer(tokenValue, " .:=\t\n",  true);
	  
		// The first three subtokens are taken as alias, separator and type without any check. A
		// token with fewer than three subtokens throws NoSuchElementException.
		this.tableAlias = tokenizer.nextToken();
		//skip past the . in the token
		tokenizer.nextToken();
		this.parameterSetType = tokenizer.nextToken();
		//GLOBAL_USER_DATA is handled as USER_DATA
		if (this.parameterSetType.equals(GLOBAL_USER_DATA)){
			this.parameterSetType= USER_DATA;
		}	
	  
		int state = INITIAL;
		boolean receivingCtxType = false;
		boolean receivingCtxValue = false;
		boolean receivingBatchNum = false;
		boolean receivingEnvAppsTableAlias = false;
		//we will use these buffers to read in token values, if they are not null
		StringBuffer ctxValueBuf = null;
		StringBuffer batchNumBuf = null;
		StringBuffer envAppsTableAliasBuf	 = null;
		//the basic value that we have pulled out of the input stream
		String subToken = null;
		//to handle multiple equalses in a row, we need the first = to be discarded, the second one not.
		//therefore this is set after each keyword; the first '=' that follows is discarded and clears it,
		//later '=' are kept as part of the value
		boolean first = true;
	
		// The loop keeps running after input ends while a receiving flag is set. INITIAL then
		// clears every flag, which ends the loop.
		while( tokenizer.hasMoreTokens() || receivingCtxType || receivingCtxValue || receivingBatchNum || receivingEnvAppsTableAlias) {
			switch (state) {
			
			case INITIAL:
				if( !tokenizer.hasMoreTokens()){
					receivingCtxType = false;
					receivingCtxValue = false;
					receivingBatchNum = false;
					receivingEnvAppsTableAlias = false;
					continue;
				}
				// Keywords and ':' are tested on every subtoken, even inside a context value, so
				// they cannot appear in a value as separate words.
				subToken = tokenizer.nextToken();
				//if we have a whitespace, and we aren't in the context value,
				//just skip the whitespace completely
				if( subToken.trim().equals("") && (!receivingCtxValue) ){
					state = INITIAL;
					continue;
				}
				else if ( subToken.equals("CONTEXT_TYPE")){
					receivingCtxType = true;
					receivingCtxValue = false;
					first = true;
					state = INITIAL;
					continue;
				}
				else if ( subToken.equals("CONTEXT_VALUE")){
					// Each keyword starts a new buffer, so a repeated CONTEXT_VALUE, BATCH_NUMBER
					// or ENV_APPS_TABLE_ALIAS keeps only its last value.
					receivingCtxValue = true;
					ctxValueBuf = new StringBuffer();
					first = true;
					state = INITIAL;
					continue;
				}
				else if ( subToken.equals(ENV_APPS_TABLE_ALIAS)){
					receivingEnvAppsTableAlias = true;
					envAppsTableAliasBuf = new StringBuffer();
					first = true;
					state = INITIAL;
					continue;
				}				
				else if( subToken.equals("BATCH_NUMBER")){
					receivingBatchNum = true;
					batchNumBuf = new StringBuffer();
					first = true;
					state = INITIAL;
					continue;
				}
				else if ( subToken.equals("=")
					 && ((!receivingCtxValue)
						&& (!receivingCtxType)
						&& (!receivingBatchNum) & (!receivingEnvAppsTableAlias)
						|| first)){
					first = false;
					state = INITIAL;
					continue;
				}
				else if (subToken.equals(":")){
					//reset the variables in case they went wrong
					receivingCtxType = false;
					receivingCtxValue = false;
					receivingBatchNum = false;
					receivingEnvAppsTableAlias = false;
					continue;
				}
				//if we are in the middle of receiving a token, then advance the state variable accordingly
				else if(receivingCtxType){
					// The subtoken just read is kept, and the matching RECEIVE_* case appends it
					// on the next pass without reading again.
					state = RECEIVE_CTX_TYPE;
				}
				else if (receivingCtxValue){
					state = RECEIVE_CTX_VALUE;
				}
				else if (receivingBatchNum){
					state = RECEIVE_BATCH_NUM;
				}
				else if (receivingEnvAppsTableAlias){
					state = RECEIVE_ENV_APPS_TABLE_ALIAS;
				}
				else {
					state = INITIAL;
				}
				continue;
		
			case RECEIVE_CTX_TYPE:
				// Each word overwrites the type. "CONTEXT_TYPE=SQL" gives "SQL", and a later word
				// would replace it.
				this.contextType = subToken;	
				state = INITIAL;
				continue;
			case RECEIVE_CTX_VALUE:
				ctxValueBuf.append(subToken);
				state = INITIAL;
				continue;
			case RECEIVE_BATCH_NUM:
				batchNumBuf.append(subToken);
				state = INITIAL;
				continue;
			case RECEIVE_ENV_APPS_TABLE_ALIAS:
				envAppsTableAliasBuf.append(subToken);
				state=INITIAL;
				continue;
			default:
				continue;	
			}
		}
	
		// A missing or blank alias leaves the default "e".
		if ( envAppsTableAliasBuf != null && !envAppsTableAliasBuf.toString().trim().equals("") ) {
			this.envAppsTableAlias = envAppsTableAliasBuf.toString().trim();
		}
		// The value is trimmed only at the ends. A CONTEXT_VALUE with nothing after it gives ""
		// rather than null, so the " = ?" form is used.
		if ( ctxValueBuf != null ) {
			this.contextValue = ctxValueBuf.toString().trim();
		}
		if ( batchNumBuf != null ){
			String batchNumString = batchNumBuf.toString().trim();
			// A blank batch number means unset (-1). Anything non-numeric throws
			// NumberFormatException.
			this.batchNumber = batchNumString.equals("")?-1:Integer.parseInt(batchNumString);
		}	
		
	   
		// Null comes back when the parameter set has no field rows for this context and batch.
		return this.resolveDynamicPanelToken();
	
	}
    

    public String toString() {
        return "Token Type: " + tokenType
                    + "\n\tTokenValue: \"" + tokenValue + "\""
                    + "\n\tTableAlias: " + tableAlias
                    + "\n\tparameterSetType: " + parameterSetType
                    + "\n\tcontextType: " + contextType
                    + "\n\tcontextValue: " + contextValue;
    }
}
