package com.solbevex.core.web.tag;

/**
 * Implementations hand back their element directly from getElement.
 */
public interface NameContext
{
  /**
   * Get the element directly from the name context.
   */
  public Object getElement();
}
