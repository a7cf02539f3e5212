/*
 * Produces HTML fragments for the document JSP pages from one document and its tip version. The
 * constructor captures the document, its tip version, the session's server connection, the current
 * user's full name and the version-control switch, and every getter then reads those fields. Text
 * getters come in pairs: the NotEscaped form returns the raw value, and the plain form
 * HTML-escapes it for output. Several fragments return an empty string when version control is
 * off, and the ones that read tipVersion directly need a document to have been supplied.
 */
package com.solbevex.dms.web;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Subclasses reuse the protected fields, including formatter and serverConnection, which are set
 * only by this constructor.
 */
public class JSPCellRenderer {

	protected DMSDocument document;
	protected DMSDocumentVersion tipVersion;
	protected static final String EMPTY = "";
	
	/**
	 * Read once at construction, so later changes to the setting are not seen by this instance.
	 */
	protected boolean useVersionControl = false;
	
	protected ServerConnectionImpl serverConnection;
    protected PageContext pageContext;
    protected DMSFormatter formatter;
    /**
     * Used as the default author when the document has none.
     */
    protected String fullUserName;
	
	/**
	 * A null document is allowed: tipVersion then stays null, and the value getters fall back to
	 * empty strings. The server connection is taken from the session's plugin, and a
	 * RemoteException is wrapped in AppException. The user-name lookup comes after that step
	 * because it needs the connection.
	 */
	public JSPCellRenderer
	(
	DMSDocument d, 
	HttpServletRequest req,
        PageContext pageContext
	) throws AppException
	{		
		document = d;
		
		if( document != null )
			tipVersion = document.getTipDocumentVersion();
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession());
        try {
            this.serverConnection = (ServerConnectionImpl)plugin.getServerConnection();
        } catch (RemoteException e) {
            throw new AppException(e);
        }
		fullUserName = DMSInterfaceUtil.getFullUserName(serverConnection.getUserID(),serverConnection);
		
		useVersionControl = DMSInterfaceUtil.useVersionControl();
		this.pageContext = pageContext;
                formatter = new DMSWebFormatter(pageContext);
	}
	
	/**
	 * Returns the document's ID, or an empty string when there is no document; blankIfNull also
	 * covers a document with a null ID.
	 */
	private String getId()
	{
		String s = "";
		if( document != null )
			s = document.getDocumentId();
			
		s = DMSFormatter.blankIfNull( s );
		
		return s;
	}
	
	/**
	 * Tip-version filename as computed by DMSFormatter, unescaped; empty when there is no
	 * document.
	 */
	public String getFilenameNotEscaped()
	{
		String s = "";
		if( document != null )
			s = DMSFormatter.getTipFilename(document, tipVersion);
			
		return s;
	}
	
	public String getFilename()
	{
		// Escaped with non-breaking spaces, for display in page text.
		return DMSFormatter.nbspEscapeHTML( getFilenameNotEscaped() );
	}
	
	public String getAuthorNotEscaped()
	{
		String s = "";
		if( document != null )
			s = document.getAuthor();
			
		return s;
	}
	
	public String getAuthor()
	{
		return DMSFormatter.escapeHTML( getAuthorNotEscaped() );
	}
	
	public String getDescriptionNotEscaped()
	{
		String s = "";
		if( document != null )
			s = document.getDescription();
			
		return s;
	}
	
	public String getDescription()
	{
		return DMSFormatter.escapeHTML( getDescriptionNotEscaped() );
	}
	
	public String getKeyWords()
	{
		// Keywords are joined from the document's list into one string and then escaped; the
		// result is empty when there is no document.
		String s = "";
		if( document != null )
			s = DMSFormatter.getStringFromWordList( document.getKeyWords() );
			
		return DMSFormatter.escapeHTML( s );
	}
	
	/**
	 * Builds the required-file prompt. When the document has a filename, a link that opens it in a
	 * new window follows the label; otherwise only the asterisk and label are shown. The escaped
	 * filename serves both as the link text and as an argument to the view link.
	 */
	public String getAddFilePrompt()
	{		
		String ret = "";
		
		if( !DMSInterfaceUtil.isEmpty( getFilename() ) )
		{
			ret= new StringBuffer()
				.append("<a href='")
				.append( DMSInterfaceUtil.getViewDocumentHREF( getFilename(), getId() ) )
				.append("' target='_blank'>")
				.append(getFilename())
				.append("</a>")
				.toString();
		}
					
		return new StringBuffer()
			.append("<span class='field-prompt-asterisk'>*</span><span class='field-prompt'>")
			.append( ResourceUtil.getValue("KDMS_Resources","DMS_FILE_PROMPT.TXT") )
			.append( "&nbsp;&nbsp;" )
			.append(ret)
			.append("</span>")
			.toString();		
	}
	
   	/**
   	 * Emits hidden inputs so the next form submission carries the action, component, document ID,
   	 * reference flag and, when present, the reference ID back to setRequest. referenceId is
   	 * skipped when null: escapeAttribute returns null, and StringBuffer would then write the text
   	 * null into the value.
   	 */
   	public String getHiddenPassThroughs
   	( 
   	String action, 
   	String componentName, 
   	boolean isReference,
   	String referenceId
   	)
	{
		return new StringBuffer()
			.append( getHidden( "ACTION", action ) )
			.append( getHidden( "componentName", componentName ) )
			.append( getHidden( "ID", getId() ) )
			.append( getHidden( "isReference", DMSFormatter.getBooleanString( isReference ) ) )
			.append( ( referenceId == null ) ? "" : getHidden( "referenceId", referenceId ) )
			.toString();
		
	}
	
        private static String getHidden(String name, String value) {
            return  new StringBuffer()
                    .append("<input type='hidden' name='")
                    .append(name)
                    .append("' value='")
                    .append(escapeAttribute(value))
                    .append("'/>")
                    .toString();
        }

        /**
         * Escapes the five characters that can end or break a quoted attribute; for example a<b's
         * becomes a&lt;b&#39;s. Returns null for null input.
         */
        private static String escapeAttribute(String value) {
            if (value == null) {
                return null;
            }
            StringBuffer sb = new StringBuffer(value.length());
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '\'': sb.append("&#39;"); break;
                    case '"': sb.append("&quot;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }
        
        /**
         * Current-document label followed by a link named documentLink that opens the view in a
         * new window.
         */
        public String getCurrentDocument() {
            return new StringBuffer()
                    .append("<span class='field-prompt'>")
                    .append(DMSFormatter.nbsp(ResourceUtil.getValue("KDMS_Resources","DMS_CURRENT_DOCUMENT_PROMPT.TXT")))
                    .append("&nbsp;&nbsp;")
                    .append("<a ")
                        .append("href='")
                        .append(DMSInterfaceUtil.getViewDocumentHREF(getFilename(), getId()))
                        .append("' ")
                        .append("target='_blank' ")
                        .append("name='")
                        .append("documentLink")
                        .append("' ")
                        .append(">")
                        .append(getFilename())
                        .append("</a>")
                    .append("</span>")
                .toString();
        }
        
        /**
         * Same label, but the link downloads the tip version, and its text is the versioned file
         * name built from filename, extension and version number. This needs a non-null
         * tipVersion.
         */
        public String getCurrentDocumentDownload() {
            return new StringBuffer()
                    .append("<span class='field-prompt'>")
                    .append(DMSFormatter.nbsp(ResourceUtil.getValue("KDMS_Resources","DMS_CURRENT_DOCUMENT_PROMPT.TXT")))
                    .append("&nbsp;&nbsp;")
                    .append("<a ")
                        .append("href='")
                        .append(DMSInterfaceUtil.getDownloadHREF(getId()))
                        .append("' ")
                        .append("name='")
                        .append("documentLink")
                        .append("' ")
                        .append(">")
                        .append(DMSFormatter.getVersionFileName(getFilename(), tipVersion.getExtension(), tipVersion.getVersionNumber()))
                        .append("</a>")
                    .append("</span>")
                .toString();
        }
        
        /**
         * Editable file-name field, 53 wide and capped at 200 characters. It is prefilled with the
         * raw filename escaped for attribute use, not the display form, so no non-breaking spaces
         * enter the submitted value.
         */
        public String getFileNameInput() {
            return new StringBuffer()
                    .append("<table border=0 cellpadding=0 cellspacing=0>")
                    .append("<tr>")
                    .append("<td class='field-prompt'><span class='field-prompt-asterisk'>*</span>")
                    .append(DMSFormatter.nbsp(ResourceUtil.getValue("KDMS_Resources","DMS_FILE_NAME_PROMPT.TXT")))
                    .append("</td>")
                    .append("<td>")
                    .append("<input name=")
                    .append("fileName")
                    .append(" size=")
                    .append(53)
                    .append(" maxlength=")
                    .append(200)
                    .append(" class='normal-text' ")
                    .append(" value='")
                    .append(escapeAttribute(getFilenameNotEscaped()))
                    .append("'>")
                    .append("</td>")
                    .append("</table>")
                    .toString();
        }
        public String getSize() {
            // Reads tipVersion directly, so a document must have been supplied.
            return new StringBuffer()
                    .append(ResourceUtil.getValue("KDMS_Resources","DMS_SIZE_PROMPT.TXT"))
                    .append("&nbsp")
                    .append("<span class='field-value'>")
                    .append(DMSFormatter.formatFileSize(tipVersion.getFileSize()))
                    .append("</span>")
                    .toString();
        }
        
        /**
         * Returns an empty string when version control is off. Otherwise it shows the tip version
         * number and a Version History link that opens the VERSIONHISTORY action for this
         * document, which needs both tipVersion and pageContext.
         */
        public String getVersion() {
            if (!useVersionControl) {
                return "";
            }
            return new StringBuffer()
                    .append(ResourceUtil.getValue("KDMS_Resources","DMS_VERSION_PROMPT.TXT"))
                    .append("&nbsp;")
                    .append("<span class='field-value'>")
                    .append(tipVersion.getVersionNumber())
                    .append("</span>")
                    .append("&nbsp;&nbsp;&nbsp;<a href=\"")
                    .append(DMSInterfaceUtil.getOpenWindoidHTML("", "VERSIONHISTORY", false, getId(), pageContext.getSession()))
                    .append("\">Version History</a>")
                    .toString();
        }
        
        /**
         * Long status text from the page-aware formatter; PassBackRenderer replaces it with the
         * short form.
         */
        public String getStatus() throws AppException {
            return new StringBuffer()
                    .append(ResourceUtil.getValue("KDMS_Resources","DMS_STATUS_PROMPT.TXT"))
                    .append("&nbsp;")
                    .append("<span class='field-value'>")
                    .append(formatter.getStatusStringLong(document, serverConnection))
                    .append("</span>")
                    .toString();
        }
        
        public String getAuthorInput() {
            return getAuthorInput(getAuthor());
        }
        
        /**
         * When the document has no author, falls back to the logged-on user's full name, escaped
         * for attribute use; otherwise it uses the document's author, already HTML-escaped by
         * getAuthor.
         */
        public String getAuthorInputDefault() {
            String author = getAuthor();
            if (DMSInterfaceUtil.isEmpty(author)) {
                return getAuthorInput(escapeAttribute(fullUserName));
            } else {
                return getAuthorInput();
            }
        }
        
        /**
         * Inserts author into the value attribute without further escaping, so callers pass
         * already escaped text, as both overloads above do.
         */
        public String getAuthorInput(String author) {
            return new StringBuffer()
                    .append("<table width='100%' border='0' cellspacing='0' cellpadding='0'><tr>")
                    .append("<td class='field-prompt' align=left nowrap>")
                    .append(ResourceUtil.getValue("KDMS_Resources","DMS_AUTHOR_PROMPT.TXT"))
                    .append("</td>")
                    .append("<td width=100% class='field-value'>")
                    .append("<input name=")
                    .append("author")
                    .append(" maxlength=")
                    .append(200)
                    .append(" size= ")
                    .append(53)
                    .append(" class='normal-text' value='")
                    .append(author)
                    .append("' />")
                    .append("</td>")
                    .append("</tr>")
                    .append("</table>")
                    .toString();
        }
        
        public String getAuthorView() {
            return new StringBuffer()
                    .append(ResourceUtil.getValue("KDMS_Resources","DMS_AUTHOR_PROMPT.TXT"))
                    .append("&nbsp;")
                    .append("<span class='field-value'>")
                    .append(getAuthor())
                    .append("</span>")
                    .toString();
        }
        
        /**
         * The explanation, keyword and version-comment fragments appear only with version control
         * on; each returns an empty string otherwise.
         */
        public String getDescriptionExplanation() {
            if (!useVersionControl) {
                return "";
            }
            return ResourceUtil.getMessage("KDMS_Messages","DMS_DESCRIPTION_EXPLANATION").getMessage();
        }
        
        public String getDescriptionPrompt() {
            return ResourceUtil.getValue("KDMS_Resources","DMS_DESCRIPTION_PROMPT.TXT");
        }
        
        public String getKeyWordsPrompt() {
            if (!useVersionControl) {
                return "";
            }
            return DMSFormatter.nbsp(ResourceUtil.getValue("KDMS_Resources","DMS_KEY_WORDS_PROMPT.TXT"));
        }

        /**
         * The description area is shown whether or not version control is on.
         */
        public String getDescriptionTextArea() {
            return new StringBuffer()
                    .append("<textarea name=description rows=3 cols=40 maxlength=1800>")
                    .append(getDescription())
                    .append("</textarea>")
                    .toString();
        }
        
        public String getKeyWordsTextArea() {
            if (!useVersionControl) {
                return "";
            }
            return new StringBuffer()
                    .append("<textarea name=keyWords maxlength=1800 rows=3 cols=40>")
                    .append(getKeyWords())
                    .append("</textarea>")
                    .toString();
        }
        
        public String getInitialVersionCommentPrompt() {
            if (!useVersionControl) {
                return "";
            }
            return DMSFormatter.nbsp(ResourceUtil.getValue("KDMS_Resources","DMS_INITIAL_VERSION_COMMENT_PROMPT.TXT"));
        }
        
        public String getVersionCommentPrompt() {
            if (!useVersionControl) {
                return "";
            }
            return DMSFormatter.nbsp(ResourceUtil.getValue("KDMS_Resources","DMS_VERSION_COMMENT_PROMPT.TXT"));
        }
        
        public String getVersionCommentTextArea() {
            if (!useVersionControl) {
                return "";
            }
            // Prefilled with the tip version's comment; with no tip version, null is passed on to
            // escapeHTML.
            String versionComment = null;
            if (tipVersion != null) {
                versionComment = tipVersion.getVersionComment();
            }
            return new StringBuffer()
                    .append("<textarea name='versionComment' rows=3 cols=40 maxlength=200>")
                    .append(DMSFormatter.escapeHTML(versionComment))
                    .append("</textarea>")
                    .toString();
        }

        public String getVersionComment() {
            if (!useVersionControl) {
                return "";
            }
            String versionComment = null;
            if (tipVersion != null) {
                versionComment = tipVersion.getVersionComment();
            }
            return DMSFormatter.escapeHTML(versionComment);
        }
        
        /**
         * Delegates to the page-aware formatter; PassBackRenderer overrides this with the same
         * call.
         */
        public String getHoverText() throws AppException {
            return formatter.getHoverText(document, serverConnection);
        }
        
        public boolean useVersionControl () {
            return useVersionControl;
        }

}
