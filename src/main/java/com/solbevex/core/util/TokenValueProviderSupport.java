package com.solbevex.core.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * =================================================================
 * TokenValueProviderSupport
 * =================================================================
 */
public class TokenValueProviderSupport implements TokenValueProvider
{
    
    ////////////////////////////////////////////////////////////////
    // INSTANCE VARIABLES
    ////////////////////////////////////////////////////////////////
    protected Hashtable tokenHash;
    protected Hashtable promptHash;
    
    ////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    ////////////////////////////////////////////////////////////////
    
	/**
	 * Constructor initializes storage structures for the token provider
	 */
	public TokenValueProviderSupport(int numTokens)
	{
        // Sizes the initial table capacity from the expected token count: up to 20 tokens get 31,
        // 21 to 65 get 89, and above 65 it is 1.4 times the count rounded up to even, e.g. 100
        // tokens gives 140 and 101 gives 141 + 1 = 142.
        int hashsize = 31;
        if(numTokens > 20)
        {
            if(numTokens > 65)
            {
                hashsize = (int)(numTokens * 1.4);
                hashsize += hashsize % 2;
            }
            else
                hashsize = 89;
        }

        tokenHash      = new Hashtable(hashsize);
        promptHash     = new Hashtable(hashsize);
    }
	
	////////////////////////////////////////////////////////////////
	// METHODS
	////////////////////////////////////////////////////////////////
	
    /**
     * Get the token value for the specified param
     *
     * @param - the token name to find the value for (no delimiters needed)
     *
     * @return value for the specified token, or *null* if the token was
     * not added; an empty string if the token has no value.
     */	
	public String getTokenValue(String tokenName) throws InvalidDataException
	{        
        // A missing token returns null so the parser can ask the next provider.
        ValueFetcher vf = (ValueFetcher)tokenHash.get(tokenName);
        
        if(vf == null)
            return null;
         
         Object source = vf.getSource();
                 
         // Validation runs before the value is read, so an InvalidDataException stops resolution
         // before any value is returned.
         if(source != null && source instanceof Validatable)
         {
             Validatable data = (Validatable)source;
             data.validateData();
         }        
         
         String val = vf.getValue();
         
         // A null value becomes empty, which the parser treats as "prompt the user".
         return val == null ? "" : val;
    }
    
    
    /**
     * Gets the prompt defined for the token identified by tokenName
     * Can be null
     *
     * @param  - name of the token without the *token* syntax
     */	
    public String getPromptForToken(String tokenName)
    {
        String prompt = (String)promptHash.get(tokenName);
        return prompt;
    }


    /**
     * Registers the fetcher and prompt for the token identified by tokenName
     *
     * @param  - name of the token without the *token* syntax
     */    
    public void addTokenSource(String tokenName, ValueFetcher val, String prompt)
    {
        tokenHash.put(tokenName, val);
        // A second call for the same token replaces both its fetcher and its prompt.
        promptHash.put(tokenName, prompt);
    }

    
    /**
     * Returns a Hashtable that can be used to store token name/values.  The
     * hashtable is allocated with an initial capacity of the size of the
     * hashkeys that are actually stored in the Hashtable save for those pairs
     * that do not have proper values added to them, for example empty or 
     * <CODE>null</CODE>.
     *
     * @return a Hashtable that stores as keys the token names and as values
     * the token values.  If there are no values saved in the token value
     * provider, then the Hashtable returned will be empty.  
     */    
    public Hashtable getTokenValuePairs()
    {
        /**
         * Can stick in as many token/value pairs in this hash as we have
         * tokens in the token hash table.  Rather, allocate it to be of
         * capacity size == number of tokens saved in this provider.
         */
        int size = tokenHash.size();
        Hashtable tvPairs = new Hashtable(size);
        Enumeration keys = tokenHash.keys();
        String token = null;
        String value = null;
        ValueFetcher vf = null;
        while(keys.hasMoreElements())
        {
            token = (String)keys.nextElement();
            vf = (ValueFetcher)tokenHash.get(token);
            // The fetcher is called again here; the value is not cached from getTokenValue, and
            // source validation is not run.
            value = vf.getValue();
            // Empty and null values are left out, so the table only holds tokens that actually
            // have values.
            if(value != null && !value.equals(""))
                tvPairs.put(token, value);
        }

        return tvPairs;
    }
}
