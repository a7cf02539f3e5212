package com.solbevex.core.rml;

import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parsed template token. handleRMLToken picks one of the type constants from the text between
 * brackets, and resolveToken evaluates it against the parser's globalVarCache.
 */
public class RMLToken implements Cloneable
{
	//token types
	private static final int ASSIGNMENT_TOKEN = 0;
	private static final int TABLE_ALIAS_TOKEN = 1;
	private static final int DYNAMIC_VARIABLE_TOKEN = 3;
	private static final int MULTI_VALUE_ASSIGNMENT_TOKEN = 4;
	private static final int MULTI_VALUE_EXPANDABLE_TOKEN = 5;

	//protected constants
	protected static final int INITIAL = 1;

	protected static final String CONTEXT_TYPE = "CONTEXT_TYPE";
	protected static final String CONTEXT_VALUE = "CONTEXT_VALUE";

	//public variable declarations
	public String tokenValue;
	public int tokenType;
	public String tokenName;
	public String multiValueVar;
	public String multiValueDivider;
	public RMLTemplateParser rmlParser;

	//public constructor declarations
	public RMLToken( )
	{
		
	}
	

	public RMLToken( String inTokenValue, int inTokenType, RMLTemplateParser inRMLParser )
	{
		this.tokenValue = inTokenValue;
		this.tokenType = inTokenType;
		this.rmlParser = inRMLParser;
	}
	
	public RMLToken( String inTokenName, String inTokenValue, int inTokenType, RMLTemplateParser inRMLParser )
	{
		this.tokenName = inTokenName;
		this.tokenValue = inTokenValue;
		this.tokenType = inTokenType;
		this.rmlParser = inRMLParser;
	}

	
	/**
	 *Debug method; delegates to the RMLTemplateParser debug method.
	 *
	 **/
	public static void debug( String message )
	{
		RMLTemplateParser.debug( message );
	}

	
	/**
	 *prints the fields of the RMLToken class to a string
	 *
	 **/
	public String toString( )
	{
		String returnValue = "tokenType: " + tokenType;
		returnValue+="\ntokenName: " + tokenName;
		returnValue+="\ntokenValue: " + tokenValue;
		returnValue+="\nmultiValueVar: " + multiValueVar;
		returnValue+="\nmultiValueDivider: " + multiValueDivider + "\n";
		return returnValue;
	}
	
	/**
	 *This is the main evaluation method, and also the one which may add a
	 *warning to the return packet.  If a token cannot be resolved, a warning
	 *is added to the return packet or a ParseException is thrown.
	 *
	 **/
	protected String resolveToken( ParserReturnPacket returnPacket ) throws SQLException, ParseException
	{
		int tempIndex= 0;
		Object resolvedTokenValue = null;
		String tempValue;

		// Assignment types return null and leave their value in globalVarCache. A table alias
		// returns its raw text on every reference. A dynamic variable must already be cached or
		// the parse fails.
		switch( tokenType )
		{
			case ASSIGNMENT_TOKEN: 
			case MULTI_VALUE_ASSIGNMENT_TOKEN:
				debug("RMLToken.resolveToken: this is [MULTI_VALUE_]ASSIGNMENT_TOKEN");

				//see if the tokenValue portion needs to executed -- look for []
				String tokenValueString = parseSubTokens( tokenValue, rmlParser, returnPacket );

				if( tokenValueString == null )
				{
					String warningString = ResourceUtil.getMessage("KNTA_Messages", "UNABLE_TO_RESOLVE_TOKEN").getMessage();
					warningString = StringUtils.replaceString( warningString, ":tokenName", tokenName );
					returnPacket.setWarning( warningString );
					debug("RMLToken.resolveToken: return null");
					return null;
				}
				
				//look to see what type of evaluation tokenValueString needs
				String trimmedtokenValueString = tokenValueString.trim().toUpperCase();
				// Query detection needs the trimmed, upper-cased text to start with SELECT and to
				// contain FROM somewhere. "select x from t" is executed, but "SELECT 1" is cached
				// as the literal string.
				if( trimmedtokenValueString.startsWith( "SELECT" ) && trimmedtokenValueString.indexOf( "FROM" ) != -1 )
				{
					//Objects for DB access
					Connection dbConnection = rmlParser.getDbConnection();
					Statement stmt = null;
					ResultSet rs = null;

					//run the query
					try
					{
						stmt = dbConnection.createStatement();
						rs = stmt.executeQuery( tokenValueString );

						// A multi-value token caches a List with column 1 of every row. A
						// single-value token caches column 1 of the first row only, or "" with a
						// warning when there are no rows.
						if( tokenType == RMLToken.MULTI_VALUE_ASSIGNMENT_TOKEN )
						{
							//read in the result set to a vector
							resolvedTokenValue = new Vector();
							while( rs.next() )
							{
								((List)resolvedTokenValue).add( rs.getString( 1 ) );
							}
							
							//if the vector is empty, add a warning
							if( ((List)resolvedTokenValue).size() == 0 )
							{
								String warningString = ResourceUtil.getMessage("KNTA_Messages", "UNRESOLVED_SQL_TOKEN").getMessage();
								warningString = StringUtils.replaceString( warningString, ":tokenName", tokenName );
								warningString = StringUtils.replaceString( warningString, ":drivingContext", (String)rmlParser.globalVarCache.get("DRIVING_CONTEXT") );
								returnPacket.setWarning( warningString );
							}
						}
						else if( tokenType == RMLToken.ASSIGNMENT_TOKEN )
						{
							//get the value of the first record only, and add to cache
							if( rs.next() )
							{
								resolvedTokenValue = rs.getString( 1 );
							}
							else
							{
								resolvedTokenValue = "";
								String warningString = ResourceUtil.getMessage("KNTA_Messages", "UNRESOLVED_SQL_TOKEN").getMessage();
								warningString = StringUtils.replaceString( warningString, ":tokenName", tokenName );
								warningString = StringUtils.replaceString( warningString, ":drivingContext", (String)rmlParser.globalVarCache.get("DRIVING_CONTEXT") );
								returnPacket.setWarning( warningString );
							}
							
						}
					}
					catch( SQLException se )
					{
						//add the sql statement to the exception message
						throw new SQLException( se.getMessage() + " " + tokenValueString, se.getSQLState(), se.getErrorCode() );
					}
					finally
					{
						// Close failures are swallowed so they cannot replace the result or the
						// rethrown exception.
						try
						{
							stmt.close();
							rs.close();
						}
						catch( Exception e )
						{}
					}
				}
				else
				{
					//the tokenValueString didn't need SQL execution, set string as the resolvedTokenValue
					resolvedTokenValue = tokenValueString;
				}
				
				//add the tokenName and tokenValueString to the globalVarCache
				debug( "RMLToken.resolveToken: adding key '" + tokenName + "', value '" +  
					resolvedTokenValue + "' to globalVarCache" );
				// Overwrites any earlier value under the same name. The cached value is a String
				// or, for multi-value tokens, a List.
				rmlParser.globalVarCache.put( tokenName, resolvedTokenValue );

				debug("RMLToken.resolveToken: return null");
				return null;
			case TABLE_ALIAS_TOKEN:
				debug("RMLToken.resolveToken: this is TABLE_ALIAS_TOKEN");

				//for these simple string types, they need to be replaced on each reference
				debug("RMLToken.resolveToken: return '" + tokenValue + "'");
				return tokenValue;
			case DYNAMIC_VARIABLE_TOKEN:
				debug("RMLToken.resolveToken: this is DYNAMIC_VARIABLE_TOKEN");
				String returnValue = (String) rmlParser.globalVarCache.get(tokenValue);
				if(returnValue!=null)
				{
					debug("RMLToken.resolveToken: return '" + returnValue + "'");
					return returnValue;
				}
				else
				{
					String warningString = ResourceUtil.getMessage( "KNTA_Messages", "UNABLE_TO_RESOLVE_TOKEN" ).getMessage();
					warningString = StringUtils.replaceString( warningString, ":tokenName", tokenValue );
					throw new ParseException(warningString);
				}
				
			case MULTI_VALUE_EXPANDABLE_TOKEN:
				debug("RMLToken.resolveToken: this is MULTI_VALUE_EXPANDABLE_TOKEN");

				List multiValue = (List) rmlParser.getGlobalVarCache().get(multiValueVar);

				// A missing list fails the whole parse instead of adding a warning.
				if(multiValue==null)
				{
					String warningString = ResourceUtil.getMessage( "KNTA_Messages", "ML_NO_VALUE_FOR_MULTI_VALUE_VARIABLE" ).getMessage();
					throw new ParseException(warningString);
				}
				else
				{
					debug("RMLToken.resolveToken: multiValue Vector has " + multiValue.size() + " elements");

					tempIndex = 0;
					RMLToken tempRMLToken;
					resolvedTokenValue = "";
					String resolvedTokenString;

					for (int i = 0; i < multiValue.size() ; i++ )
					{
						//substitute every [multiValueVar] reference with the current value
						tempValue = tokenValue;
						// Replaces every "[multiValueVar]" with the current element; the +2 skips
						// both brackets. For example, var "ID", text "id=[ID]" and element "7"
						// give "id=7".
						while (( tempIndex = tempValue.indexOf( "[" + multiValueVar + "]" ) ) != -1 )
						{
							tempValue = tempValue.substring( 0, tempIndex ) + ((String)multiValue.get(i)) + tempValue.substring( tempIndex + multiValueVar.length() + 2 );
						}
						// Each substituted text is classified and resolved as a new token. The
						// divider goes between elements but not after the last, so elements
						// resolving to "a" and "b" with divider "," give "a,b".
						tempRMLToken = handleRMLToken( tempValue, rmlParser );
						resolvedTokenString = ( tempRMLToken == null ) ? null : tempRMLToken.resolveToken( returnPacket );
						resolvedTokenValue = resolvedTokenValue + resolvedTokenString + ( i == multiValue.size() - 1 ? "" : multiValueDivider );
					} //for
					debug("RMLToken.resolveToken: return '" + resolvedTokenValue + "'");
					return (String) resolvedTokenValue;
				}
			default:
				debug("RMLToken.resolveToken: return null");
				return null;

		}//switch
	}






	
	/**
	 *Static method to create a token.  This method has the (sometimes fatal)
	 *side effect of executing global tokens and storing the results in the
	 *global variable cache.
	 *
	 **/
	public static RMLToken handleRMLToken( String token, RMLTemplateParser parser, ParserReturnPacket returnPacket ) throws ParseException, SQLException
	{
		int tempIndex = -1;
		RMLToken returnValue = null;
		debug("RMLToken.handleRMLToken: handling '" + token + "'");
		// The name is the text between "MULTI_VALUE_ASSIGNMENT:" and the first '='.
		// "MULTI_VALUE_ASSIGNMENT:IDS=SELECT id FROM t" gives name "IDS" and value "SELECT id FROM
		// t".
		if( token.startsWith( "MULTI_VALUE_ASSIGNMENT:" ) )
		{
			//if there isn't an '=', then this is a bogus token
			if( ( tempIndex = token.indexOf( '=' ) ) == -1 )
			{
				String warningString = ResourceUtil.getMessage( "KNTA_Messages", "ML_NO_ASSIGNMENT_FOR_MULTI_VALUE_ASSIGNMENT_TOKEN" ).getMessage();
				throw new ParseException(warningString);
			}
			else
			{
				String varValue = token.substring( tempIndex+1 ).trim();
				String tokenName = token.substring(  "MULTI_VALUE_ASSIGNMENT".length()+1, tempIndex ).trim();

				//if there are any variable or sql references, these need to be added at execution of the token
				if( varValue.indexOf( '[' ) != -1 )
				{
					returnValue = new RMLToken( tokenName, varValue, MULTI_VALUE_ASSIGNMENT_TOKEN, parser );
				}//if there are variable references, create unresolved RMLToken
				//else if there are SQL references, execute these now (static token), no reason to be global
				else if( ( varValue).toUpperCase().indexOf( "SELECT" ) != -1 )
				{
					//On this type, we must create the temporary RMLToken to resolve the token value
					//and add it to the global cache.
					RMLToken rmlToken = new RMLToken( tokenName, varValue, MULTI_VALUE_ASSIGNMENT_TOKEN, parser );

					// Runs the query at parse time. resolveToken itself stores the result in
					// globalVarCache under tokenName.
					String resolvedToken = rmlToken.resolveToken( returnPacket );

					if( resolvedToken != null && !"".equals( resolvedToken ) ) 
					{
						debug( "RMLToken.handleRMLToken: adding key '" + tokenName + "', value '" +  
							resolvedToken + "' to globalVarCache" );
						parser.globalVarCache.put( tokenName, resolvedToken );
					}

				}// else if there are just SQL references.
			}
		}//if this is a multi value assignment token
		else if( token.startsWith( "MULTI_VALUE_EXPANDABLE:" ) )
		{
			String var = "";
			String divider = "";
			// Expected shape is "MULTI_VALUE_EXPANDABLE:VAR=name:DIVIDER=text;body". The name ends
			// at the next ':', the divider at the next ';', and the body is the rest, trimmed. The
			// divider is not trimmed, so surrounding spaces are kept.
			if( ( tempIndex = token.indexOf( "VAR=" ) ) == -1 )
			{
				//no VAR=, so throw an error
				String warningString = ResourceUtil.getMessage( "KNTA_Messages", "ML_MISSING_VAR_FOR_MULTI_VALUE_EXPANDABLE_TOKEN" ).getMessage();
				throw new ParseException(warningString);
			}
			else
			{
				var = token.substring( tempIndex + "VAR".length()+1, token.indexOf( ":", tempIndex ) );
				if( ( tempIndex = token.indexOf( "DIVIDER=" ) ) == -1 )
				{
					String warningString = ResourceUtil.getMessage( "KNTA_Messages", "ML_MISSING_DIVIDER_FOR_MULTI_VALUE_EXPANDABLE_TOKEN" ).getMessage();
					throw new ParseException(warningString );
				}
				else
				{
					divider = token.substring( tempIndex + "DIVIDER".length()+1, token.indexOf( ";", tempIndex ) );
				}

				String tokenName = "";
				String varValue = token.substring( token.indexOf( ";", tempIndex ) + 1 ).trim();

				returnValue = new RMLToken( tokenName, varValue, MULTI_VALUE_EXPANDABLE_TOKEN, parser );
				returnValue.multiValueVar = var;
				returnValue.multiValueDivider = divider;
			}
		}//if this is an expandable token
		else if( token.indexOf( ".PARAMETER" ) != -1 && token.indexOf( CONTEXT_VALUE ) != -1 
			|| token.indexOf( ".USER_DATA" ) != -1
			|| token.indexOf( ".GLOBAL_USER_DATA" ) != -1
			|| token.indexOf( ".HEADER" ) != -1 && token.indexOf( CONTEXT_VALUE ) != -1 )
		{
			returnValue = new RMLDPToken( token, parser );
		}
		//If this is NOT a DP token BUT has '=' in it, it must be an assignment token
		else if( ( tempIndex = token.indexOf( '=' ) ) != -1 )
		{
			String varValue = token.substring( tempIndex+1 ).trim();
			String tokenName = token.substring(  0, tempIndex ).trim();

			//if there are any variable or sql references, these need to be added at execution of the token
			if( varValue.indexOf( '[' ) != -1 )
			{//variable references
				returnValue = new RMLToken( tokenName, varValue, ASSIGNMENT_TOKEN, parser );
			}
			else if( ( varValue).toUpperCase().indexOf( "SELECT" ) != -1 )
			{//if there are just SQL references, execute these now (static token)
				//On this type, we must create the temporary RMLToken to resolve the token value
				//and add it to the global cache.
				RMLToken rmlToken = new RMLToken( tokenName, varValue, ASSIGNMENT_TOKEN, parser );

				String resolvedToken = rmlToken.resolveToken( returnPacket );

				if( resolvedToken != null && !"".equals( resolvedToken ) ) 
				{
					debug( "RMLToken.handleRMLToken: adding key '" + tokenName + "', value '" +  
						resolvedToken + "' to globalVarCache" );
					parser.globalVarCache.put( tokenName, resolvedToken );
				}
			}// else if there are just SQL references.
			else
			{//nothing to evaluate -- just add element to the global cache
				debug("RMLToken.handleRMLToken: adding key '" + tokenName + "', value '" + 
					varValue + "' to globalVarCache" );
				parser.globalVarCache.put( tokenName, varValue );
			}//else if there is nothing to evaluate
		}//if this is an assignment token
		else
		{//otherwise, this is a table alias -- expand it and put it in the cache
			// Text with no '=' is split on spaces. One word is a variable reference read from the
			// cache at use. Two words register the upper-cased alias for the upper-cased table, so
			// "knta_requests r" caches R -> KNTA_REQUESTS. Any other word count is rejected.
			StringTokenizer tempTokenizer = new StringTokenizer( token.trim(), " ", false );

			//if the number of tokens is one, the token was probably of the form [variableName]
			if( tempTokenizer.countTokens() == 1 )
			{
				returnValue = new RMLToken( token, DYNAMIC_VARIABLE_TOKEN, parser );
			} //one and only one element
			//otherwise, be sure there are exactly two
			else if( tempTokenizer.countTokens() == 2 )
			{
				String tableName = tempTokenizer.nextToken();
				String aliasName = tempTokenizer.nextToken().toUpperCase();

				tableName = tableName.toUpperCase();

				//put the values into the globalVarCache
				debug("RMLToken.handleRMLToken: adding key '" + aliasName + "', value '" + 
					tableName + "' to globalVarCache" );
				parser.globalVarCache.put( aliasName, tableName );

				//create the rmlToken now
				returnValue = new RMLToken( token, TABLE_ALIAS_TOKEN, parser );
			}
			else //otherwise, the token is not recognized
			{
				throw new ParseException ( ResourceUtil.getMessage( "KNTA_Messages", "TOKEN_NOT_RECOGNIZED" ) + "Token Name: " + token );
			}
		}
		return returnValue;
	}



	public static RMLToken handleRMLToken( String token, RMLTemplateParser parser ) throws ParseException, SQLException 
	{
		return handleRMLToken( token, parser, null );
	}

	/**
	 *This checks any string for any inline tokens (i.e. tokens which are not 100%
	 *of the input string) and replaces each one with its resolved value.
	 *Strings without any '[' are returned unchanged.
	 *
	 **/
	protected static String parseSubTokens( String rmlToken, RMLTemplateParser parser, ParserReturnPacket returnPacket ) throws ParseException, SQLException
	{
		debug("RMLToken.parseSubTokens: parsing '" + rmlToken + "'");
		if( rmlToken == null || rmlToken.trim().equals( "" ) || rmlToken.indexOf( '[' ) == -1 )
		{//if there is nothing that makes this look like a token, return it
			return rmlToken;
		}
		// Delimiters are returned as tokens, so spaces are copied to the output and brackets drive
		// the state machine.
		StringTokenizer tokenizer = new StringTokenizer( rmlToken, " []", true );

		String resolvedTokenValue = null;

		//now loop through the tokenizer to find all tokens
		StringBuffer tokenBuffer = null;
		String subToken = null;
		StringBuffer returnValueBuf = new StringBuffer();
		int state = RMLToken.INITIAL;
		final int NEW_TOKEN_START = 2;
		final int TOKEN_END = 3;
		boolean tokenReadInProgress = false;

		//simple state machine over the tokenizer output
		while( tokenizer.hasMoreElements() || tokenReadInProgress )
		{

			switch( state )
			{
				case RMLToken.INITIAL:
							subToken = tokenizer.nextToken();
							if( subToken.equals( "[" ) )
							{//start of token
								state = NEW_TOKEN_START;
							}
							else if( subToken.equals("]") )
							{//end of token
								state = TOKEN_END;
							} 
							else if( !tokenReadInProgress )
							{//normal ol' character
								returnValueBuf.append( subToken );
							}
							else //middle of token
							{
								if( tokenReadInProgress )//read in string from within block
								{
									tokenBuffer.append( subToken );
								}
							}
							break;
				// Consumes no input; it only starts a fresh buffer for the token body.
				case NEW_TOKEN_START:
							tokenReadInProgress = true;
							tokenBuffer = new StringBuffer();
							state = INITIAL;
							break;
				case TOKEN_END:
							//set the flag to false
							tokenReadInProgress = false;

							// Sub-tokens resolve where they occur, so an assignment earlier in the
							// string is visible to later references. Tokens that resolve to null,
							// such as assignments, leave nothing in the output. For example, "a
							// [X] b" with X cached as "1" gives "a 1 b".
							RMLToken tempToken = RMLToken.handleRMLToken( tokenBuffer.toString(), parser, returnPacket );
							String resolvedToken = ( tempToken == null ) ? null : tempToken.resolveToken( returnPacket );
							if( resolvedToken != null )
							{
								returnValueBuf.append( resolvedToken );
							}
							tokenBuffer = null;
							state = INITIAL;
							break;
			}//end switch
		}//end while

		resolvedTokenValue = returnValueBuf.toString();
		debug("RMLToken.parseSubTokens: parsed token = '" + resolvedTokenValue + "'");
		return resolvedTokenValue;
	}


}//end class
