/*
 * Contract for classes that expose capsule fields plus a parameter offset and count.
 */
package com.solbevex.core.util;

public interface ParameterSetImplementer
{

  public Object[] getCapsuleFields();

  public int getParameterOffset();

  public int getParameterCount();

}
