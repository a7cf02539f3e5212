/*
 * Declares a single operation, purgeTokens, taking no arguments and returning nothing.
 */
package com.solbevex.core.util;

public interface TokenHandler
{
    void purgeTokens();
}
