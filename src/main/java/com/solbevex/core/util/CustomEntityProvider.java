/*
 * Empty marker interface with no methods, accepted by CustomEntityProviderUser.
 */
package com.solbevex.core.util;

public interface CustomEntityProvider
{
}
