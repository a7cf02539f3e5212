package com.solbevex.env.gui;

import com.solbevex.ac.capsule.PlugTabCapsule;
import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.env.capsule.EnvAppCodeCapsule;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Swing tree model for the environment check screen. The root and the category nodes are plain
 * label Strings. Each leaf is an EnvCheckInfo. Every lookup compares nodes by reference (==)
 * against these exact fields, so only the instances this model hands out will match.
 */
public class EnvCheckTreeModel implements TreeModel {
    
    public static final String ORACLE_APPS_ACCELERATOR_NAME = "Oracle Applications";
    
    // logging
    protected static Logger logger = LogManager.getLogger("com.solbevex.env");
    private EnvironmentDetailInternalFrame envFrame;

    /**
     * The field initializers, including the label Strings and isOracleAppsEnabled = false, run
     * before this constructor body even though some are declared below it. So initNodes sees the
     * labels already set, and its assignment to isOracleAppsEnabled is not overwritten afterwards.
     */
    public EnvCheckTreeModel(EnvironmentDetailInternalFrame frame)
    {
        envFrame = frame;
        // The whole tree is built once here. Nothing else adds or removes nodes, so changes made
        // on the frame afterwards only show up in a new model.
        initNodes();
    }
    
    /**
     * Returns every check in the order it was built: server, client, database, Oracle
     * Applications, then the per-code-line checks.
     */
    public List getElements()
    {
        return allElements;
    }
    
    /**
     * The root node. Its identity is what getChild, getChildCount, getIndexOfChild and isLeaf
     * compare against.
     */
    protected String treeRoot = ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_TREE_LABEL.TXT");
    
    // Server Nodes
    protected String serverNode = ResourceUtil.getValue("KENV_Resources", "SERVER_NODE_LABEL.TXT");
    private Vector server = new Vector();
    
    // Client Nodes
    protected String clientNode = ResourceUtil.getValue("KENV_Resources", "CLIENT_TREE_NODE_LABEL.TXT");
    private Vector client = new Vector();
    
    // Database Nodes
    protected String databaseNode = ResourceUtil.getValue("KENV_Resources", "DATABASE_TREE_NODE_LABEL.TXT");
    private Vector database = new Vector();
    
    // Oracle Apps Nodes
    protected String oraappsNode = ResourceUtil.getValue("KENV_Resources", "ORA_APPS_TREE_NODE_LABEL.TXT");
    private Vector oraapps = new Vector();
    
    // Code Line Nodes
    protected String appCodeNode = ResourceUtil.getValue("KENV_Resources", "APP_CODES_TREE_NODE_LABEL.TXT");
    /**
     * appCodeNodes and appCodeChecks are parallel lists. The code line name at index i owns the
     * Vector of checks at the same index in appCodeChecks, so both must always be added to
     * together.
     */
    private Vector appCodeNodes = new Vector();
    private ArrayList appCodeChecks = new ArrayList();
    
    // All Elements
    protected Vector allElements = new Vector();
    
    /**
     * Listeners registered by the JTree. Events are only sent by the two fire methods below.
     */
    protected Vector treeModelListeners = new Vector();
    
    /**
     * Reads the enable flags from the frame's screen components, then builds one Vector of checks
     * per category. Each check gets its full TreePath, and finally firstPass runs on every check.
     * The screen component indexes are positional, so they must match the frame's component
     * layout.
     */
    public void initNodes()
    {
        
        // --------------------------------------------------------------------
        // Check to see if Oracle Applications is enabled and get the variables
        // --------------------------------------------------------------------
        
        try {
            // Any AppException from loading or finding the accelerator falls through to the catch
            // below and turns the Oracle Applications branch off. Other exception types are not
            // caught here and escape the constructor.
            envFrame.getAcceleratorDataTab().loadEnvironmentAcclPanel(ORACLE_APPS_ACCELERATOR_NAME);
            EnvironmentAcceleratorDataTab acclDataTab = envFrame.getAcceleratorDataTab();
            PlugTabCapsule ptCap = acclDataTab.getPlugTabCapsuleByName(ORACLE_APPS_ACCELERATOR_NAME);
            if (ptCap == null) {
                throw new AppException("KNTA_Messages", "ACCELERATOR_NOT_FOUND");
            }
            EnvironmentAcclPanel acclPanel = acclDataTab.getAcclPanelByName(ORACLE_APPS_ACCELERATOR_NAME);
            if (acclPanel == null) {
                throw new AppException("KNTA_Messages", "ACCELERATOR_PANEL_ERROR", new String[] {ORACLE_APPS_ACCELERATOR_NAME});
            }
            CLCommonGuiMethods[] oraAppsComps = acclPanel.getScreenComponents();
            // Component 7 of the accelerator panel is the flag that is compared with "Y" to decide
            // whether the Oracle Applications node appears.
            CLCommonGuiMethods oraAppsEnabledFlag = oraAppsComps[7];
            isOracleAppsEnabled = (((String) oraAppsEnabledFlag.getData()).equals("Y"));
        } catch (AppException ae) {
            // This decides whether the root has 4 or 5 children. It must be settled before any
            // tree method is called.
            isOracleAppsEnabled = false;
        }
        
        // Components 37, 38 and 39 hold the Server, Client and Database enable flags. Each counts
        // as on only when its data is exactly "Y".
        CLCommonGuiMethods serverEnabledFlag = envFrame.getScreenComponents()[37];
        boolean isServerEnabled = (((String) serverEnabledFlag.getData()).equals("Y"));
        
        CLCommonGuiMethods clientEnabledFlag = envFrame.getScreenComponents()[38];
        boolean isClientEnabled = (((String) clientEnabledFlag.getData()).equals("Y"));
        
        CLCommonGuiMethods databaseEnabledFlag = envFrame.getScreenComponents()[39];
        boolean isDatabaseEnabled = (((String) databaseEnabledFlag.getData()).equals("Y"));
        
        CLCommonGuiMethods databaseType = envFrame.getScreenComponents()[34];
        // The database type code drives which check types are created below. "MSSQL" and "ORACLE"
        // are the codes tested; any other value takes the non-Oracle JDBC branch.
        String dbType = (String) ((CodeString) databaseType.getData()).getCode();
        
        // --------------------------------------------------------------------
        // Server Nodes
        // --------------------------------------------------------------------
        
        if (isServerEnabled) {
            // SQL Run on Server
            server.add(new EnvCheckInfo(0,
                    "Server",
                    new CLCommonGuiMethods[] {
                        envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                        envFrame.getScreenComponents()[11],    // Username to use for Server Checks
                        envFrame.getScreenComponents()[12],    // Password to use for Server Checks
                        envFrame.getScreenComponents()[14],    // Server System Type
                        envFrame.getScreenComponents()[13],
                        envFrame.getScreenComponents()[16],    // KM Logs Directory
                        envFrame.getScreenComponents()[10] }));
        
            // Package Code
            server.add(new EnvCheckInfo(2,
                    "Server",
                    new CLCommonGuiMethods[] {
                        envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                        envFrame.getScreenComponents()[11],    // Username to use for Server Checks
                        envFrame.getScreenComponents()[12],    // Password to use for Server Checks
                        envFrame.getScreenComponents()[14],    // Server System Type
                        envFrame.getScreenComponents()[13],
                        envFrame.getScreenComponents()[15] }));
        
        // Each path is root, category label, then the check itself. It is set on the check so it
        // can later be passed to fireTreeNodeChanged for that leaf.
        for (int i = 0; i < server.size(); i++) {
                allElements.add(server.get(i));
                TreePath parent = new TreePath(new Object[] {
                        treeRoot,
                        serverNode,
                        server.get(i) });
                ((EnvCheckInfo) server.get(i)).setPath(parent);
        }
        }
        
        // --------------------------------------------------------------------
        // Client Nodes
        // --------------------------------------------------------------------
        
        if (isClientEnabled) {
            // SQL Run on Client
            client.add(new EnvCheckInfo(1,
                    "Client",
                    new CLCommonGuiMethods[] {
                        envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                        envFrame.getScreenComponents()[19],    // Username to use for Client Checks
                        envFrame.getScreenComponents()[20],    // Password to use for Client Checks
                        envFrame.getScreenComponents()[22],    // Client System Type
                        envFrame.getScreenComponents()[21],
                        envFrame.getScreenComponents()[24],    // KM Logs Directory
                        envFrame.getScreenComponents()[18] }));
                        
                        // Package Code on Client
                        client.add(new EnvCheckInfo(3,
                    "Client",
                    new CLCommonGuiMethods[] {
                        envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                        envFrame.getScreenComponents()[19],    // Username to use for Client Checks
                        envFrame.getScreenComponents()[20],    // Password to use for Client Checks
                        envFrame.getScreenComponents()[22],    // Client System Type
                        envFrame.getScreenComponents()[21],
                        envFrame.getScreenComponents()[23] }));
            
            // Same path shape as for the server checks, under the client label.
            for (int i = 0; i < client.size(); i++) {
                    allElements.add(client.get(i));
                    TreePath parent = new TreePath(new Object[] { treeRoot,
                            clientNode,
                            client.get(i) });
                    ((EnvCheckInfo) client.get(i)).setPath(parent);
        }
        }
        
        // --------------------------------------------------------------------
        // Database Nodes
        // --------------------------------------------------------------------
        
        if (isDatabaseEnabled) {
            // The database SQL checks run through the server and client connections, so each one
            // is only added when that side is enabled as well.
            if (isServerEnabled) {
                // Check SQL on Server
				checkType = 4;
			
				// checkType is a shared scratch field. It is reset before every use, so a value
				// left over from an earlier block never carries over.
				if (dbType.equals("MSSQL")) {
					checkType = 5;
				}				
				
                database.add(new EnvCheckInfo(checkType, "DB",
                        new CLCommonGuiMethods[] {
                            databaseType,                          // Database Type
                            envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                            envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                            envFrame.getScreenComponents()[11],    // Username to use for Server Checks
                            envFrame.getScreenComponents()[12],    // Password to use for Server Checks
                            envFrame.getScreenComponents()[28],    // Database Connect String
                            envFrame.getScreenComponents()[29],    // Database Name
                            envFrame.getScreenComponents()[35],
                            envFrame.getScreenComponents()[27],
                            envFrame.getScreenComponents()[10],
                            envFrame.getScreenComponents()[15] }));
            }
            
            if (isClientEnabled) {
                // Check SQL on Client
				checkType = 6;
			
				if (dbType.equals("MSSQL")) {
					checkType = 7;
				}
				
                database.add(new EnvCheckInfo(checkType, "DB",
                        new CLCommonGuiMethods[] {
                            databaseType,                          // Database Type
                            envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                            envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                            envFrame.getScreenComponents()[19],    // Username to use for Client Checks
                            envFrame.getScreenComponents()[20],    // Password to use for Client Checks
                            envFrame.getScreenComponents()[28],    // Database Connect String
                            envFrame.getScreenComponents()[29],    // Database Name
                            envFrame.getScreenComponents()[35],
                            envFrame.getScreenComponents()[27],
                            envFrame.getScreenComponents()[18],
                            envFrame.getScreenComponents()[23] }));
            }
            // Oracle gets check type 8, a JDBC check using the JDBC connect string (component 33),
            // plus a DB link check (type 10). Every other database type gets check type 9 instead,
            // which uses the driver component 32.
            if(dbType.equals("ORACLE")){
				// JDBC check
                database.add(new EnvCheckInfo(8, "JDBC Connection",
                    new CLCommonGuiMethods[] {
                    envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                    envFrame.getScreenComponents()[28],    // Database Connect String
                    envFrame.getScreenComponents()[29],    // Database Name
                    envFrame.getScreenComponents()[33]}));  // JDBC Connect String
                // DB Link between server and client
                database.add(new EnvCheckInfo(10,"DB Link",
                    new CLCommonGuiMethods[] {
                    envFrame.getScreenComponents()[31],
                    null}));
            }else{
			// Database types other than Oracle get a single JDBC check built from the driver
			// component. No DB link check is added for them.
			database.add(new EnvCheckInfo(9, "JDBC Connection",
                new CLCommonGuiMethods[] {                    
					envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                    envFrame.getScreenComponents()[28],    // Database Connect String
                    envFrame.getScreenComponents()[29],    // Database Name
                    envFrame.getScreenComponents()[35],
                    envFrame.getScreenComponents()[32]}));  // Database Driver
            }
            // A database that has neither server nor client enabled still gets the JDBC check
            // here, so this category is never empty while the database flag is on.
            for (int i = 0; i < database.size(); i++) {
                    allElements.add(database.get(i));
                    TreePath parent = new TreePath(new Object[] {
                        treeRoot,
                        databaseNode,
                        database.get(i) });
                    ((EnvCheckInfo) database.get(i)).setPath(parent);
        }
        }
        
        // --------------------------------------------------------------------
        // Oracle Apps
        // --------------------------------------------------------------------
        
        if (isOracleAppsEnabled) {
            // Only called when the accelerator flag read above is "Y". The method may still return
            // without adding anything, which leaves the Oracle Applications node in place with no
            // children.
            initOracleAppsNode(isServerEnabled, isClientEnabled, dbType);
        }
        
        // --------------------------------------------------------------------
        // Code Line(s)
        // --------------------------------------------------------------------
        
        // Get the Vector of the App Codes, then get the Number of Valid Capsules
        List appCodes = envFrame.getAppCodesPanel().getAppCodeVector();
        // Only the first numAppCodes entries of the list are visited. Their order and count come
        // from CapsuleUtils.
        int numAppCodes = CapsuleUtils.getNumberOfValidCapsules(appCodes);
        
        // Now go through all the different App Codes that are in the Vector
        for (int i = 0; i < numAppCodes; i++) {
            // Grab the App Code Capsule
            EnvAppCodeCapsule appCap = (EnvAppCodeCapsule) appCodes.get(i);
            
            // Check if the Code Line needs to be verified
            if (((String) appCap.getFieldAt(EnvAppCodeCapsule.ENABLED_FLAG)).equals("Y")) {
                // Add the Code Line as a Tree node
                appCodeNodes.add(appCap.getFieldAt(EnvAppCodeCapsule.APP_NAME));
                
                // Create a Vector for the new App Code items
                Vector appCodeTests = new Vector(3);
                
                // Add the Server-SQL test
                if (isServerEnabled) {
                    // The checks for a code line mirror the category checks above. They also pass
                    // the capsule and a list of its field indexes, so the check can read values
                    // from that code line.
                    appCodeTests.add(new EnvCheckInfo(0,
                            "Server",
                            new CLCommonGuiMethods[] {
                                envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                                envFrame.getScreenComponents()[11],    // Username to use for Server Checks
                                envFrame.getScreenComponents()[12],    // Password to use for Server Checks
                                envFrame.getScreenComponents()[14],    // Server System Type
                                envFrame.getScreenComponents()[13],
                                envFrame.getScreenComponents()[16],    // KM Logs Directory
                                envFrame.getScreenComponents()[10] },
                                appCap,
                    new int[] {
                        9,
                                
                        10,
                        8}));             // Check Files on Server

                    // Add the Server - Fake Package Test
                    appCodeTests.add(new EnvCheckInfo(2,
                            "Server",
                            new CLCommonGuiMethods[] {
                                envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                                envFrame.getScreenComponents()[11],    // Username to use for Server Checks
                                envFrame.getScreenComponents()[12],    // Password to use for Server Checks
                                envFrame.getScreenComponents()[14],    // Server System Type
                                envFrame.getScreenComponents()[13],
                                envFrame.getScreenComponents()[15] },
                                appCap,
                    new int[] {
                        9,
                                
                        10,
                        8}));             // Check Files on Server
                }
                
                // Add the Client Checks
                if (isClientEnabled) {
                    // The client checks pass capsule fields 11, 12 and 13, where the server checks
                    // pass 9, 10 and 8.
                    appCodeTests.add(new EnvCheckInfo(1,
                            "Client",
                            new CLCommonGuiMethods[] {
                                envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                                envFrame.getScreenComponents()[19],    // Username to use for Client Checks
                                envFrame.getScreenComponents()[20],    // Password to use for Client Checks
                                envFrame.getScreenComponents()[22],    // Client System Type
                                envFrame.getScreenComponents()[21],
                                envFrame.getScreenComponents()[24],    // KM Logs Directory
                                envFrame.getScreenComponents()[18] },
                                appCap,
                    new int[] {
                        11,
                                
                        12,
                        13}));                                                // Check Files on Client

                    // Add Client - Fake Package Test
                    appCodeTests.add(new EnvCheckInfo(3,
                            "Client",
                            new CLCommonGuiMethods[] {
                                envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                                envFrame.getScreenComponents()[19],    // Username to use for Client Checks
                                envFrame.getScreenComponents()[20],    // Password to use for Client Checks
                                envFrame.getScreenComponents()[22],    // Client System Type
                                envFrame.getScreenComponents()[21],
                                envFrame.getScreenComponents()[23] },
                                appCap,
                    new int[] {
                        11,
                                
                        12,
                        13}));                 // Check Files on Client
                }
                
                // Add the Database Checks
                if (isDatabaseEnabled) {
                    // Add SQL Test on the Server
                    if (isServerEnabled) {
                        // Check SQL on Server
						checkType = 4;
					
						if (dbType.equals("MSSQL")) {
							checkType = 5;
						}
						
                        // The database checks add capsule fields 14 and 15 to the server or client
                        // field list.
                        appCodeTests.add(new EnvCheckInfo(checkType, "DB",                        			
                                new CLCommonGuiMethods[] {
									databaseType,                          // Database Type
                                    envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                                    envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                                    envFrame.getScreenComponents()[11],    // User Name for Server
                                    envFrame.getScreenComponents()[12],    // Password for Server
                                    envFrame.getScreenComponents()[28],    // Database Connect String
                                    envFrame.getScreenComponents()[29],    // Database Name
                                    envFrame.getScreenComponents()[35],
                                    envFrame.getScreenComponents()[27],
                                    envFrame.getScreenComponents()[10],
                                    envFrame.getScreenComponents()[15] },
                                appCap,
                    new int[] {
                        9,
                                
                        10,
                        14,
                        15 }));                         // Check Files on Server
                    }
                    
                    // Add SQL Test on the Client
                    checkType = 6;
				
					// checkType is set here even when the client side is disabled. It is only read
					// inside the following if block.
					if (dbType.equals("MSSQL")) {
						checkType = 7;
					}
					
                    if (isClientEnabled) {
                        appCodeTests.add(new EnvCheckInfo(checkType, "DB",                         
                                new CLCommonGuiMethods[] {
									databaseType,                          // Database Type
                                    envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                                    envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                                    envFrame.getScreenComponents()[19],    // User Name for Client
                                    envFrame.getScreenComponents()[20],    // Password for Client
                                    envFrame.getScreenComponents()[28],    // Database Connect String
                                    envFrame.getScreenComponents()[29],    // Database Name
                                    envFrame.getScreenComponents()[35],
                                    envFrame.getScreenComponents()[27],
                                    envFrame.getScreenComponents()[18],
                                    envFrame.getScreenComponents()[23] },
                                appCap,
								new int[] {
                        11,                                
                        12,
                        14,
                        15 }));  // Check Files on Client
                    }
                    
                    // Add JDBC Test
                    if(dbType.equals("ORACLE")){
					// JDBC check
					appCodeTests.add(new EnvCheckInfo(8, "JDBC Connection",
                        new CLCommonGuiMethods[] {                    
                        envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                        envFrame.getScreenComponents()[28],    // Database Connect String
                        envFrame.getScreenComponents()[29],    // Database Name
                        envFrame.getScreenComponents()[33]},   // JDBC Connect String
                        appCap,
                        new int[] {
                            14,
                            15}));        
						
					// DB Link check between server and client
                appCodeTests.add(new EnvCheckInfo(10,"DB Link", 
                new CLCommonGuiMethods[] {                                                           
                    envFrame.getScreenComponents()[31],
                    null ,},appCap,
                        new int[] {
                            16
                }));
                    }else{
					// JDBC check for MSSQL
					appCodeTests.add(new EnvCheckInfo(9, "JDBC Connection",
                        new CLCommonGuiMethods[] {                    
                        envFrame.getScreenComponents()[25],    // Username to use for Database Checks
						envFrame.getScreenComponents()[28],    // Database Connect String
						envFrame.getScreenComponents()[29],    // Database Name
						envFrame.getScreenComponents()[35],
						envFrame.getScreenComponents()[32]},   // Database Driver
                        appCap,
                        new int[] {
                            14,
				15
				}
                     ));
                    }
                }
                
                // Add the Test to the Vector
                appCodeChecks.add(appCodeTests);
                
                // Master Vector
                for (int j = 0; j < appCodeTests.size(); j++) {
                        // The per-code-line checks are four levels deep: root, code lines label,
                        // code line, check.
                        allElements.add(appCodeTests.get(j));
                        // AppCode
                        TreePath parent = new TreePath(new Object[] {
                            treeRoot,
                            appCodeNode,
                            appCap.getFieldAt(EnvAppCodeCapsule.APP_NAME),
                            appCodeTests.get(j) });
                        ((EnvCheckInfo) appCodeTests.get(j)).setPath(parent);
            }
        }
        }
        
        // firstPass runs only after every check has its path, and in the order the checks appear
        // in allElements.
        for (int i = 0; i < allElements.size(); i++) {
            EnvCheckInfo eci = (EnvCheckInfo) allElements.get(i);
            eci.firstPass();
        }
        
        logger.log(LogLevel.DEBUG, "\n\n**** Tree Model ****");
        // Dumps the finished tree at DEBUG level by walking it through the model's own methods, so
        // the output reflects exactly what a JTree would see.
        logChildren(treeRoot, 0);
    }
    
    /**
     * Builds the Oracle Applications checks. It returns early and leaves oraapps empty when the
     * accelerator instance or its panel is missing. The Applmgr and Applnca checks (types 12 to
     * 15) are added no matter what the server and client flags say.
     */
    private void initOracleAppsNode(boolean isServerEnabled, boolean isClientEnabled, String dbType) {
        // --------------------------------------------------------------------
        // Load in the Oracle Applications Components
        // --------------------------------------------------------------------
        
        // Get the Data Tab
        EnvironmentAcceleratorDataTab acclDataTab = envFrame.getAcceleratorDataTab();
        
        // See if the Accelerator has been added or not
        PlugTabInstanceCapsule ptiCap = acclDataTab.getPlugTabInstanceCapsuleByName(ORACLE_APPS_ACCELERATOR_NAME);
        // This tests the instance capsule, while initNodes tested the plug tab capsule. The
        // accelerator can therefore be enabled and still have no instance here.
        if (ptiCap == null) {
            return;
        }
        
        // Get the Accelerator Panel
        EnvironmentAcclPanel acclPanel = acclDataTab.getAcclPanelByName(ORACLE_APPS_ACCELERATOR_NAME);
        if (acclPanel == null) {
            return;
        }
        
        // Grab the Components
        CLCommonGuiMethods[] oraAppsComps = acclPanel.getScreenComponents();
        
        // --------------------------------------------------------------------
        // Verify Oracle Apps Instances
        // --------------------------------------------------------------------
        
        // Applmgr checks on Server
        oraapps.add(new EnvCheckInfo(12,
                "Applmgr",
                new CLCommonGuiMethods[] {
                    envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                    oraAppsComps[9],                       // APPL Directory
                    oraAppsComps[11],                      // AplMgr User Name
                    oraAppsComps[25],                      // Apps Top
                    envFrame.getScreenComponents()[13],
                    envFrame.getScreenComponents()[16] }));  // KM Logs Directory
        
        oraapps.add(new EnvCheckInfo(14,
                "Applmgr",
                new CLCommonGuiMethods[] {
                    envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                    oraAppsComps[9],                       // APPL Directory
                    oraAppsComps[11],                      // AplMgr User Name
                    oraAppsComps[25],                      // Apps Top
                    envFrame.getScreenComponents()[13],
                    envFrame.getScreenComponents()[15] }));        
        
        // Applnca checks on Client
        oraapps.add(new EnvCheckInfo(13,
                "Applnca",
                new CLCommonGuiMethods[] {
                    envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                    oraAppsComps[37],                      // Applcsf Directory
                    oraAppsComps[39],                      // APPLBK Login Name
                    oraAppsComps[27],                      // Share Files system
                    envFrame.getScreenComponents()[21],
                    envFrame.getScreenComponents()[24] }));  // KM Logs Directory
        
        oraapps.add(new EnvCheckInfo(15,
                "Applnca",
                new CLCommonGuiMethods[] {
                    envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                    oraAppsComps[37],                      // Applcsf Directory
                    oraAppsComps[39],                      // APPLBK Login Name
                    oraAppsComps[27],                      // Share Files system
                    envFrame.getScreenComponents()[21],
                    envFrame.getScreenComponents()[23] }));
        
        // APPS on Server
        if (isServerEnabled) {
            // Types 16 and 18 are the APPS user checks on server and client. Types 17 and 19 are
            // the same checks for the fixed user "system", whose password comes from accelerator
            // component 21.
            oraapps.add(new EnvCheckInfo(16,
                    "Apps",
                    new CLCommonGuiMethods[] {        				            						
						envFrame.getScreenComponents()[34],    // Database Type
                        envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                        envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                        envFrame.getScreenComponents()[11],    // Username on Server
                        envFrame.getScreenComponents()[12],    // Password of Server
                        oraAppsComps[13],                      // APPS User name
                        oraAppsComps[15],                      // APPS User Password
                        envFrame.getScreenComponents()[35],
                        envFrame.getScreenComponents()[27],
                        envFrame.getScreenComponents()[10],
                        envFrame.getScreenComponents()[15] }));
        }
        
        // APPS on Client
        if (isClientEnabled) {
            oraapps.add(new EnvCheckInfo(18,
                    "Apps",
                    new CLCommonGuiMethods[] {
						envFrame.getScreenComponents()[34],    // Database Type
						envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                        envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                        envFrame.getScreenComponents()[19],    // Username on Client
                        envFrame.getScreenComponents()[20],    // Password on Client
                    oraAppsComps[13],                          // APPS user name
                    oraAppsComps[15],                          // APPS password
                    envFrame.getScreenComponents()[35],
                    envFrame.getScreenComponents()[27],
                    envFrame.getScreenComponents()[18],
                    envFrame.getScreenComponents()[23] }));
        }
        
        // System on Server
        if (isServerEnabled) {
            oraapps.add(new EnvCheckInfo(17,
                    "System",
                    new CLCommonGuiMethods[] {
						envFrame.getScreenComponents()[34],    // Database Type
						envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                        envFrame.getScreenComponents()[9],     // Code Line for Server Checks
                        envFrame.getScreenComponents()[11],    // Username on Server
                        envFrame.getScreenComponents()[12],    // Password for Server
                        new CLLabel("system"),                 // System user name
                        oraAppsComps[21],
                        envFrame.getScreenComponents()[35],
                        envFrame.getScreenComponents()[27],
                        envFrame.getScreenComponents()[10],
                        envFrame.getScreenComponents()[15] }));
        }
        
        // System on Client
        if (isClientEnabled) {
            oraapps.add(new EnvCheckInfo(19,
                    "System",
                    new CLCommonGuiMethods[] {                       
                        envFrame.getScreenComponents()[34],    // Database Type
                        envFrame.getScreenComponents()[25],    // Username to use for Database Checks
                        envFrame.getScreenComponents()[17],    // Code Line for Client Checks
                        envFrame.getScreenComponents()[19],    // Username on Client
                        envFrame.getScreenComponents()[20],    // Password of Client
                        new CLLabel("system"),                 // System user name
                        oraAppsComps[21],
                        envFrame.getScreenComponents()[35],
                        envFrame.getScreenComponents()[27],
                        envFrame.getScreenComponents()[18],
                        envFrame.getScreenComponents()[23] }));
        }
        
        // OM Map DB value
        oraapps.add(new EnvCheckInfo(11,
                "OM DB Value",
                new CLCommonGuiMethods[] {
                    oraAppsComps[17],
                    envFrame.getScreenComponents()[34] }));
        
        // Apps DB Link Check
        oraapps.add(new EnvCheckInfo(20,
                "Apps DB Link",
                new CLCommonGuiMethods[] {
                    oraAppsComps[19],
                    envFrame.getScreenComponents()[34] }));
        
        // Same path shape as the other categories, under the Oracle Applications label.
        for (int i = 0; i < oraapps.size(); i++) {
            allElements.add(oraapps.get(i));
            TreePath parent = new TreePath(new Object[] {
                treeRoot,
                oraappsNode,
                oraapps.get(i) });
            ((EnvCheckInfo) oraapps.get(i)).setPath(parent);
        }
    }
    
    // Listeners
    
    public void addTreeModelListener(TreeModelListener l) {
        treeModelListeners.add(l);
    }
    
    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.removeElement(l);
    }
    
    /**
     * The root's children are fixed by position. Index 3 is the Oracle Applications node when it
     * is enabled and the code lines node otherwise, and index 4 only exists when Oracle
     * Applications is enabled. Any index out of range returns null.
     */
    public Object getChild(Object parent, int index)
    {
        // == is used on purpose: the category labels are matched by identity, not by text.
        if (parent == treeRoot)
        {
            if (index == 0) { // Server node
                return serverNode;
            }
            if (index == 1) { // Client node
                return clientNode;
            }
            if (index == 2) { // Database node
                return databaseNode;
            }
            if (index == 3) { // Oracle application node, or code lines when it is disabled
                if (isOracleAppsEnabled) {
                    return oraappsNode;
                } else {
                    return appCodeNode;
                }
            }
            if (index == 4) {
                if (isOracleAppsEnabled) {
                    return appCodeNode;
                } else {
                    logger.log(LogLevel.DEBUG, "4th level deep!");
                    // With Oracle Applications disabled the root reports only 4 children, so a
                    // JTree does not normally ask for index 4.
                    return null;
                }
            }
        } else if ((parent == serverNode) && (index >= 0) && (index < server.size())) {
            return server.get(index);
        } else if ((parent == clientNode) && (index >= 0) && (index < client.size())) {
            return client.get(index);
        } else if ((parent == databaseNode) && (index >= 0) && (index < database.size())) {
            return database.get(index);
        } else if ((parent == oraappsNode) && (index >= 0) && (index < oraapps.size())) {
            return oraapps.get(index);
        } else if ((parent == appCodeNode) && (index >= 0) && (index < appCodeNodes.size())) {
            return appCodeNodes.get(index);
        } else if (appCodeNodes.contains(parent)) {
            return ((List) appCodeChecks.get(appCodeNodes.indexOf(parent))).get(index);
}

        return null;
    }
    
    /**
     * Must agree with getChild. The root has 5 children when Oracle Applications is enabled and 4
     * otherwise. Leaf checks and unknown nodes report 0.
     */
    public int getChildCount(Object parent) {
        if (parent == treeRoot)
        {
            if (isOracleAppsEnabled) {
                return 5;   
            } else {
                return 4;
            }
        } else if (parent == serverNode) {
            return server.size();
        } else if (parent == clientNode) {
            return client.size();
        } else if (parent == databaseNode) {
            return database.size();
        } else if (parent == oraappsNode) {
            return oraapps.size();
        } else if (parent == appCodeNode) 
        {
            return appCodeNodes.size();
        }
        else if (appCodeNodes.contains(parent)) 
        {
            return ((List) appCodeChecks.get(appCodeNodes.indexOf(parent))).size();
	        }
            
        return 0;
        
    }
    
    /**
     * The inverse of getChild. The code lines node is at index 4 or 3 depending on the Oracle
     * Applications flag. Unknown pairs return -1, as TreeModel expects.
     */
    public int getIndexOfChild(Object parent, Object child)
    {
        if (parent == treeRoot) {
            if (child == serverNode) {
                return 0;
            }
            if (child == clientNode) {
                return 1;
            }
            if (child == databaseNode) {
                return 2;
            }
            // This returns 3 even when Oracle Applications is disabled. That is harmless only
            // because getChild never hands out oraappsNode in that case.
            if (child == oraappsNode) {
                return 3;
            }
            if (child == appCodeNode) {
                if (isOracleAppsEnabled) {
                    return 4;
                } else {
                    return 3;
                }
            }
        } else {
            if (parent == serverNode) {
                return server.indexOf(child);
            } else if (parent == clientNode) {
                return client.indexOf(child);
            } else if (parent == databaseNode) {
                return database.indexOf(child);
            } else if (parent == oraappsNode) {
                return oraapps.indexOf(child);
            } else if (parent == appCodeNode) {
                return appCodeNodes.indexOf(child);
			   } else if (appCodeNodes.contains(parent)) {
                return ((List) appCodeChecks.get(appCodeNodes.indexOf(parent))).indexOf(child);
            }
        }
        
        return -1;
    }
    
    public Object getRoot() {
        return treeRoot;
    }
    
    /**
     * Only the root, the category labels and the code line nodes are branches. Every EnvCheckInfo
     * is a leaf.
     */
    public boolean isLeaf(Object node) {
        if ((node == treeRoot) || (node == serverNode) || (node == clientNode) || (node == databaseNode)
                || (node == oraappsNode) || (node == appCodeNode) || (appCodeNodes.contains(node))) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Nodes are not editable, so edits from the tree are ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {    
	// not used
    }
    
    /**
     * Tells every listener that the whole tree under the root changed. Each listener gets its own
     * event object.
     */
    public void fireTreeStructureChanged() {
        Enumeration iter = new SafeVectorEnumerator(treeModelListeners);
        while (iter.hasMoreElements()) {
            TreeModelListener l = (TreeModelListener) iter.nextElement();
            l.treeStructureChanged(new TreeModelEvent(this, new Object[] { treeRoot }));
        }
    }
    
    /**
     * The path is expected to be one of the paths set on an EnvCheckInfo in initNodes.
     */
    public void fireTreeNodeChanged(TreePath path) {
        Enumeration iter = new SafeVectorEnumerator(treeModelListeners);
        while (iter.hasMoreElements()) {
            TreeModelListener l = (TreeModelListener) iter.nextElement();
            l.treeNodesChanged(new TreeModelEvent(this, path));
        }
    }
    
    /**
     * Each nesting level adds 8 dashes, starting from 8 at the root. For example, leadIndex 2
     * gives 24 dashes. The method recurses only into nodes that report children, and it calls
     * toString on every child, so a null child would throw.
     */
    protected void logChildren(Object parent, int leadIndex) {
        final StringBuffer leadSpacesBuffer = new StringBuffer("--------");
        for (int j = 0; j < leadIndex; j++) {
            leadSpacesBuffer.append("--------");
        }
        final String leadSpaces = leadSpacesBuffer.toString();
        
        logger.log(LogLevel.DEBUG, new StringBuffer().append(leadSpaces).append("Number of children=").append(
                getChildCount(parent)).toString());
        for (int i = 0; i < getChildCount(parent); i++) {
            Object child = getChild(parent, i);
            logger.log(LogLevel.DEBUG, new StringBuffer().append(leadSpaces).append(child.toString()).toString());
            if (getChildCount(child) > 0) {
                logChildren(child, leadIndex + 1);
        }
    }
    }
    public static final int ORACLE_APPLICATIONS_ACCELERATOR = 1;
	/**
	 * Declared last, but its initializer still runs before the constructor calls initNodes.
	 */
	private boolean isOracleAppsEnabled = false;
	/**
	 * Scratch value reused by each database check in initNodes. It has no meaning between calls.
	 */
	protected int checkType;
}
