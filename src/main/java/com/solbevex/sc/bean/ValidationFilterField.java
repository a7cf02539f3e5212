package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.server.AppException;

/**
 * Field that keeps its filter data in a ValidationFilter and passes those accessors through to it.
 */
public class ValidationFilterField extends Field
{
    /**
     * Default where clause for the first name.
     * Matches the name prefix case-insensitively, also trying each case
     * combination of the first two characters.
     */
    public static final String FIRST_NAME_WHERE_CLAUSE =
            "AND UPPER(users.first_name) like UPPER('[P.FIRST_NAME]' || '%')\n" +
            "and (users.first_name like upper(substr('[P.FIRST_NAME]',1,2)) || '%'\n" +
            "or users.first_name like lower(substr('[P.FIRST_NAME]',1,1)) || " +
            "upper(substr('[P.FIRST_NAME]',2,1)) || '%'\n" +
            "or users.first_name like upper(substr('[P.FIRST_NAME]',1,1)) || " +
            "lower(substr('[P.FIRST_NAME]',2,1)) || '%'\n" +
            "or users.first_name like lower(substr('[P.FIRST_NAME]',1,2)) || '%')\n";

    /**
     * Default where clause for the last name.
     * Matches the name prefix case-insensitively, also trying each case
     * combination of the first two characters.
     */
    public static final String LAST_NAME_WHERE_CLAUSE =
            "AND UPPER(users.last_name) like UPPER('[P.LAST_NAME]' || '%')\n" +
            "and (users.last_name like upper(substr('[P.LAST_NAME]',1,2)) || '%'\n" +
            "or users.last_name like lower(substr('[P.LAST_NAME]',1,1)) || " +
            "upper(substr('[P.LAST_NAME]',2,1)) || '%'\n" +
            "or users.last_name like upper(substr('[P.LAST_NAME]',1,1)) || " +
            "lower(substr('[P.LAST_NAME]',2,1)) || '%'\n" +
            "or users.last_name like lower(substr('[P.LAST_NAME]',1,2)) || '%')\n";

    protected ValidationFilter validationFilter;

    //	Default constructor
    public ValidationFilterField()
    {
        super();
        validationFilter = new ValidationFilter();
    }

    /** Constructs from a field data bean. */
    public ValidationFilterField(FieldDataBean bean)
    {
        // validationFilter stays null with this constructor, so the delegating accessors throw
        // until setValidationFilter is called.
        super(bean);
    }

    //	Clone constructor
    protected ValidationFilterField(ValidationFilterField original)
    {
        super(original);
        // Deep copy, so edits to the clone's filter leave the original's filter unchanged.
        validationFilter = (ValidationFilter) original.validationFilter.deepClone();
    }

    //	Save/delete processing
    //	Notification of having been saved
    public void applyReturnPacket(DataPacket packet)
        throws AppException
    {
        // The filter takes the packet first, then the field.
        this.validationFilter.applyReturnPacket(packet);
        //	Delegate to superclass
        super.applyReturnPacket(packet);
    }

    public ValidationFilter getValidationFilter()
    {
        return validationFilter;
    }

    public void setValidationFilter(ValidationFilter validationFilter)
    {
        this.validationFilter = validationFilter;
    }

    //	Data delegation
    public void setParameterSetFieldId(Integer id)
    {
        super.setParameterSetFieldId(id);
        //	Keep derived fields in synch with parent fields
        if (getValidationFilter().getValidationFilterId() == null)
        {
            getValidationFilter().setValidationFilterId(id);
        }
    }

    public String getWhereClause()
    {
        return this.validationFilter.getWhereClause();
    }

    public void setWhereClause(String whereClause)
    {
        this.validationFilter.setWhereClause(whereClause);
    }

    public Integer getSequence()
    {
        return this.validationFilter.getSequence();
    }

    public void setSequence(Integer sequence)
    {
        this.validationFilter.setSequence(sequence);
    }

    public String getFilterTypeCode()
    {
        return this.validationFilter.getFilterTypeCode();
    }

    public void setFilterTypeCode(String filterTypeCode)
    {
        this.validationFilter.setFilterTypeCode(filterTypeCode);
    }

    //	Cloneability
    public Object deepClone()
    {
        return new ValidationFilterField(this);
    }

    //	Persistent state
    public boolean requiresSaving()
    {
        // True when either the field or its filter has unsaved changes, so editing a filter alone
        // still leads to a save.
        return super.requiresSaving() || this.validationFilter.requiresSaving();
    }

}
