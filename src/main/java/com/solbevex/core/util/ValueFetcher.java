package com.solbevex.core.util;

/**
 * Supplies a value and the object it comes from.
 *
 */
public interface ValueFetcher
{
    /**
     * May return null; TokenValueProviderSupport turns null into an empty string.
     */
    String getValue();
    /**
     * If this is a Validatable, TokenValueProviderSupport validates it before reading the value.
     */
    Object getSource();
}
