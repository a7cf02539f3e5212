/*
 * Builds a look and feel that borrows almost everything from a wrapped BasicLookAndFeel, by
 * default the Windows one, and patches its defaults table. getDefaults fetches the delegate's
 * table, registers this package's UI delegate classes for several custom UI class IDs, and then
 * overrides keys for fonts, colors, key bindings, borders and icons. Name, ID and description are
 * this class's own. Support checks, initialize, uninitialize, error feedback and toString all go
 * to the delegate. Values copied from the table, such as textHighlight, therefore come from the
 * delegate's theme.
 */
package com.solbevex.core.gui;

import com.solbevex.core.util.ResourceUtil;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicLookAndFeel;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class ISLookAndFeel extends BasicLookAndFeel {

    /**
     * Set once in the constructor and dereferenced by every forwarding method, so it must not be
     * null.
     */
    private BasicLookAndFeel delegate;

    /**
     * With the Windows delegate, isSupportedLookAndFeel is false on other platforms, because that
     * answer comes from the delegate.
     */
    public ISLookAndFeel() {
        this(new WindowsLookAndFeel());
    }

    public ISLookAndFeel(BasicLookAndFeel delegate) {
        super();
        this.delegate = delegate;
    }

    /**
     * Order matters: the delegate's table must be filled first, because initComponentDefaults
     * reads entries such as text and control from it. The custom keys are put last so they replace
     * the delegate's values under the same key.
     */
    public UIDefaults getDefaults() {
        UIDefaults d = this.delegate
                .getDefaults();
        initClassDefaults(d);
        initComponentDefaults(d);
        return d;
    }

    public String getName() {
        return "IS";
    }

    public String getDescription() {
        return "The Solbevex Look and Feel";
    }

    public String getID() {
        return "IS";
    }

    public boolean isNativeLookAndFeel() {
        return this.delegate
                .isNativeLookAndFeel();
    }

    /**
     * Whether UIManager accepts this look and feel depends entirely on the delegate; an
     * unsupported delegate makes setLookAndFeel throw UnsupportedLookAndFeelException.
     */
    public boolean isSupportedLookAndFeel() {
        return this.delegate
                .isSupportedLookAndFeel();
    }

    public boolean getSupportsWindowDecorations() {
        return this.delegate
                .getSupportsWindowDecorations();
    }

    /**
     * Only the delegate is initialized. UIManager calls this before getDefaults when installing,
     * so the delegate is ready when its table is fetched.
     */
    public void initialize() {
        this.delegate
                .initialize();
    }

    public void uninitialize() {
        this.delegate
                .uninitialize();
    }

    public void provideErrorFeedback(Component component) {
        this.delegate
                .provideErrorFeedback(component);
    }

    /**
     * Returns the delegate's string, so logs show the wrapped look and feel rather than "IS".
     */
    public String toString() {
        return this.delegate
                .toString();
    }

    /**
     * Registers, as alternating key and value pairs, which UI class in com.solbevex.core.gui
     * serves each custom UI class ID. For example, a component whose getUIClassID returns
     * "CLDateTextField" gets com.solbevex.core.gui.DateTextFieldUI when UIManager creates its UI.
     * Keys must match those IDs exactly, and the array must keep an even length or every later
     * pair shifts.
     */
    protected void initClassDefaults(UIDefaults table) {
        String isPackageName = "com.solbevex.core.gui.";
        Object[] uiDefaults = {"UserAutoCompTextField", isPackageName + "UserAutoCompTextFieldUI",
                "CLAutoCompTextField", isPackageName + "AutoCompTextFieldUI", "CLDateTextField",
                isPackageName + "DateTextFieldUI", "CLTableUI", isPackageName + "CLTableUI",
                "CLInternalFrameUI", isPackageName + "CLInternalFrameUI", "EditableTableUI",
                isPackageName + "EditableTableUI", "UserFinderAutoCompTextField",
                isPackageName + "UserFinderAutoCompTextFieldUI"};
        table
                .putDefaults(uiDefaults);
    }

    /**
     * Collects the overrides into one alternating key and value array and writes it with a single
     * putDefaults call, after removing one delegate key; any key already present is replaced.
     */
    protected void initComponentDefaults(UIDefaults table) {
        FontUIResource dialogPlain12 = new FontUIResource("Dialog", Font.PLAIN, 12);
        FontUIResource serifPlain12 = new FontUIResource("Serif", Font.PLAIN, 12);
        FontUIResource sansSerifPlain12 = new FontUIResource("SansSerif", Font.PLAIN, 12);
        FontUIResource monospacedPlain12 = new FontUIResource("Monospaced", Font.PLAIN, 12);
        ColorUIResource redColor = new ColorUIResource(Color.red);
        ColorUIResource blackColor = new ColorUIResource(Color.black);
        ColorUIResource whiteColor = new ColorUIResource(Color.white);
        ColorUIResource yellowColor = new ColorUIResource(Color.yellow);
        ColorUIResource grayColor = new ColorUIResource(Color.gray);
        ColorUIResource lightGrayColor = new ColorUIResource(Color.lightGray);
        ColorUIResource darkGrayColor = new ColorUIResource(Color.darkGray);
        ColorUIResource menuBlueColor = new ColorUIResource(224, 224, 224);

        // Single-line editing bindings: Ctrl+C, V and X for the clipboard, character or word moves
        // and selection with Shift and Ctrl plus the arrows, Ctrl+A to select all, and Home and
        // End with optional Shift. The same array instance backs the TextField, PasswordField,
        // AutoCompTextField and DateTextField binding keys.
        JTextComponent.KeyBinding[] fieldBindings = {
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK),
                        DefaultEditorKit.copyAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK),
                        DefaultEditorKit.pasteAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                        DefaultEditorKit.cutAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionBackwardAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionForwardAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK),
                        DefaultEditorKit.previousWordAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK),
                        DefaultEditorKit.nextWordAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), DefaultEditorKit.selectionPreviousWordAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), DefaultEditorKit.selectionNextWordAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
                        DefaultEditorKit.selectAllAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                        DefaultEditorKit.beginLineAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                        DefaultEditorKit.endLineAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionBeginLineAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionEndLineAction),};

        // Multi-line variant: the same entries followed by Up, Down, Page Up, Page Down, Shift+Up
        // and Shift+Down, with Enter inserting a line break and Tab inserting a tab.
        JTextComponent.KeyBinding[] multilineBindings = {
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK),
                        DefaultEditorKit.copyAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK),
                        DefaultEditorKit.pasteAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                        DefaultEditorKit.cutAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionBackwardAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionForwardAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK),
                        DefaultEditorKit.previousWordAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK),
                        DefaultEditorKit.nextWordAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), DefaultEditorKit.selectionPreviousWordAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK
                        | InputEvent.CTRL_MASK), DefaultEditorKit.selectionNextWordAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
                        DefaultEditorKit.selectAllAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                        DefaultEditorKit.beginLineAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                        DefaultEditorKit.endLineAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionBeginLineAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionEndLineAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                        DefaultEditorKit.upAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                        DefaultEditorKit.downAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                        DefaultEditorKit.pageUpAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                        DefaultEditorKit.pageDownAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionUpAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK),
                        DefaultEditorKit.selectionDownAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        DefaultEditorKit.insertBreakAction),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                        DefaultEditorKit.insertTabAction)};

        // border used for text areas
        Object fieldTextBorder = new UIDefaults.LazyValue() {
            // Runs on the first lookup of TextArea.border and reads the four control shadow and
            // highlight colors from the table passed in at that moment. The inner MarginBorder
            // adds the text component's margin inside the field border.
            public Object createValue(UIDefaults table) {
                return new BorderUIResource(new CompoundBorder(new BasicBorders.FieldBorder(table
                        .getColor("controlShadow"), table
                        .getColor("controlDkShadow"), table
                        .getColor("controlHighlight"), table
                        .getColor("controlLtHighlight")), new BasicBorders.MarginBorder()));
            }
        };

        // One LazyValue object backs both the AutoCompTextField and DateTextField blink rate keys,
        // and each key gets its Integer when first read; Swing's caret treats 500 as milliseconds
        // between blinks.
        Object caretBlinkRate = new UIDefaults.LazyValue() {
            public Object createValue(UIDefaults table) {
                return new Integer(500);
            }
        };

        // Values taken with table.get are resolved now, from the delegate's entries, not lazily.
        // If the delegate lacks such a key, the value is null and putDefaults removes the custom
        // key instead of setting it. Icons come from LookAndFeel.makeIcon, which loads
        // images/<name> relative to the runtime class's package on first use. Every image name
        // except the internal frame icon's is looked up in the KNTA_Resources bundle.
        Object defaults[] = {"AutoCompTextField.caretForeground", blackColor,
                "AutoCompTextField.caretBlinkRate", caretBlinkRate, "AutoCompTextField.inactiveForeground",
                table
                        .get("textInactiveText"), "AutoCompTextField.selectionBackground",
                table.get("textHighlight"), "AutoCompTextField.selectionForeground",
                table.get("textHighlightText"), "AutoCompTextField.background",
                table.get("text"), "AutoCompTextField.foreground",
                table.get("textText"), "AutoCompTextField.font", sansSerifPlain12,
                "AutoCompTextField.keyBindings", fieldBindings, "TextField.keyBindings",
                fieldBindings, "PasswordField.keyBindings", fieldBindings,

                "DateTextField.caretForeground", blackColor, "DateTextField.caretBlinkRate",
                caretBlinkRate, "DateTextField.inactiveForeground",
                table.get("textInactiveText"), "DateTextField.selectionBackground",
                table.get("textHighlight"), "DateTextField.selectionForeground",
                table.get("textHighlightText"), "DateTextField.background",
                table.get("text"), "DateTextField.foreground", table.get("textText"),
                "DateTextField.font", sansSerifPlain12, "DateTextField.keyBindings",
                fieldBindings,

                "TextArea.border", fieldTextBorder,

                "OptionPane.errorIcon", LookAndFeel.makeIcon(getClass(), "images/"
                        + ResourceUtil.getValue("KNTA_Resources", "ERROR_ICON.IMG")),
                "OptionPane.informationIcon", LookAndFeel.makeIcon(getClass(), "images/"
                        + ResourceUtil.getValue("KNTA_Resources", "INFORM_ICON.IMG")),
                "OptionPane.warningIcon", LookAndFeel.makeIcon(getClass(), "images/"
                        + ResourceUtil.getValue("KNTA_Resources", "WARNING_ICON.IMG")),
                "OptionPane.questionIcon", LookAndFeel.makeIcon(getClass(), "images/"
                        + ResourceUtil.getValue("KNTA_Resources", "QUESTION_ICON.IMG")),

                "InternalFrame.background", table.get("control"), "InternalFrame.foreground",
                table.get("controlText"), "InternalFrame.icon",
                LookAndFeel.makeIcon(getClass(), "images/favicon-whiteonred.gif"),

                "Tree.openIcon", LookAndFeel.makeIcon(getClass(), "images/"
                        + ResourceUtil.getValue("KNTA_Resources", "TREEOPEN.IMG")),
                "Tree.closedIcon", LookAndFeel.makeIcon(getClass(), "images/"
                        + ResourceUtil.getValue("KNTA_Resources", "TREECLOSED.IMG")),
                "Tree.leafIcon", LookAndFeel.makeIcon(getClass(), "images/"
                        + ResourceUtil.getValue("KNTA_Resources", "TREELEAF.IMG")),

                "TabbedPane.background", table.get("control"),};
        // Drops the delegate's ToggleButton.select entry; the array below does not restore it, so
        // the key stays absent from the returned table.
        table.remove("ToggleButton.select");
        // Written last so these values overwrite the delegate's under the same keys, for example
        // TextField.keyBindings and TabbedPane.background.
        table.putDefaults(defaults);
    }
}
