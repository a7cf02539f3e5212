/*
 * Renders the version-history table for one document, one row of cells per version. The
 * constructor fetches a version iterator through a web manager on the inherited server connection.
 * A page loops on hasMoreVersions and getNextVersion, and each getNextVersion call consumes one
 * version.
 */
package com.solbevex.dms.web;

import com.solbevex.core.server.AppException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.dms.ui.VersionTransaction;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class VersionRenderer extends JSPCellRenderer
{
	/**
	 * Null when no iterator was returned; hasMoreVersions then reports false.
	 */
	private Iterator versions;

	public VersionRenderer
	(
	DMSDocument d, 
	HttpServletRequest request, 
        PageContext pageContext
	) throws AppException
	{		
		super( d, request,pageContext );
		versions = VersionTransaction.getVersionIterator( new DMSWebManager(serverConnection), d );
	}
	
	public boolean hasMoreVersions() throws AppException
	{
		if( versions == null ) return false;
		
		return versions.hasNext();
	}
	
	/**
	 * Emits six td cells without the enclosing tr: version number, link to that version, size,
	 * checked-in user, checked-in date and comment. Call it only after hasMoreVersions returns
	 * true, since next is called without a check.
	 */
	public String getNextVersion() throws AppException
	{		
		DMSDocumentVersion version = (DMSDocumentVersion)versions.next();
		
		StringBuffer tr = new StringBuffer();

			tr.append("<td class='list-data-r' valign='top' nowrap>");
			tr.append( version.getVersionNumber() );
			tr.append("</td>");			
			
			tr.append("<td class='list-data-l' valign='top' nowrap>");				
				tr.append(	
				new StringBuffer()
					.append(" <a href='")
					.append( DMSInterfaceUtil.getViewDocumentHREF( document.getDocumentId(), version.getVersionNumber() ) )
					.append("' target='_blank'>")
                                        .append(DMSFormatter.getVersionFileNameTruncated(getFilenameNoExtension(), version.getExtension(), version.getVersionNumber()))	
					.append("</a>")
					.toString()
				);
				
			tr.append("</td>");		
			
			tr.append("<td class='list-data-r' valign='top' nowrap>");
				tr.append( DMSFormatter.nbsp( DMSFormatter.formatFileSize( version.getFileSize() ) ) );
			tr.append("</td>");	

			tr.append("<td class='list-data-l' valign='top' nowrap>");
	
				String userName = DMSInterfaceUtil.getFullUserName( version.getCheckedInBy() ,serverConnection);
				// An empty user name becomes &nbsp; rather than an empty cell.
				if( !DMSInterfaceUtil.isEmpty( userName ) )
				{
					tr.append( DMSFormatter.escapeHTML( userName ) );
				}
				else
				{
					tr.append( "&nbsp;" );
				}
								
			tr.append("</td>");		
			
			tr.append("<td class='list-data-l' valign='top' nowrap>");					
				tr.append( formatter.formatDateTime(version.getCheckedInDate()) );
			tr.append("</td>");	
		
			tr.append("<td class='list-data-l' valign='top'>");
			
				String versionComment = version.getVersionComment();
				if( DMSInterfaceUtil.isEmpty( versionComment ) )
					versionComment = "&nbsp;";
				else
					versionComment = DMSFormatter.escapeHTML( versionComment );
					
				tr.append( versionComment  );
			tr.append("</td>");		
		
		return tr.toString();
	}
	
        /**
         * Returns the base file name already escaped with non-breaking spaces; the caller passes
         * it to the truncating formatter for the link text.
         */
        private String getFilenameNoExtension() {
            String s = "";
            if( document != null )
                s = DMSFormatter.nbspEscapeHTML( document.getBaseFileName() );

            return s;
        }
}
