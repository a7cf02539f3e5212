package com.solbevex.core.gui;

import com.solbevex.core.client.LogonManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.packet.SmartURLPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseException;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLUtils;
import com.solbevex.core.util.URLDecoder;
import com.solbevex.rmi.ConnectException;
import com.solbevex.rmi.ObjectBroker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LogonApplet extends CLApplet {

    protected CLTextField nameTF;
    protected CLPasswordField passwdTF;
    protected CLButton logonButton;
    protected CLButton clearButton;
    protected CLTextArea msgTA;
    /**
     * Created near the end of init; setState and logoffNotify both go through it, so neither may
     * run before init has built it.
     */
    protected StateManager stateManager;
    protected CLScreenManagerFrame mainFrame;
    protected CLScrollPane taScroller;
    protected CLPanel panel;

    /**
     * RMI URL of the server, set by main from its arguments in standalone mode or from the url
     * applet parameter; init reports an error and calls stop when it is still null.
     */
    protected static String url;
    /**
     * Trimmed when read; a non-blank value makes start run the logon without typed credentials.
     */
    protected static String oneTimeKey;    // user may execute this LogonApplet with an oneTimeKey
    /**
     * True when the rmiCheckServerTrust parameter is true, yes or y in any case, or when main sees
     * -validateServerCert.
     */
    protected static boolean rmiCheckServerTrusted;
    private static String supportedLocales;
    private static String appletLocale;
    /**
     * Either the logonMethod applet parameter or USER_NAME; LOGON_ID in any case switches the name
     * prompt to the logon-id text.
     */
    protected static String logonMethod;

    /**
     * These layout constants equal the matching java.awt.GridBagConstraints values, so they can be
     * passed straight to add.
     */
    public final static int BOTH = 1;

    /**
     * Put the component in the center of its display area.
     */
    public final static int CENTER = 10;

    /**
     * Put the component on the right side, horizontally centered.
     */
    public final static int EAST = 13;

    /**
     * Resize the component horizontally (but don't change its height).
     */
    public final static int HORIZONTAL = 2;

    /**
     * Don't resize the component.  This is the default.
     */
    public final static int NONE = 0;

    /**
     * Put the component at the top, horizontally centered.
     */
    public final static int NORTH = 11;

    /**
     * Put the component in the top right corner.
     */
    public final static int NORTHEAST = 12;

    /**
     * Put the component in the top left corner.
     */
    public final static int NORTHWEST = 18;

    /**
     * Specifies that the component is the next-to-last component in its column or row.  Most other fields are not relevant
     * in this case and are ignored.
     */
    public final static int RELATIVE = -1;

    /**
     * Specifies that the component is the last component in its column or row.  Most other fields are not relevant in
     * this case and therefore are ignored.
     */
    public final static int REMAINDER = 0;

    /**
     * Put the component at the bottom, horizontally centered.
     */
    public final static int SOUTH = 15;

    /**
     * Put the component at the bottom left corner.
     */
    public final static int SOUTHWEST = 16;

    /**
     * Put the component at the bottom right corner.
     */
    public final static int SOUTHEAST = 14;

    /**
     * Resize the component vertically (but don't change its width).
     */
    public final static int VERTICAL = 3;

    /**
     * Put the component on the left side, horizontally centered.
     */
    public final static int WEST = 17;

    /**
     * Same text as the applet parameter name that getAppletParameters reads for the one-time key.
     */
    public final static String ONE_TIME_KEY = "onetimekey";

    static {
        /* Initialize the logging configurator */
        System.setProperty("log4j.configuratorClass", "com.solbevex.core.logging.LogConfigurator");
        // These properties are set in a static initializer, so they are in place as soon as the
        // class loads, before init or main run.
        System.setProperty("log4j.configuration", "conf/logging.conf");
        System.setProperty("com.solbevex.core.logging.APPLICATION_LOCATION", "client");
    }

    /**
     * Places c on panel with a GridBagConstraints built from the arguments; panel must already use
     * a GridBagLayout or the cast throws ClassCastException. The int weights are widened into the
     * double weightx and weighty.
     */
    public void add(Component c, int x, int y, int w, int h, int anchor, int fill, int wx, int wy, Insets i) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.anchor = anchor;
        gbc.fill = fill;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.insets = i;
        GridBagLayout gbl = (GridBagLayout) panel.getLayout();
        gbl.setConstraints(c, gbc);
        panel.add(c);
    }

    /**
     * Standalone main calls this after setting url and appletLocale and clearing isApplet, so
     * every parameter read below is skipped in that mode.
     */
    public void init() {

        // The locale is chosen first so every resource lookup that follows uses the selected
        // language.
        setLocale();
        setLogonMethod();

        ResourceUtil.getValue("KNTA_Resources", "YES.TXT");
        ResourceUtil.getValue("KSNC_Resources", "USERS_COLUMN_NAME.TXT");
        ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_FRAME_TITLE.TXT");

        try {
            // A failing look and feel only shows a dialog; the form is still built with whatever
            // look is current.
            UIManager.setLookAndFeel(getLookAndFeel());
        } catch (Exception ex) {
            ex.printStackTrace();
            CLOptionPane.showMessageDialog(this,
                    ResourceUtil.getMessage("KNTA_Messages", "ERROR_LOADING_LOOK_AND_FEEL").getMessage());
        }

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        panel = new CLPanel();
        cp.add("Center", panel);

        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);

        CLLabel nameLabel = new CLLabel();
        if (logonMethod.equalsIgnoreCase("LOGON_ID"))
            nameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "LOGONID_PROMPT.TXT"));
        else
            nameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USERNAME_PROMPT.TXT"));
        nameLabel.setEnabled(true);
        nameTF = new CLTextField(14);
        nameLabel.setLabelFor(nameTF);

        CLLabel passwdLabel = new CLLabel();
        passwdLabel.setText("Password:");
        passwdLabel.setEnabled(true);
        passwdTF = new CLPasswordField(14);
        passwdTF.setEchoChar('*');
        passwdLabel.setText(ResourceUtil.getValue("KNTA_Resources", "PASSWORD_PROMPT.TXT"));

        CLLabel copyrightLabel = new CLLabel();
        copyrightLabel.setText(new StringBuffer().append("<html><i><font size=\"-1\">").append(
                ResourceUtil.getValue("KNTA_Resources", "COPYRIGHT_STATEMENT_STRING.TXT")).append(
                "</font></i></html>").toString());
        copyrightLabel.setEnabled(true);
        copyrightLabel.setForeground(CLGuiUtils.getColor(14));

        logonButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "LOGON_BUTTON_CAPTION.TXT"));
        logonButton.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "LOGON_BUTTON_SHORTCUT.TXT"));
        logonButton.addActionListener(new LogonListener());

        clearButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
        clearButton.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "CLEAR_BUTTON_SHORTCUT.TXT"));
        // Clear empties both fields and the status area; the document events and the explicit
        // CLEAR_STATE call both end in the clear state, which also puts focus back on the name
        // field.
        clearButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                nameTF.setText("");
                passwdTF.setText("");
                msgTA.setText("");
                setState(CLEAR_STATE);
            }
        });

        DocumentListener dl = new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                updateState();
            }

            public void insertUpdate(DocumentEvent e) {
                updateState();
            }

            public void removeUpdate(DocumentEvent e) {
                updateState();
            }

            // Counts empty fields: none empty gives LOGON_READY_STATE, one empty (either one)
            // gives PASSWORD_READY_STATE, both empty gives CLEAR_STATE. Example: name bob with an
            // empty password gives f = 1.
            public void updateState() {
                int f = 0;
                if (nameTF.getText().equals(""))
                    f++;
                if (passwdTF.getText().equals(""))
                    f++;
                switch (f) {
                    case 0:
                        setState(LOGON_READY_STATE);
                        break;
                    case 1:
                        setState(PASSWORD_READY_STATE);
                        break;
                    case 2:
                        setState(CLEAR_STATE);
                        break;
                }
            }
        };
        // One listener serves both documents, so typing or deleting in either field recomputes the
        // state from both fields.
        nameTF.getDocument().addDocumentListener(dl);
        passwdTF.getDocument().addDocumentListener(dl);

        ActionListener al = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Enter in either field clicks the root pane's default button, which is set to
                // logonButton after the layout below.
                getRootPane().getDefaultButton().doClick();
            }
        };
        nameTF.addActionListener(al);
        passwdTF.addActionListener(al);

        msgTA = new CLTextArea();
        // Disabled so the status area only displays messages and cannot be edited.
        msgTA.setEnabled(false);
        msgTA.setLineWrap(true);
        msgTA.setWrapStyleWord(true);
        msgTA.setForeground(CLGuiUtils.getColor(5));
        msgTA.setBackground(CLGuiUtils.getColor(1));
        msgTA.setText(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_LOGON_WAITING.TXT"));

        taScroller = new CLScrollPane();
        taScroller.setOpaque(true);
        // With horizontal scrolling off and word wrap on, long messages wrap and scroll only
        // vertically.
        taScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        taScroller.getViewport().add(msgTA);
        taScroller.setBorder(new TitledBorder(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_LOGON_STATUS.TXT")));

        add(nameLabel, 0, 0, 1, 1, WEST, NONE, 0, 0, new Insets(5, 15, 0, 0));
        add(nameTF, 1, 0, 2, 1, CENTER, HORIZONTAL, 0, 0, new Insets(5, 5, 0, 10));
        add(passwdLabel, 0, 1, 1, 1, WEST, NONE, 0, 0, new Insets(5, 15, 0, 0));
        add(passwdTF, 1, 1, 2, 1, CENTER, HORIZONTAL, 0, 0, new Insets(5, 5, 0, 10));
        add(logonButton, 1, 2, 1, 1, EAST, NONE, 0, 0, new Insets(5, 20, 5, 0));
        add(clearButton, 2, 2, 1, 1, WEST, NONE, 0, 0, new Insets(5, 5, 5, 0));
        // Only the status scroller has nonzero weights and fill BOTH, so it takes all extra space
        // when the window grows.
        add(taScroller, 0, 3, 3, 1, CENTER, BOTH, 1, 1, new Insets(0, 5, 0, 5));
        add(copyrightLabel, 0, 4, 3, 1, WEST, HORIZONTAL, 0, 0, new Insets(5, 10, 2, 0));
        clearButton.setDefaultCapable(false);
        logonButton.setDefaultCapable(true);
        // Logon becomes the default button that the Enter handler above clicks; Clear is made
        // unable to be the default.
        getRootPane().setDefaultButton(logonButton);

        // Built only after every widget exists, because each addStateChild call below registers
        // one of them.
        stateManager = new StateManager(new DefaultState(stateNames));

        try {
            // Each array has six entries, as many as there are names in stateNames; a
            // StateException here is shown in the status area and stop is called.
            stateManager.addStateChild(nameTF, new int[]{1, 1, 1, 1, 0, 0});
            stateManager.addStateChild(passwdTF, new int[]{1, 1, 2, 1, 0, 0});
            stateManager.addStateChild(logonButton, new int[]{0, 0, 0, 1, 0, 0});
            stateManager.addStateChild(clearButton, new int[]{0, 1, 1, 1, 0, 0});
        } catch (StateException s) {
            // tell user why
            msgTA.setText(s.toString());
            stop();
        }

        // Parameters are read after the form exists because a missing url is reported in msgTA.
        getAppletParameters();
        // Starts in CLEAR_STATE; setState also moves focus to the name field.
        setState(CLEAR_STATE);
        nameTF.requestFocus();
    }

    /**
     * Sets the client logonMethod variable, LOGON_ID or USER_NAME
     * (USER_NAME if none is given).
     *
     */
    protected void setLogonMethod() {
        // Standalone runs skip the parameter, so an unset value falls back to USER_NAME below.
        if (isApplet)
            logonMethod = getParameter("logonMethod");
        if (logonMethod == null)
            logonMethod = "USER_NAME";
    }

    /**
     * Sets the client locale. This is done by retrieving the locales
     * from the client (JVM) and the server and finding a match.
     *
     */
    protected void setLocale() {

        // Index 0 holds the language and index 1 the country, in both the client and server
        // arrays.
        String clientLocale[] = { "", "" };
        String supportedLocales = null;

        // Get the client locale
        if (getAppletLocale() != null)
            clientLocale = LocaleUtil.splitLocaleString(getAppletLocale());

        // Current machine doesn't specify a locale
        // Retrieve the default from the JVM
        if ((clientLocale[0] == null) || (clientLocale[0].length() == 0)) {
            // Only an empty language triggers the JVM default, and then the country is taken from
            // the JVM default as well.
            clientLocale[0] = Locale.getDefault().getLanguage();
            clientLocale[1] = Locale.getDefault().getCountry();
        }

        // Get the server supported locales
        if (isApplet)
            setSupportedLocales(getParameter("supportedLocales"));

        String serverLocale[] = { "", "" };

        // No supported locales given, use the client locale
        if ((getSupportedLocales() == null) || (getSupportedLocales().length() <= 0)) {
            // With no supported list the client locale is used as it stands.
            serverLocale = clientLocale;
        }

        else {
            // Tokens are comma separated. Example: client fr/CA with tokens en/US, fr/FR, fr/CA
            // keeps fr/FR on the language match, then fr/CA matches both parts and ends the loop;
            // client de/DE matches nothing.
            StringTokenizer st = new StringTokenizer(getSupportedLocales(), ",");
            String locale[] = { "", "" };

            while (st.hasMoreTokens()) {
                locale = LocaleUtil.splitLocaleString(st.nextToken());

                // If our language is supported, check if our country is
                if (clientLocale[0].equalsIgnoreCase(locale[0])) {
                    // A language-only match is kept, but the loop goes on looking for a country
                    // match, and a later language-only match replaces an earlier one; with no
                    // language match at all the last token parsed is used.
                    serverLocale = locale;

                    // If country is also supported, then set its values
                    if (clientLocale[1].equalsIgnoreCase(locale[1])) {
                        serverLocale = locale;
                        break;
                    }
                }
            }

            // No language match, fall back to the last supported locale
            if (serverLocale[0].length() == 0)
                serverLocale = locale;
        }

        // Get a created locale set the LocaleUtil
        setAppletLocale(LocaleUtil.createLocaleString(serverLocale));
        // The chosen locale is stored both as the applet locale string and in LocaleUtil, with the
        // server flag cleared as main also does.
        LocaleUtil.setLocale(new Locale(serverLocale[0], serverLocale[1]));
        LocaleUtil.setServerFlag(false);

    }

    /**
     * Returns the list of supported locales
     *
     */
    protected static String getSupportedLocales() {
        return supportedLocales;
    }

    /**
     * Sets the list of supported locales
     *
     */
    protected static void setSupportedLocales(String locales) {
        supportedLocales = locales;
    }

    /**
     * Returns the client locale
     *
     */
    protected static String getAppletLocale() {
        return appletLocale;
    }

    /**
     * Sets the client locale
     *
     */
    protected static void setAppletLocale(String locale) {
        appletLocale = locale;
    }

    /**
     * In applet mode this reads url, the one-time key and the trust flag from the page; standalone
     * mode keeps what main set.
     */
    protected void getAppletParameters() {
        if (isApplet) {
            url = getParameter("url");

            // user may execute this LogonApplet with an
            // one-time-key for connecting to the server
            oneTimeKey = getParameter("onetimekey");
            if (oneTimeKey != null) oneTimeKey = oneTimeKey.trim();

            // Determine if we need to verify server certificate for RMI communications
            String sFlag = getParameter("rmiCheckServerTrust");
            // After trimming, true, yes or y in any case turns the check on; any other value or a
            // missing parameter turns it off.
            if (sFlag != null && ("true".equalsIgnoreCase(sFlag.trim()) || "yes".equalsIgnoreCase(sFlag.trim())
                    || "y".equalsIgnoreCase(sFlag.trim()))) {
                rmiCheckServerTrusted = true;
            } else {
                rmiCheckServerTrusted = false;
            }
        }

        // Without a URL there is no server to log on to, so the error goes to the status area and
        // stop is called.
        if (url == null) {
            msgTA.setText(ResourceUtil.getMessage("KNTA_Messages", "MISSING_RMI_URL").getMessage());
            stop();
        }
    }

    /**
     * Passes the state to stateManager; CLEAR_STATE also puts focus on the name field.
     */
    public void setState(int state) {
        stateManager.setState(state);
        if (state == CLEAR_STATE) {
            nameTF.requestFocus();
        }
    }

    /**
     * If a one-time key was given, the logon is executed automatically
     * with placeholder credentials.
     */
    public void start() {
        // The one-time key replaces typed credentials: both fields get a dash so neither is empty,
        // the state is forced to LOGON_READY_STATE and the click runs the normal Logon path.
        if (oneTimeKey != null && oneTimeKey.trim().length() != 0) {
            nameTF.setText("-");
            passwdTF.setText("-");
            setState(LOGON_READY_STATE);
            logonButton.doClick();
        }
    }

    public void logoffNotify() {
        // 5 is LOGON_COMPLETED_STATE; in any other state the call changes nothing, otherwise the
        // form is reset for a new logon.
        if (stateManager.getState() == 5) {
            setState(CLEAR_STATE);
            passwdTF.setText("");
            nameTF.setText("");
            msgTA.setText("");
            nameTF.requestFocus();
        }
    }

    /**
     * Repaints the whole panel synchronously; does nothing before init has created panel.
     */
    public void paintImmediately() {
        if (panel != null) {
            panel.paintImmediately(panel.getBounds());
        }
    }

    public class LALogonResultsListener implements LogonManager.LogonResultsListener {

        public void handleLogonException(final Throwable e) {
            // The logon thread reports here; the fields and the state change on the event thread.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        handleLogonException(e);
                    }
                });
                return;
            }
            // BaseException text gets its detail message on a second line when there is one; every
            // branch below ends in LOGON_NOT_READY_STATE.
            if (e instanceof BaseException) {
                BaseException baseex = (BaseException) e;
                if (baseex.getDetailMessage() == null)
                    msgTA.setText(baseex.getMessage());
                else
                    msgTA.setText(new StringBuffer().append(baseex.getMessage()).append("\n").append(
                            baseex.getDetailMessage()).toString());
                setState(LOGON_NOT_READY_STATE);
            } else if ((Object) e instanceof ConnectException) {
                ConnectException ex = (ConnectException) (Object) e;
                msgTA
                        .setText(new StringBuffer().append(
                                ResourceUtil.getMessage("KNTA_Messages", "CONNECT_EXCEPTION").getMessage()).append(
                                "\n").append(ex.getMessage()).toString());
                setState(LOGON_NOT_READY_STATE);
            } else if (e instanceof Throwable) {
                msgTA.setText(e.toString());
                setState(LOGON_NOT_READY_STATE);
            }
        }

        /**
         * Called on a successful logon; repaints at once so the success text appears before the
         * screen manager is built.
         */
        public void handleLogonResult(String logonMessage) {
            panel.paintImmediately(panel.getBounds());
            // A null or empty server message is replaced by the loading text; otherwise the
            // loading text follows it on a new line.
            if ((logonMessage == null) || (logonMessage.equals("")))
                logonMessage = ResourceUtil.getMessage("KNTA_Messages", "LOGON_SUCCESSFUL_LOADING").getMessage();
            else
                logonMessage = new StringBuffer().append(logonMessage).append("\n").append(
                        ResourceUtil.getMessage("KNTA_Messages", "LOGON_SUCCESSFUL_LOADING").getMessage()).toString();
            msgTA.setText(logonMessage);

            Rectangle taBounds = msgTA.getBounds();
            msgTA.paintImmediately(taBounds);

            try {
                // The state moves to completed before the frame is built; if building throws
                // AppException, the catch moves it to LOGON_NOT_READY_STATE.
                setState(LOGON_COMPLETED_STATE);
                mainFrame = LogonManager.buildScreenManager();
                mainFrame.addWindowListener(new LogonAppletClosure5(this));

                // Make this the screenManager
                SessionManager.setScreenManager(mainFrame);
                msgTA.setText(ResourceUtil.getMessage("KNTA_Messages", "LOGON_COMPLETE").getMessage());
                // Applies any smart URL parameters to the new frame; in standalone mode
                // handleSmartURL returns at once.
                handleSmartURL(mainFrame);
                // The logon frame only exists when started standalone
                if (logonFrame != null) logonFrame.setVisible(false);

                // Set the focus to the right component
                SwingUtilities.invokeLater(new Runnable() {

                    // Deferred through invokeLater so focus is requested after the events already
                    // queued on the event thread are handled.
                    public void run() {
                        Component comp = mainFrame.getCurrentScreen().getCurrentFrame().getComponentToFocus();
                        if (comp != null) comp.requestFocus();
                    }
                });

            } catch (AppException ae) {
                // The exception text and its detail message become the single argument of the
                // ERROR_BUILDING_SCREEN_MANAGER message.
                String exStr = new StringBuffer().append("\n").append(ae.toString()).append("\n").append(
                        ae.getDetailMessage()).toString();
                String args[] = { exStr };
                msgTA.setText(MessageFormatter.formatMessage(
                        ResourceUtil.getMessage("KNTA_Messages", "ERROR_BUILDING_SCREEN_MANAGER"), args));
                setState(LOGON_NOT_READY_STATE);
            }
        }
    }

    /**
     * Handles Logon clicks: shows progress, applies SOCKS settings, refuses a second session and
     * starts the logon on its own thread.
     */
    class LogonListener implements ActionListener {

        /** The applet of the logon, for the logon thread (LogonAppletClosure4). */
        final LogonApplet applet = LogonApplet.this;

        public void actionPerformed(ActionEvent e) {
            Rectangle taBounds = msgTA.getBounds();
            msgTA.setText(ResourceUtil.getMessage("KNTA_Messages", "LOGON_IN_PROGRESS").getMessage());
            // Painted at once because the event thread is busy until this handler returns.
            msgTA.paintImmediately(taBounds);
            setState(LOGON_IN_PROGRESS_STATE);
            // SOCKS properties are applied before the logon thread is started.
            initSOCKSProxyServer();

            final LogonManager.LogonResultsListener lrl = new LALogonResultsListener();

            // When both a client connection and a screen manager already exist, the logon is
            // refused with DUPLICATE_LOGON_SESSION, which the listener shows directly since this
            // runs on the event thread.
            if ((SessionManager.getClientConnection() != null) && (SessionManager.getScreenManager() != null)) {
                lrl.handleLogonException(new AppException("KNTA_Messages", "DUPLICATE_LOGON_SESSION"));
                return;
            }
            // Field text is read here on the event thread and handed to the logon thread as final
            // values.
            final String username = nameTF.getText();
            final String password = passwdTF.getText();
            Thread newThread = new LogonAppletClosure4(this, lrl, username, password);

            // The thread runs apart from the event thread, so the form keeps repainting while the
            // logon proceeds.
            newThread.start();
        }
    }

    static class ScreenManagerListener extends WindowAdapter {

        private final LogonApplet applet;

        ScreenManagerListener(LogonApplet applet) {
            this.applet = applet;
        }

        public void windowClosing(WindowEvent e) {
        }

    }

    protected void initSOCKSProxyServer() {
        // When getAppletContext throws NullPointerException, as it does with no applet stub, the
        // proxy setup is skipped.
        try {
            getAppletContext();
        } catch (NullPointerException ex) {
            return;
        }

        // Explicit Utilization of SOCKS proxy server variables
        String socksProxyHost = getParameter("socksProxyHost");
        String socksProxyPort = getParameter("socksProxyPort");
        // The SOCKS system properties are set only when both the host and the port parameters are
        // non-empty; otherwise existing settings stay.
        if ((socksProxyHost != null) && (socksProxyHost.length() > 0) && (socksProxyPort != null)
                && (socksProxyPort.length() > 0)) {
            System.getProperties().put("socksProxySet", "true");
            System.getProperties().put("socksProxyHost", socksProxyHost);
            System.getProperties().put("socksProxyPort", socksProxyPort);
        }
    }

    /**
     * Builds a SmartURLPacket from the screen, id and entityName parameters and passes it to the
     * frame's smart URL listener only when it is valid; any exception is shown in a dialog.
     */
    protected void handleSmartURL(CLScreenManagerFrame frame) {
        try {

            if (!isApplet) return;

            SmartURLPacket sup = new SmartURLPacket();
            sup.setScreen(getParameter("screen"));
            sup.setFromApplet(true);

            // A non-blank id takes precedence over entityName; entityName is URL-decoded with the
            // plugin's character set.
            if ((getParameter("id") != null) && (getParameter("id").trim().length() > 0))
                sup.setIDs(new String[] { getParameter("id") });
            else if ((getParameter("entityName") != null) && (getParameter("entityName").trim().length() > 0))
                sup.setNames(new String[] { URLDecoder.decode(getParameter("entityName"),
                        SessionManager.sysPlugin.getCharSetEncoding()) });

            if (SmartURLUtils.isValidSmartURL(sup)) frame.getSmartURLListener().handleSmartURLEvent(sup);
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    public static final Color CLTI_GREY = new Color(238, 238, 238);
    /**
     * True until main clears it; setLocale, setLogonMethod, getAppletParameters and handleSmartURL
     * read page parameters only while it is true.
     */
    public static boolean isApplet = true;

    /**
     * Values 0 to 5 index stateNames in the same order, for example LOGON_IN_PROGRESS_STATE 4 is
     * logon-in-progress.
     */
    public static final int CLEAR_STATE = 0;
    public static final int PASSWORD_READY_STATE = 1;
    public static final int LOGON_NOT_READY_STATE = 2;
    public static final int LOGON_READY_STATE = 3;
    public static final int LOGON_IN_PROGRESS_STATE = 4;
    public static final int LOGON_COMPLETED_STATE = 5;

    public static final String stateNames[] = new String[] { "clear", "password-ready", "logon-not-ready", "logon-ready",
            "logon-in-progress", "logon-completed" };

    /**
     * Prints usage and exits with status 99 unless num values follow position pos. Example: -user
     * at index 0 passes with three arguments (0 + 2 < 3) and exits with two.
     */
    public static void requireArgs(String[] args, int num, int pos) {
        if (pos + num >= args.length) {
            System.out.println("Usage: LogonApplet [-locale <locale>]\n"
                    + "                   [-user <username> <password>]\n" + "                   [ServerAddress]\n"
                    + "                   [-urlproperty <propname>]");

            System.exit(99);
        }
    }

    /**
     * Polls the RMI name every 2 seconds until a lookup succeeds or the URL is malformed; the
     * waiting message prints once and the broker is closed after each attempt.
     */
    private static void waitForServer(String url) {
        ObjectBroker broker = new ObjectBroker();
        boolean firstTime = true;
        for (;;) {

            //  attempt connection
            try {
                RemoteISIntegrityServer server = (RemoteISIntegrityServer) broker.lookup(url);
                System.out.println("Server is now ready.  Logging in...");
                break;
            } catch (MalformedURLException ex) {
                System.err.println("Error: malformed URL: " + url);
                break;
            } catch (Exception ex) {
                if (firstTime) {
                    System.out.println("Waiting for server: " + url);
                    firstTime = false;
                }
            } finally {
                broker.close();
            }

            //  delay and try again
            try {
                // An interrupt only ends the sleep early; the loop goes on.
                Thread.sleep(2000);
            } catch (InterruptedException ex) { }
        }
    }

    /**
     * Standalone entry point: parses arguments, builds the URL, optionally waits for the server,
     * then shows the form in a JFrame.
     */
    public static void main(String[] args) throws Exception {

        String ip = null;
        String username = null;
        String password = null;
        String givenLocale = null;
        boolean waitForServer = false;
        rmiCheckServerTrusted = false;   // default if -validateServerCert is not specified

        try {
            // The defaults are the local host address as the server and the JVM language as the
            // locale; if this lookup fails the process exits with 99.
            ip = InetAddress.getLocalHost().getHostAddress();
            givenLocale = Locale.getDefault().getLanguage();
        } catch (Exception ex) {
            System.exit(99);
        }

        // Later arguments override earlier ones, and a bare argument sets the server address.
        for (int i = 0; i < args.length; i++) {
            if ("-user".equals(args[i])) {
                requireArgs(args, 2, i);
                username = args[++i];
                password = args[++i];
            } else if ("-urlproperty".equals(args[i])) {
                requireArgs(args, 1, i);
                String prop = args[++i];
                // -urlproperty names a system property whose value replaces the address only when
                // that property is set.
                prop = System.getProperty(prop);
                if (prop != null) ip = prop;
            } else if ("-locale".equals(args[i])) {
                requireArgs(args, 1, i);
                givenLocale = args[++i];
            } else if ("-waitforserver".equals(args[i])) {
                waitForServer = true;
            } else if ("-validateServerCert".equals(args[i])) {
                rmiCheckServerTrusted = true;
            } else if (args[i].startsWith("-")) {
                // Because pos + num is args.length + 1 here, the check always exits, so any other
                // dash option prints usage and ends the process.
                requireArgs(args, args.length, 1);
            } else
                ip = args[i];
        }

        // Make sure the URL starts with rmi:// or rmis://
        if (!ip.startsWith("rmi://") && !ip.startsWith("rmis://"))
            url = new StringBuffer().append("rmi://").append(ip).append("/SolbevexServer").toString();
        else
            url = ip;

        System.out.println("** Your URL: " + url);

        if (waitForServer) waitForServer(url);

        // The standalone locale has a language and no country; storing it with setAppletLocale
        // lets setLocale in init start from it.
        LocaleUtil.setLocale(new Locale(givenLocale, ""));
        LocaleUtil.setServerFlag(false);
        setAppletLocale(givenLocale);

        final LogonApplet app = new LogonApplet();
        // Cleared after construction but before init, so init takes the standalone branches.
        isApplet = false;
        app.init();
        // logonFrame is assigned only here, so it stays null in applet mode and handleLogonResult
        // then skips hiding it.
        logonFrame = new JFrame();
        logonFrame.getContentPane().add(app);
        logonFrame.setSize(360, 250);

        try {
            logonFrame.setTitle(ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_FRAME_TITLE.TXT"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        logonFrame.setLocation(200, 200);
        logonFrame.setVisible(true);

        logonFrame.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent we) {

                /* Shutdown everything */
                System.out.println("Exiting...");
                // Closing the logon window ends the whole process with status 0.
                System.exit(0);
            }
        });

        // The frame is showing now, so the fields are filled and Logon clicked on the event thread.
        final String user = username, pass = password;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // start runs the one-time-key logon if a key is set; then, when both -user values
                // were given, they are filled in and Logon is clicked.
                app.start();

                if ((user != null) && (pass != null)) {
                    app.nameTF.setText(user);
                    app.passwdTF.setText(pass);
                    app.setState(LOGON_READY_STATE);
                    app.logonButton.doClick();
                }
            }
        });
    }

    /**
     * Returns the standalone window, or null when running as an applet.
     */
    static JFrame getLogonFrame() {
        return logonFrame;
    }

    private static JFrame logonFrame;
}
