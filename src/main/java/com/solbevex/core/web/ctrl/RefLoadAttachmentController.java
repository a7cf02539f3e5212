/*
 * Uploads the attachment in a request through FileUploadUtils and keeps the stored name, a local
 * link and the original file name; the getters return null until uploadFile succeeds.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.FileUploadUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RefLoadAttachmentController {

	private String fileName = null;
	private String storedFileName = null;
	private String fileLink = null;

	public RefLoadAttachmentController() {
	}

	public void uploadFile(HttpServletRequest req) 
		throws Exception
	{
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		// The cast assumes the plugin's connection is a ServerConnectionImpl, and any other type
		// throws ClassCastException out of uploadFile.
		ServerConnectionImpl serverCon =  (ServerConnectionImpl)plugin.getServerConnection();
		storedFileName = FileUploadUtils.uploadAttachmentFile(WebConstants.ATTACHMENT, req, serverCon);
		fileLink = FileUploadUtils.getAttachmentLocalURL(WebConstants.ATTACHMENT, req);
		// The display name comes from the stored name returned above, so this step must follow the
		// upload.
		fileName = FileUploadUtils.getOriginalFileName(storedFileName);
	}

	public String getFileName() {
		return fileName;
	}

	public String getStoredFileName() {
		return storedFileName;
	}

	public String getFileLink() {
		return fileLink;
	}	

}
