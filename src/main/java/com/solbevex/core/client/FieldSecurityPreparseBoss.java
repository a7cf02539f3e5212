/*
 * Runs a field security preparse on the server and relays its progress to registered listeners.
 * startPreparse registers this object for the server event the provider names, fires a start
 * event, and then lets the subclass's serverCall start the work. If that call throws, an error
 * dialog is shown and the registration is dropped. Server notifications are handled on the Swing
 * event thread: each is fired to listeners as an update, and once the packet reports the task done
 * the registration is removed, with a dialog if the task failed.
 */
package com.solbevex.core.client;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.packet.FieldSecurityPreparseReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import javax.swing.SwingUtilities;

public abstract class FieldSecurityPreparseBoss implements ServerEventListener
{
  protected FieldSecurityPreparseListenerList fieldSecurityListeners = new FieldSecurityPreparseListenerList();

  public void addFieldSecurityPreparseListener(FieldSecurityPreparseListener l)
  {
    fieldSecurityListeners.addListener(l);
  }

  public void removeFieldSecurityPreparseListener(FieldSecurityPreparseListener l)
  {
    fieldSecurityListeners.removeListener(l);
  }

  public void serverNotify(final ServerEvent serverEvent)
  {
    // Listener callbacks and dialogs run on the event dispatch thread, whichever thread delivers
    // the notification.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        FieldSecurityPreparseReturnPacket returnPacket = (FieldSecurityPreparseReturnPacket) serverEvent.getArg();
        fieldSecurityListeners.fireFieldSecurityPreparseUpdateEvent(returnPacket);

        // Listeners see the final update before the registration is removed.
        if (returnPacket.isTaskDone())
        {
          removeServerEventListener(returnPacket.getEventName());
          if (returnPacket.isTaskFailed())
          {
            AppException e = returnPacket.getException();

            e.printStackTrace();

            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KWFL_Messages",
                "ERROR_RESOLVING_SEC_TOKENS"), e.getDetailMessage());
          }
        }
      }
    });
  }

  protected void setupServerEventListener(String eventName)
  {
    SessionManager.addServerEventListener(eventName, this);
  }

  protected void removeServerEventListener(String eventName)
  {
    SessionManager.removeServerEventListener(eventName, this);
  }

  /**
   * Registers for the preparse server event and starts a field security preparse operation
   */
  public void startPreparse(FieldSecurityPreparseServerEventProvider data)
  {
    try
    {
      // Registering before serverCall means an event sent while that call is still running can
      // reach this listener.
      setupServerEventListener(data.getFieldSecurityPreparseServerEvent());
      fieldSecurityListeners.fireFieldSecurityPreparseStartEvent();
      serverCall(data);
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KWFL_Messages", "ERROR_RESOLVING_SEC_TOKENS"), e.getDetailMessage());
      removeServerEventListener(data.getFieldSecurityPreparseServerEvent());
    }
    catch (RemoteException e)
    {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KWFL_Messages", "ERROR_RESOLVING_SEC_TOKENS"), e.toString());
      removeServerEventListener(data.getFieldSecurityPreparseServerEvent());
    }
  }

  /**
   * Subclasses send the actual request; startPreparse handles the two exceptions it may throw.
   */
  abstract protected void serverCall(FieldSecurityPreparseServerEventProvider data) throws AppException, RemoteException;
}
