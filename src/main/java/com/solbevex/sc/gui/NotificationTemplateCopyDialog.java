/*
 * Copies a notification template under a new name chosen in a BaseCopyDialog, which is set up with
 * the template entity caption, the source template's message name, a name label and the value 30.
 * copy() builds the request capsule and sends it to the server through SessionManager.sysPlugin.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;

public class NotificationTemplateCopyDialog extends BaseCopyDialog{


    public NotificationTemplateCopyDialog(NotificationTemplateCapsule sourceCap){
        super(ResourceUtil.getValue("KNTA_Resources",
                                    "NOTIFICATION_TEMPLATE_ENTITY.TXT"),
               (String)sourceCap.getFieldAt(NotificationTemplateCapsule.MESSAGE_NAME),
              ResourceUtil.getValue("KSNC_Resources",
                                    "TEMPLATE_NAME_LABEL.TXT"),
              30);
        setSource(sourceCap);
        copyFrom = sourceCap;
    }

    /**
     * Only the notification type message ID is carried over from the source, together with the new
     * name from getCopyName(), and the server's return value is the result. Any failure is shown,
     * wrapped in an AppException if it is not one, and then turned into a VetoActionException.
     */
    protected Object copy() throws VetoActionException{
            try{
                NotificationTemplateCapsule ntc = new NotificationTemplateCapsule();
                ntc.setFieldAt(NotificationTemplateCapsule.NOTIF_TYPE_MESSAGE_ID, copyFrom.getFieldAt(NotificationTemplateCapsule.NOTIF_TYPE_MESSAGE_ID));
                ntc.setFieldAt(NotificationTemplateCapsule.MESSAGE_NAME, getCopyName());
                return SessionManager.sysPlugin.copyNotificationTemplate(ntc);
            } catch(AppException ae){
                CLOptionPane.showMessageDialog(this,ae);
                throw new VetoActionException();
            } catch(RemoteException re){
                CLOptionPane.showMessageDialog(this,re);
                throw new VetoActionException();
            } catch (Exception e)  {
                CLOptionPane.showMessageDialog(this,new AppException(e));
                throw new VetoActionException();
            }
    }

        private NotificationTemplateCapsule copyFrom;
    
}
