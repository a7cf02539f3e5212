/*
 * Client-side controller for the license wizard. It loads license usage capsules, turns the
 * find-users step's selections into a SQL where clause, locks the matching users on the server
 * under a pool ID, saves product assignments against that pool, then unlocks. The where clause and
 * the pool ID are fields shared by these steps, so the order is build, lock, save, unlock.
 * buildWhereClause needs setFindUsersStep first, and user-data tokens also need
 * loadUserUserDataTokenHash. Apart from the constructor and load, failures are shown in a dialog
 * over licenseFrame instead of being thrown.
 */
package com.solbevex.sc.client;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.dp.DPAttachmentBox;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPFileChooserBox;
import com.solbevex.core.gui.dp.DPPasswordBox;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.gui.LicenseInternalFrame;
import com.solbevex.sc.gui.LicenseWizardDialog;
import com.solbevex.sc.gui.LicenseWizardFindUsersStep;
import com.solbevex.sc.packet.LicenseUsagePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class LicenseBoss extends BaseBoss {
    private LicenseInternalFrame licenseFrame = null;
    private LicenseWizardDialog wizard = null;
    private LicenseWizardFindUsersStep findUsersStep = null;
    private LicenseUsagePacket licenseUsagePacket;
    private ArrayList coreLicenseCaps;
    private List accelerators;
    /**
     * Starts empty until buildWhereClause or setLoadUserWhereClause sets it; lockPartialUsers may
     * replace it with the clause the server returns.
     */
    private String loadUserWhereClause = "";
    /**
     * Non-null only while users are locked; isLocked, saveUserLicenses and unLockUsers all check
     * it.
     */
    private Integer poolID;
    private String saveProductList; 
    private String deleteProductList;
    private ArrayList licenseChangeArray;
    /**
     * Maps user-data tokens to SearchFieldPacket objects; buildWhereClause reads it, so it must be
     * filled before that method meets a non-empty user-data field.
     */
    private Map userUserDataTokenHash = null;
    private List userPrimaryKeyList = null;
    /**
     * Only stored and returned in this class.
     */
    private boolean doRefresh = false;
    

    /**
     * @exception AppException
     * @exception RemoteException
     */
    public LicenseBoss() throws AppException, RemoteException {
        super();
        // Loading in the constructor means server errors surface as exceptions from construction
        // rather than as dialogs.
        load();
    }

    /**
     * @return void
     * @exception AppException
     * @exception RemoteException
     */
    public void load() throws AppException, RemoteException {

        licenseUsagePacket = SessionManager.sysPlugin.loadLicenseUsage();
        // When the server returns no packet, coreLicenseCaps and accelerators keep their previous
        // values, which are null on the first load.
        if (licenseUsagePacket != null) {
            coreLicenseCaps = licenseUsagePacket.getCoreLicenseUsageCapsules();
           
            accelerators = licenseUsagePacket.getLicenseUsageAccCapsules();
        }
    }

    public void loadUserUserDataTokenHash() {
        // Cleared first so that a failed load leaves the map null instead of stale.
        userUserDataTokenHash = null;
        try {
            userUserDataTokenHash = SessionManager.sysPlugin.loadUserUserDataTokenHash();
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(licenseFrame, e);
        }
    }

    public DynamicPacket loadUserLicense(String whereClause) {
        DynamicPacket dp = null;
        try {
            // Returns null after showing the error dialog when the call fails.
            dp = SessionManager.sysPlugin.loadUserLicense(whereClause);
        } catch(Exception e) {
            CLOptionPane.showMessageDialog(licenseFrame, e);
        }
        return dp;
    }
    
    public void lockAllUsers() throws LockException {
        try {
            // On failure the error is shown and poolID keeps its previous value.
            poolID = SessionManager.sysPlugin.lockAllUsers(loadUserWhereClause);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(licenseFrame, re);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(licenseFrame, e);
        }
    }

    public DynamicPacket lockPartialUsers() {
        DynamicPacket dp = null;
        try {
            dp = SessionManager.sysPlugin.lockPartialUsers(loadUserWhereClause);
            // A null packet returns at once and leaves poolID and the where clause unchanged.
            if (dp == null) {
                return null;
            }
            // The packet carries both the new lock pool ID and a replacement where clause, and
            // both overwrite the fields.
            poolID = (Integer) dp.getObject(4);
            loadUserWhereClause = (String) dp.getObject(2);
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(licenseFrame, e);
        }
        return dp;
    }

    public void unLockUsers() {
        try {
            if (poolID != null) {
                SessionManager.sysPlugin.unLockUsers(poolID);
                // Cleared only after a successful unlock, so after a failure isLocked still
                // reports true.
                poolID = null;
            }
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(licenseFrame, e);
        }
    }

    public void saveUserLicenses() {
        try {
            // The server save runs only while a lock pool is held; the cache flush below runs
            // either way.
            if (poolID != null) {
                SessionManager.sysPlugin.saveUserLicenses(loadUserWhereClause, saveProductList, poolID,deleteProductList);
            }

			if (userPrimaryKeyList != null) {
			    // The cast to Integer[] requires every list element to be an Integer, otherwise
			    // toArray throws ArrayStoreException, which the second catch shows in a dialog.
			    Integer[] keys = (Integer[]) userPrimaryKeyList.toArray(new Integer[0]);
			    Home.flushCache(User.class, keys);
			}
        } catch (AppException e) {
			CLOptionPane.showMessageDialog(licenseFrame, e);
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(licenseFrame, e);
        }
    }

    /**
     * @return void
     */

    public void buildWhereClause() {

        // Each selection block below resets this counter and starts its own IN list.
        int count = 0;

        // Each IN list is closed and flushed after 254 entries.

        StringBuffer whereClause = new StringBuffer();

        // The constant true condition lets every later filter begin with "and".
        whereClause.append(" where 1 = 1 \n");
        CLAutoCompTextField autoComp = findUsersStep.getSgAC();
        // A null or empty selection adds no filter; the data must otherwise be a CodeString for
        // the cast below.
        if (autoComp.getData() == null || autoComp.getData().toString().length() == 0) {

        } else {

            String sgValue = ((CodeString) (autoComp.getData())).getCodeAsString();
            // StringTokenizer treats each character of the delimiter string as a separator.
            StringTokenizer IDs = new StringTokenizer(sgValue, "#@#");
            StringBuffer inClause = new StringBuffer();
            count = 0;

            whereClause.append(" and user_id in (select user_id \n");
            whereClause.append("\t\tfrom knta_user_security\n");
            // The "1=0" seed lets every IN list start with "or". For example, IDs "3" and "7" give
            // "where 1=0 or security_group_id IN(3,7)", which matches users in either group.
            whereClause.append(" \t\twhere 1=0  ");
            while (IDs.hasMoreTokens()) {
                if (inClause.toString().equals("")) {
                    inClause.append("or security_group_id IN(");
                    inClause.append(IDs.nextToken());
                } else {
                    inClause.append("," + IDs.nextToken());
                }
                count++;
                if (count == 254) {
                    inClause.append(")");
                    whereClause.append(inClause.toString() + "\n");
                    inClause = new StringBuffer();
                    count = 0;
                }
            }
            // Closes the last partial list; when the token count is an exact multiple of 254 the
            // buffer is already empty and nothing is added.
            if (!inClause.toString().equals("")) {
                inClause.append(")");
            }

            // The extra ")" closes the user_id subquery that was opened above.
            whereClause.append(inClause.toString() + ")\n");

        }

        autoComp = findUsersStep.getUserNameAC();
        if (autoComp.getData() == null || autoComp.getData().toString().length() == 0) {

        } else {

            String userValue = ((CodeString) (autoComp.getData())).getCodeAsString();
            StringTokenizer IDs = new StringTokenizer(userValue, "#@#");
            StringBuffer inClause = new StringBuffer();
            count = 0;
            


            // Opens a group seeded with "1=0" whose OR-ed user_id lists are closed by the ")"
            // appended after the loop.
            whereClause.append(" and (1=0 ");
            while (IDs.hasMoreTokens()) {
                if (inClause.toString().equals("")) {
                    inClause.append("or user_id IN(");
                    inClause.append(IDs.nextToken());
                } else {
                    inClause.append("," + IDs.nextToken());
                }
                count++;
                if (count == 254) {
                    inClause.append(")");
                    whereClause.append(inClause.toString() + "\n");
                    inClause = new StringBuffer();
                    count = 0;
                }
            }
            if (!inClause.toString().equals("")) {
                inClause.append(")");
            }
            whereClause.append(inClause.toString() + ")\n");

        }

        autoComp = findUsersStep.getCompanyAC();
        if (autoComp.getData() == null || autoComp.getData().toString().length() == 0) {

        } else {

            String companyValue = ((CodeString) (autoComp.getData())).getCodeAsString();
            StringTokenizer IDs = new StringTokenizer(companyValue, "#@#");
            StringBuffer inClause = new StringBuffer();
            count = 0;

            whereClause.append(" and (1=0 ");
            while (IDs.hasMoreTokens()) {
                if (inClause.toString().equals("")) {
                    inClause.append("or company IN(");
                    inClause.append("'");
                    // Company values are strings, so each one is quoted and passed through
                    // StringUtils.parseQuotes before it enters the SQL.
                    inClause.append(StringUtils.parseQuotes(IDs.nextToken()));
                    inClause.append("'");
                } else {
                    inClause.append(",'" + StringUtils.parseQuotes(IDs.nextToken()) + "'");
                }
                count++;
                if (count == 254) {
                    inClause.append(")");
                    whereClause.append(inClause.toString() + "\n");
                    inClause = new StringBuffer();
                    count = 0;
                }
            }
            if (!inClause.toString().equals("")) {
                inClause.append(")");
            }
            whereClause.append(inClause.toString() + ")\n");

        }

        autoComp = findUsersStep.getLicenseAC();
        if (autoComp.getData() == null || autoComp.getData().toString().length() == 0) {

        } else {

            String licenseValue = ((CodeString) (autoComp.getData())).getCodeAsString();
            // Product IDs are added unquoted, one per list entry.
            List products = StringUtils.getVectorFromString(licenseValue,"#@#");
           
            whereClause.append(" and user_id in (select user_id \n");
            whereClause.append("\t\tfrom knta_user_products\n");
            whereClause.append(" \t\twhere product_id in ( ");
            for (int i = 0; i < products.size(); i++) {
                    whereClause.append((String)products.get(i));
                    whereClause.append(", ") ;    
            }
            // The trailing 0 takes the place after the last ", ". For example, products 5 and 9
            // give "product_id in ( 5, 9,  0) )", and the second ")" closes the subquery.
            whereClause.append(" 0) )\n");
        }            

        //add the where clause on the panel
        String[] tokens = findUsersStep.getUserUserDataPanel().getDPTokens();
        SearchFieldPacket sfp = null;
        SearchClausePacket scp = null;
        String userDataWhereClause = null;
        List parameterValues = null;

        String parsedUserDataClause = null;

        // Each user-data token with a value adds the server-built clause for that field; an
        // exception on one token is shown and the loop moves on to the next token.
        for (int i = 0; i < tokens.length; i++) {
            try {
                DPComponent comp = findUsersStep.getUserUserDataPanel().getComponentForToken(tokens[i]);
                // The break ends the whole loop at the first attachment, file chooser or password
                // component, so tokens after it add no filter.
                if(comp instanceof DPAttachmentBox || comp instanceof DPFileChooserBox || comp instanceof DPPasswordBox) {
                    break;
                }
                
                String value = findUsersStep.getUserUserDataPanel().getDPDataForToken(tokens[i]).getCode().toString();
                // Tokens with an empty value add no filter.
                if (value == null || value.length() == 0) {
                    continue;
                }
               
                // If the map was never loaded or has no entry for this token, this throws, and the
                // catch below reports it.
                sfp = (SearchFieldPacket) userUserDataTokenHash.get(tokens[i].toString());
                sfp.setParameterValue(value);
                // The server builds a parameterised clause for the field, using the current user's
                // ID.
                scp = SessionManager.sysPlugin.buildSearchClause("ALL", SessionManager.getUserID().toString(), sfp, sfp.getParameterColumn());
                userDataWhereClause = scp.getWhereClause();
                parameterValues = scp.getParameterValues();
                String[] parsedValues = new String[parameterValues.size()];
                for (int j = 0; j < parameterValues.size(); j++) {
                    // Each parameter is wrapped in single quotes with its quotes processed by
                    // parseQuotes, and fillParams then receives these quoted values together with
                    // the clause.
                    parsedValues[j] = "\'" + StringUtils.parseQuotes(parameterValues.get(j).toString()) + "\'";
                }
                parsedUserDataClause = StringUtils.fillParams(userDataWhereClause.toString(), parsedValues);
                whereClause.append(parsedUserDataClause);
            } catch(Exception e) {
                CLOptionPane.showMessageDialog(licenseFrame, e);
            }
        }

        // Only stored here; the lock and save calls send this clause to the server.
        loadUserWhereClause = whereClause.toString();

    }

    public void setLicenseChangeArray(ArrayList array) {
        licenseChangeArray = array;

    }
    public ArrayList getLicenseChangeArray() {
        return licenseChangeArray;

    }
    /**
     * @param licenseFrame
     *            com.solbevex.sc.gui.LicenseInternalFrame
     */
    public void setLicenseInternalFrame(LicenseInternalFrame licenseFrame) {
        this.licenseFrame = licenseFrame;
    }
    /**
     * @return com.solbevex.sc.gui.LicenseInternalFrame
     */
    public LicenseInternalFrame getLicenseInternalFrame() {
        return licenseFrame;
    }
    /**
     * Method that is used to get Core Licensing information
     */
    public ArrayList getCoreLicenseCaps() {
        return coreLicenseCaps;
    }

    /**
     * Method that is used to get the list of product licensing capsules
     */
    public List getAccCaps() {
        return accelerators;
    }

    public void setLoadUserWhereClause(String clause) {
        loadUserWhereClause = clause;
    }

    public String getLoadUserWhereClause() {
        return loadUserWhereClause;
    }

    /**
     * True from a successful lock until a successful unLockUsers.
     */
    public boolean isLocked() {
        return poolID != null;
    }

    public void setProductList(String productList) {
        saveProductList = productList;
    }
    
    public void setDeleteProductList(String productList) {
        deleteProductList = productList;
    }
    
    /**
     * Method that will send the findUserStep to boss
     */
    public void setFindUsersStep(LicenseWizardFindUsersStep findUsersStep) {
        this.findUsersStep = findUsersStep;
    }
    
    /**
     * Method that will send the wizard to boss
     */
    public void setWizard(LicenseWizardDialog wizard) {
        this.wizard = wizard;
    }

	public List getUserPrimaryKeyList() {
		return userPrimaryKeyList;
	}

	public void setUserPrimaryKeyList(List list) {
		userPrimaryKeyList = list;
	}

/**
 * @param doRefresh The doRefresh to set.
 */
public void setDoRefresh(boolean doRefresh) {
    this.doRefresh = doRefresh;
}
/**
 * @return Returns the doRefresh.
 */
public boolean getDoRefresh() {
    return doRefresh;
}

}
