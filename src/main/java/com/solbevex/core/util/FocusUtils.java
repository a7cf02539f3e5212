/*
 * Finds components to focus in a Swing component tree and requests focus on them later, on the
 * event dispatch thread. Two depth-first searches are used: one finds the first focus-traversable
 * component, the other finds the first traversable CLTextField or CLPasswordField. Both skip
 * invisible containers. Three ancestor walks find the nearest CLDialogPane, CLBusyable or
 * CLFocusCorrectable, starting with the component itself. requestFocus queues a FocusHelper. Its
 * run selects the tab holding the target, picks the component to focus, stores it on the nearest
 * CLFocusCorrectable ancestor if there is one, and then requests focus.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLTreeTable;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FocusUtils
{
	public static Component findFirstFocusableObject(Component c)
	{
		// A traversable JComponent is returned even if it is a container, so its children are not
		// searched. The visibility check below applies only to components that fail this test.
		if((c instanceof JComponent) && (((JComponent) c).isFocusTraversable()))
			return c;
		else if(c instanceof Container)
		{
			if(!((Container) c).isVisible())
				return null;

			int n = ((Container) c).getComponentCount();
			// Children are tried in index order, so the result is the first match in pre-order.
			// For example, if child 0 is a panel holding a field and child 1 is a button, the
			// field is returned.
			for(int i = 0; i < n; i++)
			{
				Component focusable = findFirstFocusableObject(((Container) c).getComponent(i));

				if(focusable != null)
					return focusable;
			}

			return null;
		}
		else
			return null;
	}
	
	/**
	 * Finds the first visible and focusable text or password field,
	 * or returns null if there is none.
	 */ 
	public static Component findFirstFocusableTextArea(Component c)
	{
		// Any other JComponent falls to the Container branch, so traversable panels are searched
		// into rather than returned.
		if((c instanceof CLTextField) && (((JComponent) c).isFocusTraversable()))
			return c;
		else if((c instanceof CLPasswordField) && (((JComponent) c).isFocusTraversable()))
			return c;
		else if(c instanceof Container)
		{
			if(!((Container) c).isVisible())
				return null;
			int n = ((Container) c).getComponentCount();
			for(int i = 0; i < n; i++)
			{
				Component focusable = findFirstFocusableTextArea(((Container) c).getComponent(i));
				if(focusable != null)
					return focusable;
			}
			return null;
		}
		else
			return null;
	}

	public static void setSelectedTab(Component _comp)
	{
		CLTabbedPane tabbedPane = null;
		CLPanel thisPanel = null;

		// _comp must not be null, because getParent is called on it before any check. The walk
		// stops at the first CLPanel whose direct parent is a CLTabbedPane, so only the innermost
		// enclosing tab is selected.
		for(Component comp = _comp; comp.getParent() != null; comp = comp.getParent())
		{
			if(comp.getParent() instanceof CLTabbedPane && comp instanceof CLPanel)
			{
				tabbedPane = (CLTabbedPane) comp.getParent();
				thisPanel = (CLPanel) comp;
				break;
			}
		}

		// Set the selected tab
		if(tabbedPane != null)
			tabbedPane.setSelectedIndex(tabbedPane.indexOfComponent(thisPanel));
	}
	
	public static CLDialogPane findCLDialogPane(Component _comp)
	{
		// The component itself is tested first. The result is null once the top of the hierarchy
		// has been passed.
		for(Component comp = _comp; comp != null; comp = comp.getParent())
			if(comp instanceof CLDialogPane)
				return (CLDialogPane) comp;
		return null;
	}

	public static CLBusyable findCLBusyable(Component _comp)
	{
		for(Component comp = _comp; comp != null; comp = comp.getParent())
			if(comp instanceof CLBusyable)
				return (CLBusyable) comp;
		return null;
	}

	public static CLFocusCorrectable findFocusCorrectableParent(Component _comp)
	{
		for(Component comp = _comp; comp != null; comp = comp.getParent())
			if(comp instanceof CLFocusCorrectable)
				return (CLFocusCorrectable) comp;
		return null;
	}

	public static void requestFocus(Component comp)
	{
		// Returns at once; the helper runs on the event dispatch thread after the events already
		// queued.
		SwingUtilities.invokeLater(new FocusHelper(comp));
	}

	public static void requestFocus(Component panel, Component focusTarget)
	{
		// panel is used for tab selection and to choose the branch in run; focusTarget is the root
		// that run searches.
		FocusHelper helper = new FocusHelper(panel, focusTarget);
		SwingUtilities.invokeLater(helper);
	}

	public static class FocusHelper implements Runnable
	{
		protected Component componentToFocus;
		protected Component postFocusComponent;

		public FocusHelper(Component comp)
		{
			componentToFocus = comp;
			// With one argument, the same component anchors tab selection and is the search root.
			postFocusComponent = componentToFocus;
		}

		public FocusHelper(Component pre, Component post)
		{
			componentToFocus = pre;
			postFocusComponent = post;
		}

		public void run()
		{
			FocusUtils.setSelectedTab(componentToFocus);
			// A CLTreeTable skips the text-field preference and gets its first traversable child.
			// The return keeps the container branch below from running.
			if(postFocusComponent instanceof CLTreeTable)
			{
				Component childToFocus = FocusUtils.findFirstFocusableObject(postFocusComponent);
                
				if(childToFocus != null)
				{
					CLFocusCorrectable parent = FocusUtils.findFocusCorrectableParent(childToFocus);

					if(parent != null)
					{
						parent.setComponentToFocus(childToFocus);
					}
					childToFocus.requestFocus();
				}

				return;
			}

			// The branch is chosen by componentToFocus, but the search runs in postFocusComponent.
			// Text and password fields are preferred, with any traversable component as the
			// fallback. If neither is found, nothing is focused.
			if(componentToFocus instanceof Container)
			{
				Component childToFocus = FocusUtils.findFirstFocusableTextArea(postFocusComponent);
				if(childToFocus == null)
					childToFocus = FocusUtils.findFirstFocusableObject(postFocusComponent);
                
				if(childToFocus != null)
				{
					CLFocusCorrectable parent = FocusUtils.findFocusCorrectableParent(childToFocus);

					if(parent != null)
					{
						parent.setComponentToFocus(childToFocus);
					}
					childToFocus.requestFocus();
				}
			}
			else
			{
				// A non-container target is focused directly, and postFocusComponent is not used.
				CLFocusCorrectable parent = FocusUtils.findFocusCorrectableParent(componentToFocus);

				if(parent != null)
				{
					parent.setComponentToFocus(componentToFocus);
				}
				componentToFocus.requestFocus();
			}

		}

	}

}
