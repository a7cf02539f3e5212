/*
 * Exposes a BenefitWrapper's benefit-line user data as a field set. Each Field maps to a
 * zero-based slot that is read through getBenefitLineUserData and written through
 * setBenefitLineUserData on the parent. Reads pass through the inherited getMeaningObject. Writes
 * report whether the slot changed, and both token methods return their input unchanged.
 */
package com.solbevex.cst.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.util.CodeString;

import java.util.HashMap;
import java.util.Iterator;

public class  BenefitLineUserDataFieldSetWrapper extends FieldSetWrapper
{
    public BenefitLineUserDataFieldSetWrapper(BenefitWrapper _parent, HashMap fieldMap)
    {
        super(_parent, fieldMap);
    }


    public Object getFieldValue(String reducedToken)
    {
        Field field = (Field)reducedToken2FieldMap.get(reducedToken);
        // The slot is the column number minus one, so column 1 reads slot 0. A result below zero
        // returns null without reading.
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;

        if (paramNum > -1)
        {
            return getMeaningObject(field, ((BenefitWrapper)parent).getBenefitLineUserData(paramNum));
        }
        else
            return null;
    }

    protected boolean setFieldValue(Field field, String reducedToken, CodeString value, boolean applyNull)
    {
        // Without applyNull, a null value, or one whose code and meaning are both empty, is
        // skipped: nothing is written and false is returned.
        if (!applyNull && (value == null || ("".equals(value.getCodeAsString()) && ("".equals(value.getMeaning())))))
        {
            logger.log(LogLevel.DEBUG, "BenefitLineUserDataFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
            return false;
        }

        // Under applyNull a null becomes an empty CodeString, so the slot is cleared to empty
        // values rather than set to null.
        if (value == null)
            value = new CodeString("", "");

        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;
        if (paramNum > -1)
        {
            // A value equal by CodeString.equals is not rewritten and returns false, so false here
            // means nothing changed.
            if (((BenefitWrapper)parent).getBenefitLineUserData(paramNum) == null || !((BenefitWrapper)parent).getBenefitLineUserData(paramNum).equals(value))
            {
                ((BenefitWrapper)parent).setBenefitLineUserData(paramNum, value);
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    public Object[][] getAllFieldValues()
    {
        Object[][] o = new Object[reducedToken2FieldMap.size()][2];
        Iterator iter = reducedToken2FieldMap.values().iterator();
        int counter = 0;
        while (iter.hasNext())
        {
            Field field = (Field)iter.next();
            Object value = getFieldValue(field.getParameterToken());
            o[counter][0] = field.getParameterToken();
            o[counter++][1] = value;
        }
        return o;
    }

    public String mapToMeaningToken(String reducedToken)
    {
        return reducedToken;
    }

   public String getFullToken(String inputToken)
    {
        return inputToken;
    }
}
