/*
 * Handles one request for the document popup window. setRequest reads ACTION and binds the
 * session's server connection. It then runs the matching inherited document operation and records
 * which JSP should render the result, and the JSP reads targetPage, redirect, document and the
 * pass-through fields back through the getters. Most actions first load the document named by the
 * ID parameter into the shared document field, while save-add and save-reference start from a new
 * document instead. setPageContext must be called before setRequest for VERSIONHISTORYREDIRECT,
 * and before the resource lookups, since both read pageContext.
 */
package com.solbevex.dms.web;

import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.dms.ui.DMSManagerI;
import com.solbevex.dms.ui.DocumentController;
import com.solbevex.rmi.RemoteException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Keeps per-request state in fields, so one instance serves a single request; isReference is only
 * ever switched on, never back off.
 */
public class DocumentWindowController extends DocumentController {
    
    private boolean isReference = false;
    private DMSDocument document;
    private PageContext pageContext;
    /**
     * JSP name chosen by setRequest; it starts as AddDocument.jsp, and every handled action keeps
     * or overwrites it.
     */
    private String targetPage;
	private String componentName;
	/**
	 * Set only by the three REDIRECT actions, for Redirect.jsp to follow; it stays null for every
	 * other action.
	 */
	private String redirect;
	private String referenceId;
    
    /**
     * Both resource lookups go through pageContext, so they work only after setPageContext has
     * run.
     */
    public String getResourceValue(String moduleName, String name) {
        return LocaleController.getValue(pageContext, name, moduleName);
    }
    
    public Message getResourceMessage(String moduleName, String name) {
        return ResourceUtil.getMessage(moduleName, name, pageContext);    
    }
    
    /**
     * The server connection is fetched from the session's plugin before dispatch because the
     * inherited operations and performVersionHistory use serverConnection; a RemoteException there
     * is wrapped in AppException. Any ACTION not listed, including a missing one, ends in an
     * AppException whose text is Unknown action: followed by the value, for example Unknown
     * action: null.
     */
    public void setRequest(HttpServletRequest req) throws AppException {
        
        String action = req.getParameter("ACTION");
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession());
        try {
            serverConnection = (ServerConnectionImpl)plugin.getServerConnection();
        } catch (RemoteException e) {
            throw new AppException(e);
        }
        
        targetPage = "AddDocument.jsp";
        
		// componentName keeps its previous value when the parameter is missing or empty.
		if( ! DMSInterfaceUtil.isEmpty( req.getParameter("componentName") ) )
		{
			componentName = req.getParameter("componentName");			
		}
		
		// Only the exact string TRUE turns the flag on; true in lower case or any other value
		// leaves it unchanged.
		if( "TRUE".equals( req.getParameter("isReference") ) )
		{
			isReference = true;
		}
				
        // Copied even when null; the renderer's pass-through then omits the referenceId hidden
        // field.
        referenceId = req.getParameter("referenceId");
        
		// ADD and ADDREFERENCE run the identical branch.
		if( "ADD".equals( action ) )
		{
			super.addDocument();
			targetPage = "AddDocument.jsp";
		}
		else if( "ADDREFERENCE".equals(action) )
		{
			super.addDocument();
			targetPage = "AddDocument.jsp";
		}
		else if( "VIEWREDIRECT".equals(action) )
		{
			// The three redirect actions do no document work; they only build a link from the ID
			// parameter for Redirect.jsp.
			this.redirect = DMSInterfaceUtil.getViewDocumentHREF( req.getParameter("ID") );
			targetPage = "Redirect.jsp";
		}
		else if( "DOWNLOADREDIRECT".equals( action ) )
		{
			this.redirect = DMSInterfaceUtil.getDownloadHREF( req.getParameter("ID") );
			targetPage = "Redirect.jsp";
		}
		else if( "VERSIONHISTORYREDIRECT".equals( action ) )
		{
			// Unlike the other two redirects, this one reads the session through pageContext
			// rather than req, so setPageContext must come first.
			this.redirect = DMSInterfaceUtil.getVersionHistoryHREF( req.getParameter("ID"), pageContext.getSession() );
			targetPage = "Redirect.jsp";
		}
		else if( "SAVEADD".equals( action ) )
			performSaveAdd( req );
		else if( "SAVEREFERENCE".equals( action ) )
			performSaveReference( req );
		else if( "SAVEEDIT".equals( action ) )
			performSaveEdit( req );
		else if( "REPLACE".equals( action ) )
			performReplace( req );
		else if( "REMOVE".equals( action ) )
			performRemove( req );
		else if( "DELETE".equals( action ) )
			performDelete( req );
		else if( "OPENWINDOW".equals( action ) )
			performOpen( req );
		else if( "OPENREFERENCE".equals( action ) )
			performOpenReference( req );
		else if( "VIEWWINDOW".equals( action ) )
			performView( req );
		else if( "EDIT".equals( action ) )
			performEditDetails( req );
		else if( "CHECKOUT".equals( action ) )
			performCheckOut( req );
		else if( "CHECKIN".equals( action ) )
			performCheckIn( req );
		else if( "OVERRIDE".equals( action ) )
			performOverrideCheckOut( req );
		else if( "UNDO".equals( action ) )
			performUndoCheckOut( req );
		else if( "VERSIONHISTORY".equals( action ) )
			performVersionHistory( req, serverConnection );
		else
			throw new AppException( new RuntimeException( "Unknown action: " + action ) );
    }
    
    /**
     * Stores the document fetched for the ID parameter in the shared field, which the calling
     * handler then acts on.
     */
    private void loadDocument
    (
	HttpServletRequest req
	) throws AppException
	{
		String id = req.getParameter("ID");		
		document = getDMSDocument( id );
    }
	
    private void performOpen
    (
	HttpServletRequest req
	) throws AppException
	{
		loadDocument( req );		
		// windowTitle is cleared before the null check, so a missing document leaves it null.
		windowTitle = null;
		
		if( document == null )
		{
			targetPage = "DocumentNoEdits.jsp";
			return;
		}
		
                Integer userId = DMSHTML.getUserIdFromRequest(req);
		super.openDocument( userId );
		
		if( ! DMSInterfaceUtil.useVersionControl() )
		{			
			targetPage = "DocumentNoEdits.jsp";				
			return;
		}
		
		// With version control on, a document checked out by this user goes to CheckIn.jsp; one
		// checked out by someone else or not at all goes to DocumentNoEdits.jsp.
		if( DMSInterfaceUtil.hasDocumentCheckedOut( this.document, userId ) )
			targetPage = "CheckIn.jsp";
		else
			targetPage = "DocumentNoEdits.jsp";
	}
	
    private void performOpenReference
    (
	HttpServletRequest req
	) throws AppException
	{
		// OPENREFERENCE gets exactly the OPENWINDOW handling.
		performOpen( req );
	}
    
    private void performView
    (
	HttpServletRequest req
	) throws AppException
	{
		loadDocument( req );
		super.viewDocument();		
		targetPage = "DocumentNoEdits.jsp";				
	}
	
	private void performVersionHistory(HttpServletRequest req, ServerConnectionImpl serverCon) 
        throws AppException
	{
		// Checks run in this order: version control enabled, a session present, then document
		// access for the logged-on user. Each failure throws a resource-keyed AppException before
		// versionHistory runs.
		if( !DMSInterfaceUtil.useVersionControl() )
			throw new AppException( "KDMS_Messages", "DMS_HISTORY_NOT_ENABLED" );
		
		HttpSession session = req.getSession();
		if(session == null)
			throw new AppException("KCRT_Messages", "USER_SESSION_EXPIRED");
		
                LogonPacket logonPacket = SessionData.getLogonPacket(session);
		loadDocument( req );
		if( !DMSInterfaceUtil.hasDocumentAccess( this.document, logonPacket, serverCon ) )
			throw new AppException("KNTA_Messages", "NO_ACCESS_TO_THIS_PAGE");
		
		super.versionHistory();		
		targetPage = "VersionHistory.jsp";				
	}
    
    private void performReplace
    (
	HttpServletRequest req
	) throws AppException
	{
		loadDocument( req );
		super.replace();				
		targetPage = "AddDocument.jsp";
	}

    /**
     * Goes straight to the pass-back page without calling the server.
     */
    private void performRemove
    (
	HttpServletRequest req
	) throws AppException
	{
		//document will not be set.
		targetPage = "PassBackAndClose.jsp";
	}

    private void performDelete
    (
	HttpServletRequest req
	) throws AppException
	{
		// Only loads the document by ID and selects the pass-back page.
		loadDocument( req );
		targetPage = "PassBackAndClose.jsp";
	}
	
	
    private void performCheckOut
    (
	HttpServletRequest req
	) throws AppException
	{
		// load
		loadDocument(req);
		// Checks the document out, then sends the user to the download page.
		super.checkOut();
		targetPage = "Download.jsp";				
	}
		
    private void performOverrideCheckOut
    (
	HttpServletRequest req
	) throws AppException
	{
		// load
		loadDocument(req);
		// OVERRIDE and UNDO both call cancelCheckOut and are handled identically here.
		super.cancelCheckOut();
		targetPage = "PassBackAndClose.jsp";				
	}
	
    private void performUndoCheckOut
    (
	HttpServletRequest req
	) throws AppException
	{
		// load
		loadDocument(req);
		super.cancelCheckOut();
		targetPage = "PassBackAndClose.jsp";			
	}
	
    private void performEditDetails
    (
	HttpServletRequest req
	) throws AppException
	{
		loadDocument( req );
		super.editDetails();		
		targetPage = "EditDetails.jsp";				
	}
	
    private void performSaveEdit
    (
	HttpServletRequest req
	) throws AppException
	{
		// Updates metadata only: unlike checkInAddDocument it also sets the file name, and it
		// uploads no file. The ID must resolve to a document, because the first setter
		// dereferences it.
		loadDocument( req );
		document.setDescription( req.getParameter("description") );
		document.setAuthor( req.getParameter("author") );
		List l = DMSFormatter.getWordList( req.getParameter("keyWords") );
		document.setKeyWords( l );
		document.setFullFileName( req.getParameter("fileName") );
		super.saveMetaData();
		targetPage = "PassBackAndClose.jsp";
	}
	
    private void performSaveAdd
    (
	HttpServletRequest req
	) throws AppException
	{
		// Save-add and save-reference differ only in the pass-back page; both build a fresh
		// document and check it in with the uploaded file.
		document = getNewDMSDocument();
		checkInAddDocument( req ) ;
		targetPage = "PassBackAndClose.jsp";		
	}
    
	private void performSaveReference
    (
	HttpServletRequest req
	) throws AppException
	{
		document = getNewDMSDocument();
		checkInAddDocument( req ) ;
		targetPage = "PassBackAddReference.jsp";
	}
	
    private void performCheckIn
    (
	HttpServletRequest req
	) throws AppException
	{
		loadDocument( req );
		// Reuses the add path, but on the document loaded by ID rather than a new one.
		checkInAddDocument( req );
		targetPage = "PassBackAndClose.jsp";				
	}
	
    
    /**
     * Shared by save-add, save-reference and check-in. It copies description, author and keywords
     * from the form onto the current document, then passes the uploaded file part and the version
     * comment to checkIn. The caller must already have set document.
     */
    private void checkInAddDocument
	(
	HttpServletRequest req
	) throws AppException
	{
		document.setDescription( req.getParameter("description") );
		document.setAuthor( req.getParameter("author") );
		List l = DMSFormatter.getWordList( req.getParameter("keyWords") );
		document.setKeyWords( l );
		String versionComment = req.getParameter( "versionComment" );
		FileUpload file = DMSHTML.getFileFromRequest( "file", req ) ;
		super.checkIn( file, versionComment );
	}


	public String getTargetPage()
	{
		return targetPage;
	}
	
	public String getWindowTitle()
	{
		return windowTitle;
	}

    public String getComponentName()
	{
		return componentName;
	}
    
    public DMSDocument getDocument()
	{
		return document;
	}

	public DMSManagerI getDMSManagerI()
	{
		// Builds a new manager over the stored connection on every call.
		return new DMSWebManager( serverConnection );
	}
	
	public boolean isReference()
	{
		return isReference;
	}
	
	public String getReferenceId()
	{
		return referenceId;
	}
    
    public String getRedirect()
    {
    	return redirect;
    }
    
    public void setPageContext(PageContext context) {
        pageContext = context;
    }
}
