/*
 * Remembers which component had focus in an internal frame or a dialog when it is deactivated, and
 * gives focus back to that component when the window opens or is activated again. Each constructor
 * registers the object as a listener on its window: the frame constructor adds an internal frame
 * listener, and the dialog constructor adds a window listener. Deactivation stores the focus owner
 * with setComponentToFocus, and opening or activation calls requestFocus on getComponentToFocus.
 * When the window closes, the object unregisters itself and clears its reference.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLDialog;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class FocusCorrectionObject extends InternalFrameAdapter implements WindowListener
{
	/**
	 * Set only by the frame constructor, and null again after internalFrameClosed.
	 */
	private CLScreenInternalFrame workingFrame;
	/**
	 * Set only by the dialog constructor, together with workingDialog.
	 */
	protected CLDialogPane dialogController;
	protected CLDialog workingDialog;

	public FocusCorrectionObject(CLScreenInternalFrame frame)
	{
		workingFrame = frame;
		workingFrame.addInternalFrameListener(this);
	}

	public FocusCorrectionObject(CLDialogPane pane, CLDialog dialog)
	{
		dialogController = pane;
		workingDialog = dialog;
		dialog.addWindowListener(this);
	}

	public void internalFrameOpened(InternalFrameEvent e)
	{
		try
		{
			// Any throwable, such as a NullPointerException when nothing has been stored, is
			// caught and ignored, so focus stays where it is.
			workingFrame.getComponentToFocus().requestFocus();
		}
		catch(Throwable t) {}
	}

	public void internalFrameActivated(InternalFrameEvent e)
	{
		try
		{
			workingFrame.getComponentToFocus().requestFocus();
		}
		catch(Throwable t) {}
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
		// Unregistering first means later frame events no longer reach this object once its frame
		// reference is cleared.
		workingFrame.removeInternalFrameListener(this);
		workingFrame = null;
	}

	public void internalFrameClosing(InternalFrameEvent e)
	{
	}

	public void internalFrameDeactivated(InternalFrameEvent e)
	{
		try
		{
			// A focus owner that is not a JComponent makes the cast throw, and the catch then
			// skips storing it. A null owner keeps the target stored earlier.
			JComponent tempFocus = (JComponent) SwingUtilities.findFocusOwner(workingFrame);
			if(tempFocus != null)
				workingFrame.setComponentToFocus(tempFocus);
		}
		catch(Throwable t) {}
	}

	public void windowActivated(WindowEvent event)
	{
		try
		{
			dialogController.getComponentToFocus().requestFocus();
		}
		catch(Throwable t) {}
	}

	public void windowClosed(WindowEvent event)
	{
		workingDialog.removeWindowListener(this);
		workingDialog = null;
	}

	public void windowClosing(WindowEvent event)
	{
	}

	public void windowDeactivated(WindowEvent event)
	{
		try
		{
			// Same as the frame case: only a non-null JComponent owner replaces the dialog pane's
			// stored target.
			JComponent tempFocus = (JComponent) SwingUtilities.findFocusOwner(workingDialog);
			if(tempFocus != null)
				dialogController.setComponentToFocus(tempFocus);
		}
		catch(Throwable t) {}
	}

	public void windowDeiconified(WindowEvent event)
	{
	}

	public void windowIconified(WindowEvent event)
	{
	}

	public void windowOpened(WindowEvent event)
	{
		try
		{
			dialogController.getComponentToFocus().requestFocus();
		}
		catch(Throwable t) { }
	}
}
