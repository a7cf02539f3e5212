package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

/**
 * Panel of two or four arrow buttons whose positions and arrow directions come from buttonStyle,
 * one of the seven layout constants.
 */
public class CLScrollArrows extends CLPanel implements CLGuiConstant, CLCommonGuiMethods, StateListener {
	/**
	 * This holds ARROW_LEFT (2), which as a layout style means LEFTRIGHT_HORI, because both
	 * constant sets share one int range.
	 */
	protected int buttonStyle = ARROW_LEFT;
	CLButton leftButton;
	CLButton rightButton;
	CLButton topButton;
	CLButton bottomButton;
	public static final int UPDOWN_HORI = 0;
	public static final int UPDOWN_VERT = 1;
	public static final int LEFTRIGHT_HORI = 2;
	public static final int LEFTRIGHT_VERT = 3;
	public static final int FOUR_CROSS = 4;
	public static final int FOUR_HORI = 5;
	public static final int FOUR_VERT = 6;
	public static final int ARROW_UP = 0;
	public static final int ARROW_DOWN = 1;
	public static final int ARROW_LEFT = 2;
	public static final int ARROW_RIGHT = 3;

	public CLScrollArrows() {
		// The first setSize is overwritten by the one at the end; the FlowLayout set here also
		// replaces the GridBagLayout that setButtonStyle just installed.
		setSize(30, 10);
		setButtonStyle(ARROW_LEFT);
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		setSize(20, 40);
	}

	public int getButtonStyle() {
		return buttonStyle;
	}

	/**
	 * Old buttons are removed and nulled first so every style starts from fresh CLButtons;
	 * buttonStyle is stored before validation, so an invalid style keeps the bad value with no
	 * buttons left.
	 */
	public void setButtonStyle(int style) throws IllegalArgumentException {
		buttonStyle = style;
		if (leftButton != null)
			remove(leftButton);
		if (rightButton != null)
			remove(rightButton);
		if (topButton != null)
			remove(topButton);
		if (bottomButton != null)
			remove(bottomButton);
		leftButton = null;
		rightButton = null;
		topButton = null;
		bottomButton = null;
		switch (style) {
			case UPDOWN_HORI:
				setLeftArrowStyle(ARROW_UP);
				setRightArrowStyle(ARROW_DOWN);
				setButtonLayout(style);
				break;
			case UPDOWN_VERT:
				setTopArrowStyle(ARROW_UP);
				setBottomArrowStyle(ARROW_DOWN);
				setButtonLayout(style);
				break;
			case LEFTRIGHT_HORI:
				setLeftArrowStyle(ARROW_LEFT);
				setRightArrowStyle(ARROW_RIGHT);
				setButtonLayout(style);
				break;
			case LEFTRIGHT_VERT:
				setTopArrowStyle(ARROW_LEFT);
				setBottomArrowStyle(ARROW_RIGHT);
				setButtonLayout(style);
				break;
			// All three four-button styles share the same arrow directions and differ only in grid
			// placement.
			case FOUR_CROSS:
			case FOUR_HORI:
			case FOUR_VERT:
				setTopArrowStyle(ARROW_UP);
				setBottomArrowStyle(ARROW_DOWN);
				setLeftArrowStyle(ARROW_LEFT);
				setRightArrowStyle(ARROW_RIGHT);
				setButtonLayout(style);
				break;
			default:
				throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources", "INVALID_BUTTON_STYLE_ERROR.TXT"));
		}
	}

	/**
	 * Builds a new GridBagLayout each time; the constraints object is reused because
	 * setConstraints copies it.
	 */
	private void setButtonLayout(int style) {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		if (style == UPDOWN_VERT || style == LEFTRIGHT_VERT) {
			gridbagAdd(topButton, gbl, gbc, 0, 0, 1, 1);
			gridbagAdd(bottomButton, gbl, gbc, 0, 1, 1, 1);
		}
		if (style == UPDOWN_HORI || style == LEFTRIGHT_HORI) {
			gridbagAdd(leftButton, gbl, gbc, 0, 0, 1, 1);
			gridbagAdd(rightButton, gbl, gbc, 1, 0, 1, 1);
		}

		// Left and right sit in the middle row and up and down in the middle column, leaving the
		// corners and centre empty.
		if (style == FOUR_CROSS) {
			// 3 by 3 grid with up, down, left, right buttons
			setSize(30, 30);
			gridbagAdd(leftButton, gbl, gbc, 0, 1, 1, 1);
			gridbagAdd(rightButton, gbl, gbc, 2, 1, 1, 1);
			gridbagAdd(topButton, gbl, gbc, 1, 0, 1, 1);
			gridbagAdd(bottomButton, gbl, gbc, 1, 2, 1, 1);

		}
		if (style == FOUR_HORI) {
			gridbagAdd(topButton, gbl, gbc, 0, 0, 1, 1);
			gridbagAdd(bottomButton, gbl, gbc, 1, 0, 1, 1);
			gridbagAdd(leftButton, gbl, gbc, 2, 0, 1, 1);
			gridbagAdd(rightButton, gbl, gbc, 3, 0, 1, 1);
		}

		if (style == FOUR_VERT) {
			gridbagAdd(topButton, gbl, gbc, 0, 0, 1, 1);
			gridbagAdd(bottomButton, gbl, gbc, 0, 1, 1, 1);
			gridbagAdd(leftButton, gbl, gbc, 0, 2, 1, 1);
			gridbagAdd(rightButton, gbl, gbc, 0, 3, 1, 1);
		}
	}

	/**
	 * fill and insets are reset on every call so values left on the shared constraints cannot
	 * carry over.
	 */
	private void gridbagAdd(CLButton button, GridBagLayout gbl, GridBagConstraints gbc, int x, int y, int w, int h) {
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbl.setConstraints(button, gbc);
		add(button);
	}

	public void setLeftArrowStyle(int arrowstyle) {
		if (leftButton == null)
			leftButton = new CLButton();
		addButtonImage(leftButton, arrowstyle);
		leftButton.setCustomData(arrowstyle);
	}

	public void setRightArrowStyle(int arrowstyle) {
		if (rightButton == null)
			rightButton = new CLButton();
		addButtonImage(rightButton, arrowstyle);
		rightButton.setCustomData(arrowstyle);
	}

	public void setTopArrowStyle(int arrowstyle) {
		if (topButton == null)
			topButton = new CLButton();
		addButtonImage(topButton, arrowstyle);
		topButton.setCustomData(arrowstyle);
	}

	public void setBottomArrowStyle(int arrowstyle) {
		if (bottomButton == null)
			bottomButton = new CLButton();
		addButtonImage(bottomButton, arrowstyle);
		bottomButton.setCustomData(arrowstyle);
	}

	/**
	 * Each direction loads its icon by resource key; an unknown direction throws before the margin
	 * is cleared.
	 */
	private void addButtonImage(CLButton button, int arrowstyle) throws IllegalArgumentException {
		ImageIcon upArrowIcon;
		ImageIcon downArrowIcon;
		ImageIcon leftArrowIcon;
		ImageIcon rightArrowIcon;
		switch (arrowstyle) {
			case ARROW_UP:
				upArrowIcon = (ImageIcon) IconCreator.createIcon(this, ResourceUtil.getValue("KNTA_Resources", "UPARROW_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");

				button.setIcon(upArrowIcon);
				break;
			case ARROW_DOWN:
				downArrowIcon = (ImageIcon) IconCreator.createIcon(this, ResourceUtil.getValue("KNTA_Resources", "DOWNARROW_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");

				button.setIcon(downArrowIcon);
				break;
			case ARROW_LEFT:
				leftArrowIcon = (ImageIcon) IconCreator.createIcon(this, ResourceUtil.getValue("KNTA_Resources", "LEFTARROW_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");

				button.setIcon(leftArrowIcon);
				break;
			case ARROW_RIGHT:
				rightArrowIcon = (ImageIcon) IconCreator.createIcon(this, ResourceUtil.getValue("KNTA_Resources", "RIGHTARROW_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");

				button.setIcon(rightArrowIcon);
				break;
			default:
				throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources", "INVALID_ARROW_DIRECTION_ERROR.TXT"));
		}

		if (button != null) {
			//Make no spaces around the button, scroll arrows are closer
			button.setMargin(new Insets(0, 0, 0, 0));
		}

	}

	// Arrows are shown as icons, so the text is always blank.
	protected String getArrowString(int arrowstyle, boolean enabled) {
		String string = " ";
		return string;
	}

	/**
	 * In vertical styles the left arrow sits in the top slot, so both slots are checked by their
	 * stored direction. Returns null when the current style has no left arrow, as with
	 * UPDOWN_HORI.
	 */
	public Component getLeftArrowButton() {
		if (leftButton != null && leftButton.getCustomData() == ARROW_LEFT)
			return leftButton;
		else if (topButton != null && topButton.getCustomData() == ARROW_LEFT)
			return topButton;
		return null;
	}

	/**
	 * The right arrow is found in the right slot for horizontal styles or the bottom slot for
	 * vertical ones; null if absent.
	 */
	public Component getRightArrowButton() {
		if (rightButton != null && rightButton.getCustomData() == ARROW_RIGHT)
			return rightButton;
		else if (bottomButton != null && bottomButton.getCustomData() == ARROW_RIGHT)
			return bottomButton;
		return null;
	}

	/**
	 * Up is found in the left slot (UPDOWN_HORI) or the top slot; null if the style has no up
	 * arrow.
	 */
	public Component getUpArrowButton() {
		if (leftButton != null && leftButton.getCustomData() == ARROW_UP)
			return leftButton;
		else if (topButton != null && topButton.getCustomData() == ARROW_UP)
			return topButton;
		return null;
	}

	/**
	 * Down is found in the right slot (UPDOWN_HORI) or the bottom slot; null if the style has no
	 * down arrow.
	 */
	public Component getDownArrowButton() {
		if (rightButton != null && rightButton.getCustomData() == ARROW_DOWN)
			return rightButton;
		else if (bottomButton != null && bottomButton.getCustomData() == ARROW_DOWN)
			return bottomButton;
		return null;
	}

	// =================================================
	// INTERFACE CLCommonGuiMethods
	// =================================================

	public void setComponentID(String v) {
		getAccessibleContext().setAccessibleName(v);
	};

	public String getComponentID() {
		return getAccessibleContext().getAccessibleName();
	};

	// ============================================================================================
	// INTERFACE StateListener
	// ============================================================================================
	public void setState(int newState) {
		switch (newState) {
			case 1:
				if (isEnabled())
					return;
				setEnabled(true);
				setButtonState(newState);
				break;

			case 0:
				if (!isEnabled())
					return;
				setEnabled(false);
				setButtonState(newState);
				break;
		}
	}

	/**
	 * Passes the state to every button that exists; slots that are null in the current style are
	 * skipped.
	 */
	private void setButtonState(int state) {
		if (leftButton != null)
			leftButton.setState(state);
		if (rightButton != null)
			rightButton.setState(state);
		if (topButton != null)
			topButton.setState(state);
		if (bottomButton != null)
			bottomButton.setState(state);
	}

	/**
	 * Does nothing if the current style has no left arrow; the enable helpers below follow the
	 * same rule.
	 */
	public void enableLeftArrowButton(boolean b) {
		Component c = getLeftArrowButton();
		if (c != null)
			c.setEnabled(b);
	}

	public void enableRightArrowButton(boolean b) {
		Component c = getRightArrowButton();
		if (c != null)
			c.setEnabled(b);

	}

	public void enableUpArrowButton(boolean b) {
		Component c = getUpArrowButton();
		if (c != null)
			c.setEnabled(b);
	}

	public void enableDownArrowButton(boolean b) {
		Component c = getDownArrowButton();
		if (c != null)
			c.setEnabled(b);
	}

	/**
	 * Adds MouseListener to the left arrow button
	 *
	 * @param ml
	 *            the MouseListener to be added to the left arrow button
	 */
	public void addLeftArrowButtonMouseListener(MouseListener ml) {
		Component c = getLeftArrowButton();
		if (c != null)
			c.addMouseListener(ml);
	}

	/**
	 * Removes MouseListener from the left arrow button
	 *
	 * @param ml
	 *            the MouseListener to be removed from the left arrow button
	 */
	public void removeLeftArrowButtonMouseListener(MouseListener ml) {
		Component c = getLeftArrowButton();
		if (c != null)
			c.removeMouseListener(ml);
	}

	/**
	 * Adds KeyListener to the left arrow button
	 *
	 * @param kl
	 *            the KeyListener to be added to the left arrow button
	 */
	public void addLeftArrowButtonKeyListener(KeyListener kl) {
		Component c = getLeftArrowButton();
		if (c != null)
			c.addKeyListener(kl);
	}

	/**
	 * Removes KeyListener from the left arrow button
	 *
	 * @param kl
	 *            the KeyListener to be removed from the left arrow button
	 */
	public void removeLeftArrowButtonKeyListener(KeyListener kl) {
		Component c = getLeftArrowButton();
		if (c != null)
			c.removeKeyListener(kl);
	}

	/**
	 * Adds MouseListener to the right arrow button
	 *
	 * @param ml
	 *            the MouseListener to be added to the right arrow button
	 */
	public void addRightArrowButtonMouseListener(MouseListener ml) {
		Component c = getRightArrowButton();
		if (c != null)
			c.addMouseListener(ml);
	}

	/**
	 * Removes MouseListener from the right arrow button
	 *
	 * @param ml
	 *            the MouseListener to be removed from the right arrow button
	 */
	public void removeRightArrowButtonMouseListener(MouseListener ml) {
		Component c = getRightArrowButton();
		if (c != null)
			c.removeMouseListener(ml);
	}

	/**
	 * Adds KeyListener to the right arrow button
	 *
	 * @param kl
	 *            the KeyListener to be added to the right arrow button
	 */
	public void addRightArrowButtonKeyListener(KeyListener kl) {
		Component c = getRightArrowButton();
		if (c != null)
			c.addKeyListener(kl);
	}

	/**
	 * Removes KeyListener from the right arrow button
	 *
	 * @param kl
	 *            the KeyListener to be removed from the right arrow button
	 */
	public void removeRightArrowButtonKeyListener(KeyListener kl) {
		Component c = getRightArrowButton();
		if (c != null)
			c.removeKeyListener(kl);
	}

	/**
	 * Adds MouseListener to the up arrow button
	 *
	 * @param ml
	 *            the MouseListener to be added to the up arrow button
	 */
	public void addUpArrowButtonMouseListener(MouseListener ml) {
		Component c = getUpArrowButton();
		if (c != null)
			c.addMouseListener(ml);
	}

	/**
	 * Removes MouseListener from the up arrow button
	 *
	 * @param ml
	 *            the MouseListener to be removed from the up arrow button
	 */
	public void removeUpArrowButtonMouseListener(MouseListener ml) {
		Component c = getUpArrowButton();
		if (c != null)
			c.removeMouseListener(ml);
	}

	/**
	 * Adds MouseListener to the down arrow button
	 *
	 * @param ml
	 *            the MouseListener to be added to the down arrow button
	 */
	public void addDownArrowButtonMouseListener(MouseListener ml) {
		Component c = getDownArrowButton();
		if (c != null)
			c.addMouseListener(ml);
	}

	/**
	 * Removes MouseListener from the down arrow button
	 *
	 * @param ml
	 *            the MouseListener to be removed from the down arrow button
	 */
	public void removeDownArrowButtonMouseListener(MouseListener ml) {
		Component c = getDownArrowButton();
		if (c != null)
			c.removeMouseListener(ml);
	}

}
