/*
 * Checked exception that only passes its message up to Exception.
 */
package com.solbevex.ex.util;

public class ResourceUnavailableException extends Exception
{
  public ResourceUnavailableException (String exception)
  {
    super(exception);
  }
}
