/*
 * Mutable holder pairing a parameter set and its context with a column's stored and visible
 * values.
 */
package com.solbevex.crt.server;

class UserDataCapsuleInfo
{
    public UserDataCapsuleInfo()
    {
    }

    public Integer paramterSetId;
    public Integer paramterSetContextId;
    public String contextColumn;
    public String contextValue;
    public String visibleContextValue;
}
