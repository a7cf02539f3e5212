/*
 * Renders a drop-down of reference entity types followed by an add-reference button that runs the
 * page's addRef() script. retrieveOptions fetches the entity types available to the session's
 * logon through the session's server connection and refills the inherited options list. It skips
 * the release, new request, new package and existing program codes unless their show flag is set.
 * buildComponent then wraps the inherited list rendering and the button in a table.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.util.EXOptionInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

public class ReferenceEntityDropDownListTag extends DropDownListTag  {

  protected static Logger         logger = LogManager.getLogger( "com.solbevex.core.references" );

  private int currentReferenceEntity = -1;
  private String addRefButtonClass ;
  private String buttonImageName ;
  /**
   * Attribute name searched in every scope to find the locale controller that supplies the button
   * label.
   */
  public static String LOCALE_CTRL_ID = "localeCtrl";
  /**
   * New request and new package entries are shown by default, while release and existing program
   * entries stay hidden unless enabled.
   */
  private boolean showNewRequestOptionFlag = true;
  private boolean showNewPackageOptionFlag = true;
  private boolean showReleaseFlag = false;
  private boolean showProgramFlag = false;


  protected void retrieveOptions(){

    try {

      HttpSession session = pageContext.getSession();
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

      List availableReferenceEntities = CLReferencesUtils.getAvailableEntities( SessionData.getLogonPacket( session ) , serverCon ).getRefTypeVector();

      // Reuses the inherited list when one exists, so repeated calls replace its entries rather
      // than append to them.
      if( options == null )
        options = new Vector();
      else
        options.clear();

      for( int i =0 ; i < availableReferenceEntities.size(); i++ ) {

          CodeString cs = (CodeString) availableReferenceEntities.get(i); 
          // Each clause lets a code through when it is not the guarded code or when its flag is
          // on. With default flags, a RELEASE entry fails the first clause and is dropped, while
          // NEW_REQUEST passes every clause.
          if ( ( getShowReleaseFlag() || ! "RELEASE".equals( cs.getCodeAsString() ) ) &&
               ( showNewRequestOptionFlag || ! "NEW_REQUEST".equals( cs.getCodeAsString() ) ) &&
               ( showNewPackageOptionFlag || ! "NEW_PACKAGE".equals( cs.getCodeAsString() ) ) &&
               ( showProgramFlag || ! "EXISTING_PROGRAM".equals( cs.getCodeAsString() )) )
          {
              EXOptionInfo eoi = new EXOptionInfo( cs , false );
              options.add(eoi);    
          }      
 
      }

    } catch( Exception e ) {
	// Any exception is only logged. Options then holds whatever was added after the clear, or its
	// earlier contents if the failure came before the clear.
	logger.log( LogLevel.ERROR, e );

    }

  }
  
  /**
   * Builds the drop down list followed by the add reference button
   */
  public void buildComponent(JspWriter out) throws IOException {
    
    // Build the DropDown List
    
    out.print("<table cellpadding='0' border='0' cellspacing='0' ><tr><td class=field-value>");
    
    // The inherited drop-down rendering fills the first table cell.
    super.buildComponent(out);
    
    // Build the Add Reference Button 
    
    LocaleController localeCtrl = (LocaleController) pageContext.findAttribute(LOCALE_CTRL_ID);
    // Without a locale controller in any scope, the label keeps whatever setButtonImageName
    // assigned; otherwise the localized ADD.TXT text overwrites that attribute.
    if (localeCtrl != null) {
        buttonImageName = localeCtrl.getValue( "ADD.TXT", pageContext );
    }
    out.print("</td><td class='refBtnPad'></td><td class='bkcolor2' height='4'></td>");


    out.println("<td><table border='0' cellpadding='0' cellspacing='0'><tr><td>");
    // The button class is inserted as given, and the anchor runs addRef() when clicked.
    out.print( "<span class='"+addRefButtonClass+"'><a onclick='javascript:addRef();'>"  );
    out.print( buttonImageName + "</a> </span> </td> </tr>" );
    out.print("</table></td></table>");
  

    
  }

  /**
   * Set the value of the addRefButtonClass attribute.
   */
  public void setAddRefButtonClass(String buttonClass) {
      addRefButtonClass = buttonClass;
  }

  /**
   * Returns the value for the add reference button class
   */
  public String getAddRefButtonClass() {
      return addRefButtonClass;
  }
 
  /**
   * Set the value of the buttonImageName attribute.
   */
  public void setButtonImageName(String buttonImage) {
      buttonImageName = buttonImage;
  }

  /**
   * Returns the label of the add reference button
   */
  public String getButtonImageName() {
      return buttonImageName;
  }

  public void setShowNewRequestOptionFlag(boolean b) {
    showNewRequestOptionFlag = b;
  }
  
  /**
   * Returns the boolean value for the showNewRequestOption.
   */
  public boolean getShowNewRequestOptionFlag() {
    return showNewRequestOptionFlag;
  }
  
  public void setShowNewPackageOptionFlag(boolean b) {
    showNewPackageOptionFlag = b;
  }
  
  /**
   * Returns the boolean value for the showNewPackageOption.
   */
  public boolean getShowNewPackageOptionFlag() {
    return showNewPackageOptionFlag;
  }

  public void setShowReleaseFlag(boolean b) {
    showReleaseFlag = b;
  }
  
  /**
   * Returns the boolean value for the showReleaseOption.
   */
  public boolean getShowReleaseFlag() {
    return showReleaseFlag;
  }
  
  /**
   * @return Returns the showProgramFlag.
   */
  public boolean getShowProgramFlag()
  {
      return showProgramFlag;
  }
  /**
   * @param b The showProgramFlag to set.
   */
  public void setShowProgramFlag(boolean b)
  {
      showProgramFlag = b;
  }
}
