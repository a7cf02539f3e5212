package com.solbevex.rsc.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.util.CodeString;
import com.solbevex.rsc.bean.OrgUnit;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <p> This is the class that stores and allows you to modify the organization user data.
 * You can request a list of all fields and their data types by calling the function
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

public class OrgUserDataFieldSetWrapper extends FieldSetWrapper {

    public OrgUserDataFieldSetWrapper(OrgUnitWrapper _parent, HashMap fieldMap) {
        super(_parent, fieldMap);
    }

    public Object getFieldValue(String reducedToken) {
        Field field = (Field) reducedToken2FieldMap.get(reducedToken);
        OrgUnit orgBean = ((OrgUnitWrapper) parent).getOrgUnitBean();

        // Column numbers are 1-based while the bean's user data slots are 0-based; column 3 reads
        // slot 2, and a column of 0 or less returns null.
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning()) - 1;
        if (paramNum > -1) {
            return (getMeaningObject(field, orgBean.getUserData(paramNum)));
        }
        return (null);
    }

    protected boolean setFieldValue(Field field, String reducedToken, CodeString value,
            boolean applyNull) {
        // Without applyNull, a null value or one whose code and meaning are both empty is skipped;
        // with applyNull, null becomes an empty pair so the field is cleared.
        if (!applyNull
                && (value == null || "".equals(value.getCodeAsString())
                        && "".equals(value.getMeaning()))) {
            logger
                    .log(LogLevel.DEBUG,
                            "OrgUserDataFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
            return (false);
        } else if (value == null) {
            value = new CodeString("", "");
        }

        OrgUnit orgBean = ((OrgUnitWrapper) parent).getOrgUnitBean();

        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning()) - 1;
        if (paramNum > -1) {
            // Returns false when the slot already holds an equal value, so unchanged fields are
            // not reported as modified.
            if (orgBean.getUserData(paramNum) != null
                    && orgBean.getUserData(paramNum).equals(value)) {
                return (false);
            }
            orgBean.setUserData(paramNum, value);
        }
        // Also returns true when the column number is out of range and nothing was written.
        return (true);
    }

    /**
     * Get a 2D array of all the applicable fields. The first column header is Field
     * Token and the second is value. NOTE: The values are internally ID/MeaningPair
     * capsules.
     */
    public Object[][] getAllFieldValues() {
        // Rows follow the map's iteration order, which a HashMap does not fix.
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
        return new StringBuffer().append("ORG.VUD.").append(getTokenSuffix(inputToken))
                .toString();
    }
}
