package com.solbevex.rsc.openapi.xml;

/**
 * One skill requirement on a position; both values are stored exactly as given.
 */
public class ExPositionSkill
{
    private String skillName;
    private String proficiency;

    /**
     * Create a new, empty ExPositionSkill object.
     */
    public ExPositionSkill()
    {
      super();
    }

    /**
     * Sets the Skill for this instance of ExPositionSkill
     * @param value
     */
    public void setSkillName(String value)
    {
        this.skillName = value;
    }

    /**
     * Gets the Skill for this instance of ExPositionSkill
     *
     */
    public String getSkillName()
    {
        return this.skillName;
    }

    /**
     * Sets the Proficiency for this instance of ExPositionSkill
     * @param value
     */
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
