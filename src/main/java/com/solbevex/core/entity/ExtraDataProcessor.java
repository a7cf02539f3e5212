package com.solbevex.core.entity;

/**
 * Hooks run around entity bean persistence: before saving and after loading.
 */
public interface ExtraDataProcessor 
{
    /**
     *  The preSaveProcess is called before saving the entity bean
     *  and processes extra data on the entity bean
     */
    public void preSaveProcess();


    /**
     *  The postLoadProcess is called after the entity bean has been loaded from the
     *  data store and processes any up front processes like database lookups
     */
    public void postLoadProcess();
}
