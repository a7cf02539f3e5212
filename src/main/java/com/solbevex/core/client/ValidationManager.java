package com.solbevex.core.client;

import com.solbevex.core.arch.Home;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.PreloadedValidationPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.util.Hashtable;
import java.util.List;

/**
 * Provide methods to retrieve Validation records and set them into the <code>CLComboBox</code>
 * without redundantly querying the database from the server.
 *
 */
public class ValidationManager {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.validations");
    /**
    * Source flag: reload the data from the server.
    */
    public static final boolean REFRESH = true;
    /**
    * Source flag: use the local cache.
    */
    public static final boolean CACHED = false;
    /**
     * The caches are static and shared by every screen in the client until one of the clear or
     * dirty methods empties them.
     */
    static Hashtable validationsByName = new Hashtable();
    static Hashtable validationsByID = new Hashtable();
    static Hashtable validationSQLByName = new Hashtable();
    /**
     * Filled on first use by loadSQLFlag and reused after that.
     */
    static Class validationClass; //reuse ref to avoid recurring classForName calls

    /** Load the name-keyed cache of validation codestring values
     *  @param componentName is the components name for this combo box
     *  @param source is where to load the data from, <code>REFRESH</code> if the database, <code>CACHED</code> for the local cache
     *  @param vcp may contain SQL substitution values.  Possible, but very unlikely for preloaded validations but left in for consistency
     */
    public static CodeString[] getValidationAsCodeStringsFromName(String componentName, boolean source, ValidationContextPacket vcp) {
        CodeString[] retArray = (CodeString[]) validationsByName.get(componentName);
        // A missing entry or REFRESH goes to the server; a successful result, even an empty array,
        // is cached and served on later CACHED calls.
        if (retArray == null || source == REFRESH)
            try {
                retArray = SessionManager.sysPlugin.loadValidationFromCompName(componentName, vcp);
                validationsByName.put(componentName, retArray);
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
                // On failure the error is shown and an empty array is returned without being
                // cached, so the next call tries the server again.
                return new CodeString[0];
            } catch (RemoteException re) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
                return new CodeString[0];
            }
        return retArray;
    }

    /** Load the list of critical validations define by the System Administrator
     *  into the name-keyed cache.
     */
    public static void preloadCriticalValidations() {
        try {
            // Any failure is only logged, leaving whatever entries were loaded before it in the
            // cache.
            List returnData = SessionManager.sysPlugin.preloadCriticalValidations();
            for (int i = 0; i < returnData.size(); i++) {
                PreloadedValidationPacket pvp = (PreloadedValidationPacket) returnData.get(i);

                // A later packet with the same component name replaces the earlier one.
                validationsByName.put(pvp.getComponentName(), pvp.getDataArray());
            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
        }
    }
    
    /** Load the combobox with validation data.
     *  @param cb combo box
     *  @param cs currently selected item
     *  @param source is where to load the data from
    */
    private static void _load(CLComboBox cb, CodeString cs, boolean source) {
        String id = cb.getComponentID();
        // A combo box with no component ID only gets an error dialog and keeps its current items.
        if (id == null)
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
                new AppException("KNTA_Messages", "INTERNAL_ERROR", "CLComboBoxes must have a component ID to use the validation manager"));
        else {
            // With no selection the items are set alone; otherwise the two-argument form is given
            // cs as the selected value.
            if (cs == null)
                cb.setComboBoxCodeStringItems(getValidationAsCodeStringsFromName(cb.getComponentID(), source, cb.getValidationContextPacket()));
            else
                cb.setComboBoxCodeStringItems(getValidationAsCodeStringsFromName(cb.getComponentID(), source, cb.getValidationContextPacket()), cs);
        }
    }

    /** Iterate through the combo box entities and match those entities on the selected value code string
    *  @param cb the combo box that a call is being made for.  The combo box must contain a reference
    *   to the component ID of the validation data.
    *  @param cs currently selected item.  If found, should be set to the returned codestring array's value.
    */
    public static void load(CLComboBox cb, CodeString cs) {
        _load(cb, cs, CACHED);
    }

    // do no set a default value
    public static void load(CLComboBox cb) {
        _load(cb, null, CACHED);
    }

    /** Iterate through the combo box entities and match those entities on the selected value code string
     *  @param cb the combo box that a call is being made for.  The combo box must contain a reference
     *   to the component ID of the validation data.
     *  @param cs currently selected item.  If found, should be set to the returned codestring array's value.
     */
    public static void refresh(CLComboBox cb, CodeString cs) {
        _load(cb, cs, REFRESH);
    }

    // do no set a default value
    public static void refresh(CLComboBox cb) {
        _load(cb, null, REFRESH);
    }

    /** Clear the validation componentName-keyed cache of lookups
     */
    public static void clearValidationNameCache() {
        validationsByName.clear();
        // Both name-keyed caches are cleared together because they share the component-name key.
        validationSQLByName.clear();
    }

    /** Clear the validation id-keyed cache of lookups
     */
    public static void clearValidationIDCache() {
        validationsByID.clear();
    }

    /** Clear the cached copy of one lookup attached to a validation id
     * @param validationID validation ID to clear from the cache
     */
    public static void setValidationIDDirty(String validationID) {
        try {
            validationsByID.remove(Integer.valueOf(validationID));
        } catch (NumberFormatException e) {
            // not a numeric id, so no entry is cached under it
        }
    }

    /** Clear the cached copy of a lookup attached to a validation name
     * @param name componentName of this validation
     */
    public static void setValidationNameDirty(String name) {
        validationsByName.remove(name);
        validationSQLByName.remove(name);
    }

    /** Load the id-keyed cache of validation codestring values
     * @param validationID is the components ID for this combo box
     * @param source is where to load the data from, <code>REFRESH</code> if the database, <code>CACHED</code> for the local cache
     * @param vcp may contain SQL substitution values.  Possible but very unlikely that this will be passed for the id-passthrus
     */
    public static CodeString[] getValidationCodeStringsFromID(Integer validationID, boolean source, ValidationContextPacket vcp) {
        // The id cache is keyed by Integer, so setValidationIDDirty converts its String argument
        // before removing an entry.
        CodeString[] retArray = (CodeString[]) validationsByID.get(validationID);
        if (retArray == null || source == REFRESH)
            // reload means do not get it from the map
            try {
                retArray = SessionManager.sysPlugin.loadValidationFromValID(validationID, vcp);
                validationsByID.put(validationID, retArray);
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
                // Failures are not cached, so the next call retries the server.
                return new CodeString[0];
            } catch (RemoteException re) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
                return new CodeString[0];
            }
        return retArray;
    }

    /** Load the name-keyed cache of the lookup SQL
     * @param componentName is the components name for this combo box
     * @param forceRefresh force the method to refresh the data from the database
     */
    protected static String getValidationSQL(String componentName, boolean forceRefresh) {
        String sql = (String) validationSQLByName.get(componentName);
        // A null result from the server is not stored and still counts as missing, so it is
        // fetched again on the next call.
        if (sql == null || forceRefresh == true) {
            // loading is fairly expensive so save all the results
            try {
                sql = SessionManager.sysPlugin.getValidationSQL(componentName);
                if (sql != null)
                    validationSQLByName.put(componentName, sql);
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
                // On failure null is returned and given to the text field unchanged.
                return null;
            } catch (RemoteException re) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
                return null;
            }
        }
        return sql;
    }

    /** Load the lookup SQL, from the cache if present, into the auto complete text field.
     *  @param autoComp the auto complete text field that the lookup value will be loaded into.  Examine the
     *   auto complete text field for the component name.
     */
    public static void loadSQL(CLAutoCompTextField autoComp) {
        autoComp.setValidationSQL(getValidationSQL(autoComp.getCompName(), false));
    }
    
    /** Find the validation entity and determine
     * if bind variables should or should not be used.
     *  @param autoComp the auto complete text field belonging to the validation entity.
     */
     public static void loadSQLFlag(CLAutoCompTextField autoComp) {
         Integer validationID = autoComp.getValidationID();
         String compName = autoComp.getCompName();
         try{
            Validation val = null;
            // The validation ID takes precedence over the component name; with neither set, the
            // flag is left unchanged.
            if (validationID != null){
                // lookup the validation object using id
                val = (Validation)Home.load(validationClass == null ? validationClass = classForName("com.solbevex.sc.bean.Validation") : validationClass, validationID, SessionManager.serverCon);
            } 
            else if (compName != null){
                // lookup the validation object using component name
                val = Validation.getValidationByComponentName(SessionManager.serverCon, compName);
            }
            
            // set the flag indicating if bind variables where used in the query when 
            // the lookup validation was loaded
            if (val != null){
                // The flag is passed on as "Y" or "N".
                autoComp.setUseBindVariablesFlag(val.getUseBindVariablesFlag().booleanValue() ? "Y" : "N");
            }
         } catch (AppException e){
             // unable to lookup validation
         }
     }

    /** Force a refresh of the lookup SQL into the auto complete text field.
     *  @param autoComp the auto complete text field that the lookup value will be loaded into.  Examine the
     *   auto complete text field for the component name.
     */
    public static void refreshSQL(CLAutoCompTextField autoComp) {
        autoComp.setValidationSQL(getValidationSQL(autoComp.getCompName(), true));
    }
    
    /* Loads a class by name, turning a missing class into a NoClassDefFoundError */
    static Class classForName(String className) {
         try {
             return Class.forName(className);
         } catch (ClassNotFoundException e) {
             // A missing class is rethrown as an Error so callers need not declare the checked
             // exception.
             throw new NoClassDefFoundError(e.getMessage());            
         }
    }
}
