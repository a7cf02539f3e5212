/*
 * Holds one load entry: a date kept as an unparsed string and a nullable Float value, collected
 * into position and assignment load lists.
 */
package com.solbevex.rsc.openapi.xml;

public class ExLoad
{
    private String date;
    private Float value;

    public ExLoad()
    {
        super();
    }

    public void setDate(String value)
    {
        this.date = value;
    }

    public String getDate()
    {
        return this.date;
    }

    public void setValue(Float value)
    {
        this.value = value;
    }

    public Float getValue()
    {
        return this.value;
    }
}
