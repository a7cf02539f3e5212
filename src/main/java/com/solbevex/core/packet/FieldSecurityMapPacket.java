/*
 * Collects the fields that share one field-security capsule, along with each field's original
 * capsule, and folds their states into visible and editable flags. Those flags are written back
 * into the shared capsule as strings. Callers add fields, pass each field's editable state to
 * calcEditableState, and then call setVisibleFlag and setEditableFlag. A state of -1 means not yet
 * decided, and 2 is used when the fields disagree or do not cover every field.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.FieldSecurityCapsule;

import java.util.ArrayList;
import java.util.HashMap;

public class FieldSecurityMapPacket extends BasePacket
{

    public FieldSecurityMapPacket(FieldSecurityCapsule capsule)
    {
        visibleState = -1;
        editableState = -1;
        visibleFlagSet = false;
        uniqueCapsule = capsule;
        usedByFields = new ArrayList(5);
        visibleFields = new ArrayList(5);
        origSecurity = new HashMap(5);
    }

    /**
     * The ID goes into both the using list and the visible list. A repeated ID is listed twice,
     * while its original capsule is replaced.
     */
    public void addFieldToMap(Integer PSF_ID, FieldSecurityCapsule origVals)
    {
        usedByFields.add(PSF_ID);
        visibleFields.add(PSF_ID);
        origSecurity.put(PSF_ID, origVals);
    }

    public void addVisibleFieldToMap(Integer PSF_ID)
    {
        visibleFields.add(PSF_ID);
    }

    /**
     * The first value is adopted. Any later value that differs sets 2, which then sticks; for
     * example, 0 then 1 then 0 ends at 2.
     */
    public void calcEditableState(int newState)
    {
        if(editableState == -1)
        {
            editableState = newState;
        } else
        if(editableState != newState)
            editableState = 2;
    }

    /**
     * Only the first call has any effect. With 4 fields using the capsule, a fieldCount of 4 gives
     * 0 and a fieldCount of 6 gives 2.
     */
    public void setVisibleFlag(int fieldCount)
    {
        if(!visibleFlagSet)
        {
            if(usedByFields.size() == fieldCount)
                visibleState = 0;
            else
                visibleState = 2;
            uniqueCapsule.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, String.valueOf(visibleState));
            visibleFlagSet = true;
        }
    }

    /**
     * Example: 3 using fields with passedFields 5 turn state 0 into 2. State 1 with passedFields 5
     * below perspectiveFields 8 also turns into 2. A state never set becomes 1. Unlike
     * setVisibleFlag, every call rewrites the capsule.
     */
    public void setEditableFlag(int passedFields, int perspectiveFields)
    {
        if(usedByFields.size() < passedFields && editableState == 0)
            editableState = 2;
        if(passedFields < perspectiveFields && editableState == 1)
            editableState = 2;
        if(editableState == -1)
            editableState = 1;
        uniqueCapsule.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(editableState));
    }

    public boolean isSecurityInField(Integer searchValue)
    {
        return usedByFields.indexOf(searchValue) != -1;
    }

    public FieldSecurityCapsule getOrigSecurity(Integer searchValue)
    {
        return (FieldSecurityCapsule)origSecurity.get(searchValue);
    }

    protected FieldSecurityCapsule uniqueCapsule;
    protected int visibleState;
    protected int editableState;
    protected boolean visibleFlagSet;
    protected ArrayList usedByFields;
    protected HashMap origSecurity;
    protected ArrayList visibleFields;
}
