package com.solbevex.core.gui;

import com.solbevex.core.client.LogonManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseException;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.rmi.ConnectException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class WorkbenchApplet extends LogonApplet {
    public static final String ONE_TIME_KEY = "nonSSOOneTimeKey";

    /**
     * These texts are resolved once, at class load. handleLogonResult compares the logon message
     * to them with equals.
     */
    protected static String WORKBENCH_NOT_CONNECTED = ResourceUtil.getMessage("KNTA_Messages", "WORKBENCH_NOT_CONNECTED").getMessage();
    protected static String NO_PERMISSION_FOR_SOLBEVEX = ResourceUtil.getMessage("KNTA_Messages", "NO_PERMISSION_FOR_SOLBEVEX").getMessage();

    protected static String rmiURL;

    // Whether need to check the certificate of server when client try to construct ssl connection with it
    protected static boolean rmiCheckServerTrusted;

    protected Color bgcolor = null;
    /**
     * Set by logoffNotify so that stop does not save and exit the screen manager again.
     */
    protected boolean loggingOffNow = false;

    public void init() {
        // set the locale for services presented to server classes
        setLocale();
        // setup jvm for performing secure authentication to server
        setLogonMethod();
        // set static URLHelper in SessionManager
        // (started from main there is no applet stub and so no code base)
        SessionManager.setURLHelper(new URLHelper(isApplet ? getCodeBase().toString() : null));
        // set the look and feel for my UI
        try {
            // If the look and feel fails, the user is told and the default look and feel stays.
            UIManager.setLookAndFeel(getLookAndFeel());
        } catch (Exception ex) {
            ex.printStackTrace();
            CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages","ERROR_LOADING_LOOK_AND_FEEL").getMessage());
        }

        // This must run before the panel colours below, which use bgcolor when it is set.
        setBackgroundColor();

        // get my content pane
        Container cp = getContentPane();

        // set the layout to border layout
        cp.setLayout(new BorderLayout());

        // create a panel with gridbag layout for the msg screen
        panel = new CLPanel();
        cp.add("Center",panel);

        // create a grid bag layout manager
        GridBagLayout layout = new GridBagLayout();

        // set the layout of the panel
        panel.setLayout(layout);

        panel.setForeground(CLGuiUtils.getColor(3));
        panel.setBackground(bgcolor != null ? bgcolor : CLGuiUtils.getColor(3));

        // create a text area to print the message to the user
        msgTA = new CLTextArea();
        msgTA.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Disabled, so the area only shows messages.
        msgTA.setEnabled(false);
        msgTA.setLineWrap(true);
        msgTA.setWrapStyleWord(true);
        msgTA.setForeground(CLGuiUtils.getColor
            (5));
        msgTA.setBackground(bgcolor != null ? bgcolor : CLGuiUtils.getColor
            (3));

        taScroller = new CLScrollPane();
        taScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
        taScroller.setOpaque(true);
        taScroller.setForeground(CLGuiUtils.getColor
            (3));
        taScroller.setBackground(CLGuiUtils.getColor
            (3));
        // Lines wrap instead of scrolling sideways.
        taScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        taScroller.getViewport().add(msgTA);

        // add it to the main frame
        add(taScroller, 0, 3,
            3, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            1, 1, new Insets(0, 5, 0, 5));


        // make sure all of the applet parameters are set
        getAppletParameters();

        // So that socks proxy can be enabled for the workbench applet.
        initSOCKSProxyServer();

        // create the results listener for the session manager to call back when it is done
        // with the logon process
        final LogonManager.LogonResultsListener wlrl = new WALogonResultsListener();

        // before continuing, make sure our RMI_CLIENT connection and SessionManager are still intact
        if (SessionManager.getClientConnection()!=null && SessionManager.getScreenManager()!=null) {
            // if it exists, assume we don't want a duplicate
            wlrl.handleLogonException(new AppException("KNTA_Messages","DUPLICATE_LOGON_SESSION"));
            // A session already exists in this JVM, so the duplicate-logon message shows and no
            // logon thread starts.
            return;
        }

        // create a new thread to make the logon happen
        Thread newThread = new Thread() {
            public void run() {
                // The logon runs on its own thread, so init returns while it runs.
                try {
                    // put the waiting text into the textarea
                    msgTA.setText(ResourceUtil.getValue("KNTA_Resources","WORKBENCH_LAUNCHING.TXT"));

                    String showMessage = null;

                    // check to see if we are running as an applet or an application
                    if (isApplet) {
                        // An applet passes its oneTimeKey parameter. Started from main, a fixed
                        // key is passed instead.
                        showMessage = LogonManager.workbenchLogon(wlrl,
                                                                  WorkbenchApplet.this, rmiURL, oneTimeKey,
                                                                  rmiCheckServerTrusted);
                    } else {
                        showMessage = LogonManager.workbenchLogon(wlrl,
                                                                  WorkbenchApplet.this, rmiURL, "7",
                                                                  rmiCheckServerTrusted);
                    }

                    // write the results back
                    msgTA.setText(showMessage);
                } finally {
                    // The logger's per-thread state is cleared whether or not the logon throws.
                    Logger.cleanupForThread();
                }
            }
        };
        newThread.start();
    }

    protected void getAppletParameters() {
        if (isApplet) {
            url = getParameter("url");
            oneTimeKey = getParameter(ONE_TIME_KEY);
            if (oneTimeKey != null) {
                // Surrounding blanks are trimmed. The key stays null when the parameter is
                // missing.
                oneTimeKey = oneTimeKey.trim();
            }
            rmiURL = getParameter("rmiURL");
            // "true", "yes" or "y", in any case and trimmed, turns the check on. A missing
            // parameter or any other value turns it off.
            String sFlag = getParameter("rmiCheckServerTrust");

            // only if it is set, the java client side will need to check the trustness of the server's certificate
            if (sFlag != null && ("true".equalsIgnoreCase(sFlag.trim()) || "yes".equalsIgnoreCase(sFlag.trim()) ||
                "y".equalsIgnoreCase(sFlag.trim()))) {
                rmiCheckServerTrusted = true;
            } else {
                rmiCheckServerTrusted = false;
            }

        }
    }

    public void logoffNotify() {
        // Set first, so the stop call below skips saveAllAndExit.
        loggingOffNow = true;

        // give the user some text to read on the page
        msgTA.setText(ResourceUtil.getValue("KNTA_Resources","WORKBENCH_CLOSING.TXT"));
        // check to see if we need to close or just stop
        if (isApplet) {
            // In a browser the page goes to a closing page. Started from main, only the text
            // changes.
            String builtURL = SessionManager.getAbsoluteURLForPage("/global/html/CloseBrowser.html");
            try {
                // Redirect web page so the window closes.
                SessionManager.showURL(builtURL, "WORKBENCH", false);
            } catch (Exception e) {
                msgTA.setText(e.toString());
            }
        } else {
            msgTA.setText(ResourceUtil.getValue("KNTA_Resources","WORKBENCH_CLOSED.TXT"));
        }
        stop();
    }

    public class WALogonResultsListener implements LogonManager.LogonResultsListener {
        public void handleLogonException (Throwable e) {

            // it is a baseexception so print out detailed error message
            if (e instanceof com.solbevex.core.server.BaseException) {
                BaseException baseex = (BaseException) e;
                // A detail message, when present, goes on its own line.
                if (baseex.getDetailMessage() == null) {
                    msgTA.setText(baseex.getMessage());
                } else {
                    msgTA.setText(baseex.getMessage()+"\n"+baseex.getDetailMessage());
                }
            }
            else if (e instanceof ConnectException ){
                ConnectException ex = (ConnectException)e;
                msgTA.setText(ResourceUtil.getMessage("KNTA_Messages","CONNECT_EXCEPTION").getMessage()+"\n"+
                              ex.getMessage());
            }
            else if (e instanceof Throwable) {
                // Any other throwable shows its toString. A null one changes nothing.
                msgTA.setText(e.toString());
            }
        }

        public void handleLogonResult (String logonMessage) {
            // the logon was successful so create a screen manager
            // and show it. If not, well then we're just going to
            // write out the message to the textarea console

            // the text can get written before the dialog is empty,
            // so empty the dialog first.
            panel.paintImmediately(panel.getBounds());
            // Only these two texts count as failure. Any other message, null included, builds the
            // screen manager.
            if (logonMessage != null && ( logonMessage.equals(WORKBENCH_NOT_CONNECTED) || logonMessage.equals(NO_PERMISSION_FOR_SOLBEVEX)) ) {
                //if there was a logon result, write it to the
                // console text area.
                msgTA.setText(logonMessage);
                Rectangle taBounds = msgTA.getBounds();
                msgTA.paintImmediately(taBounds);
                panel.paintImmediately(panel.getBounds());
            } else {
                // we're in good shape, let's build the screen manager
                try {
                    mainFrame = LogonManager.buildScreenManager();
                    mainFrame.addWindowListener(new LogonApplet.ScreenManagerListener(WorkbenchApplet.this));

                    // set the screen manager into the session manager
                    SessionManager.setScreenManager(mainFrame);

                    // Check for SmartURL
                    handleSmartURL(mainFrame);

                    // Make sure initial focus is set correctly
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // This runs later on the event dispatch thread, after the screen
                            // manager has been built.
                            Component comp = mainFrame.getCurrentScreen().getCurrentFrame().getComponentToFocus();
                            // Only set the focus if a component is given
                            if (comp != null) {
                                comp.requestFocus();
                            }
                        }
                    });

                } catch (AppException ae) {
                    // Joining a null detail message gives the text "null".
                    String exStr = "\n" + ae.toString() + "\n" + ae.getDetailMessage();
                    String[] args = {exStr};
                    msgTA.setText(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","ERROR_BUILDING_SCREEN_MANAGER"), args));
                }
            }
        }
    }

    /**
     * Print the usage and exit if the given args array does not have "num" elements after
     * "pos" in it.
     */
    public static void requireArgs(String args[], int num, int pos) {
        // With 2 args, "-locale" at 0 passes (0 + 1 < 2), but "-locale" at 1 fails (1 + 1 >= 2)
        // and exits.
        if (pos + num >= args.length) {
            System.out.println("Usage: WorkbenchApplet [-locale <locale>]\n                       [ServerAddress]");
            System.exit(99);
        }
    }

    public static void main(String argv[]) throws Exception {
        // get the local host
        String ip = null;
        String tempLocale = null;
        try {
            // The default server address is this host's address. If it cannot be resolved, the
            // program exits with 99.
            ip = InetAddress.getLocalHost().getHostAddress();

            // default the locale
            tempLocale = Locale.getDefault().getLanguage();
        } catch (Exception e2) {
            System.exit(99);
        }

        for (int i = 0; i < argv.length; i++) {
            if ("-locale".equals(argv[i])) {
                requireArgs(argv, 1, i);
                tempLocale = argv[++i];
            } else if (argv[i].startsWith("-")) {
                // pos 1 plus num argv.length is never below argv.length, so an unknown option
                // always prints the usage and exits.
                requireArgs(argv, argv.length, 1);
            } else {
                // the argument is the server address
                ip = argv[i];
            }
        }
        if (!ip.startsWith("rmi://") && !ip.startsWith("rmis://")) {
            // the host was given as only the hostname so fix it up
            url = "rmi://" + ip + "/SolbevexServer";
            rmiURL = url;
        } else {
            // it was already a full URL
            url = ip;
            rmiURL = url;
        }
        System.out.println("** Your URL: "+url);

        // set the locale
        LocaleUtil.setLocale(new Locale(tempLocale, ""));

        // tell the client-side that we are NOT on the server
        LocaleUtil.setServerFlag(false);

        // set the locale using the method in LogonApplet
        setAppletLocale(tempLocale);

        // create the workbench applet
        WorkbenchApplet app = new WorkbenchApplet();
        // This is set before init, so init skips the applet parameters, the code base and the
        // background parameter.
        isApplet = false;
        app.init();

        // make a frame to show it in
        JFrame f = new JFrame();
        f.getContentPane().add(app);
        f.setSize(300,180);
        try{
            f.setTitle(ResourceUtil.getValue("KNTA_Resources","SOLBEVEX_FRAME_TITLE.TXT"));
        }catch (Exception e){
            e.printStackTrace();
        }
        f.setLocation(200,200);
        f.setVisible(true);
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                System.out.println("Exiting...");
                System.exit(0);
            }
        });
        app.start();
    }

	/**
	 * Nothing is needed here; init has already started the logon.
	 */
	public void start() {
	// intentionally empty

	}

    public void setState(int state) {

    }

    protected void setBackgroundColor() {
        // the colour is an applet parameter; started from main there is none
        if (!isApplet) return;
        try {
            String bgcolorString = getParameter("appletColor");
            if (bgcolorString != null){
                // Accepts forms such as "#FFFFFF" or "0xFFFFFF". A text that cannot be parsed
                // leaves bgcolor null.
                bgcolor = Color.decode(bgcolorString);
            }
        } catch (NumberFormatException nfe) {
            // do nothing, the color will remain null, and use values from CLGuiUtils
        }
    }

    public void stop() {
        // save and exit the screen manager unless a logoff is already in progress
		if (!loggingOffNow) {
        	// With no screen manager (the logon failed or has not finished), there is nothing to
        	// save.
        	CLScreenManagerFrame smf = SessionManager.getScreenManager();
	        if (smf != null) {
		        smf.saveAllAndExit(false);
			}
		}
        // super.stop runs in every case.
        super.stop();
    }

}
