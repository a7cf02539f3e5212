package com.solbevex.core.server;

import java.io.Serializable;

//=============================================================================
// This class is used to model any event that need to be shared among the 
// all the ServerConnectionImpl Clients. Eg the connection might be
// closing etc.
//=============================================================================
public final class ServerEvent implements Serializable
{

    protected String id;

    /**
     * The payload is held as a plain Object. It has to be serializable itself for the event to
     * cross the connection.
     */
    protected Object arg;
    //-------------------------------------------------------------------------
    /**
     * Constructor for the ServerEvent
     *
     * @param id an identifier for the event
     * @param arg an payload for the event
     */
    //-------------------------------------------------------------------------
    public ServerEvent(String id, Object arg)
    {
        this.id = id;
        this.arg = arg;
    }
    // ------------------------------------------------------------------------
    /**
     * @return id
     */
    // ------------------------------------------------------------------------
    public String getID()
    {
        return id;
    }
    // ------------------------------------------------------------------------
    /**
     * Gets the arg attribute of the Event object
     *
     * @return The arg value
     */
    // ------------------------------------------------------------------------
    public Object getArg()
    {
        return arg;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns the string representation of this object
     * @return a string representating of this object.
     */
    //-------------------------------------------------------------------------
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // The output format is class name, then [id,arg]. A null id or arg is written as the text
        // "null".
        buf.append(this.getClass().getName()).append("[").append(this.id)
                .append(",").append(this.arg).append("]");
        return buf.toString();
    }
}
