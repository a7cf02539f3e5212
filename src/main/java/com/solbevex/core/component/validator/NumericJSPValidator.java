/*
 * Emits the client-side JavaScript that registers a numeric text field with its form.
 * buildJSValidationObject appends a field-constructor statement and a setEnabled call to the
 * page's "jsValidationObjects" buffer. That statement embeds the numeric data-mask constructor
 * built by getJSDataMaskObject. The mask type comes from the overridable getJSDataMaskObjectName,
 * so a subclass reuses all of this output under another JavaScript name.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.servlet.jsp.PageContext;

public class NumericJSPValidator extends TextFieldJSPValidator {

	public static final String JS_OBJ_NAME = "NumericDM";
	
	//Protected so callers can't instantiate it directly
	protected NumericJSPValidator() {
	}
	
	/**
	 * Hook read by buildJSValidationObject for the mask constructor name; PercentageJSPValidator
	 * overrides it to emit PercentDM with otherwise identical output.
	 */
	protected String getJSDataMaskObjectName(TextFieldComponent component) {
		return JS_OBJ_NAME;
	}	
	
	
	/**
	 * Builds the javascript constructor call of the numeric data mask
	 * 
	 * @return the JS string of numeric data mask
	 */
	public static String getJSDataMaskObject(PageContext pageContext, String name, TextFieldComponent component)
	{
		// Emits " new <name>( max, min, displayZero, useGrpSeparator, 'negPrefix', 'negSuffix',
		// 'colour', 'decimals', 'currencyId') "; the positional order must match the JavaScript
		// constructor's parameters.
		String negPrefix = component.getNegativePrefix();
		String negSuffix = component.getNegativeSuffix();

	    //if using the negative prefix and suffix of the locale then it overrides
	    //the values set on the component
	    if (component.getUseLocaleNegFormatFlag()) {
	    	DecimalFormat localeFormat = (DecimalFormat)NumberFormat.getInstance(SessionData.getUserLocale(pageContext.getSession()));
	    	negPrefix = localeFormat.getNegativePrefix();
	    	negSuffix = localeFormat.getNegativeSuffix();
	    }
			
	    StringBuffer jsValidation = new StringBuffer();
	    

        jsValidation.append(" new ");
        jsValidation.append(name);
        jsValidation.append("(");

	    jsValidation.append(" ");
	    // A missing bound makes the conditional yield a null String, which StringBuffer appends as
	    // the text null, a JavaScript null literal; no maximum with minimum 0.0 gives " null, 0.0,
	    // ".
	    jsValidation.append(component.getMaxValue() == null ? null : component.getMaxValue().toString());
	    jsValidation.append(", ");

        jsValidation.append(component.getMinValue() == null ? null : component.getMinValue().toString());
        jsValidation.append(", ");

        jsValidation.append(component.getDisplayZero());
        jsValidation.append(", ");

        jsValidation.append(component.getUseGrpSeparator());
        jsValidation.append(", '");

        jsValidation.append(negPrefix);
        jsValidation.append("', '");

        jsValidation.append(negSuffix);
        jsValidation.append("', '");
        
        //Add the negative colour code
        jsValidation.append(component.getNegativeColorCode());
        jsValidation.append("', '");

        // A negative component value with a currency falls back to the currency's display
        // decimals, so -1 with a currency showing 2 decimals emits '2'; without a currency the
        // component value is written as is, even when negative.
        if (component.getCurrency() != null) {
            if (component.getDecimalPlaces() < 0) {
            	jsValidation.append(component.getCurrency().getDisplayDecimals());
            }
            else {
            	jsValidation.append(component.getDecimalPlaces());
            }
        } else {
            jsValidation.append(component.getDecimalPlaces());
        }

        jsValidation.append("', '");

        // add currency id 
        if (component.getCurrency() != null) {
            jsValidation.append(component.getCurrency().getCurrencyId());
        }
        jsValidation.append("') ");
        
		return jsValidation.toString();
	}	
	@Override
    protected void buildJSValidationObject(PageContext pageContext, BaseComponent comp) {

        TextFieldComponent component = (TextFieldComponent) comp;
        StringBuffer jsValidation = this.getJSBuffer(pageContext, "jsValidationObjects");
        String name = component.getName();
        String formName = component.getFormName();

    	// Mark the request as containing a numeric field
        if(component.getNumericFlag())
        {
        	// Each attribute is set only when absent, so the first numeric field in a request
        	// creates them and later fields keep whatever value is already there.
        	if(pageContext.getRequest().getAttribute("NUMERIC_FIELD_ADDED") == null)
        		pageContext.getRequest().setAttribute("NUMERIC_FIELD_ADDED", new Boolean(true));

        	
        	if(pageContext.getRequest().getAttribute("JSNUMBER_FORMAT_INFO_WRITTEN") == null)
            	pageContext.getRequest().setAttribute("JSNUMBER_FORMAT_INFO_WRITTEN", new Boolean(false));       		
        }

        StringBuffer tempJSValidation = new StringBuffer(256);

        // write out the javascript
        jsValidation.append(formName);
        jsValidation.append("['");
        jsValidation.append(name);
        jsValidation.append("']=new ");
        jsValidation.append(component.JAVASCRIPT_COMPONENT_NAME);
        jsValidation.append("('");
        jsValidation.append(WebUtils.escapeForJSStringLiteral(component.getPrompt()));
        jsValidation.append("', document.");
        jsValidation.append(formName);
        jsValidation.append(".").append(name).append(", document.").append(formName);
        jsValidation.append(".").append(name).append("HV").append(", ");
        jsValidation.append(component.getRequiredFlag()).append(", '',");

        jsValidation.append(" '");
        jsValidation.append(component.getToken());
        jsValidation.append("', '");
        jsValidation.append(component.getVisibleToken()).append("',");

        jsValidation.append(getJSDataMaskObject(pageContext, this.getJSDataMaskObjectName(component), component));
        jsValidation.append(",'");

		jsValidation.append(formName).append("', '");
		if (component.getOnChangeAction() != null) {
			jsValidation.append(WebUtils.escapeForJSStringLiteral(component.getOnChangeAction()));
		}		
        jsValidation.append("');\n"); //End new node
        

        // This must follow the constructor statement because it calls a method on the object that
        // statement just stored.
        jsValidation.append(formName);
        jsValidation.append("['");
        jsValidation.append(name);
        jsValidation.append("'].setEnabled(");
        jsValidation.append(component.getIsEnabledFlag());
        jsValidation.append(");\n");
    }	

	@Override
    protected boolean isSingleton() {
		//A single shared instance is used
		return true;
	}
}
