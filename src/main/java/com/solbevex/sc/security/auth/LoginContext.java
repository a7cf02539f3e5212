package com.solbevex.sc.security.auth;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.ResourceUtil;

import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class provides the base class to perform an authentication.
 * 
 * <p>
 * Construction of a LoginContext instance must specify a security service
 * module name.
 * 
 * <p>
 * A LoginContext delegates to a LoginModule for specific modules.
 * 
 */
public class LoginContext implements java.io.Serializable {
    protected static Logger logger = LogManager
            .getLogger("com.solbevex.sc.authentication");

    private static final String AUTH_CONF_FILENAME = "conf/authentication.conf";

    /**
     * Maps the upper-cased module name to a class name, filled once when the class loads; lookups
     * upper-case their key too, so names match in any case.
     */
    static Hashtable moduleClasses = null;

    private CallbackHandler callbackHandler;

    LoginModule loginModule = null;
    
    static {
        try {
            readModuleClasses();
        } catch (java.lang.Throwable t) {
            // A missing or unreadable authentication.conf is only logged; moduleClasses is then
            // empty or holds only the modules parsed before the error.
            logger.log(LogLevel.ERROR,t);
        }
    }

    /**
     * Instantiate a <code>LoginContext</code>.
     * 
     * @param name
     *            the name of this <code>LoginContext</code>.
     * 
     * @param callbackHandler
     *            the <code>CallbackHandler</code> for this
     *            <code>LoginContext</code>.
     * 
     * @exception LoginException
     *                if no module class is configured for the name, or if
     *                the module cannot be loaded.
     */
    public LoginContext(String name, CallbackHandler ch)
            throws LoginException {
        callbackHandler = ch;
        // A null name throws NullPointerException here rather than LoginException.
        String className = (String) moduleClasses.get(name.toUpperCase());
        if (className == null || className.trim().length() == 0) {
            throw new LoginException(ResourceUtil.getMessage("KNTA_Messages",
                    "INVALID_AUTHENTICATION_MODULE"), name);
        }

        try {
            //
            // Load the module.
            //
            loginModule = (LoginModule) Class.forName(className)
            .newInstance();
            // The module gets a null Subject; only the callback handler is passed on.
            loginModule.initialize(null, ch);
        } catch (java.lang.Throwable t) {
            // Any load, cast or instantiation failure, errors included, becomes a LoginException.
            throw new LoginException(t);
        }
    }

    /**
     * Read all the module class names from the authentication.conf file
     */
    private static void readModuleClasses() throws Exception {
        moduleClasses = new Hashtable();
        LineNumberReader lnr = new LineNumberReader(new FileReader(
                ServerConfigAgent.getAbsoluteFilePath(AUTH_CONF_FILENAME)));
        String oneLine;

        // Collects the lines of one module definition, joined by spaces, until a line containing
        // '}' closes it.
        StringBuffer oneModule = new StringBuffer();
        while ((oneLine = lnr.readLine()) != null) {
            oneLine = oneLine.trim();
            //Skip the empty lines
            if (oneLine.length() == 0) {
                continue;
            }
            // Only lines that start with '#' after trimming are comments; a '#' later in a line is
            // kept.
            if (oneLine.charAt(0) == '#') { // Skip the comment lines
                continue;
            }

            //Collect the line into the current module definition
            oneModule.append(oneLine).append(" ");
            // Text after the last '}' in the file is never parsed.
            if (oneLine.indexOf("}") < 0) {
                continue;
            }

            //If reached here means, have seen one module definition in
            // multiple lines completely. Parse the module definition now.
            parseOneModule(oneModule.toString());
            oneModule = new StringBuffer();//Start with new module
        }
    }

    /**
     * Parse one module and get the module name and class name.
     * 
     * @param oneModule
     */
    private static void parseOneModule(String oneModule) {

        //
        // setup tokenizer
        //
        StringTokenizer st = new StringTokenizer(oneModule, "\t ;");

        // Expected form is NAME { ClassName ... }. Tabs, spaces and semicolons separate tokens, so
        // "A { B; }" gives A, {, B and }. The brace must stand alone, since "A{" is one token.
        String name = null;
        String className = null;

        //Get module name
        if (st.hasMoreTokens()) {
            name = st.nextToken();
        }

        //1. Get {
        //2. Get the ClassName

        if (st.hasMoreTokens()) {
            String s = st.nextToken();
            // A second token other than '{' drops the whole definition.
            if (!s.equals("{")) {
                return;
            }
        }

        if (st.hasMoreTokens()) {
            className = st.nextToken();
        }

        // Only the first token after '{' is used; later tokens are ignored, and a repeated name
        // replaces the earlier entry.
        if (name != null && className != null) {
            // Add the module to authentication module list
            moduleClasses.put(name.toUpperCase(), className);
        }
    }

    public static boolean isSupportedAuthenticationMode(String authMode) {
        // A null authMode throws NullPointerException.
        return moduleClasses.containsKey(authMode.toUpperCase());
    }

    public static String[] getSupportedAuthenticationModules() {
        // Returns the upper-cased names in Hashtable order, which is unspecified.
        String[] modes = new String[moduleClasses.size()];
        int i = 0;
        Enumeration e = moduleClasses.keys();
        while (e.hasMoreElements()) {
            modes[i++] = (String) e.nextElement();
        }
        return modes;
    }

    /**
     * Attempt to authenticate the <code>Subject</code>.
     * 
     * <p>
     * This method invokes the <code>login</code> method of the configured
     * <code>LoginModule</code> to perform the actual authentication.
     * 
     * <p>
     * 
     * @exception LoginException
     *                if the authentication fails.
     */
    public void login() throws LoginException {
        // Only a thrown LoginException signals failure; the returned boolean is not passed on.
        loginModule.login();
    }

    /**
     * Logout the <code>Subject</code>.
     * 
     * <p>
     * This method invokes the <code>logout</code> method of the configured
     * <code>LoginModule</code>.
     * 
     * <p>
     * 
     * @exception LoginException
     *                if the logout fails.
     */
    public void logout() throws LoginException {
        loginModule.logout();
    }
}
