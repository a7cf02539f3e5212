/*
 * Shows user messages as CLOptionPane dialogs, each overload forwarding its arguments to the
 * matching CLOptionPane.showMessageDialog overload with the stored parent component placed first.
 * The parent can be set at construction or replaced later, and each call reads it at the moment
 * the dialog is shown.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.CLCommonGuiMessageMethods;

public class CLSwingGuiMessageMethods implements CLCommonGuiMessageMethods
{
    /**
     * Parent handed to every dialog. It stays null when the no-argument constructor is used, and
     * no call here checks it.
     */
    protected java.awt.Component component;

    public CLSwingGuiMessageMethods()
    {
        this(null);
    }

    public CLSwingGuiMessageMethods(java.awt.Component parentComponent)
    {
        component = parentComponent;
    }

    /**
     * Replaces the parent used by every later showMessage call.
     */
    public void setParentComponent( java.awt.Component parent )
    {
        component=parent;
    }

    public  void showMessage( Object object )
    {
        CLOptionPane.showMessageDialog(component,object);
    }

    public  void showMessage( com.solbevex.core.util.Message message, String[] args )
    {
        CLOptionPane.showMessageDialog(component,message,args);
    }

    public  void showMessage( com.solbevex.core.server.BaseException exception )
    {
        CLOptionPane.showMessageDialog(component,exception);
    }

    public  void showMessage( com.solbevex.rmi.RemoteException remoteException )
    {
        CLOptionPane.showMessageDialog(component,remoteException);
    }

    /**
     * The title and messageType are passed on unchanged; CLOptionPane decides what each
     * messageType value means.
     */
    public  void showMessage( Object object, String title, int messageType )
    {
        CLOptionPane.showMessageDialog(component,object,title,messageType);
    }

    public  void showMessage( com.solbevex.core.server.BaseException exception, String title, int messageType )
    {
        CLOptionPane.showMessageDialog(component,exception,title,messageType);
    }

    public  void showMessage( com.solbevex.rmi.RemoteException remoteException, String title, int messageType )
    {
        CLOptionPane.showMessageDialog(component,remoteException,title,messageType);
    }

}
