package com.solbevex.core.util;

import java.util.List;

/**
 * This interface is implemented in order to support token substitution
 * in a given input String, using the registered TokenValueProvider objects.
 */
public interface TokenParser
{
    /**
     * Replaces tokens in the given input String.
     */
    public String resolveTokens( String input )
        throws TokenParserException,
               InvalidDataException;

    /**
     * Replaces tokens in the given input String.
     *
     * @param input The String that may contain tokens
     * @param callServices A flag to indicate whether token substitution
     * that requires service calls is to be performed.
     * @throws TokenParserException
     */
    public String resolveTokens( String input, boolean callServices )
        throws TokenParserException,
               InvalidDataException;

    /**
     * Resolution uses whatever providers are registered when resolveTokens runs.
     */
    public void addTokenValueProvider( TokenValueProvider tokenValueProvider );

    public void removeTokenValueProvider( TokenValueProvider tokenValueProvider );

    public List getTokenValueProviders();
}
