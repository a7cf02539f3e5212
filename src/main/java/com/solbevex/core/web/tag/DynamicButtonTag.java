/*
 * Renders a button tag as a fixed-width HTML table and writes the script that creates its
 * client-side object. setNumButton picks a matched width and character limit; getTextWidthPx sizes
 * the table columns from the width, and getPrompt shortens the label to the limit. buildComponent
 * or newbuildComponent writes the table and inlines getButtonRegion, which picks a plain or a
 * hover anchor depending on whether the label was shortened. buildJSValidationObject stores the
 * object at formName[htmlName], and the anchor's onclick from getOnclickText calls that object, so
 * both must see the same form and HTML names.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class DynamicButtonTag extends BaseTag {

	/**
	 * Constructor name written into the statement built by buildJSValidationObject.
	 */
	protected static String JAVASCRIPT_COMPONENT_NAME = "DynamicButton";
	/**
	 * setNumButton applies these as pairs: 15/134, 20/173 and 30/237.
	 */
	public final int BUTTON15_CHAR = 15;
	public final int BUTTON20_CHAR = 20;
	public final int BUTTON30_CHAR = 30;
	public final int BUTTON15_WIDTHPX = 134;
	public final int BUTTON20_WIDTHPX = 173;
	public final int BUTTON30_WIDTHPX = 237;
	
	/**
	 * Starts at 30 with the 237px width, so until setNumButton runs the three-per-row sizing
	 * applies even though numButton starts as "5".
	 */
	protected int numChar = BUTTON30_CHAR;  	// number of chracters the button allows
	protected int buttonWidthPx = BUTTON30_WIDTHPX; 
	protected String numButton = "5"; 	// number of buttons in a row
	protected int bevelPx = 2;			// width of the bevel
	protected int spacingPx = 0;		// the spacing between the border and the text
	protected int buttonHeightPx = 15;	// button height
	protected int buttonHorizontalPadPx = 0;	// horizontal padding space - applies to the left and right of the button
	protected int buttonVerticalPadPx = 0;		// vertical padding space - applies to top and bottom of button
	
	/**
	 * Empty defaults make unset values appear as empty quoted arguments in the script statement.
	 */
	protected String stepTransactionId="";

	protected String validationId = "";
	protected String approvalsRequiredCode = "";
	protected String status = "";
	protected String stepTypeCode = "";
	protected String wfEvent = "";
	protected String resultValue = "";
	protected String workflowStepId = "";
	protected String workflowCommandId="";
	protected String destinationPage = "";
	
	public String getDestinationPage() {
		return destinationPage;
	}

	public void setDestinationPage(String string) {
		destinationPage = string;
	}

	public String getValidationId() {
		return validationId;
	}

	public void setValidationId(String string) {
		validationId = string;
	}

	public String getApprovalsRequiredCode() {
		return approvalsRequiredCode;
	}

	public void setApprovalsRequiredCode(String string) {
		approvalsRequiredCode = string;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String string) {
		status = string;
	}

	public String getStepTypeCode() {
		return stepTypeCode;
	}

	public void setStepTypeCode(String string) {
		stepTypeCode = string;
	}

	public String getWfEvent() {
		return wfEvent;
	}

	public void setWfEvent(String string) {
		wfEvent = string;
	}

	public String getResultValue() {
		return resultValue;
	}

	public void setResultValue(String string) {
		resultValue = string;
	}

	public String getWorkflowStepId() {
		return workflowStepId;
	}

	public void setWorkflowStepId(String string) {
		workflowStepId = string;
	}

	public String getWorkflowCommandId() {
		return workflowCommandId;
	}

	public void setWorkflowCommandId(String string) {
		workflowCommandId = string;
	}

	public String getStepName() {
		return getPrompt();		
	}
	
	/**
	 * Only "5", "4" and "3" change the sizing; any other value is stored but leaves width and
	 * limit as they were.
	 */
	public void setNumButton(String string){
		numButton = string;
		if ( numButton.equals("5") ) {
			this.setButtonWidthPx(BUTTON15_WIDTHPX);
			this.numChar = BUTTON15_CHAR;
		} else if (numButton.equals("4") ) {
			this.setButtonWidthPx(BUTTON20_WIDTHPX);
			this.numChar = BUTTON20_CHAR;					
		} else if (numButton.equals("3") ) {
			this.setButtonWidthPx(BUTTON30_WIDTHPX);
			this.numChar = BUTTON30_CHAR;
		}
	}

	public int getNumChar() {
		return this.numChar;
	}
	
	public String getNumButton() {
		return this.numButton;
	}
	
	public int getBevelPx(){
		return bevelPx;
	}
	
	public void setBevelPx(int v){
		bevelPx=v;
	}
	
	public int getSpacingPx(){
		return spacingPx;
	}
	
	public void setSpacingPx(int v){
		spacingPx=v;
	}	
	
	/**
	 * With the defaults 237 - 0*2 - 2 = 235; after setNumButton("5") it is 134 - 0 - 2 = 132. Used
	 * as a column width and as the anchor's style width.
	 */
	public int getTextWidthPx(){
		return buttonWidthPx-(spacingPx*2)-bevelPx;		
	}
	
	public int getButtonWidthPx(){
		return buttonWidthPx;
	}
	
	public void setButtonWidthPx(int v){
		buttonWidthPx=v;
	}
	
	public int getButtonHeightPx(){
		return buttonHeightPx;
	}
	
	public void setButtonHeightPx(int v) {
		buttonHeightPx = v;
	}

	public int getButtonVerticalPadPx(){
		return buttonVerticalPadPx;
	}
	
	public void setButtonVerticalPadPx(int v){
		buttonVerticalPadPx = v;
	}
	
	public int getButtonHorizontalPadPx(){
		return buttonHorizontalPadPx;
	}
	
	public void setButtonHorizontalPadPx(int v){
		buttonHorizontalPadPx = v;
	}

	public String getPrompt() {
		super.getPrompt();
		// The label comes from getMeaning, not from the superclass prompt. Over the limit it keeps
		// limit-2 characters plus "...": at 15, a 20-character meaning becomes 13 characters and
		// "...". Escaping runs after the cut, so no entity is split.
		if ( getMeaning().length() > getNumChar()) {
			return WebUtils.escapeForHTML(getMeaning().substring(0,getNumChar()-2))+"...";
		} else {
			return WebUtils.escapeForHTML(getMeaning());
		}
	}
	

	/**
	 * Untruncated text, used for hover text, the script object and the comparison in
	 * getButtonRegion.
	 */
	public String getFullPrompt() {
		return super.getPrompt();
	}

	public void setStepTransactionId(String stid) {
		this.stepTransactionId = stid;		
	}
	
	public String getStepTransactionId() {
		return this.stepTransactionId;
	}
	
	
	/**
	 * Four columns (spacing, label, spacing, bevel) whose widths are fixed by padding-left in the
	 * first row; the last row is a bevel strip bevelPx high across all four.
	 */
	public void newbuildComponent(JspWriter out) throws IOException, AppException {
		
		out.println("<table border=0 cellpadding=0 cellspacing=0 bordercolor='red' leftmargin='0' topmargin='0' marginheight='0' marginwidth='0'>");
		out.println("  <tr class='bkcolor2'>");
		out.println("  <td style='padding-left:"+Integer.toString(getSpacingPx())+"'></td>");
		out.println("  <td style='padding-left:"+Integer.toString(getTextWidthPx())+"'></td>");	
		out.println("  <td style='padding-left:"+Integer.toString(getSpacingPx())+"'></td>");
		out.println("  <td style='padding-left:"+Integer.toString(getBevelPx())+"'></td>");
		out.println("  </tr>");
		out.println("  <tr>");
		out.println("  <td class='"+getCssClass()+"'></td>");
		out.println(getButtonRegion());
		out.println("  <td class='"+getCssClass()+"'></td>"); 
		out.println("  <td class='dynamicbuttonbevel'></td>");
		out.println("  </tr>");
		out.println("  <tr>");
		out.println("  <td colspan='4' class='dynamicbuttonbevel' height='"+Integer.toString(getBevelPx())+"'></td>");
		out.println("  </tr>");
		out.println("</table>");
	}
	/**
	 * render the button
	 */
	public void buildComponent(JspWriter out) throws IOException, AppException {
		// Same label columns as newbuildComponent, wrapped in a horizontal padding column on each
		// side, with vertical-padding rows above and below.
		out.println("<table border=0 cellpadding=0 cellspacing=0 bordercolor=\"red\" leftmargin='0' topmargin='0' marginheight='0' marginwidth='0'>");
		out.println("  <tr>");
		out.println("  <td height='"+Integer.toString(getButtonVerticalPadPx())+"' style='padding-left:"+Integer.toString(getButtonHorizontalPadPx())+"'></td>");
		out.println("  <td style='padding-left:"+Integer.toString(getSpacingPx())+"'></td>");
		out.println("  <td style='padding-left:"+Integer.toString(getTextWidthPx())+"'></td>");	
		out.println("  <td style='padding-left:"+Integer.toString(getSpacingPx())+"'></td>");
		out.println("  <td style='padding-left:"+Integer.toString(getBevelPx())+"'></td>");
		out.println("  <td style='padding-left:"+Integer.toString(getButtonHorizontalPadPx())+"'></td>");
		out.println("  </tr>");
		out.println("  <tr>");
		// Row height comes from buttonHeightPx; the label cell lands in the third column, under
		// the text-width column.
		out.println("  <td height='"+ Integer.toString(getButtonHeightPx())+"' style='padding-left:"+Integer.toString(getButtonHorizontalPadPx())+"'></td>");
		out.println("  <td></td>");
		out.println(getButtonRegion());
		out.println("  <td></td>");
		out.println("  <td></td>");
		out.println("  <td></td>");
		out.println("  </tr>");
		out.println("  <tr>");
		out.println("  <td height='"+Integer.toString(getBevelPx())+"'></td>");
		out.println("  <td colspan='4'></td>");
		out.println("  <td></td>");
		out.println("  </tr>");
		out.println("  <tr>");
		out.println("  <td colspan='6' height='"+Integer.toString(getButtonVerticalPadPx())+"'></td>");	
		out.println("  </tr>");
		out.println("</table>");
	
	}


	/**
	 * The twelve arguments are positional, so their order must match the script constructor's
	 * parameters.
	 */
	public String buildJSValidationObject() {
		StringBuffer js = new StringBuffer( 250 );
		js.append( getFormName() );
		js.append( "['" );
		js.append( getHtmlName() );
		js.append( "']=new " );
		js.append( JAVASCRIPT_COMPONENT_NAME );
		js.append( "('" );
		// Sits inside single quotes, so it is HTML-escaped and then escaped as a script string;
		// only this and the result value are escaped.
		js.append( WebUtils.escapeForJSStringLiteral( WebUtils.escapeForHTML( getFullPrompt() ) ) );
		js.append( "', '" );
		js.append( getStepTransactionId());
		js.append( "', '");
		js.append( getWfEvent() );
		js.append( "', '" );
		js.append( WebUtils.escapeForJSStringLiteral(getResultValue() ));
		js.append( "', '" );
		js.append( getValidationId());
		js.append( "', '" );
		js.append( getStepTypeCode() );
		js.append( "', '" );
		js.append( getStatus());
		js.append( "', '");
		js.append( getApprovalsRequiredCode());
		js.append( "', '" );
		js.append( getWorkflowStepId());
		js.append( "', '" );
		js.append( getWorkflowCommandId());
		js.append( "', '" );
		js.append( getDestinationPage());
		js.append( "', '" );
		js.append( getFormName());
		js.append( "');\n" );		
		return js.toString();
	}

	protected String getButtonRegion() {		
		// Any difference between the two strings selects the hover version, so the full text shows
		// on mouse-over.
		if ( getFullPrompt().equals(getPrompt())){
			return getButtonRegionNoHover();
		} else {
			return getButtonRegionHover();
		}
	}
	
	// get the html to render the button when the prompt length is less
	// than the number of chars in the button
	protected String getButtonRegionNoHover() {
		// Branches differ only in cursor: "hand" when MSIE is found at an index above 0, "pointer"
		// otherwise, including a missing header.
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		String browser = req.getHeader("User-Agent");
		if(browser!=null && browser.indexOf("MSIE")>0) {
		return "  <td><span class='"+getCssClass()+"'><a "		
			+"style='width:"+getTextWidthPx()+"' "
			+"onMouseOver='this.style.cursor=\"hand\"' id='"+getHtmlName()+"' onclick='"+
				getOnclickText()+"' >"+getPrompt()+"</a></span></td>";	
		}else{
		//for netscape and other non-IE browsers
		return "  <td><span class='"+getCssClass()+"'><a "		
			+"style='width:"+getTextWidthPx()+"' "
			+"onMouseOver='this.style.cursor=\"pointer\"' id='"+getHtmlName()+"' onclick='"+
				getOnclickText()+"' >"+getPrompt()+"</a></span></td>";
		}
	}
	// get the html to render the button when the prompt length is
	// greater than the number of chars in the button
	protected String getButtonRegionHover() {		
		// Mouse-over passes the escaped full prompt, offsets 10 and 10, and the id "HVIE" plus the
		// HTML name of the positioned div inside the anchor to showHoverText; mouse-out calls
		// hideHoverText.
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		String browser = req.getHeader("User-Agent");
		if(browser!=null && browser.indexOf("MSIE")>0) {
		return " <td><span class='"+getCssClass()+"'><a "+
				"style='cursor: hand;width:"+getTextWidthPx()+"' "+
				"onMouseOver='this.style.cursor=\"hand\";showHoverText(\""+
				WebUtils.escapeForHTML(getFullPrompt())+"\",10,10,\"HVIE"+getHtmlName()+"\");return true' "+
				"onMouseOut='hideHoverText();' "+
				"id='"+getHtmlName()+"' "+
				"onclick='"+getOnclickText()+"' class='"+getCssClass()+"'>"
				+getPrompt()+"<div style='position:absolute' id='HVIE"+getHtmlName()+"'><img src='s.gif'></div></a></span>"+
				"</td>";
		}else{
		//for netscape and other non-IE browsers
		return " <td><span class='"+getCssClass()+"'><a "+
		"style='cursor: hand;width:"+getTextWidthPx()+"' "+
		"onMouseOver='this.style.cursor=\"pointer\";showHoverText(\""+
		WebUtils.escapeForHTML(getFullPrompt())+"\",10,10,\"HVIE"+getHtmlName()+"\");return true' "+
		"onMouseOut='hideHoverText();' "+
		"id='"+getHtmlName()+"' "+
		"onclick='"+getOnclickText()+"' class='"+getCssClass()+"'>"
		+getPrompt()+"<div style='position:absolute' id='HVIE"+getHtmlName()+"'><img src='s.gif'></div></a></span>"+
		"</td>";		
		}
	}
			
	/**
	 * set the JS to validate all the stuff ..
	 */
	protected String getOnclickText() { 
		// Three statements run in order on click: the stored object's onclick, then
		// WFTranstionEncodeRefParamWrapper, then validateComponents with the form name appended.
		// Double quotes are used because this text sits in a single-quoted attribute.
		return new StringBuffer()
				.append("javascript:topSource.")
				.append(getFormName())
				.append("[\"")
				.append(getHtmlName())
				.append("\"].onclick();")
				.append("javascript:topSource.WFTranstionEncodeRefParamWrapper();")
				.append("javascript:topSource.validateComponents")
				.append(getFormName())
				.append("();")
				.toString();
	}
	
	/**
	 * Labels at or over the limit are returned unchanged.
	 */
	protected String padSpace(String str){
		String pLocal = str;
		int n = getNumChar();
		if ( str.length() >= n) {
			return str;
		}
		// Limit 15 and a 5-character label give (10/2)-1 = 4 rounds, eight &nbsp; per side; 14
		// characters give -1, so nothing is added.
		int pad = ((n-str.length())/2)-1;
		for( int i=0;i<(pad);i++){
			pLocal = "&nbsp;&nbsp;"+pLocal+"&nbsp;&nbsp;";
		}
		return pLocal;
	}
}
