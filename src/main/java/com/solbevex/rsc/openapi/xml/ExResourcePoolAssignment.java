package com.solbevex.rsc.openapi.xml;

/**
 * One capacity assignment of a resource to a pool.
 */
public class ExResourcePoolAssignment
{
    private String resource;
    private String startDate;

    public ExResourcePoolAssignment()
    {
      super();
    }


    /**
     * Sets the Resource Name
     * @param value
     */
    public void setResource(String value)
    {
        this.resource = value;
    }

    /**
     * Gets the Resource Name
     * @return The resource entity field
     */
    public String getResource()
    {
        return this.resource;
    }


    /**
     * Sets the Start Date
     * @param value
     */
    public void setStartDate(String value)
    {
        // The date is stored as the raw string from the XML.
        this.startDate = value;
    }

    /**
     * @return Start Date
     */
    public String getStartDate()
    {
        return this.startDate;
    }
}
