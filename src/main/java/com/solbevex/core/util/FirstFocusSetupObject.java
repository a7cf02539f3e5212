package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLInternalFrame;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * This class sets up focus for a passed-in component when either a window
 * or internal frame is opened for the first time.  It avoids the infamous
 * "first component to gain focus is the first one added to the container."
 * 
 */
public class FirstFocusSetupObject {
	private Window window;
	private CLInternalFrame iframe;
	/**
	 * Package-visible so that the nested adapters can read it when focus is requested.
	 */
	JComponent component;

	public FirstFocusSetupObject(Window window, JComponent component) {
		this.window = window;
		this.component = component;
		// Each time the window is activated the component gets focus again, not only the first
		// time; the listener is removed on close.
		window.addWindowListener(new FirstFocusWindowAdapter(this));
	}

	public FirstFocusSetupObject(CLInternalFrame iframe, JComponent component) {
		this.iframe = iframe;
		this.component = component;
		iframe.addInternalFrameListener(new FirstFocusInternalFrameAdapter(this));
	}

	/**
	 * Changing the component affects later focus events, because the adapters read it at event
	 * time.
	 */
	public void setFocusComponent(JComponent comp) {
		this.component = comp;
	}

	public JComponent getFocusComponent() {
		return component;
	}
		
	public static class FirstFocusWindowAdapter extends WindowAdapter {
		private final FirstFocusSetupObject owner;

		public FirstFocusWindowAdapter(FirstFocusSetupObject owner) {
			this.owner = owner;
		}

		public void windowActivated(WindowEvent event) {
			owner.component.requestFocus();
		}
		
		public void windowClosed(WindowEvent event) {
			owner.window.removeWindowListener(this);
		}
	}

	public static class FirstFocusInternalFrameAdapter extends InternalFrameAdapter {
		private final FirstFocusSetupObject owner;
		
		public FirstFocusInternalFrameAdapter(FirstFocusSetupObject owner) {
			this.owner = owner;
		}

		public void internalFrameOpened(InternalFrameEvent e) {
			// For internal frames, focus is requested only when the frame is first opened.
			owner.component.requestFocus();
		}
		
		public void internalFrameClosed(InternalFrameEvent e) {
			owner.iframe.removeInternalFrameListener(this);
		}	
		
	}
	
}
