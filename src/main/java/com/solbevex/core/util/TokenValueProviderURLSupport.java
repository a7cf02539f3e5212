package com.solbevex.core.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * =================================================================
 * TokenValueProviderURLSupport
 *
 * Holds just like the base class, only we *URLEncode* the values
 * to be used as <I>values</I> for <I>tokens</I>.
 * =================================================================
 */
public class TokenValueProviderURLSupport 
extends TokenValueProviderSupport
{
    
    ////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    ////////////////////////////////////////////////////////////////
    
    
    public TokenValueProviderURLSupport(int tokenCount)
    { super(tokenCount); }
    
    
    
    ////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////

    /**
     * Get the token value for the specified param
     *
     * @param - the token name to find the value for (no delimiters needed)
     *
     * @return URL encoded value for the specified token.  *If token not
     * provided or not found*, *null* is returned...
     */ 
    public String getTokenValue(String tokenName) throws InvalidDataException
    {        
        // Null is kept as null so the parser still moves on to the next provider; an empty value
        // encodes to an empty string and still triggers a prompt.
        String val = super.getTokenValue(tokenName);
        return val == null ? null : URLEncoder.encode(val);
    }


    /**
     * Returns the token name/value pairs of the base class with every
     * non-empty value URL encoded.
     *
     * @return a Hashtable that stores as keys the token names and as values
     * the encoded token values.  If there are no values saved in the token value
     * provider, then the Hashtable returned will be empty.  
     */    
    public Hashtable getTokenValuePairs()
    {
        // Only existing keys are overwritten during the walk, which changes no keys, so the
        // enumeration still sees each key exactly once.
        Hashtable tvPairs = super.getTokenValuePairs();
        Enumeration keys = tvPairs.keys();
        
        String token    = null;
        String value    = null;
        
        while(keys.hasMoreElements())
        {
            token = (String)keys.nextElement();
            value = (String)tvPairs.get(token);
            // The base class already drops null and empty values; this check only guards against
            // them again.
            if(value != null && !value.equals(""))
                tvPairs.put(token, URLEncoder.encode(value));
        }

        return tvPairs;
    }    
}
