package com.solbevex.core.gui.beans;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.accessibility.Accessible;
import javax.swing.JPasswordField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Password field with CL fonts and colors. Edits made through its document ask for a lock first,
 * and text set from code skips that lock request.
 */
public class CLPasswordField
	extends JPasswordField
	implements
		CLGuiConstant,
		CLCommonGuiMethods,
		CLAutoLocking,
		StateListener,
		FocusListener {
	// we store this to return when getXXX() is called
	protected int currFont = 0;
	protected int currForeground = 0;
	protected int currBackground = 1;
	protected int currSelectionForeground = 1;
	protected int currSelectionBackground = 13;
	protected int currCaretColor = 5;
	protected int currDisabledTextColor = 2;
	public static final int FOCUSED_AND_CLEARED = 2;
	/**
	 * Each instance has its own locking support, so enabling or listeners on one field do not
	 * reach another.
	 */
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

	public void setAutoLockingEnabled(boolean enabled) {
		autoLockingSupport.setAutoLockingEnabled(enabled);
	}

	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void addAutoLockingListener(CLAutoLockingListener listener) {
		autoLockingSupport.addAutoLockingListener(listener);
	}

	public void removeAutoLockingListener(CLAutoLockingListener listener) {
		autoLockingSupport.removeAutoLockingListener(listener);
	}

	public void fireLockRequest( Object source ) throws LockException {
		autoLockingSupport.fireLockRequest(source);
	}

	private void clInit() {
		setCLFont(4);
		setMargin(new java.awt.Insets(0, 2, 0, 2));
	}
	public CLPasswordField() {
		// Five columns is the default width when no size is given.
		super(5);
		clInit();
	}

	public CLPasswordField(int ncols) {
		super(ncols);
		clInit();
	}

	public CLPasswordField(String text) {
		super(text);
		clInit();
	}

	public CLPasswordField(String text, int ncols) {
		super(text, ncols);
		clInit();
	}
	public CLPasswordField(Document doc, String text, int ncols) {
		super(doc, text, ncols);
		clInit();
	}
	/**
	 * Plain font changes are dropped so only setCLFont, which calls super.setFont, can change the
	 * font.
	 */
	public synchronized void setFont(Font font) {
		font = null;
	}
	/**
	 * Ignored; the selection text color is set through
	 * setCLSelectionForeground.
	 *
	 * @param c ignored
	 */
	public void setSelectionTextColor(Color c) {
		c = null;
	}
	/**
	 * Ignored.
	 *
	 * @param c ignored
	 */
	public void setSelectedText(Color c) {
		c = null;
	}
/**
 * Ignored; the caret color is set through setCLCaretColor.
 *
 * @param c ignored
 */
	public void setCaretColor(Color c) {
		c = null;
	}
/**
 * Always sets the fixed CL disabled text color; the given color is ignored.
 *
 * @param c ignored
 */
	public void setDisabledTextColor(Color c) {
		// Color index 5 is applied whatever color is passed, so the disabled text color stays
		// fixed unless setCLDisabledTextColor is used.
		super.setDisabledTextColor(CLGuiUtils.getColor(5));
	}

	/**
	 * Index 1 gives the enabled background and 2 the disabled one; the enabled state itself is not
	 * changed here.
	 */
	public void setEnabledLook(boolean enabled) {
		if (enabled) {
			setCLBackground(1);
		} else {
			setCLBackground(2);
		}
	}
	/**
	 * Set the field's font from the CLGuiConstants static font variables.
	 * If the font variable is 0 then the font is not changed.
	 * @param v an int for the font
	 */
	public void setCLFont( int v ) {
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
	 * Set the field's background color from the CLGuiConstants static BACKGROUND_XXX
	 * variables.
	 * If the color variable is 0 then the color is not changed.
	 * @param v an int for the color
	 */
	public void setCLBackground( int v ) {
		currBackground = v;
		if (v != 0) {
			super.setBackground(CLGuiUtils.getColor(v));
		}
	}

	/**
	 * Returns the CLGuiConstants background setting
	 */
	public int getCLBackground() {
		return currBackground;
	}

	/**
	 * Set the field's foreground color from the CLGuiConstants static
	 * FOREGROUND_XXX
	 * variables.
	 * If the color variable is 0 then the color is not changed.
	 * @param v an int for the color
	 */
	public void setCLForeground( int v ) {
		currForeground = v;
		if (v != 0) {
			super.setForeground(CLGuiUtils.getColor(v));
		}
	}

	/**
	 * Returns the CLGuiConstants foreground setting
	 */
	public int getCLForeground() {
		return currForeground;
	}
	public void setComponentID( String v ) {
		this.getAccessibleContext().setAccessibleName(v);
	}
	public String getComponentID() {
		return this.getAccessibleContext().getAccessibleName();
	}
	public Accessible getComponentParent() {
		// returns the parent

		return this.getAccessibleContext().getAccessibleParent();
	}
	public void setData(Object data) {
		// The data must be a String or null; any other type throws ClassCastException.
		setText((String) data);
	}
/**
 * return data
 */
	public Object getData() {
		// returns the trimmed password text

		try {
			// The password text is trimmed, so leading or trailing spaces are never part of the
			// returned data.
			char[] text = getPassword();
			return new String(text).trim();
		} catch (NullPointerException npe) {
			// no text, return an empty string
			return "";
		}
	}
	/**
	 * sets the component state to the specified state
	 * @param newState an int component state to set.
	 */
	public void setState(int newState) {
		// sets the component to the value of the newState.
		switch (newState) {
			case 0 :
				setEnabled(false);
				break;
			case 1 :
				setEnabled(true);
				break;
			// Clears the text and then focuses the field, ready for new input.
			case FOCUSED_AND_CLEARED :
				setText("");
				requestFocus();
				break;
			// Unknown states are ignored.
			default :
				;
	}
	}

	public void setCLSelectionBackground(int v) {
		currSelectionBackground = v;
		// Unlike setCLFont, index 0 is not skipped here and is passed to getColor like any other
		// value.
		super.setSelectionColor(CLGuiUtils.getColor(v));
	}
	public int getCLSelectionBackground() {
		return currSelectionBackground;
	}
	public void setCLSelectionForeground(int v) {
		currSelectionForeground = v;
		super.setSelectedTextColor(CLGuiUtils.getColor(v));
	}
	public int getCLSelectionForeground() {
		return currSelectionForeground;
	}

	public void setCLDisabledTextColor(int v) {
		currDisabledTextColor = v;
		super.setDisabledTextColor(CLGuiUtils.getColor(v));
	}
	public int getCLDisabledTextColor() {
		return currDisabledTextColor;
	}

	public void setCLCaretColor(int v) {
		currCaretColor = v;
		super.setCaretColor(CLGuiUtils.getColor(v));
	}
	public int getCLCaretColor() {
		return currCaretColor;
	}

	public void setText( String text ) {

		// save the state of whether auto-locking was enabled or not,
		// because it will be turned off when setting the text
		// (as it will be populated programmatically and we don't want to lock)

		if (autoLockingSupport == null) {
			autoLockingSupport = new CLAutoLockingSupport();
		}
		boolean wasAutoLockingEnabled = this.getAutoLockingEnabled();

		// Auto-locking is turned off so setting text from code never sends a lock request.
		try {
			this.setAutoLockingEnabled(false);
			// call super to set the text
			super.setText(text);
		} catch (NullPointerException e) {
			// A NullPointerException while setting the text leaves the text as it was.
			return;
		} finally { // reset the state of auto-lock support to what it was before
			// The earlier auto-locking setting is restored even after a failure, so a later user
			// edit still asks for a lock.
			this.setAutoLockingEnabled(wasAutoLockingEnabled);
		}
	}

	// return a new Document object
	protected Document createDefaultModel() {
		return new CustomDocument(this);
	}

	/**
	 * Document that asks the owning field for a lock before each change and drops the change if
	 * the lock is refused.
	 */
	static class CustomDocument extends PlainDocument {

		private final CLPasswordField passwordField;

		public void remove(int offs, int len) throws BadLocationException {
			// remove the text from the document.
			try {
				// The lock request comes before the change, so a refused lock leaves the document
				// untouched.
				this.passwordField.fireLockRequest(this.passwordField);
				super.remove(offs, len);
			} catch (LockException e) {
				// the lock was refused, so the edit is dropped
			}
		}

		public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
			try {
				// Typing, pasting and setText all insert through this method, so each one goes
				// through the lock request unless auto-locking is off.
				this.passwordField.fireLockRequest(this.passwordField);
				super.insertString(offs, str, a);
			} catch (LockException e) {
				// the lock was refused, so the edit is dropped
			}
		}

		protected CustomDocument(CLPasswordField passwordField, AbstractDocument.Content c) {
			super(c);
			this.passwordField = passwordField;
		}

		public CustomDocument(CLPasswordField passwordField) {
			this.passwordField = passwordField;
		}
	}

	/**
	 * Transfers the contents of the clipboard into this text component.
	 */
	public void paste() {
		// Pasting does nothing when the field is disabled or read-only.
		if (this.isEnabled() && this.isEditable()) {
			// The clipboard comes from SessionManager, not directly from the toolkit.
			Clipboard clipboard = SessionManager.getSystemClipboard();
			Transferable content = clipboard.getContents(this);
			if (content != null) {
				try {
					String dstData =
						(String) content.getTransferData(
							DataFlavor.stringFlavor);
					replaceSelection(dstData);
				} catch (Exception e) {
					// Content that cannot be read as a string only makes a beep and leaves the
					// text unchanged.
					getToolkit().beep();
				}
			}
		}
	}
	public void focusGained(FocusEvent f) {
		// Methods that are needed for toolkit implementation
	}
	/**
	 * Clearing the selection on focus loss stops selected text from staying highlighted.
	 */
	public void focusLost(FocusEvent f) {
		// Methods that are needed for toolkit implementation
		this.setSelectionStart(0);
		this.setSelectionEnd(0);
	}
	public void requestFocus() {
		super.requestFocus();
		this.setSelectionStart(0);
		// The whole text is selected on focus, so typing replaces the existing password.
		this.setSelectionEnd(this.getText().length());
	}
}
