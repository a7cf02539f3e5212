/*
 * Supplies empty onDelete, onPreSave and onPostSave handlers, so a subclass of this abstract
 * listener overrides only the hooks it needs.
 */
package com.solbevex.crt.server;

import com.solbevex.core.server.AppException;

public abstract class BaseRequestEventListener
  implements RequestEventListener
{
  public void onDelete(RequestEventContext context)
    throws AppException
  {
  }

  public void onPreSave(RequestEventContext context)
    throws AppException
  {
  }

  public void onPostSave(RequestEventContext context)
    throws AppException
  {
  }
}
