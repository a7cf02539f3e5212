/*
 * Builds and shows modal Swing dialogs for messages, yes/no confirmations, and text or list input.
 * Each dialog uses the same grid: an icon in column 1, a wrapped read-only text area in column 2,
 * and a centered button bar below. Each core show method builds one of the nested dialog classes,
 * packs it, centers it on the parent, and blocks in setVisible(true) while the dialog is modal.
 * The pressed button's actionPerformed stores a result field and hides the dialog; the caller then
 * disposes it and reads that field. Static state shared by every dialog holds localized captions,
 * icons, lazily cached layout constraints and a hidden fallback owner frame, and most overloads
 * only fill in default titles, types or a null icon before delegating.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseException;
import com.solbevex.core.server.RuntimeBaseException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class CLOptionPane {

    /**
     * Message types double as indexes into icons: ERROR_MESSAGE 0 through PLAIN_MESSAGE 4, where
     * index 4 is the blank EmptyIcon.
     */
    public static final int ERROR_MESSAGE       = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE     = 2;
    public static final int QUESTION_MESSAGE    = 3;
    public static final int PLAIN_MESSAGE       = 4;

    /**
     * Option types pick which extra button ConfirmDialog adds beside yes and no: cancel for 1,
     * yes-to-all for 2, and neither for 0 or any other value.
     */
    public static final int YES_NO_OPTION         = 0;
    public static final int YES_NO_CANCEL_OPTION  = 1;
    public static final int YES_NO_YES_TO_ALL_OPTION = 2;

    /**
     * Return codes of showConfirmDialog; each equals the action command string carried by the
     * matching ConfirmDialog button, which actionPerformed turns back into an int with
     * Integer.parseInt.
     */
    public static final int YES_OPTION      = 0;
    public static final int NO_OPTION       = 1;
    public static final int CANCEL_OPTION   = 2;  
    public static final int YES_TO_ALL_OPTION   = 3;  

    /**
     * Localized captions, each fetched once through ResourceUtil by the static block below when
     * the class is first initialized.
     */
    protected static final String okString;
    protected static final String cancelString;
    protected static final String yesString;
    protected static final String yesToAllString;
    protected static final String noString;
    protected static final String helpString;
    protected static final String detailString;
    protected static final String hideDetailString;
    static {
        okString = ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT");
        cancelString = ResourceUtil.getValue("KNTA_Resources", "CANCEL_BUTTON_CAPTION.TXT");
        yesString = ResourceUtil.getValue("KNTA_Resources", "YES.TXT");
        yesToAllString = ResourceUtil.getValue("KNTA_Resources", "YES_TO_ALL_STRING.TXT");
        noString = ResourceUtil.getValue("KNTA_Resources", "NO.TXT");
        helpString = ResourceUtil.getValue("KNTA_Resources", "HELP_STRING.TXT");
        detailString = ResourceUtil.getValue("KNTA_Resources", "DETAIL_STRING.TXT");
        hideDetailString = ResourceUtil.getValue("KNTA_Resources", "HIDE_STRING.TXT");
    }
    /**
     * Default titles used by the convenience overloads: the confirm title for
     * showConfirmDialog(parent, message), the input title for the input overloads, and the message
     * title for the information and error overloads.
     */
    public static final String defaultConfirmTitle = ResourceUtil.getValue("KNTA_Resources", "SELECT_AN_OPTION_DIALOG_TITLE.TXT");
    protected static final String defaultInputTitle = ResourceUtil.getValue("KNTA_Resources", "INPUT_TITLE.TXT");
    protected static final String defaultMessageTitle = ResourceUtil.getValue("KNTA_Resources", "MESSAGE_TITLE.TXT");

    // column width used when wrapping the message text of a dialog
    protected static final int WRAP_LEN = 30;

    // shared, never shown frame used as the owner of dialogs without a frame
    protected static Frame sharedFrame = null;

    /**
     * Indexed by the *_MESSAGE constants, so the order here must match them; a dialog given a null
     * icon uses icons[messageType], and a messageType outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final Icon[] icons = {
         IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources", "ERROR_ICON.IMG"), "com.solbevex.core.gui.CLOptionPane"),
         IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources", "INFORM_ICON.IMG"), "com.solbevex.core.gui.CLOptionPane"),
         IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources", "WARNING_ICON.IMG"), "com.solbevex.core.gui.CLOptionPane"),
         IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources", "QUESTION_ICON.IMG"), "com.solbevex.core.gui.CLOptionPane"),
         new EmptyIcon()
    };

    /**
     * Zero-sized icon that paints nothing, used for PLAIN_MESSAGE so a label still fills the icon
     * cell but shows no image.
     */
    static class EmptyIcon implements Icon {
        public int getIconWidth() { return 0; }
        public int getIconHeight() { return 0; }
        public void paintIcon(Component c, Graphics g, int x, int y) {}
    }

    /**
     * Drawn on the detail toggle button: the down arrow while the detail pane is hidden, the up
     * arrow while it is shown.
     */
    private static final Icon arrowDownIcon = new ArrowDownIcon();
    private static final Icon arrowUpIcon = new ArrowUpIcon();
    /**
     * Insets are top, left, bottom, right; buttonInsets pads the detail pane, while labelInsets
     * pads the icon, text and button bar cells.
     */
    private static final Insets buttonInsets = new Insets(9, 3, 9, 3);  
    private static final Insets labelInsets = new Insets(9, 9, 9, 3) ;

    /**
     * Filled lazily by cacheConstraints and shared by every dialog, which pass these same objects
     * to CLLayout.add; InputDialog clones buttonConstraints before changing gridy, so the shared
     * copy keeps row 2.
     */
    protected static CLLayoutConstraints iconConstraints, taConstraints,
                                buttonConstraints, detailConstraints;

    // shows an option dialog with a "Detail" portion allowing us to show a
    // stack trace or some other debug info.
    public static void showMessageDialog(Component parent, Object message,
                                         String title, int messageType,
                                         Icon icon, String detailMsg,
                                         boolean modal) {
        // The constructor builds the whole component tree; pack then sizes the dialog from its
        // preferred size, which MessageDialog raises to at least 300 pixels wide, and centering
        // must follow pack because it uses that size.
        MessageDialog d = new MessageDialog(parent, message, title,
                                            messageType, icon, detailMsg, modal);
        d.pack();
        // give the dialog a chance to calc it's preferred size
        d.setLocationRelativeTo(parent);
        // For a modal dialog this blocks until the OK button hides it; a non-modal dialog returns
        // at once and stays on screen.
        d.setVisible(true);
        // only modal dialogs are disposed here
        if (modal) d.dispose();
    }

    /**
     * Defaults to modal, so the caller blocks until the user presses OK.
     */
    public static void showMessageDialog(Component parent, Object message,
                                         String title, int messageType,
                                         Icon icon, String detailMsg) {
        showMessageDialog(parent, message, title, messageType, icon, detailMsg,
                          true);
    }

    /**
     * Message dialog with an OK button and, when detail text is given, a toggle button that shows
     * or hides a scrollable detail pane in row 3 and repacks the dialog each time.
     */
    static class MessageDialog extends CLDialog implements ActionListener {
        /**
         * detail and detailButton stay null without detail text; actionPerformed touches them only
         * for the detail and hide commands, which only the detail button can send.
         */
        CLScrollPane detail;  
        CLButton detailButton;
        CLButton okButton;  

        public MessageDialog(Component parent, Object message,
                             String title, int messageType,
                             Icon icon, String detailMsg) {
            this(parent, message, title, messageType, icon, detailMsg, true);
        }

        public MessageDialog(Component parent, Object message,
                             String title, int messageType,
                             Icon icon, String detailMsg, boolean modal) {
            // The owner is the nearest Frame up the parent chain, or the hidden shared frame when
            // there is none.
            super(getFrameForComponent(parent), modal);

            // ignore them trying to close this window
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            setTitle(title);
            CLLayout layout = new CLLayout(getContentPane());
            // Must run before the first layout.add, because iconConstraints and the other shared
            // constraints are null until the first call.
            cacheConstraints();

            // Example: ERROR_MESSAGE (0) with a null icon shows icons[0]; an explicit icon is kept
            // as given.
            if (icon == null) icon = CLOptionPane.icons[messageType];
            CLLabel l = new CLLabel(icon);
            layout.add(l, iconConstraints);

            // A null message throws NullPointerException at toString; the text area takes the
            // label's background so it blends in like a label.
            CLTextArea ta = createWrappedTextArea(message.toString(),
                                                      l.getBackground());

            layout.add(ta, taConstraints);

            CLPanel buttonBar = new CLPanel(new FlowLayout(FlowLayout.CENTER,5,5));
            layout.add(buttonBar, buttonConstraints);

            // Its command OK is matched in actionPerformed, and making it the root pane's default
            // button lets Enter press it.
            okButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT"));
            okButton.setActionCommand("OK");  
            okButton.addActionListener(this);
            buttonBar.add(okButton);  

            getRootPane().setDefaultButton(okButton);

            // Detail controls exist only for non-null, non-empty detail text, so an empty string
            // gives a plain OK dialog.
            if ((detailMsg != null) && (detailMsg.length() > 0)) {
                detailButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "DETAIL_BUTTON_CAPTION.TXT"));
                detailButton.setIcon(arrowDownIcon);  
                detailButton.setHorizontalTextPosition(SwingConstants.LEFT);
                detailButton.setVerticalTextPosition(SwingConstants.CENTER);
                detailButton.setActionCommand("detail");
                detailButton.addActionListener(this);
                buttonBar.add(detailButton);  

                // ta is reused for a second 10-row by 30-column area; the message area was already
                // added to the layout, so reassigning the variable leaves it in place.
                ta = new CLTextArea(10, 30);  
                ta.setText(detailMsg);
                ta.setEditable(false);
                ta.setWrapStyleWord(true);
                // wrap it scrollpane so we don't have force the dialog to get too big
                detail = new CLScrollPane(ta);
                // A fixed preferred size makes long detail text scroll inside the pane instead of
                // growing the dialog; the pane stays hidden until the detail button is pressed.
                detail.setPreferredSize(new Dimension(100,200));  
                detail.setVisible(false);
                layout.add(detail, detailConstraints);
            }

            addWindowListener(new CLOptionPaneClosure2(this));
        }

        // dialog must be at least 300 wide
        public Dimension getPreferredSize() {
            // Example: a packed width of 240 becomes 300, while 420 is kept; the height is never
            // changed.
            Dimension d = super.getPreferredSize();
            if (d.width < 300) d.width = 300;
            return d;
        }

        /**
         * Dispatches on the button's current command; the detail button switches its own command
         * between detail and hide, so one button serves both states.
         */
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            // okay means blow the message away
            if (cmd.equals("OK")) {  
                setVisible(false);
            }
            // show the details
            else if (cmd.equals("detail")) {  
                detail.setVisible(true);
                detailButton.setActionCommand("hide");  
                detailButton.setIcon(arrowUpIcon);
                detailButton.setText(ResourceUtil.getValue("KNTA_Resources", "HIDE_BUTTON_CAPTION.TXT"));
                // Repacking after the visibility change grows the dialog to fit the 200-pixel-high
                // detail pane; the hide branch repacks to shrink it back.
                pack();
            }
            // hide the details
            else if (cmd.equals("hide")) {  
                detail.setVisible(false);
                detailButton.setActionCommand("detail");  
                detailButton.setIcon(arrowDownIcon);
                detailButton.setText(ResourceUtil.getValue("KNTA_Resources", "DETAIL_BUTTON_CAPTION.TXT"));
                pack();
            }
        }
    }


    /**
     * Blocks until a button is pressed and returns that button's code; result is a plain field, so
     * reading it after dispose still gives the stored value.
     */
    public static int showConfirmDialog(Component parent,
                                        Object message,
                                        String title,
                                        int optionType,
                                        int messageType,
                                        Icon icon) {
        ConfirmDialog d = new ConfirmDialog(parent, message, title,
                                            optionType, messageType, icon);
        d.pack();
        // give the dialog a chance to calc it's preferred size
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
        d.dispose();
        return d.result;
    }


    /**
     * Always modal; result starts at the int default 0, the value of YES_OPTION, and each button
     * overwrites it with its own code.
     */
    static class ConfirmDialog extends CLDialog implements ActionListener {
        int result;
        CLButton yesButton;
        CLButton yesToAllButton;
        CLButton noButton;
        CLButton cancelButton;

        public ConfirmDialog(Component parent, Object message,
                             String title, int optionType, int messageType,
                             Icon icon) {
            super(getFrameForComponent(parent), true);

            // ignore attempts to close this dialog. User must choose one of
            // the existing options offered.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            setTitle(title);
            CLLayout layout = new CLLayout(getContentPane());
            cacheConstraints();

            if (icon == null) icon = CLOptionPane.icons[messageType];
            CLLabel l = new CLLabel(icon);
            layout.add(l, iconConstraints);

            CLTextArea ta = createWrappedTextArea(message.toString(),
                                                      l.getBackground());


            layout.add(ta, taConstraints);

            JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
            layout.add(buttonBar, buttonConstraints);

            // Commands are the option codes as strings, e.g. yes is 0 and no is 1, so
            // actionPerformed can parse them straight into result.
            yesButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "YES.TXT"));
            yesButton.setActionCommand("0");  
            yesButton.addActionListener(this);
            buttonBar.add(yesButton);

            // only add the "yes to all" button for YES_NO_YES_TO_ALL_OPTION
            if (optionType == YES_NO_YES_TO_ALL_OPTION) {
               yesToAllButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "YES_TO_ALL_BUTTON_CAPTION.TXT"));
               yesToAllButton.setActionCommand("3");  
               yesToAllButton.addActionListener(this);
               buttonBar.add(yesToAllButton);
            }

            // No is always added, so the bar order is yes, the optional yes-to-all, no, then the
            // optional cancel.
            noButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "NO.TXT"));
            noButton.setActionCommand("1");  
            noButton.addActionListener(this);
            buttonBar.add(noButton);  

            // Cancel appears only for YES_NO_CANCEL_OPTION, and yes-to-all only for
            // YES_NO_YES_TO_ALL_OPTION, so no option type adds both extras.
            if (optionType == YES_NO_CANCEL_OPTION) {
                cancelButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CANCEL_BUTTON_CAPTION.TXT"));
                cancelButton.setActionCommand("2");  
                cancelButton.addActionListener(this);
                buttonBar.add(cancelButton);  
            }

            // Enter presses yes, giving YES_OPTION.
            getRootPane().setDefaultButton(yesButton);

            addWindowListener(new CLOptionPaneClosure3(this));
        }

        // dialog must be at least 300 wide
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            if (d.width < 300) d.width = 300;
            return d;
        }

        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            // Example: pressing no sends command 1, so result becomes NO_OPTION; hiding the dialog
            // ends the blocking setVisible(true) in showConfirmDialog.
            result = Integer.parseInt(cmd);
            setVisible(false);
        }
    }



    /**
     * Combo-box variant: returns the item selected when OK is pressed, or null after cancel.
     */
    public static Object showInputDialog(Component parent, Object message,
                                         String title, int messageType,
                                         Icon icon,
                                         Object[] selectionValues,
                                         Object initialSelectionValue) {
        InputDialog d = new InputDialog(parent, message, title, messageType,
                                        icon, selectionValues, initialSelectionValue);
        d.pack();
        // give the dialog a chance to calc it's preferred size
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
        d.dispose();
        return d.result;
    }
    
   /**
    * Text-field variant: returns the entered text, or null after cancel; the dialog built here
    * holds a CLTextField, so result is either getText() or null.
    */
   public static String showInputDialog(Component parent, Object message,
                                         String title, int messageType,
                                         Icon icon,
                                         boolean isLengthRestricted, int MaxLen) {
        InputDialog d = new InputDialog(parent, message, title, messageType,
                                        icon, isLengthRestricted, MaxLen);
        d.pack();
        // give the dialog a chance to calc it's preferred size
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
        d.dispose();
        return (String)d.result;
    }
    

    /**
     * Modal dialog with an input component in row 2 and OK and Cancel buttons in row 3; result
     * holds the entered text, the selected item, or null.
     */
    static class InputDialog extends CLDialog implements ActionListener {
        JComponent inputComponent;
        Object result;
        CLButton cancelButton;

        /**
         * Core constructor; the others pass a new CLTextField(30) or a JComboBox. The length limit
         * applies only when isLengthConstrained is true, maxLen is above 0 and the component is a
         * CLTextField, so the -1 from the shorter constructors never sets one.
         */
        protected InputDialog(Component parent, Object message,
                              String title, int messageType,
                              Icon icon, JComponent inputComp,
                              boolean isLengthConstrained, int maxLen) {
            super(getFrameForComponent(parent), true);

            // ignore attempts to close this dialog. User must choose one of
            // the existing options offered.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            setTitle(title);
            CLLayout layout = new CLLayout(getContentPane());
            cacheConstraints();

            if (icon == null) icon = CLOptionPane.icons[messageType];
            // The icon label is skipped when the icons entry itself is null, leaving the icon cell
            // empty.
            if (icon != null) {
                CLLabel l = new CLLabel(icon);
                layout.add(l, iconConstraints);
            }
            if (isLengthConstrained)
               {if ((maxLen>0) && (inputComp instanceof CLTextField))
                  {((CLTextField)inputComp).setLengthConstraintEnabled(isLengthConstrained);
                   ((CLTextField)inputComp).setLengthConstraint(maxLen);
                   }
                 } 

            // Uses the content pane's background rather than the label's, because the icon label
            // may be absent here.
            CLTextArea ta = createWrappedTextArea(message.toString(),
                                              getContentPane().getBackground());
            layout.add(ta, taConstraints);

            inputComponent = inputComp;
            layout.add(inputComponent, 1, 2, 2, 1);  

            JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
            // buttonConstraints puts the bar at gridy 2; a clone moved to gridy 3 puts it below
            // the input component without changing the shared object.
            CLLayoutConstraints barConstraints = (CLLayoutConstraints)
                                                 buttonConstraints.clone();
            barConstraints.gridy = 3;
            layout.add(buttonBar, barConstraints);

            CLButton okButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT"));
            okButton.setActionCommand("ok");  
            okButton.addActionListener(this);
            buttonBar.add(okButton);

            cancelButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CANCEL_BUTTON_CAPTION.TXT"));
            cancelButton.setActionCommand("cancel");  
            cancelButton.addActionListener(this);
            buttonBar.add(cancelButton);  

            // Enter presses OK and returns the current input.
            getRootPane().setDefaultButton(okButton);

            addWindowListener(new CLOptionPaneClosure4(this));
        }

        protected InputDialog(Component parent, Object message,
                              String title, int messageType,
                              Icon icon, JComponent inputComp) {
            this(parent, message, title, messageType, icon, inputComp, false, -1);  
        }

        public InputDialog(Component parent, Object message,
                           String title, int messageType,
                           Icon icon) {
            this(parent, message, title, messageType, icon, new CLTextField(30), false, -1);  
        }

        public InputDialog(Component parent, Object message,
                           String title, int messageType,
                           Icon icon, boolean isLengthRestricted, int maxLen) {
            this(parent, message, title, messageType, icon, new CLTextField(30), isLengthRestricted, maxLen);  
        }

        public InputDialog(Component parent, Object message,
                           String title, int messageType,
                           Icon icon,
                           Object[] selectionValues,
                           Object initialSelectionValue) {
            // Builds the dialog around an empty combo box first, then fills it; a null
            // selectionValues throws NullPointerException in the loop.
            this(parent, message, title, messageType, icon, new JComboBox());
            JComboBox cb = (JComboBox)inputComponent;
            for (int i=0; i < selectionValues.length; i++) {
                cb.addItem(selectionValues[i]);
            }
            cb.setSelectedItem(initialSelectionValue);
        }

        /**
         * Any command other than cancel counts as OK; the result is read from the field's text or
         * the combo's selection, depending on which component the dialog was built with.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("cancel")) {
                result = null;
            } else {
                if (inputComponent instanceof CLTextField) {
                    result =((CLTextField)inputComponent).getText();
                }
                else {
                    result = ((JComboBox)inputComponent).getSelectedItem();
                }
            }
            setVisible(false);
        }
    }


    // return the shared root frame, creating it on first use
    public static Frame getRootFrame() {
        // Created on first call and reused afterwards; its show() override does nothing, so this
        // owner frame is not displayed through show().
        if (sharedFrame == null) {
            sharedFrame = new Frame() {
                public void show() {}
            };
        }
        return sharedFrame;
    }

    // return the frame containing this component. If there is none then
    // return the root frame.
    public static Frame getFrameForComponent(Component parentComponent) {
        // Walks up getParent until a Frame is found; a component with no Frame ancestor reaches
        // null and falls back to the shared root frame.
        if (parentComponent == null) return getRootFrame();
        if (parentComponent instanceof Frame) return (Frame)parentComponent;
        return getFrameForComponent(parentComponent.getParent());
    }


    // cache constraints for reuse in layout
    public static void cacheConstraints() {
        // Runs its body once: the four fields are set together, so checking iconConstraints guards
        // all of them; each starts from a clone of a fresh bean's default constraints, so those
        // defaults stay unchanged.
        if (iconConstraints == null) {
            iconConstraints = (CLLayoutConstraints) (new CLLabel().getConstraints().clone());
            // Grid plan: icon at column 1 row 1, text at column 2 row 1, buttons in row 2 spanning
            // both columns, detail in row 3 spanning both.
            iconConstraints.gridx = 1;
            iconConstraints.gridy = 1;
            iconConstraints.weighty = 1;
            iconConstraints.insets = labelInsets;

            taConstraints = (CLLayoutConstraints) (new CLTextArea().getConstraints().clone());
            // The text stretches across its cell and sits at the top-left, so short messages do
            // not float in the middle of a taller row.
            taConstraints.fill = GridBagConstraints.HORIZONTAL;
            taConstraints.anchor = GridBagConstraints.NORTHWEST;
            taConstraints.gridx = 2;
            taConstraints.gridy = 1;
            taConstraints.weighty = 0;
            taConstraints.insets = labelInsets;

            buttonConstraints = (CLLayoutConstraints) (new CLPanel().getConstraints().clone());
            buttonConstraints.gridx = 1;
            buttonConstraints.gridy = 2;
            buttonConstraints.gridwidth = 2;
            buttonConstraints.weightx = 0;
            buttonConstraints.weighty = 0;
            buttonConstraints.anchor = 99;
            buttonConstraints.insets = labelInsets;


            detailConstraints = (CLLayoutConstraints) (new CLPanel().getConstraints().clone());
            detailConstraints.gridx = 1;
            detailConstraints.gridy = 3;
            // Extra height is split by weighty: 20 to the detail row and 1 to the icon row, none
            // to text and buttons, so the detail pane takes most of any growth.
            detailConstraints.weighty = 20;
            detailConstraints.gridwidth = 2;
            detailConstraints.insets = buttonInsets;
        }
    }


    // makes a wrapped CLTextArea for the message:
    //  1) The text area will have as many lines as the wrapped text and 2
    //     more.
    //  2) The text area will be non editable and non enabled.
    //     It should basically act like a label.
    public static CLTextArea createWrappedTextArea(String message, Color backgroundColor) {
        String text = message.toString();
        // Rows are counted on a copy wrapped at WRAP_LEN, but the area receives the unwrapped
        // text. Example: 3 wrapped lines give numLines 5. Blank lines are not counted, because
        // StringTokenizer skips empty tokens between consecutive newlines.
        StringTokenizer st = new StringTokenizer(StringUtils.wrapText(text, WRAP_LEN), "\n");  
        int numLines = st.countTokens() + 2;
        CLTextArea ta = new CLTextArea(text, numLines, WRAP_LEN);
        ta.setEditable(false);
        // Disabled as well as non-editable, so it cannot take focus or show a caret; with the
        // border removed and the background matched, it reads like a label.
        ta.setEnabled(false);
        ta.setBackground(backgroundColor);
        ta.setBorder(null);
        return ta;
    }


    //  convenience versions of showMessageDialog where various args are null
    public static void showMessageDialog(Component parent, Object message,
                                         String title, int messageType, String detailMsg) {
        // A null icon later resolves to icons[messageType].
        showMessageDialog(parent, message, title, messageType, null, detailMsg);
    }

    public static void showMessageDialog(Component parent, Object message,
                                         String title, int messageType) {
        showMessageDialog(parent, message, title, messageType, null, null);
    }

    public static void showMessageDialog(Component parent, Object message,
                                         String title, int messageType, boolean modal) {
        showMessageDialog(parent, message, title, messageType, null, null, modal);
    }

    public static void showMessageDialog(Component parentComponent,
                                         Object message) {
        // Throwables get their stack trace as detail text behind the detail button; other objects
        // leave detail null, so no detail button appears.
        String detail = null;
        if (message instanceof Throwable) {
            detail = StringUtils.getStackTrace((Throwable)message);
        }
        // just show an "information" message box
        showMessageDialog(parentComponent, message, defaultMessageTitle,
                          INFORMATION_MESSAGE, detail);
    }

    public static void showMessageDialog(Component parentComponent,
                                         Object message,
                                         String detail) {
        // just show an "information" message box
        showMessageDialog(parentComponent, message, defaultMessageTitle,
                          INFORMATION_MESSAGE, detail);
    }

    public static void showMessageDialog(Component parentComponent,
                                     Message message, String[] args) {
        // The message is formatted with args by MessageFormatter and shown as plain information
        // without detail.
        String myMessage = MessageFormatter.formatMessage(message, args);
        showMessageDialog(parentComponent, myMessage, defaultMessageTitle,
                          INFORMATION_MESSAGE);
    }

    public static void showMessageDialog(Component parentComponent,
                                         BaseException message) {
        // Error dialog with toString as the visible text and getDetailMessage as collapsible
        // detail; a null or empty detail gives no detail button.
        String detailMessage = message.getDetailMessage();
        showMessageDialog(parentComponent, message.toString(), defaultMessageTitle,
                          ERROR_MESSAGE, detailMessage);
    }

    public static void showMessageDialog(Component parentComponent,
                                         RuntimeBaseException message) {
        String detailMessage = message.getDetailMessage();
        showMessageDialog(parentComponent, message.toString(), defaultMessageTitle,
                          ERROR_MESSAGE, detailMessage);
    }


    public static void showMessageDialog(Component parentComponent,
                                         RemoteException message) {
        // The visible text is a fixed localized message from the message resources, while the
        // remote exception's own message goes only into the detail pane.
        String detailMessage = message.getMessage();
        showMessageDialog(parentComponent, ResourceUtil.getMessage("KNTA_Messages", "REMOTE_EXCEPTION").getMessage().toString(),
                          defaultMessageTitle, ERROR_MESSAGE, detailMessage);
    }


    public static void showMessageDialog(Component parentComponent,
                                         BaseException message,
                                         String title,
                                         int messageType) {
        // Same as the two-argument form, but the caller picks the title and the message type, and
        // the type also picks the icon.
        String detail = message.getDetailMessage();
        showMessageDialog(parentComponent, message.toString(), title,
                          messageType, detail);
    }


    public static void showMessageDialog(Component parentComponent,
                                         RuntimeBaseException message,
                                         String title,
                                         int messageType) {
        // Same flow as the BaseException variant: toString is shown and getDetailMessage becomes
        // the detail.
        String detail = message.getDetailMessage();
        showMessageDialog(parentComponent, message.toString(), title,
                          messageType, detail);
    }


    public static void showMessageDialog(Component parentComponent,
                                         RemoteException message,
                                         String title,
                                         int messageType) {
        // The caller's title and type are used, but the visible text is still the fixed localized
        // remote message, with the exception's message as detail.
        String detail = message.getMessage();
        showMessageDialog(parentComponent, ResourceUtil.getMessage("KNTA_Messages", "REMOTE_EXCEPTION").getMessage().toString(),
                          title, messageType, detail);
    }


    public static void showMessageDialog(Component parentComponent,
                                         BaseException message,
                                         String title,
                                         int messageType,
                                         Icon icon) {
        // An explicit icon overrides icons[messageType]; passing null falls back to it.
        String detail = message.getDetailMessage();
        showMessageDialog(parentComponent, message.toString(), title,
                          messageType, icon, detail);
    }


    public static void showMessageDialog(Component parentComponent,
                                         RuntimeBaseException message,
                                         String title,
                                         int messageType,
                                         Icon icon) {
        String detail = message.getDetailMessage();
        showMessageDialog(parentComponent, message.toString(), title,
                          messageType, icon, detail);
    }


    public static void showMessageDialog(Component parentComponent,
                                         RemoteException message,
                                         String title,
                                         int messageType,
                                         Icon icon) {
        String detail = message.getMessage();
        showMessageDialog(parentComponent, ResourceUtil.getMessage("KNTA_Messages", "REMOTE_EXCEPTION").getMessage().toString(),
                          title, messageType, icon, detail);
    }


    public static int showConfirmDialog(Component parentComponent, Object message,
                                        String title, int optionType, int messageType) {
        // A null icon makes ConfirmDialog use icons[messageType].
        return showConfirmDialog(parentComponent, message, title, optionType,
                                 messageType, null);
    }

    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
        // Uses the information icon for the prompt.
        return showConfirmDialog(parentComponent, message, title, optionType, INFORMATION_MESSAGE);
    }

    public static int showConfirmDialog(Component parentComponent, Object message) {
        // Example: this shows yes, no and cancel under the default confirm title, returning 0, 1
        // or 2.
        return showConfirmDialog(parentComponent, message, defaultConfirmTitle, YES_NO_CANCEL_OPTION);
    }

    public static String showInputDialog(Object message) {
        // A null parent makes the hidden shared frame the dialog's owner.
        return showInputDialog(null, message);
    }

    public static String showInputDialog(Object message, boolean isLengthRestricted, int maxLen) {
        return showInputDialog(null, message, isLengthRestricted, maxLen);
    }
    
    public static String showInputDialog(Component parentComponent,
                                               Object message) {
        // Uses the question icon and the default input title.
        return showInputDialog(parentComponent, message, defaultInputTitle, QUESTION_MESSAGE);
    }

    public static String showInputDialog(Component parentComponent,
                                               Object message, boolean isLengthRestricted, int maxLen) {
        return showInputDialog(parentComponent, message, defaultInputTitle, QUESTION_MESSAGE, isLengthRestricted, maxLen);
    }

    public static String showInputDialog(Component parentComponent, Object message, String title, int messageType) {
        return showInputDialog(parentComponent, message, title, messageType, null);
    }

    public static String showInputDialog(Component parentComponent, Object message, String title, int messageType, boolean isLengthRestricted, int maxLen) {
        return showInputDialog(parentComponent, message, title, messageType, null, isLengthRestricted, maxLen);
    }
    
    public static String showInputDialog(Component parentComponent, Object message, String title, int messageType, Icon icon) {
        // false and -1 mean no length limit, since the core constructor requires both a true flag
        // and a maxLen above 0.
        return showInputDialog(parentComponent, message, title, messageType, icon, false, -1);  
    }


    /**
     * Down triangle 10 wide and 5 high: base from (0,0) to (10,0), tip at (5,5); the Graphics is
     * translated to (x,y) and back, so the caller's origin is restored.
     */
    static class ArrowDownIcon implements Icon {
        static int xPoints[] = {0, 10, 5};
        static int yPoints[] = {0, 0, 5};
        public int getIconWidth() {return 10;}
        public int getIconHeight() {return 5;}
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.translate(x,y);
            g.setColor(Color.black);
            g.fillPolygon(xPoints,yPoints, 3);
            g.translate(-x,-y);
        }
    }
    /**
     * Up triangle with its base on y 6 and its tip at (5,0), drawn with the same
     * translate-and-restore steps.
     */
    static class ArrowUpIcon implements Icon {
        static int xPoints[] = {0, 11, 5};
        static int yPoints[] = {6, 6, 0};
        public int getIconWidth() {return 10;}
        public int getIconHeight() {return 5;}
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.translate(x,y);
            g.setColor(Color.black);
            g.fillPolygon(xPoints,yPoints, 3);
            g.translate(-x,-y);
        }
    }


    // tester code
    public static void main(String[] args) {
        // The manual test needs the Windows look and feel class; if setting it fails, the stack
        // trace is printed and the default look and feel stays.
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseException e = new AppException(new NullPointerException());
        // The static type BaseException selects the BaseException overload, so this shows an error
        // dialog with getDetailMessage as detail rather than the Throwable stack-trace path.
        CLOptionPane.showMessageDialog(null, e);


        // A long message checks how createWrappedTextArea sizes its rows.
        CLOptionPane.showMessageDialog(null,
                                     "asdf asdf adsf asdf asdf asdf asfd asdf" +
                                     " afdafds adsf asdf a fds asdf asfda sdf" +
                                     " afd afda dsf adsf asfd afda fdsa dsf" +
                                     " asdf afda fda fds fd");

        CLOptionPane.showMessageDialog(null, "line 1\n\rline 2");

        // Prints the returned code, e.g. 1 after No or 2 after Cancel.
        System.out.println(CLOptionPane.showConfirmDialog(null, "message"));

        // YES_NO_OPTION shows only yes and no, so only 0 or 1 can be printed.
        System.out.println(CLOptionPane.showConfirmDialog(null, "message", "title", CLOptionPane.YES_NO_OPTION));

        CLOptionPane.showMessageDialog(null, "message");

        Object result = CLOptionPane.showInputDialog("enter text");
        System.out.println(result);

        // A combo box with three choices and one preselected; prints the chosen item, or null
        // after cancel.
        result = CLOptionPane.showInputDialog(null, "message", "title", CLOptionPane.QUESTION_MESSAGE, null,
                                                new String[] {"one", "two", "three"}, "one");
        System.out.println(result);
    }
}
