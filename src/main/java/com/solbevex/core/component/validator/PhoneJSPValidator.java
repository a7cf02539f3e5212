/*
 * Emits the client-side JavaScript that registers a phone-number text field with its form.
 * buildJSValidationObject appends a field-constructor statement and a setEnabled call to the
 * page's "jsValidationObjects" buffer. The constructor takes a phone data mask built by
 * getJSDataMaskObject from the component's format code and digit limits.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.web.util.WebUtils;

import javax.servlet.jsp.PageContext;

public class PhoneJSPValidator extends TextFieldJSPValidator {

	public final static String JS_OBJ_NAME = "PhoneDM"; 
	
	protected String getJSDataMaskObjectName(TextFieldComponent component) {
		return JS_OBJ_NAME;
	}
	
	/**
	 * Returns " new <name>('<formatCode>', maxDigit, minDigit)"; the format code is escaped
	 * because it sits in a single-quoted literal, while both digit limits are written bare as
	 * numbers.
	 */
	public static String getJSDataMaskObject(String name, TextFieldComponent component) {
		
		StringBuffer jsValidation = new StringBuffer();
	    
		jsValidation.append(" new ");
	    jsValidation.append(name);
	    jsValidation.append("('");

	    jsValidation.append(WebUtils.escapeForJSStringLiteral(component.getFormatCode()));
	    jsValidation.append("', ");
	    jsValidation.append(component.getMaxDigit());
	    jsValidation.append(", ");
	    jsValidation.append(component.getMinDigit());
	    jsValidation.append(")");

		return jsValidation.toString();
	}
	
	//Protected so callers can't instantiate it directly
	protected PhoneJSPValidator() {
	}
		
	protected boolean isSingleton() {
		//A single shared instance is used
		return true;
	}
	
	/**
	 * Same argument layout as the numeric field output, differing only in the mask object and in
	 * setting no request attributes.
	 */
	protected void buildJSValidationObject(PageContext pageContext, BaseComponent comp) {

        TextFieldComponent component = (TextFieldComponent) comp;
        StringBuffer jsValidation = this.getJSBuffer(pageContext, "jsValidationObjects");
        String name = component.getName();
        String formName = component.getFormName();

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
        jsValidation.append(component.getVisibleToken()).append("', ");
        // The mask type comes from getJSDataMaskObjectName, so a subclass overriding it changes
        // the JavaScript constructor without touching this builder.
        jsValidation.append(getJSDataMaskObject(getJSDataMaskObjectName(component), component));
        jsValidation.append(", '");
		jsValidation.append(formName).append("', '");
		if (component.getOnChangeAction() != null) {
			jsValidation.append(WebUtils.escapeForJSStringLiteral(component.getOnChangeAction()));
		}
    	jsValidation.append("');\n"); //End new node

        // Emitted after the constructor statement because it calls a method on the object just
        // stored under formName['name'].
        jsValidation.append(formName);
        jsValidation.append("['");
        jsValidation.append(name);
        jsValidation.append("'].setEnabled(");
        jsValidation.append(component.getIsEnabledFlag());
        jsValidation.append(");\n");
		
	}
}
