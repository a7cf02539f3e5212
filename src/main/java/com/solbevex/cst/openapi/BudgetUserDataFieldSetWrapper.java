/*
 * Exposes the user data slots of the Budget bean behind a BudgetWrapper as a field set, keyed by
 * each field's column number minus one. It applies defaults once at construction and reads through
 * the inherited getMeaningObject. It writes only values that differ from the stored ones and
 * builds full tokens under the BGT.VUD. prefix.
 */
package com.solbevex.cst.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.cst.bean.Budget;
import com.solbevex.rmi.RemoteException;

import java.util.HashMap;
import java.util.Iterator;

public class BudgetUserDataFieldSetWrapper extends FieldSetWrapper
{
    public BudgetUserDataFieldSetWrapper(BudgetWrapper _parent, HashMap fieldMap) throws AppException, RemoteException
    {
        super(_parent, fieldMap);
        // Called only after super has returned, so defaults are applied exactly once per wrapper.
        setDefaults();
    }


    public Object getFieldValue(String reducedToken)
    {

        Field field = (Field)reducedToken2FieldMap.get(reducedToken);
        // The bean is fetched from the parent on every call, so the wrapper follows whatever
        // Budget the parent currently holds.
        Budget budgetBean = ((BudgetWrapper)parent).getBudget();
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;

        if (paramNum > -1)
            return getMeaningObject(field, budgetBean.getUserData(paramNum));
        else
            return null;
    }

    protected boolean setFieldValue(Field field, String reducedToken, CodeString value, boolean applyNull)
    {
        if (!applyNull && (value == null || ("".equals(value.getCodeAsString()) && ("".equals(value.getMeaning())))))
        {
            logger.log(LogLevel.DEBUG, "BudgetUserDataFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
            return false;
        }

        // This point is reached only with applyNull set or a non-empty value. A null is stored as
        // an empty CodeString rather than as null.
        if (value == null)
            value = new CodeString("", "");

        Budget budgetBean = ((BudgetWrapper)parent).getBudget();
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;
        if (paramNum > -1)
        {
            // The bean is written when the slot is null or unequal by CodeString.equals. An equal
            // value returns false.
            if (budgetBean.getUserData(paramNum) == null || !budgetBean.getUserData(paramNum).equals(value))
            {
                budgetBean.setUserData(paramNum, value);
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

    /**
     * build the full user data token from the suffix of the input token.
     *
     * @param inputToken String
     * @return String
     */
     public String getFullToken(String inputToken)
     {

           // Only the suffix is taken from inputToken, via getTokenSuffix. The line wrapper
           // returns tokens unchanged instead.
           return new StringBuffer().append("BGT.VUD.")
           .append(getTokenSuffix(inputToken)).toString();
     }
}
