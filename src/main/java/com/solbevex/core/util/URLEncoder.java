package com.solbevex.core.util;

import com.solbevex.core.server.ServerConfigAgent;

import java.io.UnsupportedEncodingException;

/**
 * =================================================================
 * URLEncoder
 *
 * Delegate class for URL encoding with the server's char set.
 * =================================================================
 */
public class URLEncoder
{
    /**
     * Only the static methods are used, so the class is never instantiated.
     */
    private URLEncoder()
    {}


    /**
     * Uses the server's configured char set to encode str
     *
     * @param - str is the string to be URLEncoded 
     *
     * @return if the encoding is unsupported, we log it and return the
     * string passed in.
     */
    public static String encode(String str)
    {
        // If the charset is unsupported, the input string is returned unencoded, so callers cannot
        // tell from the result whether encoding happened.
        String charSet = ServerConfigAgent.getCharSetEncoding();
        try
        {
            return encode(str, charSet);
        } 
        catch (UnsupportedEncodingException uEE)
        {
            uEE.printStackTrace();
            return str;
        }
    }

    
    /**
     * Simply passes str and charSet to <code>java.net.URLEncoder</code>
     * for do the encoding with.
     *
     * @param - charSet, the character encoding to use for the URLEncoding
     * 
     * @throws UnsupportedEncodingException if charSet is not supported
     */
    public static String encode(String str, String charSet)
    throws UnsupportedEncodingException
    {
        return java.net.URLEncoder.encode(str, charSet);
    }
}
