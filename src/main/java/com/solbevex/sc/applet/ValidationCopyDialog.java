/*
 * Copies a validation under a new name. The constructor sets up the base copy dialog with the
 * source name and resource labels, adds an MDL view panel only when the component type code is 13,
 * and sets "?" as the copy name's exclusive string. copy sends the new name and MDL view name to
 * Home.copy.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MetalayerConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Validation;

import java.util.HashMap;
import java.util.Map;

public class ValidationCopyDialog extends BaseCopyDialog {
	private Validation copyFrom;
	
	/**
	 * Class object for the Validation bean, resolved on the first copy and cached.
	 */
	static Class validationClass;
	
	public ValidationCopyDialog(Validation sourceCap) {
		super(ResourceUtil.getValue("KSNC_Resources", "VALIDATION_TITLE.TXT"), sourceCap.getValidationName(), ResourceUtil.getValue("KSNC_Resources", "VALIDATION_NAME_LABEL.TXT"), 80, true);
		setSource(sourceCap);
		copyFrom = sourceCap;
		
		// Initialize the MDL fields
		CodeString componentType = sourceCap.getComponentType();
		if(componentType.getCodeAsInteger().intValue() == 13) {			
			setMDLViewPanel(MetalayerConstants.REQUEST_TYPE_MDL_VIEW_NAME_PREFIX);
			addMDLViewPanel();			
		}	
		setCopyNameExclusiveString("?");
	}
	
	/**
	 * Returns the server's copy result. On any failure it shows the error and then throws
	 * VetoActionException to stop the dialog from completing.
	 */
	protected Object copy() throws VetoActionException {
		try {
			Map newInfo = new HashMap(11);
			newInfo.put("name", getCopyName());
			newInfo.put("mdl_view", getMDLViewCopyName());
			return Home.copy(validationClass == null ? ( validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, copyFrom.getValidationId(), newInfo, SessionManager.serverCon);
		} catch(AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
		} catch(Exception e) {
			CLOptionPane.showMessageDialog(this, new AppException(e));
		}		
		// Reached only after a caught exception, because a successful copy returns from inside the
		// try.
		throw new VetoActionException();
	}

	static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
	}
}
