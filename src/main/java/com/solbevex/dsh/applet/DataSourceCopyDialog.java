/*
 * Copy dialog for a data source: the constructor hands the property map, source key and name to
 * OJICopyDialog and adds its content panel and key listener, and copy asks the server to clone the
 * source under the name the user typed. Any failure is shown in a message dialog and becomes a
 * VetoActionException.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJICopyDialog;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.DataSource;

import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

public class DataSourceCopyDialog extends OJICopyDialog
{
    
    public DataSourceCopyDialog(BizBeanPropertyMap dataMap, Integer sourceKey, String name)
    	throws AppException
    {
		super(dataMap, sourceKey, name, true);

        addContentPanel();
		addSelfAsKeyListener ();
	}

    protected Object copy() throws VetoActionException
    {
		// set the copy name to text entered by the end user.
		setCopyName((String)copyNameListeningTextField.getData());

		Map copyInfo = new HashMap();
		// copyInfo carries only the new name, under the key "name".
		copyInfo.put("name", copyNameListeningTextField.getData());
		
		try
		{
		    return Home.copy(DataSource.class, copyFromKey, copyInfo, SessionManager.serverCon);
    	}
		catch(AppException appe)
		{
		    CLOptionPane.showMessageDialog (this, appe);
		    throw new VetoActionException();
		}
		catch(Exception e)
		{
		    // Other exceptions are wrapped in an AppException so the same message dialog can show
		    // them.
		    CLOptionPane.showMessageDialog (this, new AppException(e));
		    throw new VetoActionException();
		}
	}

    /**
     * Empty handlers replace the inherited text-change and focus-lost handlers with no-ops.
     */
    public void listeningTFChanged(CLListeningTFEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
    }
    
}
