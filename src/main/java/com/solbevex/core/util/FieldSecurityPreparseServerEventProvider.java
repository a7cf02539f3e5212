/*
 * Lets an implementer supply one server-event string through a single accessor.
 */
package com.solbevex.core.util;

public interface FieldSecurityPreparseServerEventProvider
{
    public abstract String getFieldSecurityPreparseServerEvent();
}
