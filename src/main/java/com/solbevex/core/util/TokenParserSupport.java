package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * =================================================================
 * TokenParserSupport
 * =================================================================
 */
public class TokenParserSupport implements TokenParser
{
    /**
     * Tokens are written as [name]; both the tokenizer and replaceTokenWithValue depend on these
     * two characters.
     */
    public static final char LEFT_TOKEN_DELIM  = '[';
    public static final char RIGHT_TOKEN_DELIM = ']';

    ////////////////////////////////////////////////////////////////
    // INSTANCE VARIABLES
    ////////////////////////////////////////////////////////////////    
    protected List tvProviders = null;

    ////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    ////////////////////////////////////////////////////////////////
    
    /** 
     * Constructor
     */
    public TokenParserSupport()
    {}
    
    ////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////
    
    /**
     *
     * Interrogate the token value providers attached to this parser to
     * resolve the value for the specified token name passed in. 
     * 
     * @param tokenName - the name of the token to resolve, without the
     * surrounding delimiters.
     *
     * @return returns the value for the specified token or null if a value
     * could not be resolved by any of the value providers.
     * 
     * @throws TokenParserException if the first provider that knows the
     * token returns an empty value
     */
    protected String askProvidersForValue(String tokenName) throws TokenParserException, InvalidDataException
    {
        // Providers are asked in the order they were added, so an earlier provider shadows any
        // later one that knows the same token.
        TokenValueProvider tp = null;
        String val = null;
        if(tvProviders != null)
        {
            for(int i = 0; i < tvProviders.size(); i++)
            {
                tp = (TokenValueProvider)tvProviders.get(i);
                val = tp.getTokenValue(tokenName);
                if(val != null)
                {
                    // An empty string means the token is known but has no value yet, so the caller
                    // must prompt for it; later providers are not consulted.
                    if(val.equals(""))
                    {
                        throw new TokenParserException(tokenName, tp.getPromptForToken(tokenName));
                    }
                    else
                        break;
                }
            }
        }

        // Null when there are no providers or none of them knows the token.
        return val;
    }
    
    
    /**
     * Do a simple search and replace on the string str.  Replace 
     * tokenName with tokenValue.
     *
     * @return the modified string.
     */
    protected String replaceTokenWithValue(String str, String tokenName, String tokenValue)
    {
        // Every occurrence of [tokenName] is replaced, so a token that appears twice needs only
        // one lookup.
        return StringUtils.replaceString(str, new StringBuffer().append(LEFT_TOKEN_DELIM)
                                                                .append(tokenName)
                                                                .append(RIGHT_TOKEN_DELIM).toString(), tokenValue); 
    }
    
    
    /**
     * Go through the toTest String passed in, looking for anything between left token
     * delimiters and right token delimiters.  So for example, if the String:
     * 
     * <BR>SELECT * FROM TABLE WHERE FIELD = [1] AND OTHER_FIELD = [2]
     * 
     * <BR>Gets passed in to this method, we look for fields 1 and 2, resolve them to their
     * values if possible and replace the token.  For inline token-replacing, this
     * is the easiest method to call to resolve tokens (from a command line
     * style text entry for example) When the string is returned, the sub-string
     * tokens would be mapped to the values resolved by the parser.
     * 
     */
    public String resolveTokens(String toTest) throws TokenParserException, InvalidDataException
    {
        /**
         * By default, an instance of this class has no token providers
         * added by default.  So be it...
         */
        if(tvProviders != null)
        {
            // With no providers the input is returned unchanged, tokens and all.
            String tokens[] = StringUtils.tokenizeBetween(LEFT_TOKEN_DELIM, 
                                                          RIGHT_TOKEN_DELIM, 
                                                          toTest);
            String tokenValue = null;
            
            for(int i = 0; i < tokens.length; i++)
            {
                tokenValue = askProvidersForValue(tokens[i]);
                // Tokens that no provider knows stay in the string with their brackets.
                if(tokenValue != null)
                    toTest = replaceTokenWithValue(toTest, tokens[i], tokenValue);
            }   
        }
            
        return toTest;
    }
    
    /**
     * Collects the resolved values of the tokens in toTest into a new
     * token value provider instead of replacing them in the string.
     */
    public TokenValueProvider resolveTokenValues(String toTest, String prepareStatement) throws TokenParserException, InvalidDataException
    {
        /**
         * Each token that resolves to a value is added to the returned
         * provider with an empty prompt.
         */
        TokenValueProviderSupport tp = new TokenValueProviderSupport(2);
        
        if(tvProviders != null)
        {
            String tokens[] = StringUtils.tokenizeBetween(LEFT_TOKEN_DELIM, 
                                                          RIGHT_TOKEN_DELIM, 
                                                          toTest);
            String tokenValue = null;
            
            for(int i = 0; i < tokens.length; i++)
            {
                // An empty value still throws here, so the returned provider never holds an
                // unresolved token.
                tokenValue = askProvidersForValue(tokens[i]);
                if(tokenValue != null)
                    tp.addTokenSource(tokens[i], new SimpleFetcher(tokenValue), "");
            }   
        }
            
        return tp;
    }

    
	/**
	 * Same as resolveTokens(String), only if dontThrowException is true the
	 * TokenParserException is swallowed and the token is replaced with an empty string.
	 */
	public String resolveTokens(String sql, boolean dontThrowException) throws TokenParserException, InvalidDataException
	{
		if(tvProviders != null)
		{
			String tokens[] = StringUtils.tokenizeBetween(LEFT_TOKEN_DELIM, 
														  RIGHT_TOKEN_DELIM, 
														  sql);
			String tokenValue = null;
			
			for(int i = 0; i < tokens.length; i++)
			{
                // Starts as empty so that a swallowed exception replaces the token with an empty
                // string; a null result leaves the token in place.
                tokenValue = "";
				try
                {
                    tokenValue = askProvidersForValue(tokens[i]);
                }catch(TokenParserException tpe)
                {
                    // Only the prompt exception is swallowed; InvalidDataException from a provider
                    // is still thrown.
                    if(!dontThrowException)
                        throw tpe;
                }
				if(tokenValue != null)
					sql = replaceTokenWithValue(sql, tokens[i], tokenValue);
			}   
		}
		
		return sql;
	}

    /**
     * If p is null, then nothing happens.  That is, we add TVProviders
     * to this parser as those source by the param passed in.  This method
     * also checks for duplicates and doesn't insert duplicates into the List
     * of providers.
     * 
     * @param p - the provider to add
     */
    public void addTokenValueProvider(TokenValueProvider p)
    {
        if(p != null)
        {
            if(tvProviders == null)
                tvProviders = new ArrayList(2);

            // Duplicates are found with equals(), so a provider added twice is still asked only
            // once.
            if(!tvProviders.contains(p))
            {
                tvProviders.add(p);
            }
        }
    }


    /**
     * Remove the provider specified by p from this parser's list of token-value
     * providers.
     */
    public void removeTokenValueProvider(TokenValueProvider p)
    {
        if(tvProviders != null)
        {
            tvProviders.remove(p);
        }
    }


    
    /**
     * Cleans up resources in use
     */
    public void removeAllTokenValueProviders()
    {
        // The list stays allocated after clearing, so the resolve methods still tokenize but find
        // no values.
        if(tvProviders != null)
            tvProviders.clear();
    }



    ////////////////////////////////////////////////////////////////
    // ACCESSORS
    ////////////////////////////////////////////////////////////////

    public List getTokenValueProviders()
    { return tvProviders; }
}
