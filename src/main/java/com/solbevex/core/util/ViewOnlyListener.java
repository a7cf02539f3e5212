/*
 * Callback contract through which an implementer is told to turn view-only mode on or off.
 */
package com.solbevex.core.util;

public abstract interface ViewOnlyListener
{
  public abstract void setViewOnly(boolean viewOnly);
}
