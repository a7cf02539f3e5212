/*
 * Receives the start of a field security preparse and each progress update.
 */
package com.solbevex.core.client;

public interface FieldSecurityPreparseListener
{
  public void preparseStart(FieldSecurityPreparseEvent e);

  public void preparseUpdate(FieldSecurityPreparseEvent e);
}
