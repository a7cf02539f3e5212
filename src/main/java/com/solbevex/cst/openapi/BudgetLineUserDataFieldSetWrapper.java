/*
 * Exposes a BudgetWrapper's budget-line user data as a field set. Each Field maps to a zero-based
 * slot that is read through getBudgetLineUserData and written through setBudgetLineUserData.
 * Values come back through the inherited getMeaningObject, and both token methods return their
 * input unchanged.
 */
package com.solbevex.cst.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.util.CodeString;

import java.util.HashMap;
import java.util.Iterator;

public class  BudgetLineUserDataFieldSetWrapper extends FieldSetWrapper
{
    public BudgetLineUserDataFieldSetWrapper(BudgetWrapper _parent, HashMap fieldMap)
    {
        super(_parent, fieldMap);
    }


    public Object getFieldValue(String reducedToken)
    {
        Field field = (Field)reducedToken2FieldMap.get(reducedToken);
        // The slot is the column number minus one, so column 4 reads slot 3. Anything below zero
        // yields null.
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;

        if (paramNum > -1)
        {
            return getMeaningObject(field, ((BudgetWrapper)parent).getBudgetLineUserData(paramNum));
        }
        else
            return null;
    }

    protected boolean setFieldValue(Field field, String reducedToken, CodeString value, boolean applyNull)
    {
        // The write is skipped and false returned when applyNull is off and the value is null or
        // has both an empty code and an empty meaning.
        if (!applyNull && (value == null || ("".equals(value.getCodeAsString()) && ("".equals(value.getMeaning())))))
        {
            logger.log(LogLevel.DEBUG, "BudgetLineUserDataFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
            return false;
        }

        if (value == null)
            value = new CodeString("", "");

        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;
        if (paramNum > -1)
        {
            // A null slot or a different value triggers the write. An equal one returns false, so
            // callers can tell nothing changed.
            if (((BudgetWrapper)parent).getBudgetLineUserData(paramNum) == null || !((BudgetWrapper)parent).getBudgetLineUserData(paramNum).equals(value))
            {
                ((BudgetWrapper)parent).setBudgetLineUserData(paramNum, value);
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
        // Builds one row per mapped field, each holding the parameter token and its value. The
        // array length equals the map size.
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
