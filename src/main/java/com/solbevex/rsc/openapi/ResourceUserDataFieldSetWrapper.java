/*
 * Exposes a resource's numbered user-data values through the generic field-set interface. Each
 * field's parameter column meaning is turned into a column number by getColumnNumber and then
 * shifted down by one to a slot index. That slot is read or written on the User bean held by the
 * parent ResourceWrapper. setFieldValue reports whether it changed anything, and getAllFieldValues
 * reads every mapped field into token/value pairs.
 */
package com.solbevex.rsc.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.util.CodeString;
import com.solbevex.sc.bean.User;
import com.melsaro.itg.util.integration.ResourceWrapper;

import java.util.HashMap;
import java.util.Iterator;

public class ResourceUserDataFieldSetWrapper extends FieldSetWrapper {

  public ResourceUserDataFieldSetWrapper(EntityWrapper _parent, HashMap fieldMap) {
    super(_parent, fieldMap);
  }

  public Object getFieldValue(String reducedToken) {
    // The token must be a key of reducedToken2FieldMap; otherwise field is null and the next
    // line's dereference throws.
    Field field = (Field) reducedToken2FieldMap.get(reducedToken);
    User userBean = ((ResourceWrapper) parent).getUserBean();
    int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning());
    // user data slots on the bean are zero-based
    paramNum--;
    // Column 3 becomes slot 2; a column of 0 or below ends up at -1 or less and reads as null.
    if (paramNum > -1) {
      return getMeaningObject(field, userBean.getUserData(paramNum));
    }
    return null;
  }

  protected boolean setFieldValue(Field field, String reducedToken, CodeString value, boolean applyNull) {
    // Unless applyNull is set, a null value or one whose code and meaning are both empty is
    // ignored and reported as no change, so blank input never clears a slot.
    if (!applyNull
    	&& (value == null || ("".equals(value.getCodeAsString()) && "".equals(value.getMeaning())))
    	) {
    	logger.log(LogLevel.DEBUG, "ResourceUserDataFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
      return false;
    }
    
    // Only reached with applyNull set: an empty CodeString is stored so the slot is cleared.
    if (value == null) {
      value = new CodeString("", "");
    }

    User userBean = ((ResourceWrapper) parent).getUserBean();
    int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning());
    
    // user data slots on the bean are zero-based
    paramNum--;
    if (paramNum > -1) {
      if (userBean.getUserData(paramNum) != null)
		  {
		    // An equal value returns false, so callers can tell an unchanged slot from a real
		    // write.
		    if (userBean.getUserData(paramNum).equals(value))
		    {
		      return false;
		    }

		    userBean.setUserData(paramNum, value);
		  }
      else
      {
        userBean.setUserData(paramNum,  value);
      }

    }
    return true;
  }

  public String mapToMeaningToken(String reducedToken) {
    return reducedToken;
  }

  public String getFullToken(String inputToken) {
    // The prefix "USR.VUD." is joined to whatever getTokenSuffix returns for the input token.
    return new StringBuffer().append("USR.VUD.").append(getTokenSuffix(inputToken)).toString();
  }
  
  public Object[][] getAllFieldValues() {
	  // One row per mapped field, with the token in column 0 and the value in column 1; row order
	  // follows HashMap iteration and is unspecified.
	  Object[][] o = new Object[reducedToken2FieldMap.size()][2];
	  Iterator iter = reducedToken2FieldMap.values().iterator();
	  int counter = 0;
	  while (iter.hasNext()) {
	    Field field = (Field)iter.next();
	    // Looks each field up again by its parameter token, so this relies on fields being stored
	    // under that token.
	    Object value = getFieldValue(field.getParameterToken());
	    o[counter][0] = field.getParameterToken();
	    o[counter++][1] = value;
	  }
	  return o;
	}

}
