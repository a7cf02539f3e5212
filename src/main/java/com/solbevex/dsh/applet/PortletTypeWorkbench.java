package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJIWorkbench;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeBizBeanDescriptor;
import com.solbevex.rmi.RemoteException;

/**
 * Workbench for portlet types; it blocks copying of portlet types that are neither filter nor
 * display configurable, and blocks deleting those with an id below 10000.
 */
public class PortletTypeWorkbench extends OJIWorkbench {
    /**
     * Width and height come from the KNTA_Resources bundle once, at class load, and are shared by
     * every instance.
     */
    public static int PORTLET_TYPE_WB_WIDTH =
        ResourceUtil.getValueAsInt("KNTA_Resources", "PORTLET_TYPE_WB_WIDTH.NUM");
    public static int PORTLET_TYPE_WB_HEIGHT =
        ResourceUtil.getValueAsInt("KNTA_Resources", "PORTLET_TYPE_WB_HEIGHT.NUM");

    /**
     * Creates a new PortletTypeWorkbench object.
     *
     * @param queryEntityID the entity that will be used to get query field information
     * @param entityID      the entity that will be worked upon
     */
    public PortletTypeWorkbench(int queryEntityID, int entityID) {
        super(queryEntityID, entityID);
        // The descriptor must be set after the super constructor runs, so the workbench works on
        // PortletType beans.
        setDescriptor(PortletTypeBizBeanDescriptor.ME);
        enableMaxRows();
    }

    /**
     * Sets the visible attribute of the PortletTypeWorkbench object
     *
     * @param v The new visible value
     */
    public void setVisible(final boolean v) {
        super.setVisible(v);
        // Bounds are reapplied after every visibility change, so the window always shows at the
        // origin at the configured size, on hide as well as show.
        this.setBounds(0, 0, PORTLET_TYPE_WB_WIDTH, PORTLET_TYPE_WB_HEIGHT);
    }

    /**
     * Loads the portlet type from the server first, because the copy rule depends on its stored
     * configurable flags.
     */
    protected BizBean copyEntity(Integer id, String bean_name)
        throws RemoteException, AppException, VetoActionException {
        // system portlet can only be copied if it is filter or display configurable
        PortletType pt =
            (PortletType) Home.load(PortletType.class, id, SessionManager.serverCon);

        if (pt.getFilterConfigurableFlag() || pt.getDisplayConfigurableFlag())
            return super.copyEntity(id, bean_name);
        else {
            // The user sees the reason before the veto exception cancels the copy action.
            CLOptionPane.showMessageDialog(
                this,
                ResourceUtil.getMessage("KNTA_Messages", "NON_COPIABLE_SYSTEM_PORTLETS"));
            throw new VetoActionException();
        }
    }

    /**
     * Returns false as soon as any selected id fails a check, so a batch is deleted only if every
     * item passes.
     */
    protected boolean canDelete(Integer[] ids) {
        try {
            for (int i = 0; i < ids.length; i++) {
                PortletType obj =
                    (PortletType) Home.load(
                        PortletType.class,
                        ids[i],
                        SessionManager.serverCon);
                // Ids below 10000 count as system portlet types; one such id in the selection
                // refuses the whole batch.
                if (obj.getPortletTypeId().intValue() < 10000) {
                    CLOptionPane.showMessageDialog(
                        this,
                        ResourceUtil.getMessage(
                            "KNTA_Messages",
                            "NON_DELETABLE_SYSTEM_PORTLETS"));
                    return false;
                }
                // A type in use needs confirmation; refusing any such type refuses the whole
                // call, and a confirmed type lets the later ids be checked.
                if (obj.getNumberOfUsers(SessionManager.serverCon) > 0) {
                    String m_body =
                        ResourceUtil
                            .getMessage("KNTA_Messages", "DELETE_PORTLET_ERROR")
                            .getMessage(obj.getPortletTypeName());
                    String m_title =
                        ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT");
                    // Option type 0 and result 0 are compared as raw ints; 0 is taken as the
                    // confirming answer.
                    if (CLOptionPane.showConfirmDialog(
                        this,
                        m_body,
                        m_title,
                        0) == 0)
                        continue;
                    else {
                        // On refusal the status bar reports that nothing was deleted.
                        setResultStatusbar(getDeleteStatusMessage(0));
                        return false;
                    }
                }
            }
        }
        catch (AppException ae) {
            // A load failure is shown to the user, but the delete still goes ahead.
            CLOptionPane.showMessageDialog(this, ae);
            return true;
        }
        return true;
    }
}
