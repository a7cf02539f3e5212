/*
 * Copies a request type on the server. The base dialog collects the new name and the model view
 * name root, and copy() sends them with the source key to Home.copy. Any failure is shown to the
 * user and rethrown as a VetoActionException.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MetalayerConstants;
import com.solbevex.core.util.ResourceUtil;

import java.util.HashMap;

/**
 * Custom Request Type Copy Dialog
 * 
 *  
 */
public class RequestTypeCopyDialog extends BaseCopyDialog
{
	/**
	 * Constructor
	 */
	public RequestTypeCopyDialog(Integer source, String name)
	{
		super(ResourceUtil.getValue("KNTA_Resources",
				"REQUEST_TYPE_ENTITY_NAME.TXT"),
				name,
				ResourceUtil.getValue("KCRT_Resources",
						"REQUEST_TYPE_NAME_LABEL.TXT"),
				80,
				MetalayerConstants.REQUEST_TYPE_MDL_VIEW_NAME_PREFIX);
		setSource(source);

	}

	/**
	 * Copy the Request Type
	 */
	protected Object copy()
			throws VetoActionException
	{
		try
		{
			HashMap info = new HashMap();
			info.put("requestTypeName", getCopyName());
			info.put("mdlViewNameRoot", getMDLViewCopyName());

			// The RequestType class is looked up once and cached in the static field for later
			// copies.
			return Home.copy(requestTypeClass == null ? requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType") : requestTypeClass, (Integer) getSource(), info,
					SessionManager.serverCon);
		}
		catch (AppException ae)
		{
			CLOptionPane.showMessageDialog(this, ae);
			// Every failure leaves copy() as the one exception type it declares.
			throw new VetoActionException();
		}
		catch (Exception e)
		{
			// Other exceptions are wrapped in an AppException so they show in the same dialog.
			CLOptionPane.showMessageDialog(this, new AppException(e));
			throw new VetoActionException();
		}
	}

	static Class requestTypeClass;

	/**
	 * A missing class becomes an unchecked NoClassDefFoundError, so callers need no checked
	 * handler.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
