/*
 * Declares one factory call that creates and returns a new resource.
 */
package com.solbevex.ex.util;

public interface ResourceObject
{
  public Object generateNewResource () throws Exception;
}
