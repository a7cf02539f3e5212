package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLLayoutConstraints;

import java.awt.Font;
import java.awt.Insets;

import javax.accessibility.Accessible;
import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * A progress bar using the CL fonts and colors.
 */
public class CLProgressBar extends JProgressBar implements CLGuiConstant, CLCommonGuiMethods, StateListener,
		CLConstrainable {

	// we store this to return when getXXX() is called
	protected int currFont = 0;
	protected int currForeground = 5;
	protected int currBackground = 0;
	/**
	 * The default changer only handles ENABLED and DISABLED; setStateChanger can replace it.
	 */
	private StateChanger stateChanger = new LabelStateChanger();
	/**
	 * The constraints are static, so every progress bar shares one object, and a change to it
	 * affects them all.
	 */
	protected static CLLayoutConstraints constraints;
	public static final int ENABLED = 1;
	public static final int DISABLED = 0;

	public CLProgressBar() {
		super();
	}

	public CLProgressBar(BoundedRangeModel newModel) {
		super(newModel);
	}

	public CLProgressBar(int orient) {
		super(orient);
	}

	public CLProgressBar(int min, int max) {
		super(min, max);
	}

	public CLProgressBar(int orient, int min, int max) {
		super(orient, min, max);
	}

	/**
	 * Plain font changes are dropped; setCLFont is the only way to change the font.
	 */
	public synchronized void setFont(Font font) {
		font = null;
	}

	/**
	 * Set the progress bar's font from the CLGuiConstants static font variables. If the font variable is 0 then the
	 * font is not changed.
	 * 
	 * @param v
	 *            an int for the font
	 */
	public void setCLFont(int v) {
		currFont = v;
		if (v != 0) {
			super.setFont(CLGuiUtils.getFont(v));
		}
	}

	/**
	 * returns the CLGuiConstants font value as an int
	 */
	public int getCLFont() {
		return currFont;
	}

	/**
	 * Set the progress bar's background color from the CLGuiConstants static BACKGROUND_XXX variables. If the color
	 * variable is 0 then the color is not changed.
	 * 
	 * @param v
	 *            an int for the color
	 */
	public void setCLBackground(int v) {
		currBackground = v;
		if (v != 0) {
			super.setBackground(CLGuiUtils.getColor(v));
		}
	}

	/**
	 * Returns the CLGuiConstants background setting
	 */
	public int getCLBackground() {
		return currBackground; // what ever it was set to
	}

	public void setComponentID(String v) {
		this.getAccessibleContext().setAccessibleName(v);
	}

	public String getComponentID() {
		// returns the accessible name of the component

		String s = this.getAccessibleContext().getAccessibleName();
		return s;
	}

	public Accessible getComponentParent() {
		// returns the parent

		return this.getAccessibleContext().getAccessibleParent();
	}

	/**
	 * sets data
	 */
	public void setData(Object data) {
		// sets the progress value from an Integer
		setValue(((Integer) data).intValue());
	}

	/**
	 * return data
	 */
	public Object getData() {
		// returns the progress value as an Integer
		return new Integer(this.getValue());
	}

	/**
	 * Set the progress bar's foreground color from the CLGuiConstants static FOREGROUND_XXX variables. If the color
	 * variable is 0 then the color is not changed.
	 * 
	 * @param v
	 *            an int for the color
	 */
	public void setCLForeground(int v) {
		currForeground = v;
		if (v != 0) {
			super.setForeground(CLGuiUtils.getColor(currForeground));
		}
	}

	/**
	 * Returns the CLGuiConstants foreground setting
	 */
	public int getCLForeground() {
		return currForeground;
	}

	/**
	 * sets the component state to the specified state
	 * 
	 * @param newState
	 *            an int component state to set.
	 */

	public void setState(int newState) {
		//sets the component to the value of the newState.
		stateChanger.setState(newState, this);
	}

	// default state changer that enables or disables the control
	class LabelStateChanger implements StateChanger {

		public void setState(int stateValue, StateListener listener) {
			switch (stateValue) {
			// The listener is cast to CLProgressBar, so this changer only works with progress
			// bars.
			case DISABLED:
				((CLProgressBar) listener).setEnabled(false);
				break;
			case ENABLED:
				((CLProgressBar) listener).setEnabled(true);
				break;
			default:
			}
		}
	}

	public void setStateChanger(StateChanger stateChanger) {
		this.stateChanger = stateChanger;
	}
	
	/* (non-Javadoc)
	 * Implements com.solbevex.core.util.CLConstrainable#getConstraints()
	 */
	public CLLayoutConstraints getConstraints() {
		// Created lazily on first use. There is no synchronization, so two threads arriving at the
		// same time could each create one.
		if (constraints == null) {
			constraints = new CLLayoutConstraints();
			// Anchor 119 is kept as it is.
			constraints.anchor = 119;
			constraints.insets = new Insets(2, 2, 0, 2);
		}
		return constraints;
	}	
}
