package com.solbevex.core.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import com.solbevex.core.web.util.WebUtils;

/**
 * The Tag renders a &lt;input type="radio"&gt; element
 * along with an option to add a blank option
 */
public final class RadioButtonGroupTag extends InputTag implements Validatable {

    /**
     * Validated on the client with the DropDownList component, not one specific to radio buttons.
     */
    protected static String JAVASCRIPT_COMPONENT_NAME = "DropDownList";

    private boolean addBlankOption = true;

    private String validationName = null;

    private Integer validationID = null;

    private String componentName = null;
    
    private String onClickAction = null;
    
    private boolean isVertical = false;
    
    /**
     * Three states: -1 never set, 1 checked, 0 unchecked; only 1 counts as checked.
     */
    private int isChecked = -1;

    private void buildSingleRadioButton(String value, String data, JspWriter out) throws IOException {
        out.print("<input type=\"radio\" value=\"");
        out.print(value == null ? value : WebUtils.escapeForHTML(value));
        out.print("\" name=\"");
        out.print(getHtmlName());
        out.print("\"");		
            // The click action is written into the attribute as given, and only when it is
            // non-empty.
            if (this.getOnClickAction() != null && !this.getOnClickAction().equals("")){
                out.print(" onClick=\"");
                out.print(this.getOnClickAction());
                out.print("\"");
            }
		// The line break from println falls inside the tag, where it counts as whitespace.
		if (getCheckedFlag()) out.println(" checked");
		out.print(">&#x200F;&#x200E;&#x200E;&#x200F;");
		out.print(data);
	        // In vertical layout each button is followed by a line break.
	        if (isVertical) {
                  out.print("<br>");
                }
    }

    /**
     * buildComponent
     * 
     * @param out -
     *            JspWriter
     * @exception IOException
     */
    public void buildComponent(JspWriter out) throws IOException {
    	// With a blank option the label is padded with spaces
        if (addBlankOption) {
            // The button's value is the meaning. With a blank option the label is twenty
            // non-breaking spaces; without one the label is empty.
            buildSingleRadioButton(getMeaning(), "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"  , out);
        } else {
            buildSingleRadioButton(getMeaning(), ""  , out);
        }


    }// buildComponent(JspWriter out)

    /**
     * Builds the javascript object used for validation
     * 
     * @return String
     */

    public String buildJSValidationObject() {

        // For form "f" and name "r" this gives f['r']=new DropDownList('prompt', document.f.r,
        // <required>, '', 'token', 'visibleToken', 'f');
        StringBuffer js = new StringBuffer(100);

        js.append(getFormName());
        js.append("['");
        js.append(getHtmlName());
        js.append("']=new ");
        js.append(JAVASCRIPT_COMPONENT_NAME);
        js.append("('");
        js.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
        js.append("', document.");
        js.append(getFormName());
        js.append(".");
        js.append(getHtmlName());
        js.append(", ");
        js.append(getRequiredFlag());
        js.append(", '',");
        js.append(" '");
        js.append(getToken());
        js.append("', '");
        js.append(getVisibleToken());
        js.append("', '");
        js.append(getFormName());        
        js.append("');\n");

        return js.toString();

    }// buildJSVAlidationObject()

    /**
     * This method sets the value of supporting attribute validationName.
     */
    public void setValidationName(String vname) {
        validationName = vname;
    }

    /**
     * Returns the attribute value for the specified attribute name.
     * 
     * @return java.lang.String
     */
    public String getValidationName() {
        return validationName;
    }

    /**
     * This method sets the value of supporting attribute validationID.
     */
    public void setValidationID(Integer vid) {
        validationID = vid;
    }

    /**
     * Returns the attribute value for the specified attribute name.
     * 
     * @return java.lang.Integer
     */
    public Integer getValidationID() {
        return validationID;
    }

    /**
     * This method sets the value of supporting attribute componentName.
     */
    public void setComponentName(String name) {
        componentName = name;
    }

    /**
     * Returns the attribute value for the specified attribute name.
     * 
     * @return java.lang.String
     */
    public String getComponentName() {
        return componentName;
    }

    public void setAddBlankOptionFlag(boolean bool) {
        addBlankOption = bool;
    }

    public boolean getAddBlankOptionFlag() {
        return addBlankOption;
    }
    
    public void setVerticalFlag(boolean v){
	isVertical = v;
    }
    
    public boolean getVerticalFlag(){
	return isVertical;
    }
    
    public boolean getCheckedFlag(){
		return (isChecked == 1) ? true : false;
    }
    
    public void setCheckedFlag(boolean checked){
	  if (checked){
		isChecked = 1;  
      }else{
		isChecked = 0;  
      }
	}	

    /**
     * Sets the OnClick JavaScript attribute
     */
    public void setOnClickAction ( String action )
    {
        this.onClickAction = action;
    }

    /**
     * This method returns OnClick action attribute
     * 
     * @return String
     */
    public String getOnClickAction()
    {
        return onClickAction;
    }
    
} // class definition ends
