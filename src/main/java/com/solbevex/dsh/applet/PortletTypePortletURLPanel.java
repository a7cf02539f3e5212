/*
 * Edits the four page URLs of a portlet type and moves them between the fields and the bean held
 * by a parent component group. The owner passes a lock listener to setAutoLockingListener, and
 * each text field then reports its edits to this panel. This panel's requestLock asks the user
 * once for confirmation, then forwards the request upward. populateChildData fills the fields from
 * the bean, validateChildren checks them, and gatherChildData writes them back. The Restore
 * Default button puts fixed relative pages into all four fields after a confirmation and a lock.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.arch.oji.PropertyValidationParent;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dsh.bean.PortletType;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Serves as the lock listener for its own fields and as a relay to the listener supplied by the
 * owner.
 */
public class PortletTypePortletURLPanel extends CLPanel
		implements ComponentGroupUser, ViewOnlyListener, CLAutoLockingParent, ActionListener,
		CLAutoLockingListener, PropertyValidationParent, ChildBizBeanManager {

	CLLabel portletUrlLabel;
	CLTextField portletUrlTf;
	CLLabel maxPageUrlLabel;
	CLTextField maxPageUrlTf;
	CLLabel filterByUrlLabel;
	CLTextField filterByUrlTf;
	CLLabel arrangeDataUrlLabel;
	CLTextField arrangeDataUrlTf;
	CLButton restoreDefaultButton;
	CLPanel fieldsPanel;
	/**
	 * Set through setComponentGroup and read by validateChildren, which takes the portlet type
	 * from it, so it must be set before validation runs.
	 */
	protected BizBeanPropertyComponentGroup parentEntitySpecifier;
	protected String RESTORE_DEFAULT_COMMAND = "RESTORE_DEFAULT_COMMAND";
	/**
	 * Cleared after the first lock request has shown its prompt. Later requests go straight to the
	 * parent listener, even if the user declined the first time.
	 */
	protected boolean firstChange = true;
	/**
	 * Null until setAutoLockingListener runs. Both actionPerformed and requestLock call it.
	 */
	protected CLAutoLockingListener autoLockingListener;


	/** Construct panel - add components. */
	public PortletTypePortletURLPanel() {

		// Add panel components.
		setLayout(new BorderLayout(0, 0));
		fieldsPanel = new CLPanel();
		fieldsPanel.setBorder(CLGuiUtils.getBorder(5));
		CLLayout layout = new CLLayout(fieldsPanel);

		portletUrlLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "PORTLET_URL_PROMPT.TXT"));
		portletUrlLabel.setComponentID("PlIfURLPortletURL");
		portletUrlLabel.setRequired(true);
		portletUrlTf = new CLTextField();
		portletUrlTf.setComponentID("PlIfURLPortletURL");
		// The second argument is the label text with ':' removed, so a label "Portlet URL:" gives
		// "Portlet URL".
		portletUrlTf.setRequired(true, StringUtils.removeString(portletUrlLabel.getText(), ":"));
		// The 200-character limit applies only once the next line enables the constraint. The
		// other three fields repeat this pattern.
		portletUrlTf.setLengthConstraint(200);
		portletUrlTf.setLengthConstraintEnabled(true);

		maxPageUrlLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "MAX_PORTLET_URL_PROMPT.TXT"));
		maxPageUrlLabel.setComponentID("PlIfURLMaxPageURL");
		maxPageUrlLabel.setRequired(true);
		maxPageUrlTf = new CLTextField();
		maxPageUrlTf.setComponentID("PlIfURLMaxPageURL");
		maxPageUrlTf.setRequired(true, StringUtils.removeString(maxPageUrlLabel.getText(), ":"));
		maxPageUrlTf.setLengthConstraint(200);
		maxPageUrlTf.setLengthConstraintEnabled(true);

		filterByUrlLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FILTER_BY_URL_PROMPT.TXT"));
		filterByUrlLabel.setComponentID("PlIfURLFilterByURL");
		filterByUrlLabel.setRequired(true);
		filterByUrlTf = new CLTextField();
		filterByUrlTf.setComponentID("PlIfURLFilterByURL");
		filterByUrlTf.setRequired(true, StringUtils.removeString(filterByUrlLabel.getText(), ":"));
		filterByUrlTf.setLengthConstraint(200);
		filterByUrlTf.setLengthConstraintEnabled(true);

		arrangeDataUrlLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ARRANGE_DATA_URL_PROMPT.TXT"));
		arrangeDataUrlLabel.setComponentID("PlIfURLArrangeDataURL");
		arrangeDataUrlLabel.setRequired(true);
		arrangeDataUrlTf = new CLTextField();
		arrangeDataUrlTf.setComponentID("PlIfURLArrangeDataURL");
		arrangeDataUrlTf.setRequired(true, StringUtils.removeString(arrangeDataUrlLabel.getText(), ":"));
		arrangeDataUrlTf.setLengthConstraint(200);
		arrangeDataUrlTf.setLengthConstraintEnabled(true);

		// Add to layout.

		layout.add(portletUrlLabel, 1, 1);
		layout.add(portletUrlTf, 2, 1);
		layout.add(maxPageUrlLabel, 1, 2);
		layout.add(maxPageUrlTf, 2, 2);
		layout.add(filterByUrlLabel, 1, 3);
		layout.add(filterByUrlTf, 2, 3);
		layout.add(arrangeDataUrlLabel, 1, 4);
		layout.add(arrangeDataUrlTf, 2, 4);

		restoreDefaultButton = new CLButton();
		restoreDefaultButton.setLabel(ResourceUtil.getValue("KNTA_Resources", "RESTORE_DEFAULT_BUTTON_LABEL.TXT"));
		restoreDefaultButton.setActionCommand(RESTORE_DEFAULT_COMMAND);
		restoreDefaultButton.setComponentID("PlIfURLRestoreDefaultButton");
		restoreDefaultButton.setEnabled(true);
		restoreDefaultButton.addActionListener(this);

		CLPanel panel = new CLPanel();
		panel.add(restoreDefaultButton);

		add(BorderLayout.CENTER, fieldsPanel);
		add(BorderLayout.SOUTH, panel);
	}

	/**
	 * Writes the values only and takes no lock. actionPerformed requests the lock before calling
	 * this.
	 */
	protected void setDefault() {
		portletUrlTf.setData("../global/portlet/CustomPortlet.jsp");
		maxPageUrlTf.setData("../global/portlet/CustomPortletMax.jsp");
		filterByUrlTf.setData("../global/portlet/CustomPortletFilterByContent.jsp");
		arrangeDataUrlTf.setData("../global/portlet/CustomPortletArrangeDataContent.jsp");
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(RESTORE_DEFAULT_COMMAND)) {
			// The reset goes ahead only when the confirm dialog returns 0.
			if (CLOptionPane.showConfirmDialog(this,
					ResourceUtil.getMessage("KNTA_Messages", "RESTORE_DEFAULT_WARNING"),
					ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
					0) == 0) {
				// When all four fields already hold their defaults, nothing happens, so no lock is
				// taken for a change that would make no difference.
				if (!(portletUrlTf.getData().equals("../global/portlet/CustomPortlet.jsp")
						&& maxPageUrlTf.getData().equals("../global/portlet/CustomPortletMax.jsp")
						&& filterByUrlTf.getData().equals("../global/portlet/CustomPortletFilterByContent.jsp")
						&& arrangeDataUrlTf.getData().equals("../global/portlet/CustomPortletArrangeDataContent.jsp"))) {
					try {
						// Asks the parent listener directly rather than this.requestLock, so the
						// first-change prompt is skipped. If the lock fails, setDefault is never
						// reached and the fields keep their values.
						autoLockingListener.requestLock(this);
						setDefault();
					} catch (LockException l) {
						CLOptionPane.showMessageDialog(this, l.getMessage());
					}
				}
			}
		}
	}

	public void setAutoLockingListener(CLAutoLockingListener l) {
		autoLockingListener = l;
		// Each field reports its edits to this panel rather than to the owner, so every edit
		// passes through requestLock below.
		portletUrlTf.addAutoLockingListener(this);
		portletUrlTf.setAutoLockingEnabled(true);
		maxPageUrlTf.addAutoLockingListener(this);
		maxPageUrlTf.setAutoLockingEnabled(true);
		filterByUrlTf.addAutoLockingListener(this);
		filterByUrlTf.setAutoLockingEnabled(true);
		arrangeDataUrlTf.addAutoLockingListener(this);
		arrangeDataUrlTf.setAutoLockingEnabled(true);
	}

	/**
	 * Reverses setAutoLockingListener for all four fields. The stored parent listener is kept.
	 */
	public void removeAutoLockingListener() {
		portletUrlTf.removeAutoLockingListener(this);
		portletUrlTf.setAutoLockingEnabled(false);
		maxPageUrlTf.removeAutoLockingListener(this);
		maxPageUrlTf.setAutoLockingEnabled(false);
		filterByUrlTf.removeAutoLockingListener(this);
		filterByUrlTf.setAutoLockingEnabled(false);
		arrangeDataUrlTf.removeAutoLockingListener(this);
		arrangeDataUrlTf.setAutoLockingEnabled(false);
	}

	public void requestLock(Object source) throws LockException {
		// On the first edit only, warns that the default pages are being changed.
		if (firstChange) {
			int cont = CLOptionPane.showConfirmDialog(this,
					ResourceUtil.getMessage("KNTA_Messages", "CHANGE_DEFAULT_JSP_WARNING"),
					ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
					0);
			firstChange = false;
			// The user declined to change the default pages.
			if (cont == 1) {
				((CLTextField) source).setShowMessageDialog(false);
				throw new LockException("Message", "Message");
			}
		}
		// Reached on every request after the first, and on the first once the user accepts.
		this.autoLockingListener.requestLock(source);
	}

	public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
		this.parentEntitySpecifier = pes;
	}

	/**
	 * Validate the URL fields; the secondary URLs are only checked when the portlet type is
	 * filter or display configurable.
	 */
	public void validateChildren() throws PropertyValidationException, VetoActionException {
		try {
			// Needs setComponentGroup to have supplied the group first.
			PortletType pt = (PortletType) parentEntitySpecifier.getBean();
			portletUrlTf.validateData();
			// The portlet URL is always checked. The other three are checked only when the filter
			// flag or the display flag is TRUE.
			if (pt.getFilterConfigurableFlag().equals(Boolean.TRUE) || pt.getDisplayConfigurableFlag().equals(Boolean.TRUE)) {
				maxPageUrlTf.validateData();
				filterByUrlTf.validateData();
				arrangeDataUrlTf.validateData();
			}
		} catch (InvalidDataException e) {
			// Any field failure is turned into a veto of the pending action.
			throw new VetoActionException();
		}
	}

	/**
	 * Gather data from components into main bean object.
	 */
	public void gatherChildData(BizBean ptbo) {
		PortletType pt = (PortletType) ptbo;
		// Copies the field contents as they are, with no trimming or defaulting.
		pt.setPortletUrl((String) portletUrlTf.getData());
		pt.setPortletFilterUrl((String) filterByUrlTf.getData());
		pt.setPortletMaxUrl((String) maxPageUrlTf.getData());
		pt.setPortletArrangeDataUrl((String) arrangeDataUrlTf.getData());
	}

	/**
	 * Populate components using data from main bean object.
	 */
	public void populateChildData(BizBean ptbo) {
		PortletType pt = (PortletType) ptbo;
		// Overwrites whatever the fields hold with the bean's current URLs.
		portletUrlTf.setData(pt.getPortletUrl());
		maxPageUrlTf.setData(pt.getPortletMaxUrl());
		filterByUrlTf.setData(pt.getPortletFilterUrl());
		arrangeDataUrlTf.setData(pt.getPortletArrangeDataUrl());
	}

	/**
	 * Notify child component group that the business object may have been updated, and that it
	 * should therefore re-populate the components in the group.
	 */
	public void refresh() {
	}

	/** Set view only state. */
	public void setViewOnly(boolean viewOnly) {
		// State 0 makes the fields and the restore button view-only, and state 1 makes them
		// editable again.
		if (viewOnly) {
			portletUrlTf.setState(0);
			maxPageUrlTf.setState(0);
			filterByUrlTf.setState(0);
			arrangeDataUrlTf.setState(0);
			restoreDefaultButton.setState(0);
		} else {
			portletUrlTf.setState(1);
			maxPageUrlTf.setState(1);
			filterByUrlTf.setState(1);
			arrangeDataUrlTf.setState(1);
			restoreDefaultButton.setState(1);
		}
	}

}
