/*
 * Renders either a bare hidden field or a multi-select list of references pending save, with Open
 * and Remove buttons that call the page's openRef and removeRef scripts for the form. The list is
 * written empty, and its change handler calls validateButtons. Reset clears the list through
 * clearValues, and no validation object or call is produced.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public final class ReferencesListBoxTag extends InputTag  {
  protected static String JAVASCRIPT_COMPONENT_NAME = "ReferencesListBox";
  /**
   * Resolved once when the class loads and shared by every tag instance.
   */
  private static String refToBeAddedOnSave = 
    ResourceUtil.getValue("KNTA_Resources", "REFERENCES_TO_BE_ADDED_ON_SAVE_PROMPT.TXT"); 
  private boolean invisibleFlag = false;

  /**
   * buildComponent
   *
   * @param   out JspWriter
   * @exception IOException
   */
  public void buildComponent(JspWriter out) throws IOException {
    setOnChangeAction("onchange();return true");
    if (this.getInvisibleFlag ()) {
      // The hidden variant carries no value, because null is passed.
      HiddenFieldTag.buildHiddenComponent( getHtmlName() , null, out);
    }
    else {
      out.print ("<TABLE width=100% border=0 cellspacing=0 cellpadding=0 leftmargin=0 topmargin=0 marginheight=0 marginwidth=0 bordercolor=red>");
      out.print ("<TR><TD></TD><TD></TD><TD></TD><TD></TD><TD></TD><TD width=2000></TD></TR>");
      out.print ("<TR><TD></TD><TD class=\"field-prompt\" colspan=5>");
      out.print (refToBeAddedOnSave); 
      out.print ("</TD></TR>");
      out.print("<TR><TD></TD><TD colspan=5 class=field-value><select name=\"");
 			out.print(getHtmlName());
 			out.print("\" size=5 style=\"width: 500\" width=500 onchange=\"validateButtons('"); 
 			out.print(getFormName());
 			// The select is written with no options and allows several selections.
 			out.print("');\" multiple></select></TD></TR>");
      // Both buttons start with the disabled class secBtnDis.
      out.print("<TR valign='bottom'><TD height='25'></TD><TD class='refBtnLeft'></TD><TD width=74><span width=60 id='OpenRef' class='secBtn secBtnDis'>"+
        "<a href=\"javascript:openRef('" );
      out.print (getFormName());
      String openLabel = 
        ResourceUtil.getValue("KNTA_Resources", "OPEN_LABEL.TXT");
      out.print ("');\">" + openLabel +"</a></span></TD>"+
        "<TD class='secBtn-space-same-func-grp'>&nbsp;</TD>"+
        "<TD width=74><span width=60 id='RemoveRef' class='secBtn secBtnDis'>"+
        "<a href=\"javascript:removeRef('" );
      out.print (getFormName());
      String removeLabel = 
        ResourceUtil.getValue("KNTA_Resources", "REMOVE.TXT");
      out.print ("');\">" + removeLabel +"</a></span></TD>");
      out.print ("<TD width=2000></TD></TR>");
      out.print ("</TABLE>");
      // After the table, a base URL variable is also written for the page's scripts.
      ExpressUtils.buildBaseURLVariable((HttpServletRequest) pageContext.getRequest(), out);
    } // if...else
  }

  /**
   * This tag has no validation object.
   * @return String
   */
  public String buildJSValidationObject(){
    return "";
  }
  
  public String buildJSValidationCall(){
    return null;
  }
  
  /**
   * The reset call is produced even when the tag is invisible, and it calls clearValues on the
   * form element of this name.
   */
  public String buildJSResetCall(){

    StringBuffer js = new StringBuffer(100);
    js.append( "window." );
    js.append( getFormName() );
    js.append( "." );
    js.append( getHtmlName() );
    js.append( ".clearValues();" );
    return js.toString();
  }
  public void setInvisibleFlag (boolean b) {
    invisibleFlag = b;
  }
  public boolean getInvisibleFlag () {
    return invisibleFlag;
  }
}
