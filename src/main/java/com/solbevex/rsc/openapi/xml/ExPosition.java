package com.solbevex.rsc.openapi.xml;

import com.solbevex.core.openapi.xml.ExSimpleField;

import java.util.ArrayList;
import java.util.List;

/**
 * One position read from import XML; its lists start as null and are created on the first add.
 */
public class ExPosition
{
    private String label;
    private String requiredRole;
    private String comments;
    private String resourceType;
    private String resourcePool;
    private String responseNeededBy;
    private String budgetLaborCategory;
    private String expenseType;
    private Integer capitalPercent;
    /**
     * These lists are null until the first add, so getters return null rather than an empty list
     * for absent elements.
     */
    private List skills;
    private List loadList;
    private List assignments;
    private List simpleFieldList;

    /**
     * done() runs before the field is stored, so the field is complete before it is added.
     */
    public void addSimpleField(ExSimpleField sField)
    {
        //Prepare the object by calling all the code that is deferred
        // until we can be assured no other code will be setting values.
        sField.done();

        // The list grows on demand; its initial capacity of 2 only sets starting space, not a
        // limit.
        if (this.simpleFieldList == null)
            this.simpleFieldList =  new ArrayList(2);
        this.simpleFieldList.add(sField);
    }

    /**
     * Create a new, empty ExPosition object.
     */
    public ExPosition()
    {
      super();
    }

    /**
     * Sets Label
     * @param value 
     */
    public void setLabel(String value) 
    {
        this.label=value;
    }

    /**
     * Gets Label
     * @return The label entity field
     */
    public String getLabel() 
    {
        return this.label;
    }

    /**
     * Sets Required Role
     * @param value 
     */
    public void setRequiredRole(String value) 
    {
        this.requiredRole=value;
    }

    /**
     * Gets Required Role
     * @return The requiredRole entity field
     */
    public String getRequiredRole() 
    {
        return this.requiredRole;
    }

    /**
     * Sets Comments
     * @param value 
     */
    public void setComments(String value) 
    {
        this.comments=value;
    }

    /**
     * Gets Comments
     * @return The comments entity field
     */
    public String getComments() 
    {
        return this.comments;
    }

    /**
     * Sets Resource Type
     * @param value 
     */
    public void setResourceType(String value) 
    {
        this.resourceType=value;
    }

    /**
     * Gets Resource Type
     * @return The resourceType entity field
     */
    public String getResourceType() 
    {
        return this.resourceType;
    }

    /**
     * Sets Resource Pool
     * @param value 
     */
    public void setResourcePool(String value) 
    {
        this.resourcePool = value;
    }

    /**
     * Gets Resource Pool
     * @return The resourcePool entity field
     */
    public String getResourcePool() 
    {
        return this.resourcePool;
    }

    /**
     * Sets Response Needed By
     * @param value 
     */
    public void setResponseNeededBy(String value) 
    {
        this.responseNeededBy=value;
    }

    /**
     * Gets Response Needed By
     * @return The responseNeededBy entity field
     */
    public String getResponseNeededBy() 
    {
        return this.responseNeededBy;
    }

    /**
     * Sets Budget Labor Category
     * @param value 
     */
    public void setBudgetLaborCategory(String value) 
    {
        this.budgetLaborCategory=value;
    }

    /**
     * Gets Budget Labor Category
     * @return The budgetLaborCategory entity field
     */
    public String getBudgetLaborCategory() 
    {
        return this.budgetLaborCategory;
    }

    /**
     * Sets Expense Type
     * @param value 
     */
    public void setExpenseType(String value) 
    {
        this.expenseType=value;
    }

    /**
     * Gets Expense Type
     * @return The expenseType entity field
     */
    public String getExpenseType() 
    {
        return this.expenseType;
    }

    /**
     * Sets Capital Percent
     * @param value 
     */
    public void setCapitalPercent(Integer value) 
    {
        this.capitalPercent=value;
    }

    /**
     * Gets Capital Percent
     * @return The capitalPercent entity field
     */
    public Integer getCapitalPercent() 
    {
        return this.capitalPercent;
    }

    /**
     * Adds a Position Skill
     * @param skill
     */
    public void addSkill(ExPositionSkill skill) 
    {
        if (this.skills == null)
            this.skills = new ArrayList(3);
        this.skills.add(skill);
    }

    /**
     * Gets Position Skills
     * @return A list of instances of ExPositionSkill
     */
    public List getSkills() 
    {
        return this.skills;
    }

    /**
     * Adds a Position Load to the internal Collection
     * @param load
     */
    public void addPositionLoad(ExLoad load) 
    {
        if (this.loadList == null)
            this.loadList =  new ArrayList(3);
        this.loadList.add(load);
    }

    /**
     * Gets loadList
     * @return The loadList entity field
     */
    public List getLoadList() 
    {
        return this.loadList;
    }

    /**
     * Adds an Assignment to the internal Collection of Assignments
     * @param asgn
     */
    public void addAssignment(ExPositionAssignment asgn) 
    {
        if (this.assignments == null)
            this.assignments =  new ArrayList(3);
        this.assignments.add(asgn);
    }

    /**
     * Gets assignmentList
     * @return A List of ExPositionAssignment objects
     */
    public List getAssignments() 
    {
        return this.assignments;
    }

    /**
     * Returns the simple field list, or null if no field was added.
     */
    public List getUserData()
    {
        return this.simpleFieldList;
    }

    /**
     * Has no body and changes no state.
     */
    public void done()
    {

    }
}
