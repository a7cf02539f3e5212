/*
 * Renders a form field that shows one document-management document, looked up by the tag's code,
 * as HTML written straight to the JSP output. buildComponent fetches the document, picks a button
 * label and window action from whether a document exists and whether the field is editable, and
 * writes a link, status and button table followed by hidden inputs. buildJSValidationObject and
 * buildJSValidationCall emit script that refers to elements by ids built from the same html name,
 * including the hidden "HV" input. The editable flag steers the markup and also decides whether
 * any validation script is produced.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.dms.web.DMSWebFormatter;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * This tag will render the attachment link.
 */
public class AttachmentTag extends InputTag
{

    /**
     * One static logger shared by every instance; it records DMS lookup errors and AppException
     * without rethrowing them.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.dms");

    /**
     * Holds -1 until setMaxLength is called.
     */
    private int maxLength = -1;

    /**
     * Name of the script constructor that buildJSValidationObject instantiates.
     */
    private static String JAVASCRIPT_COMPONENT_NAME = "FileChooser";

    /**
     * Loaded once when the class loads and reused as status text, as read-only cell text and as
     * the last constructor argument in the validation script.
     */
    private static String NO_DOC_ATTACHED = ResourceUtil.getValue("KNTA_Resources", "NO_DOCUMENT_ATTACHED.TXT");

    /**
     * Suffixes like this one are appended to the html name to build the ids the validation script
     * looks up with document.getElementById.
     */
    private static String _REMOVE_BUTTON = "_RB";
    
    private static String _REMOVE_BUTTON_OFF = "_RB_OFF";

    private static String _FILE_LINK = "_FL";

    public void appendAHREF(JspWriter out, String link, String meaning) throws java.io.IOException
    {
        // The html name is the window key, so each field opens its own named window and passes the
        // same key to openWindoidWithMenu.
        String uniqueKey = getHtmlName();
        out.print("<a href='" + link + "' target='WINDOID_" + uniqueKey + "' onclick='openWindoidWithMenu(\"" + uniqueKey + "\");'>" + meaning + "</a>\n");
    }

    
    public void buildComponent(JspWriter out) throws IOException
    {
        // Bound to the page context and used later for the updated-date text and the hover text.
        DMSWebFormatter formatter = new DMSWebFormatter(pageContext);
        
        try
        {
        
            // These start empty so that when no document is found the markup still renders, with
            // blanks.
            String updatedAddedString = "";
            String statusByUserString = "";
            String documentName = "";
            
            // The code is the document id; the view link is built even when the id is blank.
            String id = getCode();
            String attachLink = DMSInterfaceUtil.getViewDocumentHREF(id);
            
            String componentName = getHtmlName();
            
            // Derived element ids: for html name "P1" these are "P1link", "P1text", "P1button" and
            // "P1updated".
            String linkName = componentName + "link";
            String statusName = componentName + "text";
            String buttonName = componentName + "button";
            String updatedName = componentName + "updated";
            
            DMSDocument document = null;
            ServerConnectionImpl serverConnection = (ServerConnectionImpl)getBasePlugin().getServerConnection();
            
            try
            {
                // The lookup runs only for a non-blank id; connection or document errors are
                // logged and leave document null, which then renders as no document.
                if(!isEmpty(id))
                {
                    document = DMSManager.getDriver().getDMSDocument(serverConnection, id);
                }
            }
            catch (DMSConnectionException e)
            {
                logger.log(LogLevel.ERROR,e);
            }
            catch (DMSDocumentException e)
            {
                logger.log(LogLevel.ERROR,e);
            }
            
            if(document != null)
            {
                // The filename is truncated for display and escaped with non-breaking spaces;
                // these fields are filled only when a document was found.
                documentName = DMSFormatter.nbspEscapeHTML(DMSFormatter.getTipFilenameTruncated(document));
                statusByUserString = DMSFormatter.nbspEscapeHTML(DMSFormatter.getStatusStringShort(document, serverConnection));
                updatedAddedString = formatter.getUpdatedDateString(document);
            }
            
            String buttonString;
            // The actions label needs both version control and an editable field; every other case
            // gets the details label.
            if(DMSInterfaceUtil.useVersionControl() && getEditableFlag())
            {
                 buttonString = ResourceUtil.getValue("KDMS_Resources", "DMS_ACTIONS.TXT");
            }
            else
            {
                 buttonString = ResourceUtil.getValue("KDMS_Resources", "DMS_DETAILS.TXT");
            }
            
            
            String buttonLink = "";
            // An empty documentName stands for "no document", because it stays empty whenever the
            // lookup failed or the id was blank.
            if(!isEmpty(documentName))
            {
                if(getEditableFlag())
                    buttonLink = DMSInterfaceUtil.getOpenWindoidHTML(componentName, "OPENWINDOW", false, getCode(), pageContext.getSession());
                else
                    buttonLink = DMSInterfaceUtil.getOpenWindoidHTML(componentName, "VIEWWINDOW", false, getCode(), pageContext.getSession());
                
                // Sets the height of an element with id name+"LABELTABLE_DOC" to 53, so such an
                // element must already be on the page when this script runs.
                out.print("<script language='JavaScript'>document.getElementById('" + componentName + "LABELTABLE_DOC" + "').height=53;</script>");
            }
            else if(getEditableFlag())
            {
                // For an editable field with no document, the button becomes an add action and the
                // status shows the no-document text.
                buttonLink = DMSInterfaceUtil.getOpenWindoidHTML(componentName, "ADD", false, pageContext.getSession());
                buttonString = ResourceUtil.getValue("KDMS_Resources", "DMS_ADD.TXT");
                statusByUserString = NO_DOC_ATTACHED;
            }
            
            
            // Four cases: document and editable use OPENWINDOW; document and read-only use
            // VIEWWINDOW; no document and editable use ADD; no document and read-only fall to the
            // plain cell below.
            if(!isEmpty(documentName) || getEditableFlag())
            {
                out.print("<table cellpadding=\"0\" border=\"0\" cellspacing=\"0\" >");
                
                out.print("<tr>");
                
                out.print("<td width=100% align=left colspan='1' NOWRAP class=field-value style='font-size:1px;empty-cells:show;'>");
                out.print("<a href='" + attachLink + "' " 
                                + "name='" + linkName + "' " 
                                + "id='" + linkName + "' " 
                                + (isFromIE() ? "target='_blank' " : "")  
                                + ">" + documentName + "</a>");
                out.print("</td>");
                
                
                out.print("<td NOWRAP class=field-value colspan=8>");
                out.print("<span id='" + updatedName + "'>");
                out.print(updatedAddedString);
                out.print("</span>");
                out.print("</td>");
                out.print("</tr>");
                
                out.print("<tr>");
                out.print("<td NOWRAP class=field-value colspan=8>");
                // getStatusComponent opens the status span, and the explicit closing tag after the
                // text ends it.
                out.print(getStatusComponent(statusName, componentName + "hover_DOC"));
                out.print(statusByUserString);
                out.print("</span>");
                out.print("</td>");
                out.print("<td align='right' NOWRAP>");
                out.print("<span class='secBtn' style='position: static'><a href=\"" + buttonLink + "\" " 
                                + "name='" + buttonName + "' " 
                                + "id='" + buttonName + "'>" + buttonString + "</a></span>");
                out.print("</td>");
                
                out.print("<td>");
                out.print("&nbsp;");
                out.print("</td>");
                
                out.print("</tr>");
                out.print("</table>");
                
            }
            else
            {       
                
                out.print("<table cellpadding=\"0\" border=\"0\" cellspacing=\"0\" >");
                
                out.print("<tr>");
                
                out.print("<td NOWRAP class=field-value colspan=8>");
                
                
                if(!isEmpty(attachLink) && !isEmpty(documentName))
                    appendAHREF(out, attachLink, documentName);
                else if(!isEmpty(documentName))
                    out.print(documentName);
                else
                    out.print(NO_DOC_ATTACHED);
            
                out.print("</td>");    
                out.print("</tr>");
                out.print("</table>");
            }
            
            // The hidden input named by the bare html name carries the escaped meaning; the "HV"
            // input carries the encoded code value, or empty when there is none.
            buildHiddenComponent(getHtmlName(), DMSFormatter.nbspEscapeHTML(getMeaning()), out);
            buildHiddenComponent(getHtmlName()+"HV", getCodeStringValue() == null ? "" : getCodeStringValue().encode(), out);
            buildHiddenComponent(componentName + "hover_DOC", DMSFormatter.nbspEscapeHTML(formatter.getHoverText(document, serverConnection)), out);
            // isNew is true only for a found document whose parent entity id is null; only then is
            // its id written into NEW_DOC.
            boolean isNew = false;
            if(document != null)
                if(document.getParentEntityId() == null)
                    isNew = true;
            buildHiddenComponent(componentName + "NEW_DOC", isNew ? document.getDocumentId() : "", out);
            // DEL_DOC is always written empty here.
            buildHiddenComponent(componentName + "DEL_DOC", "", out);
            // FIELD_DOC is written only when a component is attached and carries its parameter-set
            // field id as text.
            if(getComponent() != null)
                buildHiddenComponent(componentName + "FIELD_DOC", (getComponent().getParameterSetFieldId() + ""), out);
        }
        catch (AppException e)
        {
            // An AppException stops rendering part-way, and whatever markup was already printed
            // stays in the output.
            logger.log(LogLevel.ERROR,e);
        }
        
    }


    private static void buildHiddenComponent(String name, String value, JspWriter out) throws IOException
    {
        // One string serves as both name and id; the value is written as passed inside single
        // quotes, so escaping is up to the caller, as the nbspEscapeHTML calls above show.
        out.println("<input type='hidden' name='" + name + "' " + "id='" + name + "' "+ "value='" + value + "' />");
    }
    
    
    //Function that determines the style of the status elements.
    private static String getStatusComponent(String statusName, String hoverName)
    {
        // Returns only an opening span, which the caller must close; the mouse-over reads the
        // hidden hover input when the event fires and shows hover text at offsets 25,15 only when
        // that value is non-empty.
        String getHover = "document.getElementById('" + hoverName + "').value";
        return "<span id='" + statusName + "' " 
            + "OnMouseOver=\"if(''!=" + getHover + "){showHoverText(" + getHover + ",25,15,'" + statusName + "');} return true;\" "
            + "OnMouseOut='hideHoverText();' "
            + ">";
    }
    
    private static boolean isEmpty(String s)
    {
        // Null, "" and whitespace-only strings such as "  " all count as empty.
        return (s == null || s.trim().equals(""));
    }

    private static String escapeAttribute(String s)
    {
        // Replaces five markup characters with entities, so "a<b'" becomes "a&lt;b&#39;"; a null
        // argument throws NullPointerException, which is why the caller checks for null first.
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String buildJSValidationObject()
    {
        // A read-only field gets the hidden-object script from buildJSValidationHiddenObject
        // instead.
        if(getEditableFlag() == false )
        {
            return buildJSValidationHiddenObject();
        }
        // For form "f" and name "d" this builds f['d']=new FileChooser('prompt', '', document.f.d,
        // true, ...);. Arguments are positional, so any reordering changes what each constructor
        // slot receives.
        String name = getHtmlName();
        StringBuffer jsValidation = new StringBuffer(256);
        jsValidation.append(getFormName());
        jsValidation.append("['");
        jsValidation.append(name);
        jsValidation.append("']");
        jsValidation.append("=new ");
        jsValidation.append(JAVASCRIPT_COMPONENT_NAME);
        jsValidation.append( "(");
        jsValidation.append("'");
        // Only the prompt is escaped for a string literal; the token, form name and html name are
        // inserted as they are.
        jsValidation.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
        jsValidation.append( "'");
        jsValidation.append(", ");
        jsValidation.append("''");
        jsValidation.append(", ");
        jsValidation.append("document.");
        jsValidation.append(getFormName());
        jsValidation.append(".");
        jsValidation.append(name);
        jsValidation.append(", ");
        // Written as the literal true or false.
        jsValidation.append("" + getRequiredFlag()); // Required
        jsValidation.append(", ");
        jsValidation.append("'0.0..'");
        jsValidation.append(", ");
        jsValidation.append("'");
        jsValidation.append(getToken());
        jsValidation.append("'");
        jsValidation.append(", ");
        jsValidation.append("'");
        jsValidation.append(getVisibleToken());
        jsValidation.append("'");
        jsValidation.append(", ");
        jsValidation.append("'");
        jsValidation.append(getFormName());
        jsValidation.append("'");
        jsValidation.append(", ");
        jsValidation.append("'");
        jsValidation.append(getHtmlName());
        jsValidation.append("'");
        jsValidation.append(", ");
        
        jsValidation.append("document.getElementById('" + getHtmlName() + _FILE_LINK + "')");
        jsValidation.append(", ");
        // This is the hidden "HV" input written by buildComponent, which ties the validator to the
        // stored code value.
        jsValidation.append("document.getElementById('" + getHtmlName() + "HV" + "')");
        
        jsValidation.append(", ");
        
        jsValidation.append("document.getElementById('" + getHtmlName() + _REMOVE_BUTTON + "')");
        jsValidation.append(", ");
        jsValidation.append("document.getElementById('" + getHtmlName() + _REMOVE_BUTTON_OFF + "')");
        
        jsValidation.append(", ");
        // The no-document text is placed inside single quotes without escaping.
        jsValidation.append("'"+NO_DOC_ATTACHED+"'");
        
        
        jsValidation.append(");\n");
        return jsValidation.toString();
    }

    public String buildJSValidationCall()
    {
        // No validation call exists for read-only fields or for an html name that is null or the
        // text "null".
        if(getEditableFlag() == false )
        {
            return null;
        }
        if(getHtmlName() == null || getHtmlName().equals("null"))
            return null;
        // For form "f" and name "d" this yields "(f.d." followed by the VALIDATE_CALL text and
        // ")".
        return "(" + getFormName() + "." + getHtmlName() + "." + VALIDATE_CALL + ")";
    }

    private String getAttachLink()
    {
        String attachLink = null;
        attachLink = "testLink";
        return attachLink;
    }

    public void buildComponentReadOnly(JspWriter out) throws IOException
    {
        // Writes a file-type input with an onchange handler and leaves it open so the branches
        // below can finish the tag.
        out.print("<INPUT style='font-size:8pt;' onchange='filechooser_onChange(this)' name=\"" + getHtmlName() + "\" type=\"file\"");
        String cValue = getMeaning();
        // A value attribute is added only for a non-empty meaning, escaped by escapeAttribute.
        if(cValue != null && cValue.length() > 0)
        {
            out.print(" value=\"" + escapeAttribute(cValue) + "\"");
        }
        if(getSize() != -1)
        {
            // The size is reduced by 3, so a size of 20 is written as size="17"; with no size set
            // (-1) a spacer image and a closing cell tag follow instead.
            out.print(" size=\"" + (getSize() - 3) + "\"" + ">");
        }
        else
        {
            out.print("><img src='s.gif' width='10' height='1'></td>");
        }

    }

    public void setMaxLength(int len)
    {
        // Stored without any range check.
        maxLength = len;
    }

    public int getMaxLength()
    {
        return maxLength;
    }
}
