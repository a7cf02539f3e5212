package com.solbevex.core.packet;

import java.util.Set;

/**
 * A ParameterPacket is a packet that can get or set its parameters that it contains during creation
 *   or modification processes.
 *
 */
public interface ParameterPacket
{

    /**
     * Set a parameter.  If an existing parameter with the same name exists that value will be overriden.
     * @param name The name of the parameter
     * @param value The value to set as the parameter
     */
    public void setParameter(String name, Object value);

    /**
     * Get a parameter.
     * @param name Name of the parameter to get.
     * @return The value of the parameter.
     */
    public String getParameter(String name);

    /**
     * Returns the value of the named parameter as a String.
     */
    public String getStringParameter(String name);

    public Set getParameterNames();

    /**
     * Returns all values for a name, for parameters that have several.
     */
    public String[] getParameterValues(String name);

}
