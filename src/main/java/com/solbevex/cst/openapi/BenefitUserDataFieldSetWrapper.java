/*
 * Exposes the user data slots of the Benefit bean behind a BenefitWrapper as a field set. It reads
 * through getUserData and writes through setUserData, using a zero-based slot taken from each
 * field's column number minus one. Unlike the line wrapper, it applies defaults at construction
 * and turns date-type values into parsed results on read. It also builds full tokens under the
 * FBEN.VUD. prefix.
 */
package com.solbevex.cst.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.rmi.RemoteException;

import java.util.HashMap;
import java.util.Iterator;

public class BenefitUserDataFieldSetWrapper extends FieldSetWrapper
{
    public BenefitUserDataFieldSetWrapper(BenefitWrapper _parent, HashMap fieldMap) throws AppException, RemoteException
    {
        super(_parent, fieldMap);
        // Runs only after the superclass constructor has returned, so defaults are applied once
        // per wrapper before it is handed back.
        setDefaults();
    }


    public Object getFieldValue(String reducedToken)
    {

        Field field = (Field)reducedToken2FieldMap.get(reducedToken);
        // The bean is fetched from the parent on every call rather than kept in a field, so reads
        // follow whatever Benefit the parent holds now.
        Benefit benefitBean = ((BenefitWrapper)parent).getBenefit();
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;

        if (paramNum > -1)
            return getMeaningObject(field, benefitBean.getUserData(paramNum));
        else
            return null;
    }

    protected boolean setFieldValue(Field field, String reducedToken, CodeString value, boolean applyNull)
    {
        // This is the same skip rule as the line wrapper: without applyNull, a null value, or one
        // with empty code and meaning, returns false and leaves the bean untouched.
        if (!applyNull && (value == null || ("".equals(value.getCodeAsString()) && ("".equals(value.getMeaning())))))
        {
            logger.log(LogLevel.DEBUG, "BenefitUserDataFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
            return false;
        }

        if (value == null)
            value = new CodeString("", "");

        Benefit benefitBean = ((BenefitWrapper)parent).getBenefit();
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;
        if (paramNum > -1)
        {
            // The bean is written only when the slot is null or holds a value unequal by
            // CodeString.equals. An equal value returns false.
            if (benefitBean.getUserData(paramNum) == null || !benefitBean.getUserData(paramNum).equals(value))
            {
                benefitBean.setUserData(paramNum, value);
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

    protected Object getMeaningObject(Field field, CodeString codeStringValue)
    {
        if (codeStringValue == null)
            return null;
        // component type 7: date field, parsed from the stored code
        if (field.getComponentType().getCodeAsInteger().intValue() == 7)
        {
            try
            {
                // If DateFormatter throws on the stored code, for example on free text, the
                // meaning string is returned instead. Callers can therefore receive either the
                // parsed result or a String for the same field.
                return DateFormatter.parseDateTime(codeStringValue.getCodeAsString());
            } catch (Exception e)
            {
                return codeStringValue.getMeaning();
            }
        }
        else
            return codeStringValue.getMeaning();
    }
    /**
    * build the full user data token from the suffix of the input token.
    *
    * @param inputToken String
    * @return String
    */
    public String getFullToken(String inputToken)
    {

          // The prefix is fixed and only the suffix comes from inputToken; getTokenSuffix decides
          // which part that is.
          return new StringBuffer().append("FBEN.VUD.")
          .append(getTokenSuffix(inputToken)).toString();
    }
}
