/*
 * Resolves user-entered display values for an import field into validated code and meaning pairs
 * by running the field's autocomplete validation and picking a match. Callers set the connection,
 * plugin, field name, validation, context packet and multi flag through the setters before calling
 * validate. validate checks the value count and hands each value to validateSingle. validateSingle
 * builds the autocomplete SQL from the resolved tokens and the cull text, asks the plugin to run
 * it, and polls when the validation is command-based. It then picks a returned row or falls back
 * to a username lookup through queryUsernames, and reports failures as OpenAPIException naming the
 * field and the entered value.
 */
package com.solbevex.core.openapi;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.AutoCompPacket;
import com.solbevex.core.packet.AutoCompReturnPacket;
import com.solbevex.core.packet.CmdValidationReturnPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AutoCompStatusAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.util.ValidationUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles autocompletes for OpenAPI-based imports.
 * Should be instantiated in an ImportValue and used at validation time.
 */
public class AutoCompHandler
{

	/**
	 * queryUsernames sets up its own ConnectionHolder from this connection.
	 */
	protected RemoteServerConnection serverCon;
	/**
	 * Runs the autocomplete request built in validateSingle through loadAutoComp.
	 */
	protected RemoteBasePlugin plugin;
	protected Integer userId;

	protected String fieldName;
	/**
	 * While false, validate rejects any array holding more than one value.
	 */
	protected boolean isMulti = false;
	/**
	 * Supplies the validation SQL, the bind-variable flag, the validation id and whether it is a
	 * command or user autocomplete, so it must be set before validate is called.
	 */
	protected Validation val;
  /**
   * Sent with every autocomplete request; for command validations the resolved token pairs are
   * copied into it first.
   */
  protected ValidationContextPacket vcp;


	public void setFieldName( String _fieldName )
	{
		fieldName = _fieldName;
	}

	public void setServerCon( RemoteServerConnection _serverCon )
	{
		serverCon = _serverCon;
	}

	public void setPlugin( RemoteBasePlugin _plugin )
	{
		plugin = _plugin;
	}

	public void setUserId( Integer _userId )
	{
		userId = _userId;
	}

	public void setMulti( boolean _isMulti )
	{
		isMulti = _isMulti;
	}

	public void setValidation( Validation _val )
	{
		val = _val;
	}

	public void setValidationContextPacket( ValidationContextPacket _vcp )
	{
		vcp = _vcp;
	}

	/**
	 * Attempts to validate all of the items in the string array, if this field
	 *  is configured as a multi-value field.
	 */
	public CodeString validate( String[] meaningsToValidate, TokenValueProviderSupport resolvedTokens )
		throws RemoteException, AppException, OpenAPIException
	{
		// A single-valued field accepts an array of length zero or one; anything longer is
		// rejected before any lookup runs.
		if ( !isMulti && meaningsToValidate.length > 1 )
		{
			throw new OpenAPIException( 2,
					"Error validating field " + fieldName + ": contains multiple values, but field does not support multiple values."
					);
		}

		CodeString finalValue = null;

		// A lone null or empty value is accepted as an empty code and meaning without any query;
		// an empty array falls through to the multi-value branch below.
		if ( meaningsToValidate.length == 1 )
		{
			if ( meaningsToValidate[ 0 ] == null || "".equals( meaningsToValidate[ 0 ] ) )
			{
				finalValue = new CodeString("", "");
			}
			else
			{
				finalValue = validateSingle( meaningsToValidate[ 0 ], val, vcp, resolvedTokens );
			}
		}
		else
		{
			CodeString[] finalValues = new CodeString[ meaningsToValidate.length ];
			for ( int j = 0; j < meaningsToValidate.length; j++ )
			{
				// Unlike the single-value case, a blank entry among several values is an error
				// rather than an empty code.
				if ( meaningsToValidate[ j ] == null || "".equals( meaningsToValidate[ j ] ) )
				{
					throw new OpenAPIException( 2,
							"Error validating field " + fieldName + ": contains multiple values, but " +
							"at least one of the values is NULL and cannot be validated."
							);
				}

				finalValues[ j ] = validateSingle( meaningsToValidate[ j ], val, vcp, resolvedTokens );
			}

			// Finds the first non-null result so the joined strings start without a leading
			// separator; for an empty array startInt stays at zero, which equals the length, so
			// null is returned.
			int startInt;
			for ( startInt = 0; startInt < finalValues.length && finalValues[ startInt ] == null;
				startInt++ ); // intentional--no content

			if ( startInt == finalValues.length )
			{
				// short circuit -- return null because all values are null
				return null;
			}

			// Codes and meanings are joined in step with #@# and null results are skipped;
			// meanings a, b with codes 1, 2 give meaning a#@#b and code 1#@#2.
			StringBuffer codes = new StringBuffer( finalValues[ startInt ].getCodeAsString() );
			StringBuffer meanings = new StringBuffer( finalValues[ startInt ].getMeaning() );
			for ( int j = startInt + 1; j < finalValues.length; j++ )
			{
				if ( finalValues[ j ] != null )
				{
					codes.append( "#@#" + finalValues[ j ].getCodeAsString() );
					meanings.append( "#@#" + finalValues[ j ].getMeaning() );
				}
			}
			finalValue = new CodeString( meanings.toString(), codes.toString() );
		}

		return finalValue;

	}
	
	/**
	 * Resolves one entered value to a single code and meaning pair, returning a matching row or
	 * user, or throwing OpenAPIException when nothing matches.
	 */
	protected CodeString validateSingle( String cullText, Validation val, ValidationContextPacket vcp, 
																			 TokenValueProviderSupport resolvedTokens)
			throws RemoteException, AppException, OpenAPIException
	{
		AutoCompReturnPacket returnPacket = null;
		// Tokens in the stored validation SQL are replaced before anything else; the token
		// extraction and the ? check below both read this pre-parsed text.
		String sql = OpenAPIUtils.parseTokensInMemory( val.getValidationSql().trim(), resolvedTokens );

		AutoCompPacket packet = null;
		AutoCompCapsule cap = null;

		boolean useBindVariables = val.getUseBindVariablesFlag();  
		LiteralPreparer lp = new LiteralPreparer(useBindVariables);
		
		// For user autocompletes this holds the parsed parts of the cull text as CodeStrings,
		// including the CULL_TEXT entry read below; for other validations it is empty.
		Map filterFieldMap = createFilterFieldMap( cullText, val, true );
		// Request autocomp
		String newSQLString = sql;
		String cullStringAfterParse = cullText;
		// User autocompletes search on the parsed CULL_TEXT part of the entered value, when one is
		// present, rather than on the raw text.
		if ( val.isUserAutocomplete() )
		{
			CodeString cullStringAfterParseCS = ((CodeString)filterFieldMap.get("CULL_TEXT"));
			
			if (cullStringAfterParseCS != null)
				cullStringAfterParse = cullStringAfterParseCS.getCodeAsString();
		}
		
		// A null cull text becomes empty, so neither the packet nor the CULL_TEXT token carries
		// null.
		if (cullStringAfterParse == null)
		{
			cullStringAfterParse = "";
		}

		
		// Command validations skip all SQL rewriting; the command receives the token pairs through
		// the context packet instead.
		if (val.isCommandAutoComplete())
		{
			// validation is done on command autocomplete -- parsing of values will be done by
			// the command itself
			
			if (resolvedTokens != null)
			{
			  vcp.setTokenValuePairs(resolvedTokens.getTokenValuePairs());
			}
			
		}
		else
		{
  		// Token names found in the SQL are resolved against the same token values. This gives
  		// parallel ;#;-separated lists that addTokensToTokenProvider walks together.
  		String tokenNames = ExpressUtils.extractSQLTokens( sql ).trim();
  		
  		String tokenValues = OpenAPIUtils.parseTokensInMemory( tokenNames, resolvedTokens );
  		
  		
  		if (useBindVariables)
  		{
  			// On the bind-variable path, CULL_TEXT and every resolved token become token sources
  			// so the literal preparer can substitute them.
  			TokenValueProviderSupport tvp = new TokenValueProviderSupport(1);
      
  			// create the TokenValueProviderSupport -- the user-entered cull text should be available
  			tvp.addTokenSource("CULL_TEXT",new SimpleFetcher(cullStringAfterParse),"");
  			
        // add all other tokens
  			addTokensToTokenProvider(tvp, tokenValues, tokenNames,  tokenNames);
        
  			TokenParserSupport tokenParser = new TokenParserSupport();
  			tokenParser.addTokenValueProvider(tvp);
        

  			//first, replace all the '%?%', '?%', and '?' with '%'||[CULL_TEXT]||'%', [CULL_TEXT]||'%',
  			// and [CULL_TEXT] so the prepareSQL method can handle the substitution on the server
  			
  			if (sql.indexOf("?") != -1)
  			{
  				// Quoted ? placeholders become CULL_TEXT expressions so the preparer can bind the
  				// cull text. For example, name like '?%' turns into name like [CULL_TEXT]||'%'.
  				newSQLString = StringUtils.replaceString(newSQLString,"'%?%'","'%'||[CULL_TEXT]||'%'");
  				newSQLString = StringUtils.replaceString(newSQLString,"'?%'","[CULL_TEXT]||'%'");
  				newSQLString = StringUtils.replaceString(newSQLString,"'?'","[CULL_TEXT]");
  			}
  		
        try
        {
          // Any failure while preparing is rethrown as a validation error carrying the entered
          // value and the field name.
          newSQLString = lp.prepareSQL( newSQLString, tokenParser);

  			}
        catch(Exception e)
        {
          throw new OpenAPIException(2, "Error validating value \"" + cullText + "\" for field " + fieldName
  							+ ": " + e.getMessage());
  			}
      }
      else
      {
  	    // Without bind variables, the token values are merged straight into the SQL text.
  	    newSQLString = ExpressUtils.integrateParsedSQLTokens(newSQLString, tokenNames);
      }

		}
  
		packet = new AutoCompPacket( newSQLString, vcp, null, cullStringAfterParse, false, val.getValidationId(), 
                              2, 0, 2,
                              filterFieldMap );
  
    // The same preparer is attached so the request carries the bind-variable setting used above.
    packet.setLiteralPreparer(lp);
	
		returnPacket = plugin.loadAutoComp( packet );

		// A null reply is always an error, even for user autocompletes, because no username
		// fallback is tried on this path.
		if ( returnPacket == null )
		{
			throw new OpenAPIException( 2, "Error validating value \"" + cullText
					+ "\" for field " + fieldName + ": no valid data was found for autocomplete." );
		}
		else if (val.isCommandAutoComplete())
		{
			
			// Command validations finish later. The batch id is polled once a second until the
			// status agent returns a result, and the loop ends only on a result or an interrupted
			// sleep.
			Integer executionBatchId = new Integer(returnPacket.getExecutionBatchId());
			
			CmdValidationReturnPacket cmdReturnPacket=null; 
			
			while (cmdReturnPacket == null)
			{
				try
				{
					Thread.sleep(1000L);
				}
				catch (InterruptedException ie)
				{
					throw new OpenAPIException( 2, "Error validating value \"" + cullText
							+ "\" for field " + fieldName + ": no valid data was found for autocomplete." );
				}
				cmdReturnPacket = AutoCompStatusAgent.getCmdValidationReturnPacket(executionBatchId);
			}

			cap = cmdReturnPacket.getAutoCompCapsule();
		}
		else
		{
		  // Validation field is SQL-based
		  cap = returnPacket.getAutoCompCapsule();
		}

		

		// Records that a username lookup restricted to the returned ids has already run, so the
		// fallback below does not repeat it unrestricted.
		boolean alreadyCheckedUsernames = false;
		// if more than 1, try to find the exact match
		if ( cap != null && cap.getRowCount() > 1 )
		{
			// With several rows, the first row whose meaning equals the entered text, ignoring
			// case, wins. Otherwise the codes of all rows are gathered as candidate user ids.
			int numRows = cap.getRowCount();
			List idList = new ArrayList( numRows );
			int k = 0;
			for ( ; k < numRows; k++ )
			{
				CodeString returnedCap = cap.getRowAt( k )[ 0 ];
				if ( returnedCap.getMeaning().equalsIgnoreCase( cullText ) )
				{
					return returnedCap;
				}
				else
				{
					idList.add( returnedCap.getCodeAsString() );
				}
			}
			if ( val.isUserAutocomplete() )
			{
				alreadyCheckedUsernames = true;
				CodeString returnedCap = queryUsernames( cullText, idList );
				if ( returnedCap != null )
				{
					return returnedCap;
				}
			}
		}
		else if ( cap != null && cap.getRowCount() == 1 )
		{
			// A single row is accepted without comparing its meaning to the entered text.
			return cap.getRowAt( 0 )[ 0 ];
		}
		// When there are no rows or no capsule, user autocompletes fall back to searching every
		// user by username.
		if ( !alreadyCheckedUsernames && val.isUserAutocomplete() )
		{
			CodeString returnedCap = queryUsernames( cullText, null );
			if ( returnedCap != null )
			{
				return returnedCap;
			}
		}
//	 no results or previous step failed
		throw new OpenAPIException( 2, "Error validating value \"" + cullText
				+ "\" for field " + fieldName + ": no valid data was found for autocomplete." );
	}


	/**
	 * Matches the username case-insensitively and returns the user id and full name;
	 * queryUsernames may append an id IN list to this query.
	 */
	private static final String QUERY_USERNAMES =
		  "select user_id, full_name\n" +
		  "   from knta_users\n" +
		  "  where upper(username) = upper(:username)";

	/**
	 * Checks for matches against knta_users and using the username if no match is found.
	 * @param username The full username
	 * @param idList The list of ids (may be null) to limit the search -- pass the already attempted list of
	 *               ids so that we don't search the table again
	 * @return The code string for the found user or NULL
	 */
	protected CodeString queryUsernames( String username, List idList ) throws AppException
	{
		  ConnectionHolder connectionHolder = new ConnectionHolder();
		  connectionHolder.setup( serverCon );

		  ParameterizedStatement ps = null;
		  ResultSet rs = null;

		  try
		  {
		    int numRows;
		    StringBuffer idBuffer = null;

		    int j = 0;
		    // With no candidate ids, the first row of an unrestricted search is returned as a
		    // CodeString of full name and user id, or null when no user matches.
		    if ( idList == null || idList.size() < 1 )
		    {
		      // No list passed in--query knta_users for all
				  ps = new ParameterizedStatement( connectionHolder.con, QUERY_USERNAMES );
		      ps.setString("username", username );
		      rs = ps.executeQuery();
		      if ( rs.next() )
		      {
				    return new CodeString( rs.getString( 2 ), new Integer( rs.getInt( 1 ) ) );
		      }
		      else
		      {
		        return null;
		      }
		    }
		    else
		    {
		       numRows = idList.size();
		      // List passed in-- use that
		      int batchStart = 0;
		      // Candidate ids are bound in batches of at most 255 named parameters. For example,
		      // 300 ids run one query with id001 to id255 and, if that finds nothing, a second
		      // query with id001 to id045.
		      for ( int i = 0; i < numRows; i++ )
		      {
		        // j counts the parameters in the current batch; when it is zero a fresh IN list
		        // starts and batchStart records where the batch begins in idList.
		        if ( j++ == 0 )
		        {
		          idBuffer = new StringBuffer( "(" );
		          batchStart = i;
		        }
		        idBuffer.append( ":" ).append( idParamName( j ) );
		        if ( i < numRows - 1 && j < 255 )
		          idBuffer.append( "," );

		        if ( j == 255 || i == numRows - 1 )
		        {
		          // run the query for each batch of at most 255 ids
		          idBuffer.append( ")" );
				  ps = new ParameterizedStatement( connectionHolder.con, QUERY_USERNAMES +
						  new StringBuffer( "\n   and user_id in " ).append( idBuffer.toString() ).toString() );
		          ps.setString("username", username );
		          for ( int k = batchStart; k <= i; k++ )
		          {
		            // Parameter names restart at id001 for each batch, so the offset from
		            // batchStart maps list positions to names.
		            ps.setString( idParamName( k - batchStart + 1 ), String.valueOf( idList.get( k ) ) );
		          }
		          rs = ps.executeQuery();

		          // The first batch with any match returns at once, and later batches are not
		          // queried.
		          if ( rs.next() )
		          {
				    return new CodeString( rs.getString( 2 ), new Integer( rs.getInt( 1 ) ) );
		          }
		          else
		          {
		            // start the next batch
		            j = 0;
		            continue;
		          }
		        }
		      }
		      return null;
		    }
		  }
		  catch ( SQLException se )
		  {
		    throw new AppException( se );
		  }
		  finally
		  {
		    connectionHolder.cleanup();
		    DBUtils.hardClose( ps );
		    DBUtils.hardClose( rs );
		  }
	}


	private static String idParamName( int n )
	{
		// Pads n to three digits, so 7 becomes id007 and 255 becomes id255, which covers every
		// batch size used above.
		return "id" + String.valueOf( 1000 + n ).substring( 1 );
	}


	protected static Map createFilterFieldMap( String cullString, Validation val, boolean isPreVerify )
	{
		Map filterFieldMap = new HashMap();
		// Only pre-verification of a user autocomplete fills the map; each parsed part is stored
		// as a CodeString whose code and meaning are both the parsed string.
		if ( isPreVerify && val.isUserAutocomplete() )
		{
			// Parse username
			Map userNameMap = ValidationUtils.parseUserCullText( cullString );
			for ( Iterator i = userNameMap.entrySet().iterator(); i.hasNext(); )
			{
				Map.Entry e = ( Map.Entry ) i.next();
				filterFieldMap.put(
						e.getKey(),
						new CodeString( ( String ) e.getValue(), e.getValue() )
						);
			}
		}
		return filterFieldMap;
	}
  
  
  /**
   * Registers each resolved token value under its original name and skips tokens whose value came
   * back unchanged, meaning no value was found for them.
   */
  protected static void addTokensToTokenProvider(TokenValueProviderSupport tvps, String tokenString, String tokenNames, String originalTokenNames)
  {
    
    // The three lists are split on ;#; and read in step, stopping as soon as the shortest one runs
    // out.
    StringUtils.SolbevexStringTokenizer values = StringUtils.getSolbevexStringTokenizer(tokenString, ";#;");
  
    StringUtils.SolbevexStringTokenizer names = StringUtils.getSolbevexStringTokenizer(tokenNames, ";#;");
    
    StringUtils.SolbevexStringTokenizer originalNames = StringUtils.getSolbevexStringTokenizer(originalTokenNames, ";#;");
    
    String value, name,originalName;
    
    while (values.hasMoreTokens() && names.hasMoreTokens() && originalNames.hasMoreTokens())
    {
    
      value=values.nextToken();
      
      name=names.nextToken();
      
      originalName=originalNames.nextToken();
      
      if(name != null && value != null && originalNames != null)
      {
        // a value equal to its name means no parameter was found for the token
        if (!value.equals(name))
        {
          // Bracketed names are stored without their brackets, so [P_ID] becomes the token source
          // P_ID; other names are used as given.
          if(originalName.startsWith("[") && originalName.endsWith("]"))
          {  
            tvps.addTokenSource(originalName.substring(1,originalName.length()-1),new SimpleFetcher(value),"");
          }
          else
          {
            tvps.addTokenSource(originalName,new SimpleFetcher(value),"");
          } 
        }
      }
    } 
  
  }
  
  
}
