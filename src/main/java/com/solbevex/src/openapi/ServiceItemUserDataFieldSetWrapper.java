package com.solbevex.src.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.util.CodeString;
import com.solbevex.src.bean.ITGServiceItem;

import java.util.HashMap;

/**
 * User data field set for Service Items. The parameter column number of each field
 * is used as an index into the user data array of the service item.
 */
public class ServiceItemUserDataFieldSetWrapper extends FieldSetWrapper {

    public ServiceItemUserDataFieldSetWrapper(EntityWrapper parent, HashMap reducedToken2FieldMap) {
        super(parent, reducedToken2FieldMap);
    }

    /**
     * retrieves the value for the reducedToken
     *
     * @param reducedToken
     *            the token of the field
     * @return object requested
     */
    public Object getFieldValue(String reducedToken) {
        // Get the field for this token
        Field field = (Field) reducedToken2FieldMap.get(reducedToken);

        // Get the user data array for this service item
        ITGServiceItem itemBean = ((ServiceItemWrapper) parent).getServiceItemBean();

        // NOTE: the column number starts at 1, the array index at 0. Hence subtract 1 from the column number
        int paramNum = this.getColumnNumber(field.getParameterColumnNumber().getMeaning()) - 1;
        // Column numbers are 1-based; e.g. column 3 reads index 2.
        if (paramNum > -1) {
            return getMeaningObject(field, itemBean.getUserData(paramNum));
        } else {
            return null;
        }

    }

    /**
     * This maps a standard tokenName into the appropriate full token (USR.VUD....)
     *
     * @param inputToken
     * @return String
     */
    public String getFullToken(String inputToken) {
        // Builds the full token from the suffix; e.g. a suffix "X" becomes "USR.VUD.X".
        return "USR.VUD." + getTokenSuffix(inputToken);
    }

    /**
     * Reduced tokens already serve as meaning tokens here.
     */
    public String mapToMeaningToken(String reducedToken) {
        return reducedToken;
    }

    /**
     * this function sets a user data value of the service item
     *
     * @param reducedToken the reduced token
     * @param fieldVal the value of the object
     * @return false if nothing was changed
     */
    protected boolean setFieldValue(Field field, String reducedToken, com.solbevex.core.util.CodeString fieldVal,
            boolean applyNullValues) {

        // Writes only when nulls are to be applied, or the value has a non-empty code or meaning.
        if (applyNullValues || (fieldVal != null && (!"".equals(fieldVal.getCodeAsString()) || !"".equals(fieldVal
                .getMeaning())))) {
            // With applyNullValues a null value is stored as an empty code and meaning.
            if (fieldVal == null)
                fieldVal = new CodeString("", "");

            // Get the userdata array
            ITGServiceItem itemBean = ((ServiceItemWrapper) parent).getServiceItemBean();

            // NOTE: the column number starts at 1, the array index at 0. Hence subtract 1 from the column number
            int paramNum = this.getColumnNumber(field.getParameterColumnNumber().getMeaning()) - 1;
            if (paramNum > -1) {
                // An unchanged value returns false, so callers can tell nothing was modified.
                if (itemBean.getUserData(paramNum) != null && itemBean.getUserData(paramNum).equals(fieldVal)) {
                    return false;
                } else {
                    itemBean.setUserData(paramNum, fieldVal);
                }
            }
        } else {
            logger.log(LogLevel.DEBUG, "ServiceItemUserDataFieldSetWrapper.setFieldValue(): "
                    + "value was null, and applyNull is false, so exit...");
            return false;
        }
        // Also reached when the column number gives no valid index, so true is returned even
        // though nothing was written.
        return true;
    }

}
