/*
 * Routes button clicks to a no-argument method on a target object, looked up by name through
 * reflection. registerEventHandler adds this adapter as the button's ActionListener and resolves
 * the method; actionPerformed then invokes it on the target. Errors from the invocation are shown
 * in an error dialog rather than thrown.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class CLButtonAdapter
    implements
        ActionListener

{
    protected Object m_eventTarget;
    protected Class m_eventTargetClass;
    /**
     * The empty parameter-type array means the lookup only matches a method that takes no
     * parameters.
     */
    protected static final Class m_paramClasses[] = {};
    /**
     * One callback per adapter: each registration replaces it, so every button registered here
     * invokes the method resolved most recently.
     */
    protected Method m_callBackMethod = null;

    public CLButtonAdapter(Object theEventTarget)
    {
        m_eventTarget = theEventTarget;
        m_eventTargetClass = theEventTarget.getClass();
    }


    public void registerEventHandler(JButton theEventSource, String theMethod)
        throws
            NoSuchMethodException,
            SecurityException
    {
        theEventSource.addActionListener(this);
        // getDeclaredMethod searches only methods declared on the target's own runtime class, not
        // inherited ones.
        m_callBackMethod = m_eventTargetClass.getDeclaredMethod(theMethod, m_paramClasses);
    }


    public void actionPerformed(ActionEvent e)
    {
        // Until a registration succeeds, clicks do nothing.
        if (m_callBackMethod != null)
        {
            Object objarray[] = {};
            try
            {
                m_callBackMethod.invoke(m_eventTarget, objarray);
            }

            catch (IllegalAccessException ext)
            {
                // The dialog detail is the exception text, a newline, then the localized
                // internal-error message.
                String detail = ext.toString();

                detail = detail + "\n" + ResourceUtil.getMessage("KNTA_Messages","INTERNAL_ERROR").getMessage();

                CLOptionPane.showMessageDialog(
                    new CLButton(),
                    ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"),
                     ResourceUtil.getValue("KNTA_Resources", "INTERNAL_ERROR.TXT"),
                    JOptionPane.ERROR_MESSAGE,
                    detail);

            }
            catch (InvocationTargetException ext)
            {
                String detail = ext.toString();

                detail = detail + "\n" + ResourceUtil.getMessage("KNTA_Messages","INTERNAL_ERROR").getMessage();

                CLOptionPane.showMessageDialog(
                    new CLButton(),
                    ResourceUtil.getMessage("KNTA_Messages","INTERNAL_ERROR"),
                     ResourceUtil.getValue("KNTA_Resources", "INTERNAL_ERROR.TXT"),
                    JOptionPane.ERROR_MESSAGE,
                    detail);
            }
        }
    }
}
