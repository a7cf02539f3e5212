package com.solbevex.core.gui.beans;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.AutoCompTextFieldUI;
import com.solbevex.core.gui.CLAutoCompDialog;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.sc.bean.Validation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.TextUI;

/**
 * Text field whose value must be one of the rows of a validation (its component name). The text
 * typed is checked against the rows when the user tabs out or the screen validates: one match
 * (or one exact match) fills the field at once, otherwise the auto-complete dialog opens over the
 * screen so the user picks the row. A click on the button drawn at the right edge opens the
 * dialog directly.
 *
 * The value is a CodeString (meaning shown, code kept); codeVector holds one CodeString for each
 * column of the chosen row, filled by the dialog.
 */
public class CLAutoCompTextField extends CLTextField implements DocumentListener, TokenParser {

    /** Separator of the values of a multi-select field. */
    public static final String MULTI_SEPARATOR = ";";

    /** Width in pixels of the button area at the right edge (see AutoCompBorder). */
    public static final int BUTTON_WIDTH = 16;

    /** Default size of the dialog, when setDialogDimension was not called. */
    protected static final Dimension DEFAULT_DIALOG_DIMENSION = new Dimension(450, 350);

    /**
     * Set while an auto-complete dialog is open for any field; the dialog releases it when it
     * hides. Keeps a second tab or click from opening a second dialog.
     */
    private static volatile boolean isPressed = false;

    /** One CodeString per column of the chosen row; the dialog fills it. */
    public Vector codeVector = new Vector();

    protected String compName;
    protected String labelName;
    protected CLLabel label;
    protected RemoteBasePlugin plugin;
    protected String validationSQL;
    protected Integer validationID;
    protected String validationTypeCode;
    protected String useBindVariablesFlag = "N";
    protected boolean useProfile = true;
    protected boolean multi = false;
    protected boolean busy = false;
    protected boolean quietTokenParsing = false;
    protected boolean autoCompTextChangeOnClear = false;
    protected Dimension dialogDimension;

    /** True once the text is the meaning of a row chosen from the validation. */
    protected boolean validatedToDB = false;

    /** The last value chosen from the validation, restored by revertValidatedToDB. */
    protected CodeString validatedData;
    protected Vector validatedCodeVector = new Vector();

    /** Parser of the SQL tokens; null uses the field itself (its own token value providers). */
    protected TokenParser tokenParser;
    protected TokenParserSupport tokenParserSupport = new TokenParserSupport();
    protected ValidationContextProvider validationContextProvider;

    private EventListenerList autoCompListeners = new EventListenerList();

    /** Keeps document events caused by setData from marking the value as not validated. */
    private boolean settingData = false;
    /** Set while setText replaces the text, which passes through an empty document. */
    private boolean replacingText = false;

    public CLAutoCompTextField() {
        super();
        getDocument().addDocumentListener(this);
        addMouseListener(new ButtonMouseAdapter());
    }

    /**
     * Uses the UI registered for getUIClassID when the look and feel has one, else the
     * auto-complete UI of this package, so the field works under any look and feel.
     */
    public void updateUI() {
        Object uiClass = UIManager.get(getUIClassID());
        TextUI ui = null;
        if (uiClass != null) {
            ui = (TextUI)UIManager.getUI(this);
        }
        if (ui == null) {
            ui = (TextUI)AutoCompTextFieldUI.createUI(this);
        }
        setUI(ui);
        invalidate();
    }

    public String getUIClassID() {
        return "CLAutoCompTextField";
    }

    // ----------------------------------------------------------------------
    //    Press guard shared by all fields
    // ----------------------------------------------------------------------

    protected static synchronized boolean acquirePress() {
        if (!isPressed) {
            isPressed = true;
            return true;
        }
        return false;
    }

    /** Called by the dialog when it hides, so the next field can open its dialog. */
    public static synchronized void releasePress() {
        isPressed = false;
    }

    // ----------------------------------------------------------------------
    //    Settings
    // ----------------------------------------------------------------------

    /** The component name names the validation that the text is checked against. */
    public void setCompName(String compName) {
        this.compName = compName;
        setComponentID(compName);
    }

    /** @return the component name, or the component ID when no name was set */
    public String getCompName() {
        return compName != null ? compName : getComponentID();
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /** Takes the label's text as the label name; the label is kept (getLabel). */
    public void setLabelName(CLLabel label) {
        this.label = label;
        this.labelName = label == null ? null : label.getText();
    }

    public String getLabelName() {
        return labelName;
    }

    public void setPlugin(RemoteBasePlugin plugin) {
        this.plugin = plugin;
    }

    public RemoteBasePlugin getPlugin() {
        return plugin;
    }

    public void setValidationSQL(String sql) {
        validationSQL = sql;
    }

    public String getValidationSQL() {
        return validationSQL;
    }

    public void setValidationID(Integer validationID) {
        this.validationID = validationID;
    }

    public Integer getValidationID() {
        return validationID;
    }

    /** "L" (a list validation) checks the text against the cached list instead of the server. */
    public void setValidationTypeCode(String code) {
        validationTypeCode = code;
    }

    public String getValidationTypeCode() {
        return validationTypeCode;
    }

    public void setUseBindVariablesFlag(String flag) {
        useBindVariablesFlag = flag;
    }

    public String getUseBindVariablesFlag() {
        return useBindVariablesFlag;
    }

    public void setUseProfile(boolean useProfile) {
        this.useProfile = useProfile;
    }

    public boolean isUsingProfile() {
        return useProfile;
    }

    /** A multi field takes several values separated by ";". */
    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public boolean isMulti() {
        return multi;
    }

    /** While busy (a query is under way) the field takes no input. */
    public void setBusy(boolean busy) {
        this.busy = busy;
        setCursor(java.awt.Cursor.getPredefinedCursor(busy ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }

    public boolean isBusy() {
        return busy;
    }

    /** Quiet token parsing leaves tokens with no value empty instead of reporting them. */
    public void setQuietTokenParsing(boolean quiet) {
        quietTokenParsing = quiet;
    }

    /** When set, clearing the text also tells the auto-complete listeners. */
    public void setAutoCompTextChangeOnClear(boolean b) {
        autoCompTextChangeOnClear = b;
    }

    public void setDialogDimension(Dimension d) {
        dialogDimension = d;
    }

    public Dimension getDialogDimension() {
        return dialogDimension == null ? DEFAULT_DIALOG_DIMENSION : dialogDimension;
    }

    public void setTokenParser(TokenParser tokenParser) {
        this.tokenParser = tokenParser;
    }

    public TokenParser getTokenParser() {
        return tokenParser;
    }

    /** Token values of the validation SQL come from the providers added here. */
    public void addTokenValueProvider(TokenValueProvider provider) {
        tokenParserSupport.addTokenValueProvider(provider);
    }

    public void removeTokenValueProvider(TokenValueProvider provider) {
        tokenParserSupport.removeTokenValueProvider(provider);
    }

    public List getTokenValueProviders() {
        return tokenParserSupport.getTokenValueProviders();
    }

    /** Replaces the [TOKEN]s of the input with the values of this field's providers. */
    public String resolveTokens(String input) throws TokenParserException, InvalidDataException {
        return tokenParserSupport.resolveTokens(input);
    }

    public String resolveTokens(String input, boolean dontThrowException) throws TokenParserException, InvalidDataException {
        return tokenParserSupport.resolveTokens(input, dontThrowException);
    }

    public void setValidationContextProvider(ValidationContextProvider provider) {
        validationContextProvider = provider;
    }

    public ValidationContextProvider getValidationContextProvider() {
        return validationContextProvider;
    }

    // ----------------------------------------------------------------------
    //    Value
    // ----------------------------------------------------------------------

    /**
     * A CodeString is taken as a chosen row and counts as validated when it has a meaning; any
     * other value is only shown as text, which still has to be validated.
     */
    public void setData(Object data) {
        // The flag is raised before the text changes so the resulting document events do not clear
        // the value being set. The finally block lowers it even if super.setData throws.
        settingData = true;
        try {
            super.setData(data);
            if (data instanceof CodeString) {
                CodeString cs = (CodeString)data;
                // The column vector is rebuilt only when the first column changes. Setting the
                // same CodeString again keeps the other columns the dialog filled.
                if (codeVector.isEmpty() || !cs.equals(codeVector.get(0))) {
                    codeVector.removeAllElements();
                    codeVector.add(cs);
                }
                // A CodeString with an empty meaning is held as the value but does not count as
                // validated.
                setValidatedToDB(!"".equals(cs.getMeaning()));
            } else {
                // data is cleared after super.setData, so getData falls back to building a
                // CodeString from the text.
                this.data = null;
                codeVector.removeAllElements();
                setValidatedToDB(false);
            }
        } finally {
            settingData = false;
        }
    }

    /** The value is the chosen CodeString; text that was never validated gives its text alone. */
    public Object getData() {
        if (validatedToDB && data instanceof CodeString) {
            return data;
        }
        return getCodeString();
    }

    /**
     * @return the chosen row's first column: the CodeString of the value when validated, an
     *         empty CodeString when the text is empty, else the text as meaning with no code
     */
    public CodeString getCodeString() {
        if (validatedToDB && data instanceof CodeString) {
            return (CodeString)data;
        }
        String text = getText().trim();
        if ("".equals(text)) {
            return new CodeString("", "");
        }
        return new CodeString(text, null);
    }

    public void setCodeString(CodeString cs) {
        setData(cs);
    }

    /**
     * @return the CodeString of the chosen row at the column, or an empty CodeString when no row
     *         was chosen or the row is narrower
     */
    public CodeString getCodeStringAt(int column) {
        // Out-of-range columns give an empty CodeString instead of throwing. For a 3-column row,
        // column 3 or -1 returns ("", "").
        if (column >= 0 && column < codeVector.size() && codeVector.get(column) != null) {
            return (CodeString)codeVector.get(column);
        }
        return new CodeString("", "");
    }

    public void setValidatedToDB(boolean validated) {
        validatedToDB = validated;
        if (validated && data instanceof CodeString) {
            // changed is computed before validatedData is overwritten. Setting the same CodeString
            // again therefore fires no listeners.
            boolean changed = validatedData == null || !validatedData.equals(data);
            validatedData = (CodeString)data;
            // A copy is kept so later changes to codeVector cannot alter what revertValidatedToDB
            // restores.
            validatedCodeVector = new Vector(codeVector);
            setDataValidated(true);
            if (changed) {
                fireAutoCompTextChanged();
            }
        }
    }

    public boolean isValidatedToDB() {
        return validatedToDB;
    }

    /** Puts back the last value chosen from the validation (or empties the field). */
    public void revertValidatedToDB() {
        settingData = true;
        try {
            if (validatedData != null) {
                super.setData(validatedData);
                // This copies the other way, so the snapshot stays intact for a later revert.
                codeVector = new Vector(validatedCodeVector);
                validatedToDB = !"".equals(validatedData.getMeaning());
            } else {
                super.setData(null);
                this.data = null;
                codeVector.removeAllElements();
                validatedToDB = false;
            }
        } finally {
            settingData = false;
        }
    }

    /** Keeps the text but marks it as not validated, so the next tab checks it again. */
    public void revertToNotValidated() {
        validatedToDB = false;
        setDataValidated(false);
    }

    // ----------------------------------------------------------------------
    //    Rows known without the server (list validations)
    // ----------------------------------------------------------------------

    /** Only a list validation ("L") is checked in memory; all others go to the server. */
    public boolean validateFromDB() {
        // A null type code also counts as a server validation.
        return !"L".equals(validationTypeCode);
    }

    /** @return the rows of the list validation, one CodeString[] of one column each */
    public List getValidCodeStrings() {
        CodeString[] values =
            ValidationManager.getValidationAsCodeStringsFromName(getCompName(), ValidationManager.CACHED, getValidationContextPacket());
        List rows = new ArrayList(values.length);
        for (int i = 0; i < values.length; i++) {
            // Each cached value becomes a one-column row, matching the single header built by
            // getValidationHeader.
            rows.add(new CodeString[] { values[i] });
        }
        return rows;
    }

    public String[] getValidationHeader() {
        return new String[] { labelName == null ? "" : labelName };
    }

    protected ValidationContextPacket getValidationContextPacket() {
        return validationContextProvider == null ? null : validationContextProvider.getValidationContextPacket();
    }

    // ----------------------------------------------------------------------
    //    Validation
    // ----------------------------------------------------------------------

    /**
     * Checks the text against the validation; when it matches no single row the dialog opens so
     * the user picks one.
     *
     * @throws InvalidDataException if the field stays without a valid value
     */
    public void validateData() throws InvalidDataException {
        if (!autoComplete(true)) {
            throw new InvalidDataException(this);
        }
        super.validateData();
    }

    /**
     * Checks the text against the validation without opening the dialog.
     *
     * @return true when the field is empty and not required, or its text matches one row
     */
    public boolean validateDataWithoutGUI() {
        return autoComplete(false);
    }

    /**
     * @param showGUI opens the dialog when the text matches no single row
     * @return whether the field now holds a valid value (or is empty and not required)
     */
    protected boolean autoComplete(boolean showGUI) {
        String text = getText().trim();
        // Empty text drops any chosen value, and the result depends only on whether the field is
        // required.
        if ("".equals(text)) {
            codeVector.removeAllElements();
            data = null;
            validatedToDB = false;
            return !isRequired();
        }
        if (validatedToDB || (isMultiEditMode() && isMultiEditData())) {
            return true;
        }
        if (GraphicsEnvironment.isHeadless()) {
            // the rows are looked up by the dialog, which needs a display
            return false;
        }
        if (!acquirePress()) {
            // another dialog is open; this field is checked again on its next tab
            return false;
        }
        // When dialogShown stays false, the finally block releases the press guard, so every early
        // return frees it. When it is true, the dialog releases the guard when it hides.
        boolean dialogShown = false;
        try {
            CLAutoCompDialog dialog = createDialog();
            if (dialog == null) {
                return false;
            }
            dialog.setCompleteText(text);
            // A single match fills the field during the refresh, so validatedToDB is read again
            // right after it.
            dialog.performRefresh(true);
            if (validatedToDB) {
                // The dialog is disposed without being shown. The press is released in the finally
                // block because dialogShown is still false.
                dialog.dispose();
                return true;
            }
            if (busy) {
                // the rows come back asynchronously; the dialog takes over from there
                dialogShown = true;
                // The press stays held here, so no other field can open a dialog until this one
                // hides.
                return false;
            }
            if (!showGUI) {
                dialog.dispose();
                return false;
            }
            dialogShown = true;
            dialog.setSize(getDialogDimension());
            dialog.centerAboveParent();
            dialog.setVisible(true);
            dialog.dispose();
            // The result is whatever the dialog left in validatedToDB when it closed.
            return validatedToDB;
        } finally {
            if (!dialogShown) {
                releasePress();
            }
        }
    }

    /** Opens the dialog for the current text, whatever it holds (the button click). */
    public void showAutoCompDialog() {
        // acquirePress is checked last so the guard is taken only when every other condition
        // passes. Otherwise it would stay held with nothing to release it.
        if (!isEnabled() || !isEditable() || busy || GraphicsEnvironment.isHeadless() || !acquirePress()) {
            return;
        }
        boolean dialogShown = false;
        try {
            CLAutoCompDialog dialog = createDialog();
            if (dialog == null) {
                return;
            }
            dialog.setCleanIconClick(true);
            dialog.setCompleteText(getText().trim());
            dialog.performRefresh(true);
            if (busy) {
                // the rows come back asynchronously; the dialog takes over from there
                dialogShown = true;
                return;
            }
            dialogShown = true;
            dialog.setSize(getDialogDimension());
            dialog.centerAboveParent();
            dialog.setVisible(true);
            dialog.dispose();
        } finally {
            if (!dialogShown) {
                releasePress();
            }
        }
    }

    /**
     * Builds the dialog for the validation of this field, with the SQL tokens resolved.
     *
     * @return the dialog, or null when the tokens of the SQL could not be resolved
     */
    protected CLAutoCompDialog createDialog() {
        Validation validation = null;
        try {
            // getCompName may fall back to the component ID. Without a server connection the
            // validation stays null.
            if (getCompName() != null && SessionManager.serverCon != null) {
                validation = Validation.getValidationByComponentName(SessionManager.serverCon, getCompName());
            }
        } catch (Exception e) {
            // without the validation the dialog uses its short, starts-with defaults
            validation = null;
        }

        String sql = validationSQL;
        // With no external parser, the field's own token value providers resolve the SQL.
        TokenParser parser = tokenParser != null ? tokenParser : this;
        if (sql != null) {
            try {
                // quietTokenParsing is passed through so tokens with no value are left empty
                // instead of raising an error.
                sql = parser.resolveTokens(sql, quietTokenParsing);
            } catch (Exception e) {
                if (!quietTokenParsing) {
                    com.solbevex.core.gui.CLOptionPane.showMessageDialog(this, e.getMessage());
                }
                // A null dialog makes both callers return; their finally blocks release the press.
                return null;
            }
        }

        String title = labelName != null ? labelName : ResourceUtil.getValue("KNTA_Resources", "AUTO_COMPLETE_DIALOG_TITLE.TXT");
        CLAutoCompDialog dialog =
            new CLAutoCompDialog(getFrame(), title, this, validation, getText().trim(), labelName);
        dialog.setCompName(getCompName());
        dialog.setValidationID(validationID);
        // Without its own plugin, the field uses the session's system plugin.
        dialog.setPlugin(plugin != null ? plugin : SessionManager.sysPlugin);
        dialog.setValidationSQL(sql);
        dialog.setValidationContextPacket(getValidationContextPacket());
        if (labelName != null) {
            dialog.setLabelName(labelName);
        }
        if (data instanceof CodeString && isMulti()) {
            CodeString cs = (CodeString)data;
            // Earlier choices of a multi field are handed over as parallel arrays. For example,
            // code "1;2" with meaning "A;B" gives [1,2] and [A,B].
            dialog.setPrevChoices(split(cs.getCodeAsString()), split(cs.getMeaning()));
        }
        return dialog;
    }

    private static String[] split(String s) {
        // StringTokenizer skips empty pieces, so "A;;B" yields 2 values and null yields none. Each
        // value is trimmed.
        java.util.StringTokenizer st = new java.util.StringTokenizer(s == null ? "" : s, MULTI_SEPARATOR);
        String[] out = new String[st.countTokens()];
        for (int i = 0; i < out.length; i++) {
            out[i] = st.nextToken().trim();
        }
        return out;
    }

    /** The frame of the field, or Swing's shared frame when the field is in none. */
    protected Frame getFrame() {
        Component c = SwingUtilities.getRoot(this);
        if (c instanceof Frame) {
            return (Frame)c;
        }
        return javax.swing.JOptionPane.getRootFrame();
    }

    /**
     * Public so the dialog can hand the field the TAB that follows a single match. A TAB while
     * busy is dropped.
     */
    public void processKeyEvent(KeyEvent e) {
        if (busy && e.getKeyCode() == KeyEvent.VK_TAB) {
            e.consume();
            return;
        }
        super.processKeyEvent(e);
    }

    // ----------------------------------------------------------------------
    //    Listeners
    // ----------------------------------------------------------------------

    public void addAutoCompTextListener(CLAutoCompTextListener l) {
        autoCompListeners.add(CLAutoCompTextListener.class, l);
    }

    public void removeAutoCompTextListener(CLAutoCompTextListener l) {
        autoCompListeners.remove(CLAutoCompTextListener.class, l);
    }

    /** Tells the listeners that the value of the field changed. */
    protected void fireAutoCompTextChanged() {
        CLAutoCompTextListener[] ls = autoCompListeners.getListeners(CLAutoCompTextListener.class);
        // With no listeners, no event object is built.
        if (ls.length == 0) {
            return;
        }
        CLAutoCompTextEvent e = new CLAutoCompTextEvent(this, CLAutoCompTextEvent.AUTO_COMP_TEXT_CHANGED);
        for (int i = 0; i < ls.length; i++) {
            ls[i].autoCompTextChanged(e);
        }
    }

    /**
     * A text set by the program counts as one edit: the empty document between removing the old
     * text and inserting the new one is not taken for a clearing.
     */
    public void setText(String t) {
        // During setData the text change is part of setting a value, so the validation state
        // chosen by setData must stand.
        if (settingData) {
            super.setText(t);
            return;
        }
        replacingText = true;
        try {
            super.setText(t);
        } finally {
            replacingText = false;
        }
        // textEdited runs once, with the final text. Setting an empty text still clears the value
        // there.
        textEdited();
    }

    // Typing marks the value as not validated; clearing it may also tell the listeners.
    public void insertUpdate(DocumentEvent e) {
        textEdited();
    }

    public void removeUpdate(DocumentEvent e) {
        textEdited();
    }

    public void changedUpdate(DocumentEvent e) {
    }

    private void textEdited() {
        if (settingData || replacingText) {
            return;
        }
        // Any edit drops the validation, so the next tab checks the text again.
        validatedToDB = false;
        if (getDocument().getLength() == 0) {
            data = null;
            codeVector.removeAllElements();
            // hadValue is taken before validatedData is cleared. Listeners hear of a clearing only
            // when a value with a meaning was chosen before.
            boolean hadValue = validatedData != null && !"".equals(validatedData.getMeaning());
            validatedData = null;
            validatedCodeVector = new Vector();
            if (autoCompTextChangeOnClear && hadValue) {
                fireAutoCompTextChanged();
            }
        }
    }

    /** A click in the button area at the right edge opens the dialog. */
    class ButtonMouseAdapter extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            Insets in = getInsets();
            // The button area is the wider of the right inset and BUTTON_WIDTH. For a field 200
            // wide with a right inset of 4, clicks at x ≥ 184 open the dialog.
            if (e.getX() >= getWidth() - Math.max(in.right, BUTTON_WIDTH)) {
                showAutoCompDialog();
            }
        }
    }
}
