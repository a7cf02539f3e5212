/*
 * Exposes staffing profile user-data values through the generic field-set interface by delegating
 * to the parent StaffingProfileWrapper's getUserData and setUserData. The column number from the
 * field's parameter column meaning is passed on unchanged, without the decrement the resource
 * user-data wrapper applies. Writes apply the same blank-value rule but do not compare against the
 * stored value.
 */
package com.solbevex.rsc.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.util.CodeString;
import com.melsaro.itg.util.integration.StaffingProfileWrapper;

import java.util.HashMap;
import java.util.Iterator;

public class StaffingProfileUserDataFieldSetWrapper extends FieldSetWrapper {

  public StaffingProfileUserDataFieldSetWrapper(EntityWrapper _parent, HashMap fieldMap) {
    super(_parent, fieldMap);

    // use an empty field map when none is given
    if (fieldMap == null) {
      // Guarantees a non-null map, so getAllFieldValues returns a zero-length array when no fields
      // were given.
      reducedToken2FieldMap = new HashMap();
    }
  }

  public Object getFieldValue(String reducedToken) {
    Field field = (Field) reducedToken2FieldMap.get(reducedToken);
    int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning());
    // Column 0 or below reads as null; any positive column goes straight to the wrapper.
    if (paramNum > 0) {
    	return ((StaffingProfileWrapper) parent).getUserData(paramNum);
    }
    return null;
  }

  protected boolean setFieldValue(Field field, String reducedToken, CodeString value, boolean applyNull) {
    // Without applyNull, a null value or one whose code and meaning are both empty is skipped and
    // false returned.
    if (!applyNull
        && (value == null || ("".equals(value.getCodeAsString()) && "".equals(value.getMeaning())))
        ) {
        logger.log(LogLevel.DEBUG, "ResourceUserDataFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
        return false;
      }

    if (value == null) {
      value = new CodeString("", "");
    }

    int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning());
    // There is no comparison with the current value, so once past the blank check the method
    // reports true.
    if (paramNum > 0) {
    	((StaffingProfileWrapper) parent).setUserData(paramNum,  value);
    }
    return true;
  }

  public String mapToMeaningToken(String reducedToken) {
    return reducedToken;
  }

  public String getFullToken(String inputToken) {
    return new StringBuffer().append("USR.VUD.").append(getTokenSuffix(inputToken)).toString();
  }
  
  public Object[][] getAllFieldValues() {
	  // Builds one token/value row per mapped field, in HashMap iteration order.
	  Object[][] o = new Object[reducedToken2FieldMap.size()][2];
	  Iterator iter = reducedToken2FieldMap.values().iterator();
	  int counter = 0;
	  while (iter.hasNext()) {
	    Field field = (Field)iter.next();
	    Object value = getFieldValue(field.getParameterToken());
	    o[counter][0] = field.getParameterToken();
	    o[counter++][1] = value;
	  }
	  return o;
	}


}
