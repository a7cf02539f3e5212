package com.solbevex.core.util;

import com.solbevex.core.server.Server;

import java.io.UnsupportedEncodingException;

/**
 * =================================================================
 * URLDecoder
 *
 * Helps with *URL decoding* in I18N situations by using the
 * server's I18N_ENCODING property as the charset, so that calling
 * code doesn't need a *charset* value at the declaration site.
 *
 * To be sure, the string that is used must be **encoded** using an
 * appropriate encoding scheme.  Or at least in a scheme that is 
 * serviced by the JVM that this code is being executed on.  For 
 * example, if a string contained Japanese characters and that string
 * was encoded in the 'default' encoding (ISO-8859-1?) we would see
 * a mix of ISO-8859 like characters mixed with odd UNICODE gunk.
 *
 * It's of note that this class does not give specific URLDecoding
 * functionality, as in determing how to handle byte streams that
 * contain UNICODE sequences.  It merely supports calling the 
 * two parameter versions of the encode/decode methods on calling
 * code without encoding the charset value.  
 * =================================================================
 */
public class URLDecoder
{
    /**
     * Decodes the str passed in using the server's I18N_ENCODING.
     *
     * @return if the encoding is unsupported, we log it and return the
     * string passed in.
     */
    public static String decode(String str)
    {
        // The charset comes from the I18N_ENCODING server property, while URLEncoder uses
        // ServerConfigAgent.getCharSetEncoding(); both must name the same charset for encoded
        // values to decode back.
        String charSet = Server.getStringServerProperty("I18N_ENCODING");
        try
        {
            // This resolves to the two-argument method of this same class, which passes the call
            // to java.net.URLDecoder.
            return URLDecoder.decode(str, charSet);
        } 
        catch (UnsupportedEncodingException uEE)
        {
            // An unsupported charset is only printed, and the input comes back undecoded.
            uEE.printStackTrace();
            return str;
        }
    }


    /**
     * Simply passes str and charSet to <code>java.net.URLDecoder</code>.
     *
     * @param - charSet, the character encoding to decode with
     *
     * @throws UnsupportedEncodingException if charSet is not supported
     */
    public static String decode(String str, String charSet)
    throws UnsupportedEncodingException
    {
        return java.net.URLDecoder.decode(str, charSet);
    }
}
