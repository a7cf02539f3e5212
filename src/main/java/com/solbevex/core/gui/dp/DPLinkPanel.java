package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLUrlPanel;
import com.solbevex.core.util.CodeString;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.event.DocumentEvent;

/**
 * This is the UI component to input/display data for the URL data type. It
 * encapsulates the CLUrlPanel and implements all the necessary interfaces to
 * work in standard form UI's and Dialogs.
 */

public class DPLinkPanel extends CLUrlPanel implements DPComponent, DPComponentListener {

	private Object defaultData;
	/** The component listeners */
	private Vector dependants = new Vector();
	/**
	 * Records whether the component is required, entry into which is validated
	 * upon save
	 */
	private boolean required = false;
	/**
	 * Boolean controlling whether the component triggers event for its
	 * dependants when its value changes
	 */
	private boolean triggerEvents = true;
	/** The label associated with this component */
	private CLLabel myLabel;
	private int preferredWidth;

	/**
	 * State 1 is the editable state, matching setDisplayOnly(false).
	 */
	public DPLinkPanel() {

		super.setState(STATE_EDITABLE);
	}

	/**
	 * Sets the default data and shows it in this component
	 */
	public void setDefaultData(Object data_) {
		defaultData = data_;
		setDPData(data_);
	}

	/**
	 * Sets the data for this component.
	 * 
	 * @param data_
	 *            The data to populate this component with
	 */
	public void setDPData(Object data_) {
		// Unlike the other boxes, the whole CodeString text via toString() is shown rather than
		// its meaning.
		super.setData(((CodeString) data_).toString());
	}

	public void setDPData(Object data_, boolean trigger_) {
		triggerEvents = trigger_;
		setDPData(data_);
	}

	public Object getDPData() {
		return new CodeString((String) super.getData(), (String) super.getData());
	}

	public void setData(Object o) {
	}

	public void setData(Object o, boolean b) {
	}

	public void getData(Object o, boolean b) {
	}

	/**
	 * Set Component size
	 * 
	 * @param width
	 *            is the size of the component in characters
	 */
	public void setDPSize(int width) {
		FontMetrics metrics = getFontMetrics(CLGuiConstant.F_DIALOG_12_BOLD);
		// Width in characters is converted to pixels with the width of 'm' in the dialog bold
		// font, e.g. 20 characters at 9 pixels each gives 180 pixels.
		preferredWidth = metrics.charWidth('m') * width;
	}

	public Dimension getMinimumSize() {
		// Only the width is forced; the height comes from the superclass.
		return new Dimension(preferredWidth, super.getMinimumSize().height);
	}

	public void clear() {
		if (!isDisplayOnly()) {
			if (defaultData != null) {
				setDPData(defaultData);
			} else {
				setDPData(new CodeString("", ""));
			}
		}
	}

	public void setDisplayOnly(boolean dispOnly_) {
		// State 2 is display only and state 1 editable; isDisplayOnly reads the enabled flag, so
		// it relies on state 2 disabling the panel.
		if (dispOnly_)
			super.setState(STATE_DISPLAY_ONLY);
		else
			super.setState(STATE_EDITABLE);
	}

	public boolean isDisplayOnly() {
		return !super.isEnabled();
	}

	// Document Listener methods

	public void insertUpdate(DocumentEvent evt) {
		updateDependants();
	}

	public void removeUpdate(DocumentEvent evt) {
		updateDependants();
	}

	public void changedUpdate(DocumentEvent evt) {
		updateDependants();
	}

	// Dependants and listener management

	public void addDPComponentListener(DPComponentListener listener_) {
		dependants.add(listener_);
		dependants.trimToSize();
	}

	/**
	 * A false triggerEvents suppresses exactly one notification and is then reset.
	 */
	public void updateDependants() {
		if (triggerEvents) {
			DPEvent dpevt = new DPEvent(this);
			Object data = getDPData();
			dpevt.setData(data);

			for (int i = 0; i < dependants.size(); i++) {
				((DPComponentListener) dependants.get(i)).handleDPEvent(dpevt);
			}
		} else {
			triggerEvents = true;
		}
	}

	public void handleDPEvent(DPEvent evt_) {

		if (!isDisplayOnly()) {
			Object data = evt_.getData();

			setDPData(data);
		}

	}

	/**
	 * Sets the length constraint condition for this field.
	 */
	public void setLengthConstraintEnabled(boolean bool_) {
		// The length limit is kept by the inner text field, not by this panel.
		super.getTextField().setLengthConstraintEnabled(bool_);
	}

	/*
	 * Are we checking Length Datatype?
	 */
	public boolean isLengthConstraintEnabled() {
		return super.getTextField().isLengthConstraintEnabled();
	}

	/** Sets the length limit, if enabled. */
	public void setLengthConstraint(int i_) {
		super.getTextField().setLengthConstraint(i_);
	}

	/**
	 * Returns the length limit, if any.
	 */
	public int getLengthConstraint() {
		return super.getTextField().getLengthConstraint();
	}

	/**
	 * Method inherited from DPComponent. Not used by this component.
	 */
	public void setMulti(boolean flag_) {
	}

	// DPComponent interface methods

	public void setRequired(boolean req_) {
		this.required = req_;

		if (myLabel != null) {
			myLabel.setRequired(req_);

			super.setRequired(req_, myLabel.getText());
		}
	}

	public boolean isRequired() {
		return this.required;
	}

	public void setLabel(CLLabel label_) {
		this.myLabel = label_;
	}

	public CLLabel getLabel() {
		return myLabel;
	}

	public void setDPAutoLockingEnabled(boolean b) {
		super.setAutoLockingEnabled(b);
	}

	public void addDPAutoLockingListener(CLAutoLockingListener l_) {
		super.addAutoLockingListener(l_);
	}

	public void removeDPAutoLockingListener(CLAutoLockingListener l_) {
		super.removeAutoLockingListener(l_);
	}

	public void setVisible(boolean visible_) {
		super.setVisible(visible_);
		if (myLabel != null) {
			myLabel.setVisible(visible_);
		}
	}

}
