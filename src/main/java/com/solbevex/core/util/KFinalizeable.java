/*
 * Cleanup item for KFinalizer, chained into a singly linked queue through the next-finalizeable
 * link.
 */
package com.solbevex.core.util;

public interface KFinalizeable
{
	public void doFinalization();
	public void setNextFinalizeable(KFinalizeable next);
	public KFinalizeable getNextFinalizeable();
	
}
