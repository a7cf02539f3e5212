/*
 * Interface for classes that receive a CustomEntityProvider through one setter.
 */
package com.solbevex.core.util;

public interface CustomEntityProviderUser
{
  public abstract void setCustomEntityProvider(CustomEntityProvider cep);
}
