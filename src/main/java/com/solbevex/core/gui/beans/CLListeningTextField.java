package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.StringUtils;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * Text field that tells its CLListeningTFListeners about every change of its text. Screens use
 * it for a name from which a metadata-layer (MDL) view name is derived: validateMDL checks that
 * the text gives a usable name.
 */
public class CLListeningTextField extends CLTextField implements DocumentListener {

    /**
     * Listeners added with addCLListeningTFListener are kept here. EventListenerList does not
     * reject duplicates, so a listener added twice is notified twice for each change.
     */
    private EventListenerList listeningListeners = new EventListenerList();

    public CLListeningTextField() {
        super();
        // Each constructor registers the field on the document it has at that point, so typing and
        // setText both reach fireListeningTFChanged.
        getDocument().addDocumentListener(this);
    }

    public CLListeningTextField(int columns) {
        super(columns);
        getDocument().addDocumentListener(this);
    }

    public CLListeningTextField(String text) {
        super(text);
        getDocument().addDocumentListener(this);
    }

    public void addCLListeningTFListener(CLListeningTFListener l) {
        listeningListeners.add(CLListeningTFListener.class, l);
    }

    public void removeListeningTFListener(CLListeningTFListener l) {
        listeningListeners.remove(CLListeningTFListener.class, l);
    }

    protected void fireListeningTFChanged() {
        CLListeningTFListener[] ls = listeningListeners.getListeners(CLListeningTFListener.class);
        // No event object is built when nobody listens.
        if (ls.length == 0) {
            return;
        }
        // One event object is shared by all listeners for this change.
        CLListeningTFEvent e = new CLListeningTFEvent(this, CLListeningTFEvent.LISTENING_TF_CHANGED);
        for (int i = 0; i < ls.length; i++) {
            ls[i].listeningTFChanged(e);
        }
    }

    public void insertUpdate(DocumentEvent e) {
        fireListeningTFChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        fireListeningTFChanged();
    }

    /**
     * Attribute changes leave the text as it is, so no event is fired for them.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Validates the text as usual, then checks that it gives a view name: its database form
     * (letters, digits and underscores, see StringUtils.formatStringForDB) must start with a
     * letter.
     *
     * @throws InvalidDataException if the text gives no usable view name
     */
    public void validateMDL() throws InvalidDataException {
        validateData();
        String dbName = StringUtils.formatStringForDB(getText().trim());
        // The check runs on the database form, not on the raw text. A database form that is empty,
        // or that begins with a digit as in "9x", is rejected.
        if (dbName.length() == 0 || !Character.isLetter(dbName.charAt(0))) {
            // The validated flag is cleared before the throw, so the field counts as not
            // validated.
            setDataValidated(false);
            throw new InvalidDataException(this);
        }
    }
}
