package com.solbevex.core.util;

import java.util.Hashtable;

/**
 * =================================================================
 * TokenValueProvider
 * 
 * Gets token values.  You know, that magic stuff that John Q. user
 * never thinks about when he fills in a text field in a GUI app.
 * =================================================================
 */
public interface TokenValueProvider
{
    
    /**
     * This method attempts to resolve to it's value a specified token  
     *
     * @throws InvalidDataException if the data behind the token fails validation
     *
     * @return null if cannot resolve a value based on the token name passed in
     */    
    String getTokenValue(String tokenName) throws InvalidDataException;


    /**
     * @param  tokenName name of the token to get the prompt for.
     *
     * @return the prompt for the token, may be null
     */    
    String getPromptForToken(String tokenName);
    
    
    /**
     * Returns a Hashtable that stores as keys the token names and as values
     * the token values.
     *
     * @note When this implementation (<code>TokenValueProviderURLSupport</code>) is
     * used, the token-value pair Hashtable actually contains values that
     * have been URL encoded in the server's char set!
     *
     * @return a Hashtable that stores as keys the token names and as values
     * the token values.  If there are no values saved in the token value
     * provider, then the Hashtable returned will be empty.  
     */
    Hashtable getTokenValuePairs();
}
