package com.solbevex.rsc.openapi.xml;

/**
 * One resource pool an imported resource joins: the pool name, the date the membership starts
 * (the raw string from the XML) and the capacity, in percent, the resource gives the pool.
 */
public class ExResourcePoolMember
{
    private String name;
    private String effectiveDate;
    private int capacity;

    public ExResourcePoolMember()
    {
      super();
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getName()
    {
        return this.name;
    }

    public void setEffectiveDate(String value)
    {
        this.effectiveDate = value;
    }

    public String getEffectiveDate()
    {
        return this.effectiveDate;
    }

    /**
     * Digester's bean property setter converts the capacity element text to an int before this is
     * called.
     */
    public void setCapacity(int value)
    {
        this.capacity = value;
    }

    /**
     * 0 when no capacity was given.
     */
    public int getCapacity()
    {
        return this.capacity;
    }
}
