package com.solbevex.rsc.openapi.xml;

/**
 * One skill of an imported resource: the skill name and the proficiency, both stored exactly as
 * given.
 */
public class ExResourceSkill
{
    private String name;
    private String proficiency;

    /**
     * Must stay public with no arguments, since Digester's object create rule instantiates it by
     * reflection.
     */
    public ExResourceSkill()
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

    public void setProficiency(String value)
    {
        this.proficiency = value;
    }

    /**
     * Returns null if no proficiency was set.
     */
    public String getProficiency()
    {
        return this.proficiency;
    }
}
