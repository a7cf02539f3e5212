/*
 * Fills parameters from a request as its parent does, but for names listed as hidden it reads the
 * values from a companion request parameter.
 */
package com.solbevex.core.packet;

import java.util.Enumeration;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class InteractivePageParameterPacket extends HashMapParameterPacket
{

    public InteractivePageParameterPacket()
    {
        hiddenParameterNames = null;
    }

    /**
     * hiddenParameterNames is still null at this point, so no hidden substitution applies while
     * this constructor reads the request.
     */
    public InteractivePageParameterPacket(HttpServletRequest r)
    {
        hiddenParameterNames = null;
        populateFromRequest(r);
    }

    public void setHiddenParameters(Set hiddenParameterNames)
    {
        this.hiddenParameterNames = hiddenParameterNames;
    }

    public Set getHiddenParameters()
    {
        return hiddenParameterNames;
    }

    /**
     * For a hidden name such as "status", the values come from "statusHV" but are stored under
     * "status". Unlike the parent, this method does not skip null values.
     */
    public void populateFromRequest(HttpServletRequest request)
    {
        for(Enumeration e = request.getParameterNames(); e.hasMoreElements();)
        {
            String parameterName = (String)e.nextElement();
            String parameterValues[];
            if(hiddenParameterNames != null && hiddenParameterNames.contains(parameterName))
                parameterValues = request.getParameterValues(parameterName + "HV");
            else
                parameterValues = request.getParameterValues(parameterName);
            for(int i = 0; parameterValues != null && i < parameterValues.length; i++)
                setParameter(parameterName, parameterValues[i]);

        }

    }

    protected Set hiddenParameterNames;
}
