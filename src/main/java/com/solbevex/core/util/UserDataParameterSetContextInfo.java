package com.solbevex.core.util;

import java.io.Serializable;

/**
 * Plain serializable holder; every field may be null, including after the no-argument constructor.
 */
public class UserDataParameterSetContextInfo implements Serializable
{
    private Integer parameterSetID = null;
    private Integer parameterSetContextID = null;
    private String contextColumn = null;
    private String contextValue = null;
    /**
     * The display form of contextValue, shown in the GUI in place of the raw value.
     */
    private String visibleContextValue = null;

    public UserDataParameterSetContextInfo()
    {
    }

    /**
     * Values are stored as given, with no checks.
     */
    public UserDataParameterSetContextInfo(Integer parameterSetID, Integer parameterSetContextID, String contextColumn, 
        String contextValue, String visibleContextValue)
    {
        this.parameterSetID = parameterSetID;
        this.parameterSetContextID = parameterSetContextID;
        this.contextColumn = contextColumn;
        this.contextValue = contextValue;
        this.visibleContextValue = visibleContextValue;
    }

    /**
     * Set the parameter set ID for this context info.
     * @param id ID of parameter set
     */
    public void setParameterSetID(Integer id)
    {
        parameterSetID = id;
    }

    /**
     * Get the parameter set ID for this context info.
     * @return ID of parameter set
     */
    public Integer getParameterSetID()
    {
        return parameterSetID;
    }

    /**
     * Set the parameter set context ID for this context info.
     * @param id Context ID of parameter set
     */
    public void setParameterSetContextID(Integer id)
    {
        parameterSetContextID = id;
    }

    /**
     * Get the parameter set context ID for this context info.
     * @return Context ID of parameter set
     */
    public Integer getParameterSetContextID()
    {
        return parameterSetContextID;
    }

    /**
     * Set the context column name associated with parameter set context info.
     * @param column Column associated with parameter set context
     */
    public void setContextColumn(String column)
    {
        contextColumn = column;
    }

    /**
     * Get the context column name associated with parameter set context info.
     * @return column name associated with parameter set context
     */
    public String getContextColumn()
    {
        return contextColumn;
    }

    /**
     * Set the context value for this parameter set context info.
     * @param value Context value
     */
    public void setContextValue(String value)
    {
        contextValue = value;
    }

    /**
     * Get the context value for this parameter set context info.
     * @return Context value
     */
    public String getContextValue()
    {
        return contextValue;
    }

    /**
     * Set the visible context value for display in GUI for this parameter
     * set context info, e.g. storyboard name
     * @param value Visible context value
     */
    public void setVisibleContextValue(String value)
    {
        visibleContextValue = value;
    }

    /**
     * Get the visible context value.
     * @return Visible context value, e.g. storyboard name
     */
    public String getVisibleContextValue()
    {
        return visibleContextValue;
    }
}
