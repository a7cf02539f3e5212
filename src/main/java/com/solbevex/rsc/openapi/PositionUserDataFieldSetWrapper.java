package com.solbevex.rsc.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.util.CodeString;
import com.melsaro.itg.util.integration.StaffingProfileWrapper;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <p> This is the class that stores and allows you to modify the user position data. You
 * can request a list of all fields and their data types by calling the function
 * getFieldsDesc(). The list tells you the tokens that you must use when setting and
 * getting values. Use the setXX() set of methods (based on datatype) to set values and
 * the getXX() set of methods to get values for a particular field. </p>
 *
 * <ul>
 * <li>Use the setMeaningValue() if you are setting a value that has a meaning (i.e. a
 * validation field type) and you know the meaning.</li>
 * <li>Use the setValue() of that data type if you field does not require a meaning field
 * (i.e. the data type could be String, Integer, Float, Date etc.</li>
 * </ul>
 *
 */
public class PositionUserDataFieldSetWrapper extends FieldSetWrapper {

    /**
     * A null field map is replaced with an empty one so lookups and getAllFieldValues work on a
     * wrapper with no fields.
     */
    public PositionUserDataFieldSetWrapper(EntityWrapper _parent, HashMap fieldMap) {
        super(_parent, fieldMap);
        if (fieldMap == null) {
            reducedToken2FieldMap = new HashMap();
        }
    }

    public Object getFieldValue(String reducedToken) {
        Field field = (Field) reducedToken2FieldMap.get(reducedToken);
        // Unlike the org wrapper, the 1-based column number is passed on unchanged to the parent,
        // which must handle the index.
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning());
        if (paramNum > 0) {
            return (((StaffingProfileWrapper) parent).getPositionUserData(paramNum));
        }
        return (null);
    }

    protected boolean setFieldValue(Field field, String reducedToken, CodeString value,
            boolean applyNull) {
        // Same rule as the org wrapper: empty values are skipped unless applyNull, in which case
        // null becomes an empty pair.
        if (!applyNull
                && (value == null || "".equals(value.getCodeAsString())
                        && "".equals(value.getMeaning()))) {
            logger
                    .log(LogLevel.DEBUG,
                            "ResourceUserDataFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
            return (false);
        } else if (value == null) {
            value = new CodeString("", "");
        }

        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning());
        // No equality check is done here, so true is returned even when the value did not change.
        if (paramNum > 0) {
            ((StaffingProfileWrapper) parent).setPositionUserData(paramNum, value);
        }
        return (true);
    }

    /**
     * Get a 2D array of all the applicable fields. The first column header is Field
     * Token and the second is value. NOTE: The values are internally ID/MeaningPair
     * capsules.
     */
    public Object[][] getAllFieldValues() {
        // Rows follow the map's iteration order; each value is read again through getFieldValue by
        // the field's parameter token.
        Object o[][] = new Object[reducedToken2FieldMap.size()][2];
        Iterator iter = reducedToken2FieldMap.values().iterator();
        int counter = 0;
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
            Object value = getFieldValue(field.getParameterToken());
            o[counter][0] = field.getParameterToken();
            o[counter++][1] = value;
        }
        return (o);
    }

    public String mapToMeaningToken(String reducedToken) {
        return (reducedToken);
    }

    public String getFullToken(String inputToken) {
        return new StringBuffer().append("USR.VUD.").append(getTokenSuffix(inputToken))
                .toString();
    }
}
