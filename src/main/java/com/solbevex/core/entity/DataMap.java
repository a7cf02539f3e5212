package com.solbevex.core.entity;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;

/**
 * A DataMap object tracks the components in a Data Manager associated with an entity that has data
 * that can be loaded into that manager. To display this data in a GUI these components need to be
 * mapped to lables. This map also provides data for components in an object so that the load() of
 * manager can set that data in the correct component. The meta data of DataMap is set by default
 * and can be augmented. An example would be a screen may want to add labels to the map since the
 * same capsule has data that is displayed in a node on the screen. The primary key column names
 * and the capsule class can also be stored here.
 */
public class DataMap {

    protected int entityID;
    protected String entityName;
    protected String compID;
    protected String primaryKeyColumnName;
    protected String userPrimaryKeyColumnName;
    protected DataInfo info[];
    protected int[] accessLocks;
    protected int numColumns;
    protected String capsuleClass;
    protected String tokenPrefix;
    public static final int NO_ACCESS_LOCK = -1;

    /**
     * Constructor for DataMap. Use <code>NO_ACCESS_LOCK</code>.
     */
    public DataMap(int entityID, String entityName, String compID, String tokenPrefix, DataInfo[] info, int columns, int[] accessLocks,
            String primaryKeyColumnName, String userPrimaryKeyColumnName, String capsuleClass) {
        this.entityID = entityID;
        this.entityName = entityName; 
        this.compID = compID;
        this.tokenPrefix = tokenPrefix;
        this.info = info;
        this.numColumns = columns;
        this.accessLocks = accessLocks;
        this.primaryKeyColumnName = primaryKeyColumnName;
        this.userPrimaryKeyColumnName = userPrimaryKeyColumnName;
        this.capsuleClass = capsuleClass;
    }

    /**
     * Constructor for DataMap. Use <code>NO_ACCESS_LOCK</code>.
     */
    public DataMap(int entityID, String entityName, String compID, String tokenPrefix, DataInfo[] info, int columns, int accessLock,
            String primaryKeyColumnName, String userPrimaryKeyColumnName, String capsuleClass) {
        // One lock is wrapped in a one-element array, so getAccessLocks() always returns an array.
        this(entityID, entityName, compID, tokenPrefix, info, columns, new int[] { accessLock }, primaryKeyColumnName, userPrimaryKeyColumnName,
                capsuleClass);
    }

    /**
     * Constructor for DataMap. Use <code>NO_ACCESS_LOCK</code>.
     */
    public DataMap(int entityID, String entityName, String compID, DataInfo[] info, int columns, int[] accessLocks, String primaryKeyColumnName,
            String userPrimaryKeyColumnName, String capsuleClass) {
        this(entityID, entityName, compID, "", info, columns, accessLocks, primaryKeyColumnName, userPrimaryKeyColumnName, capsuleClass);
    }

    /**
     * Constructor for DataMap. Use <code>NO_ACCESS_LOCK</code>.
     */
    public DataMap(int entityID, String entityName, String compID, DataInfo[] info, int columns, int accessLock, String primaryKeyColumnName,
            String userPrimaryKeyColumnName, String capsuleClass) {
        this(entityID, entityName, compID, "", info, columns, new int[] { accessLock }, primaryKeyColumnName, userPrimaryKeyColumnName,
                capsuleClass);
    }

    /**
     * Constructor for DataMap.
     */
    public DataMap(int entityID, String entityName, String compID, String tokenPrefix, DataInfo[] info, int columns, int[] accessLocks) {
        // This form leaves primaryKeyColumnName, userPrimaryKeyColumnName and capsuleClass null.
        // getNewCapsule then fails with an AppException.
        this.entityID = entityID;
        this.entityName = entityName;
        this.compID = compID;
        this.tokenPrefix = tokenPrefix;
        this.info = info;
        this.numColumns = columns;
        this.accessLocks = accessLocks;
    }

    /**
     * Constructor for DataMap.
     */
    public DataMap(int entityID, String entityName, String compID, DataInfo[] info, int columns, int[] accessLocks) {
        this(entityID, entityName, compID, "", info, columns, accessLocks);
    }

    /**
     * Constructor for DataMap. Use <code>NO_ACCESS_LOCK</code>.
     */
    public DataMap(int entityID, String entityName, String compID, String tokenPrefix, DataInfo[] info, int columns) {
        // When no lock is given, the locks array holds the single value NO_ACCESS_LOCK. It is
        // never empty.
        this(entityID, entityName, compID, tokenPrefix, info, columns, new int[] { NO_ACCESS_LOCK });
    }

    /**
     * Constructor for DataMap. Use <code>NO_ACCESS_LOCK</code>.
     */
    public DataMap(int entityID, String entityName, String compID, DataInfo info[], int columns) {
        this(entityID, entityName, compID, info, columns, new int[] { NO_ACCESS_LOCK });
    }

    /**
     * Gets the dataInfo.
     * 
     * @return Returns a DataInfo[]
     */
    public DataInfo[] getDataInfo() {
        return info;
    }

    /**
     * Gets the object for the specified column
     */
    public DataInfo getDataInfo(int column) {
        // Negative columns, such as UNKNOWN_COLUMN, return null without a scan. Otherwise the
        // first entry with a matching column wins.
        if (column < 0) {
            return null;
        } 
        for (int i = 0; i < info.length; i++) {
            if (info[i].getColumn() == column) {
                return info[i];
            } 
        }
        return null;
    }

    /**
     * Gets the object for the specified token
     */
    public DataInfo getDataInfoForToken(String token) {
        if (token == null) {
            return null;
        } 
        for (int i = 0; i < info.length; i++) {
            // Every entry needs a non-null token or this throws. The constructors that take no
            // token use "".
            if (info[i].getToken().equals(token)) {
                return info[i];
            } 
        }
        return null;
    }

    /**
     * Returns the entityID.
     * 
     * @return int
     */
    public int getEntityID() {
        return entityID;
    }

    /**
     * Returns the entityName.
     * 
     * @return String
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * Gets the number of columns.
     * 
     * @return Returns a int
     */
    public int getNumColumns() {
        return numColumns;
    }

    /**
     * Returns the base componentID.
     * 
     * @return String
     */
    public String getBaseComponentID() {
        return compID;
    }

    /**
     * Returns the accessLocks.
     * 
     * @return int[]
     */
    public int[] getAccessLocks() {
        return accessLocks;
    }

    /**
     * Returns the tokenPrefix.
     * 
     * @return String
     */
    public String getTokenPrefix() {
        return tokenPrefix;
    }

    /**
     * Returns the primaryKeyColumnName
     * 
     * @return String
     */
    public String getPrimaryKeyColumnName() {
        return primaryKeyColumnName;
    }

    /**
     * Returns the UserPrimaryKeyColumnName
     * 
     * @return String
     */
    public String getUserPrimaryKeyColumnName() {
        return userPrimaryKeyColumnName;
    }

    /**
     * Every failure is wrapped in an AppException, including a null class name, a missing class,
     * and a wrong type.
     */
    public BaseCapsule getNewCapsule() throws AppException {
        Class clazz = null;
        try {
            // Loads the class by name and needs a public no-argument constructor. A new instance
            // is made on each call.
            clazz = Class.forName(capsuleClass);
            return (BaseCapsule) clazz.newInstance();
        } catch (Throwable t) {
            throw new AppException(t);
        }
    }

    /**
     * Appends DataInfo.
     * 
     * @param additionalInfo
     *            The DataInfo to append
     */
    public void addInfo(DataInfo[] additionalInfo) {
        DataInfo[] temp = new DataInfo[info.length + additionalInfo.length];
        // numColumns grows by the number of entries added, whatever value it was given at
        // construction.
        numColumns += additionalInfo.length;
        int i;
        // The existing entries keep their positions and the new ones follow them. A null argument
        // throws.
        for (i = 0; i < info.length; i++) {
            temp[i] = info[i];
        }
        for (int j = 0; j < additionalInfo.length; j++) {
            temp[i + j] = additionalInfo[j];
        }

        info = temp;
    }

}
