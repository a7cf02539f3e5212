package com.solbevex.core.web.tag;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Builds a masked display of a password field with a push button to enter or
 * change it, and a hidden field holding the value.
 */
public class PasswordFieldTag extends InputTag {

    /**
     * Appended to the HTML name to form the image id in the validation object; for example "pw"
     * gives "pwPASSWORD_IMG".
     */
    protected static String PASSWORD_IMAGE_NAME   = "PASSWORD_IMG";

    protected static String JAVASCRIPT_COMPONENT_NAME  = "Password";
    
    private static final String EMPTY_STRING = ""; 
    
    /**
     * Prefix for the masked display. For example, name "pw" gives the span id and text field name
     * "PWD_pw", separate from the hidden field "pw" that holds the value.
     */
    private static final String PWD_PREFIX = "PWD_";

  /**
   * Builds the button that the user must press to change the password
   */
  private void buildPasswordImage(JspWriter out) throws IOException {
    out.print( "<span id=\"" );
    out.print(getHtmlName());
    LocaleController localeCtrl  = (LocaleController)pageContext.getAttribute( "localeCtrl" );
    out.print( "\" class='" );
    // The button is active only when the field is enabled, editable and not driveable; otherwise
    // it gets the disabled classes and an anchor without href.
    if( getIsEnabledFlag() && getEditableFlag() && !getDriveableFlag() ) {
      // if password value is blank, we will change the button image name to "Enter"
      if (getPasswordValue().equals(EMPTY_STRING))
      {
          // The link runs the onclick handler of the form element named by the HTML name.
          out.print( "funBtn' ><a href=\"javascript:window." ); 	    
          out.print( getFormName() );
          out.print( "." );
          out.print( getHtmlName() );
          out.print( ".onclick();\">" );
          out.print(LocaleController.getValue(pageContext, "ENTER.TXT", "KEXP_Resources"));
          
      }else
      {
          out.print( "funBtn' ><a href=\"javascript:window." ); 	    
          out.print( getFormName() );
          out.print( "." );
          out.print( getHtmlName() );
          out.print( ".onclick();\">" );
          out.print(LocaleController.getValue(pageContext, "CHANGE.TXT", "KEXP_Resources"));
      }
    }
    else {
      // if password value is blank, we will change the button image name to "Enter"
      if (getPasswordValue().equals(EMPTY_STRING))
      {
          out.print("funBtn funBtnDis' ><a>");
          out.print(LocaleController.getValue(pageContext, "ENTER.TXT", "KEXP_Resources"));
      }else
      {
          out.print("funBtn funBtnDis' ><a>");
          out.print(LocaleController.getValue(pageContext, "CHANGE.TXT", "KEXP_Resources"));
      }
    }
    // Closes the anchor and span opened in whichever of the four branches ran.
    out.print( "</a></span>");
    
  }

  /**
   * Builds the masked password text, the enter/change button and the hidden value field.
   */
  public void buildComponent(JspWriter out) throws IOException {
    String cClass = getCssClass();
    // Without a CSS class nothing is written, including the hidden value field.
    if (cClass !=null ) {
      
      out.print( "<table cellpadding=\"0\" cellspacing=\"0\"><tr valign='top' ><td align=\"top\" >" );
      out.print( buildSpanElement() );
      out.print( "</td><td class='iconPad'></td><td>" );
      buildPasswordImage(out);
      out.print( "</td></tr></table>\n" );
      // Only this hidden field carries the password; the span shows a blank or mask text from the
      // resource bundle.
      out.print( "<input type=\"hidden\" name=\"" );
      out.print( getHtmlName() );
      out.print( "\" value=\"" );
      out.print( WebUtils.escapeForHTML( getPasswordValue() ) );
      out.print( "\">" );
      
    }
    
  }
  
  /**
   * Determines, if the password is blank or not and return corresponding value.
   */
  private String isPasswordBlank(){
      String returnString;
      if (getPasswordValue().equals(EMPTY_STRING)) {
          returnString = ResourceUtil.getValue("KNTA_Resources", "BLANK.TXT");
      } else {
          returnString = ResourceUtil.getValue("KNTA_Resources", "PASSWORD_MASK_STRING.TXT");
      }
      return returnString;
  }

  /**
   * Builds the value string and returns it as a string
   */
  public String buildSpanElement(){
      
      StringBuffer s = new StringBuffer(125);

      s.append( "<font class=drivenfieldvalue>");
      s.append( "<span align='top' id='" );
      s.append(PWD_PREFIX);
      s.append(getHtmlName());
      s.append("'");
      
      s.append( ">" );

      s.append(isPasswordBlank());
      
      s.append( "</span>" );
      s.append( "</font>");

      
      return s.toString();
      
  }



  
  /**
   * Builds the value string and returns it as a string
   */
  public String buildTextFieldElement(){
      
      StringBuffer s = new StringBuffer();
      
      s.append( "<input" );
      // The class attribute is written only when the CSS class is non-empty.
      if (getCssClass().length() > 0 ) {
          s.append( " class=\"");
          s.append( getCssClass() );
          s.append( "\"" );
      }

      s.append(" onFocus=\"");
      s.append(PWD_PREFIX + getHtmlName() + ".blur();findFocus(this);return true;");
      s.append("\"");
      

      s.append(" name='");
      s.append(PWD_PREFIX);
      s.append( getHtmlName() );
      s.append("'");

      s.append(" value=\"");
      s.append(isPasswordBlank());
      s.append("\"");

      s.append(" size=\"");
      s.append( getSize() );
      s.append("\"");

      s.append(" type=\"text\">");
      
      return s.toString();
      
  }

  /**
   * Returns the password value.
   */
  protected String getPasswordValue(){

    // A null meaning becomes "", so the equals checks against EMPTY_STRING never see null.
    String val = super.getMeaning();
    return val == null ? "" : val;

  }

  /**
   * Builds the javascript object used for validation
   */
  public String buildJSValidationObject(){

    // For form "f" and name "pw" the element arguments are document.f.pw and document.f.PWD_pw,
    // followed by 'PWD_pw' and 'pwPASSWORD_IMG'.
    StringBuffer js = new StringBuffer(500);

    js.append( getFormName() );
    js.append( "['" );
    js.append( getHtmlName() );
    js.append( "']=new ");
    js.append( JAVASCRIPT_COMPONENT_NAME );
    js.append( "('" );
    js.append( WebUtils.escapeForJSStringLiteral( getPrompt() ) );
    js.append( "' , " );
    js.append( "document." );
    js.append( getFormName() );
    js.append( "." );
    js.append( getHtmlName() );
    js.append( " , " );
    js.append( "document." );
    js.append( getFormName() );
    js.append( "." );
    js.append(PWD_PREFIX + getHtmlName());
    js.append( " , '" );
    js.append(PWD_PREFIX + getHtmlName());
    js.append( "' , " );
    js.append( "'" );
    js.append( getHtmlName() + PASSWORD_IMAGE_NAME );
    js.append( "' , '" );
    js.append( getToken() );
    js.append( "' , '" );
    js.append( getVisibleToken() );
    js.append( "' " );
    js.append( ", " + getRequiredFlag() );
    js.append( ", '',");
    js.append( getIsEnabledFlag());
    js.append(", '" + getFormName() + "'");
    // The last argument is true exactly when the password is blank.
    js.append(", " + ((getPasswordValue().equals(EMPTY_STRING)) ? "true" : "false"));
	
    js.append( ");\n" );
    return js.toString();

  }

  /**
   * Builds the method call used for validation
   */
  public String buildJSValidationCall(){

    if( getEditableFlag() == false )
      return null;

    return super.buildJSValidationCall();

  }

/**
   * Builds the method call used for form reset
   */
  public String buildJSResetCall(){

    if( getEditableFlag() == false )
      return null;


    StringBuffer js = new StringBuffer(150);

    js.append( "window." );
    js.append( getFormName() );
    js.append( "." );
    js.append( getHtmlName() );
    // ChangeImg and EnterImg are passed as JavaScript identifiers, so the page must define them.
    js.append( ".reset(ChangeImg, EnterImg);" );

    return js.toString();
  }

  
  /**
   * Notifies the request object that a password input has been processed
   */
  public int doEndTag(){
    // Set in request scope, so later code in the same request can see that a password field was
    // rendered.
    pageContext.getRequest().setAttribute ( "hasPasswordField" , "Y" );
    return super.doEndTag();
  }

    
}
