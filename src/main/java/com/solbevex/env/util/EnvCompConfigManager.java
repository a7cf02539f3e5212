package com.solbevex.env.util;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvCompObjAttributeCapsule;
import com.solbevex.env.capsule.EnvCompObjectCapsule;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

public class EnvCompConfigManager implements DBConstants {
    //used to get type information at a given level
    private final static int ALL_NODES = 0;
    private final static int BRANCH_NODES = 1;

    private final static int LEAF_NODES = 2;

    private final static String ORACLE_STRING = "ORACLE";
    private final static String SQLSERVER_STRING = "SQLSERVER";
    private Connection dbCon;

    private Hashtable objectData;
    private Hashtable attributeData;

    public EnvCompConfigManager(Connection dbCon) {
        this.dbCon = dbCon;
        this.objectData = new Hashtable();
        this.attributeData = new Hashtable();
    }

    /**
     * All the getX(configID, selection) helpers return arrays in child order, so index i refers to
     * the same child in each of them.
     */
    private int[] getTypes(int configID, int branchSelection) throws AppException {
        Branch branch = this.getBranchRecord(configID);
        int[] result = new int[this.getNumberOfChildren(branch, branchSelection)];
        Child[] children = this.getChildArray(branch, branchSelection);
        for (int i = 0; i < children.length; i++) {
            result[i] = children[i].type;
        }
        return result;
    }

    /**
     * returns an integer array of the leaf types at the point of the config ID passed in
     *
     * @param configID the branch to display the leaves of
     * @return the leaf types
     * @throws AppException if an error retrieving the config records happens
     */
    public int[] getLeafTypes(int configID) throws AppException {
        return this.getTypes(configID, EnvCompConfigManager.LEAF_NODES);
    }

    /**
     * returns an integer array of the branch types at the point of the config ID passed in
     */
    public int[] getBranchTypes(int configID) throws AppException {
        return this.getTypes(configID, EnvCompConfigManager.BRANCH_NODES);
    }

    private int[] getLengths(int configID, int branchSelection) throws AppException {
        Branch branch = this.getBranchRecord(configID);
        int[] result = new int[this.getNumberOfChildren(branch, branchSelection)];
        Child[] children = this.getChildArray(branch, branchSelection);
        for (int i = 0; i < children.length; i++) {
            result[i] = children[i].length;
        }
        return result;
    }

    /**
     * returns an integer array of the leaf lengths at the point of the config ID passed in
     *
     * @param configID the branch to display the leaves of
     * @return the leaf lengths
     * @throws AppException if an error retrieving the config records happens
     */
    public int[] getLeafLengths(int configID) throws AppException {
        return this.getLengths(configID, EnvCompConfigManager.LEAF_NODES);
    }

    private String[] getNames(int configID, int branchSelection) throws AppException {
        Branch branch = this.getBranchRecord(configID);
        String[] result = new String[this.getNumberOfChildren(branch, branchSelection)];
        Child[] children = this.getChildArray(branch, branchSelection);
        for (int i = 0; i < children.length; i++) {
            result[i] = children[i].name;
        }
        return result;
    }

    /**
     * returns an String array of the leaf names at the point of the config ID passed in
     *
     * @param configID the branch to display the leaves of
     * @return the leaf names
     * @throws AppException if an error retrieving the config records happens
     */
    public String[] getLeafNames(int configID) throws AppException {
        return this.getNames(configID, EnvCompConfigManager.LEAF_NODES);
    }

    private String[] getColumnNames(int configID, int branchSelection) throws AppException {
        Branch branch = this.getBranchRecord(configID);
        String[] result = new String[this.getNumberOfChildren(branch, branchSelection)];
        Child[] children = this.getChildArray(branch, branchSelection);
        for (int i = 0; i < children.length; i++) {
            result[i] = children[i].columnName;
        }
        return result;
    }

    /**
     * returns an String array of the leaf column names at the point of the config ID passed in
     *
     * @param configID the branch to display the leaves of
     * @return the leaf column names
     * @throws AppException if an error retrieving the config records happens
     */
    public String[] getLeafColumnNames(int configID) throws AppException {
        return this.getColumnNames(configID, EnvCompConfigManager.LEAF_NODES);
    }

    private String[] getColumnAliases(int configID, int branchSelection) throws AppException {
        Branch branch = this.getBranchRecord(configID);
        String[] result = new String[this.getNumberOfChildren(branch, branchSelection)];
        Child[] children = this.getChildArray(branch, branchSelection);
        for (int i = 0; i < children.length; i++) {
            result[i] = children[i].columnAlias;
        }
        return result;
    }

    /**
     * returns an String array of the leaf column aliases at the point of the config ID passed in
     *
     * @param configID the branch to display the leaves of
     * @return the leaf column aliases
     * @throws AppException if an error retrieving the config records happens
     */
    public String[] getLeafColumnAliases(int configID) throws AppException {
        return this.getColumnAliases(configID, EnvCompConfigManager.LEAF_NODES);
    }

    private Integer[] getIDs(int configID, int branchSelection) throws AppException {
        Branch branch = this.getBranchRecord(configID);
        Integer[] result = new Integer[this.getNumberOfChildren(branch, branchSelection)];
        Child[] children = this.getChildArray(branch, branchSelection);
        for (int i = 0; i < children.length; i++) {
            result[i] = children[i].attributeConfigID;
        }
        return result;
    }

    /**
     * Returns an Integer (wrapped) array of the leaf config id's.
     */
    public Integer[] getLeafIDs(int configID) throws AppException {
        return this.getIDs(configID, EnvCompConfigManager.LEAF_NODES);
    }

    /**
     * Returns an Integer (wrapped) array of the attribute config id's of the branch children.
     */
    public Integer[] getBranchIDs(int configID) throws AppException {
        return this.getIDs(configID, EnvCompConfigManager.BRANCH_NODES);
    }

    /**
     * returns an Integer array of the object config IDs at the point of the config ID passed in
     *
     * @param configID the branch to display the children of
     * @return the object config IDs
     * @throws AppException if an error retrieving the config records happens
     */
    public Integer[] getObjectIDs(int configID) throws AppException {
        // This returns the children's object IDs (configID), while getBranchIDs returns each
        // child's reference attribute ID.
        Branch branch = this.getBranchRecord(configID);
        Integer[] result = new Integer[this.getNumberOfChildren(branch, EnvCompConfigManager.BRANCH_NODES)];
        for (int i = 0; i < result.length; i++) {
            result[i] = branch.branches[i].configID;
        }
        return result;
    }

    /**
     * returns the number of leaf children associated with the branch record
     *
     * @param record the branch to find the number of leaf children for
     * @return the number of leaf children
     */
    public int getNumberOfLeafChildren(Branch record) {
        return this.getChildArray(record, EnvCompConfigManager.LEAF_NODES).length;
    }

    /**
     * returns the number of leaf children associated with the branch record having the specified config ID
     *
     * @param configID the of the branch record to find the number of leaf children for
     * @return the number of leaf children
     * @throws AppException if there's an error getting the config records
     */
    public int getNumberOfLeafChildren(int configID) throws AppException {
        return this.getChildArray(this.getBranchRecord(configID), EnvCompConfigManager.LEAF_NODES).length;
    }

    /**
     * returns the number of branch children associated with the branch record
     *
     * @param record the branch to find the number of branch children for
     * @return the number of branch children
     */
    public int getNumberOfBranchChildren(Branch record) {
        return this.getChildArray(record, EnvCompConfigManager.BRANCH_NODES).length;
    }

    public int getNumberOfBranchChildren(int configID) throws AppException {
        return this.getChildArray(this.getBranchRecord(configID), EnvCompConfigManager.BRANCH_NODES).length;
    }

    /**
     * The result is always equal to the length of the array returned by getChildArray, so sizing
     * the result by it and then looping over the children stays in step.
     */
    private int getNumberOfChildren(Branch record, int branchSelection) throws AppException {
        return this.getChildArray(record, branchSelection).length;
    }

    /**
     * Any selection other than BRANCH_NODES, including ALL_NODES, returns the leaves.
     */
    private Child[] getChildArray(Branch branch, int branchSelection) {
        Child[] result;
        if (branchSelection == EnvCompConfigManager.BRANCH_NODES) {
            result = branch.branches;
        } else {
            result = branch.leaves;
        }
        return result;
    }

    /**
     * returns the configuration name associated with the given configuration ID
     *
     * @param configID the configuration ID
     * @return the configuration name
     * @throws AppException if there's an error getting the config records
     */
    public String getConfigName(int configID) throws AppException {
        return this.getBranchRecord(configID).name;
    }

    /**
     * returns the object configuration name associated with the given configuration ID
     *
     * @param configID the configuration ID
     * @return the object configuration name
     * @throws AppException if there's an error getting the config records
     */
    public String getObjectConfigName(int configID) throws AppException {
        return this.getBranchRecord(configID).name;
    }

    /**
     * returns the attribute configuration name associated with the given configuration ID
     *
     * @param configID the configuration ID
     * @return the attribute configuration name
     * @throws AppException if there's an error getting the config records
     */
    public String getAttributeConfigName(int configID) throws AppException {
        return this.getLeafRecord(configID).name;
    }

    public String getObjectColumnName(int configID) throws AppException {
        return this.getBranchRecord(configID).columnName;
    }

    public String getObjectColumnAlias(int configID) throws AppException {
        return this.getBranchRecord(configID).columnAlias;
    }

    public String getAttributeColumnAlias(int configID) throws AppException {
        return this.getLeafRecord(configID).columnAlias;
    }

    public Integer getObjectAttributeConfigID(int configID) throws AppException {
        return this.getBranchRecord(configID).attributeConfigID;
    }

    /**
     * This always returns null. The source code is available through getObjectSource.
     */
    public String getObjectSourceType(int configID) throws AppException {
        return null;
    }

    public String getObjectCondition(int configID) throws AppException {
        return this.getBranchRecord(configID).select_condition;
    }

    public String getObjectSelectSQL(int configID) throws AppException {
        return this.getBranchRecord(configID).select_sql;
    }

    public String getObjectOrderBy(int configID) throws AppException {
        return this.getBranchRecord(configID).select_orderby;
    }

    public int getObjectLevel(int configID) throws AppException {
        return this.getBranchRecord(configID).level;
    }

    public int getObjectType(int configID) throws AppException {
        return this.getBranchRecord(configID).type;
    }

    public int getAttributeType(int configID) throws AppException {
        return this.getLeafRecord(configID).type;
    }

    public int getObjectLength(int configID) throws AppException {
        return this.getBranchRecord(configID).length;
    }

    public int getAttributeLength(int configID) throws AppException {
        return this.getLeafRecord(configID).length;
    }

    public String getObjectTableName(int configID) throws AppException {
        return this.getBranchRecord(configID).tableName;
    }

    /**
     * The value is 0 for a root object.
     */
    public int getObjectParentConfigID(int configID) throws AppException {
        return this.getBranchRecord(configID).parentConfigID;
    }

    /**
     * This is the column alias of the attribute named by field 2 of the object row.
     */
    public String getObjectPrimaryKey(int configID) throws AppException {
        return this.getBranchRecord(configID).primaryKey;
    }

    /**
     * This is the alias of the branch's reference attribute.
     */
    public String getObjectUserPrimaryKey(int configID) throws AppException {
        return this.getBranchRecord(configID).userPrimaryKey;
    }

    /**
     * The code is 0 for Oracle, 1 for SQL Server and 3 for any other source.
     */
    public int getObjectSource(int configID) throws AppException {
        return this.getBranchRecord(configID).source;
    }

    public boolean getAttributeCompareFlag(int configID) throws AppException {
        return this.getLeafRecord(configID).compareFlag;
    }

    public boolean getAttributeDisplayFlag(int configID) throws AppException {
        return this.getLeafRecord(configID).alwaysDisplayFlag;
    }

    /**
     * Loading the branch also loads its whole subtree, so the first call can be costly.
     */
    public boolean hasBranchChildren(int configID) throws AppException {
        return this.getNumberOfBranchChildren(this.getBranchRecord(configID)) != 0;
    }

    /**
     * Returns a populated object representing the object config.
     *
     * @param configID The config id who's record we want.
     * @return the Branch object.
     * @throws AppException
     */
    private Branch getBranchRecord(int configID) throws AppException {
        Branch result = null;
        Integer configIDKey = new Integer(configID);

        //see if it is in the hash already
        result = (Branch) this.objectData.get(configIDKey);
        if (result == null) {
            // Each Branch is built only once per manager instance and then served from objectData;
            // later database changes are not seen by this instance.
            StringBuffer query = new StringBuffer(DBUtils.buildSelect(EnvCompObjectCapsule.COL_INFO, true));
            query.append("FROM kenv_objects \n");
            query.append("WHERE OBJECT_ID = ?");
            Object resultCap = AgentUtils.runSingularPSQuery(dbCon, query.toString(),
                    configIDKey, new ObjectCapConstructor());

            // An unknown ID surfaces as an unchecked IllegalArgumentException, not as
            // AppException.
            if (resultCap == null) {
                throw new IllegalArgumentException(ResourceUtil.getValue("KENV_Resources",
                        "CONFIG_ID_BRANCH_IS_INVALID_ERROR.TXT"));
            }
            result = this.populateBranch((EnvCompObjectCapsule) resultCap);
            // The cache is keyed by the configID read from the row, which is the same value as the
            // requested ID because the query filters on OBJECT_ID.
            this.objectData.put(result.configID, result);
        }
        return result;
    }

    /**
     * Returns a populated object representing the attribute config
     *
     * @param configID The config id who's record we want.
     * @return the Leaf object.
     * @throws AppException
     */
    private Leaf getLeafRecord(int configID) throws AppException {
        Leaf result = null;
        Integer configIDKey = new Integer(configID);

        //see if it is in the hash already
        result = (Leaf) this.attributeData.get(configIDKey);
        // Leaves are cached in attributeData, which populateBranch also fills, so a leaf may
        // already be present from an earlier branch load.
        if (result == null) {
            StringBuffer query = new StringBuffer(DBUtils.buildSelect(EnvCompObjAttributeCapsule.COL_INFO, true));
            query.append("FROM kenv_object_attributes \n");
            query.append("WHERE OBJECT_ATTRIBUTE_ID = ?");

            Object resultCap = AgentUtils.runSingularPSQuery(dbCon, query.toString(),
                    configIDKey, new AttributeCapConstructor());

            if (resultCap == null) {
                throw new IllegalArgumentException(ResourceUtil.getValue("KENV_Resources",
                        "LEAF_CONFIG_ID_IS_INVALID_ERROR.TXT"));
            }

            result = new Leaf();
            result.populateLeaf((EnvCompObjAttributeCapsule) resultCap);
            // The cache key is the attribute ID read from field 0 of the row.
            this.attributeData.put(result.attributeConfigID, result);
        }
        return result;
    }

    /**
     * This method will take the base query result for an object config and populate the object hierarchy
     * from it.
     *
     * @param coc the base query result
     * @return the populated Branch object
     * @throws AppException
     */
    private Branch populateBranch(EnvCompObjectCapsule coc) throws AppException {
        Branch branch = new Branch();

        // Field positions follow the column order of EnvCompObjectCapsule.COL_INFO, so reordering
        // that list silently shifts every value read here.
        branch.configID = (Integer) coc.getFieldAt(EnvCompObjectCapsule.OBJECT_ID);
        branch.tableName = (String) coc.getFieldAt(EnvCompObjectCapsule.TABLE_NAME);
        branch.select_condition = (String) coc.getFieldAt(EnvCompObjectCapsule.SELECT_CONDITION);
        branch.select_sql = (String) coc.getFieldAt(EnvCompObjectCapsule.SELECT_SQL);
        branch.select_orderby = (String) coc.getFieldAt(EnvCompObjectCapsule.SELECT_ORDERBY);
        branch.level = ((Integer) coc.getFieldAt(EnvCompObjectCapsule.OBJECT_LEVEL)).intValue();
        // A null parent column marks a root object, stored as 0 because parentConfigID is a
        // primitive int.
        if (coc.getFieldAt(EnvCompObjectCapsule.PARENT_OBJECT_ID) == null) {
            branch.parentConfigID = 0;
        } else {
            branch.parentConfigID = ((Integer) coc.getFieldAt(EnvCompObjectCapsule.PARENT_OBJECT_ID)).intValue();
        }

        // Source types map to codes: "ORACLE" is 0, "SQLSERVER" is 1, and anything else, including
        // null, is 3. The comparison is case-sensitive because the constant is the receiver of
        // equals.
        String sourceType = (String) coc.getFieldAt(EnvCompObjectCapsule.OBJECT_SOURCE);
        if (EnvCompConfigManager.ORACLE_STRING.equals(sourceType)) {
            branch.source = 0;
        } else if (EnvCompConfigManager.SQLSERVER_STRING.equals(sourceType)) {
            branch.source = 1;
        } else {
            branch.source = 3;
        }

        //now need to look at the default reference attribute to give us some info on this guy
        StringBuffer query = new StringBuffer(DBUtils.buildSelect(EnvCompObjAttributeCapsule.COL_INFO, true));
        query.append("FROM kenv_object_attributes \n");
        query.append("WHERE OBJECT_ATTRIBUTE_ID = ? \n");
        Object result = AgentUtils.runSingularPSQuery(dbCon, query.toString(),
                (Integer) coc.getFieldAt(EnvCompObjectCapsule.USER_KEY_ATTRIBUTE_ID), new AttributeCapConstructor());

        // This cast is not null-checked, so a missing reference attribute row fails here rather
        // than with the invalid-config message.
        branch.populateLeaf((EnvCompObjAttributeCapsule) result);

        //Made the default unique key the friendly name for a branch
        branch.userPrimaryKey = branch.columnAlias;

        //get all of the leaf attributes
        query = new StringBuffer(DBUtils.buildSelect(EnvCompObjAttributeCapsule.COL_INFO, true));
        query.append("FROM kenv_object_attributes \n");
        query.append("WHERE OBJECT_ID = '" + branch.configID + "'\n");
        query.append("AND ENABLED_FLAG = 'Y'\n");
        query.append("AND OBJECT_ATTRIBUTE_ID != '" + branch.attributeConfigID + "' \n");
        query.append("ORDER BY sort_order");

        List leafList = AgentUtils.runPSQuery(dbCon, query.toString(), new AttributeCapConstructor());
        branch.leaves = new Leaf[leafList.size()];

        // Leaves already cached in attributeData are reused, so the same Leaf instance can be
        // shared by several branches and by getLeafRecord.
        for (int i = 0; i < leafList.size(); i++) {
            Integer configIDKey = (Integer) ((EnvCompObjAttributeCapsule) leafList.get(i)).getFieldAt(EnvCompObjAttributeCapsule.OBJECT_ATTRIBUTE_ID);
            if (this.attributeData.containsKey(configIDKey)) {
                branch.leaves[i] = (Leaf) this.attributeData.get(configIDKey);
            } else {
                branch.leaves[i] = new Leaf();
                branch.leaves[i].populateLeaf((EnvCompObjAttributeCapsule) leafList.get(i));
                this.attributeData.put(configIDKey, branch.leaves[i]);
            }
        }

        //get all of the branch Children
        query = new StringBuffer(DBUtils.buildSelect(EnvCompObjectCapsule.COL_INFO, true));
        query.append("FROM kenv_objects \n");
        query.append("WHERE PARENT_OBJECT_ID = '" + branch.configID + "'\n");
        query.append("AND ENABLED_FLAG = 'Y'\n");
        query.append("ORDER BY OBJECT_ID");
        List branchList = AgentUtils.runPSQuery(dbCon, query.toString(), new ObjectCapConstructor());
        branch.branches = new Branch[branchList.size()];

        // Child objects are built depth-first, so loading one branch loads and caches its whole
        // enabled subtree. Children are ordered by OBJECT_ID.
        for (int i = 0; i < branchList.size(); i++) {
            Integer configIDKey = (Integer) ((EnvCompObjectCapsule) branchList.get(i)).getFieldAt(EnvCompObjectCapsule.OBJECT_ID);
            if (this.objectData.containsKey(configIDKey)) {
                branch.branches[i] = (Branch) this.objectData.get(configIDKey);
            } else {
                branch.branches[i] = this.populateBranch((EnvCompObjectCapsule) branchList.get(i)); //recurse into a deeper level
                this.objectData.put(configIDKey, branch.branches[i]);
            }
        }

        //NOW SET THE PRIMARY KEY -- this is picked up from the uidField from the master leaf
        branch.primaryKey = this.getAttributeColumnAlias((Integer) coc.getFieldAt(EnvCompObjectCapsule.PRIMARY_KEY_ATTRIBUTE_ID));

        return branch;
    }

    /**
     * This query constructor takes a row from the attribute table and makes a capsule from it
     */
    private class AttributeCapConstructor implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
            EnvCompObjAttributeCapsule ccc = new EnvCompObjAttributeCapsule();
            ccc.setFields(rs, EnvCompObjAttributeCapsule.COL_INFO, true);
            return ccc;
        }
    }

    /**
     * This query constructor takes a row from the objects table and makes a capsule from it
     */
    private class ObjectCapConstructor implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
            EnvCompObjectCapsule ccc = new EnvCompObjectCapsule();
            ccc.setFields(rs, EnvCompObjectCapsule.COL_INFO, true);
            return ccc;
        }
    }

    /**
     * An abstract representation of a item in either the object or column array in the config manager.
     */
    private abstract class Child { // Object for all children
        String name, // User-friendly name (i.e. Item)
                columnName, // Internal name (i.e. KONTANA_ITEMS)
                columnAlias; // Alias in input file (i.e. kenv1)
        boolean isBranch; // Indicates if child is a Branch object or a
                          // Property object
        boolean alwaysDisplayFlag,
                compareFlag;
        Integer attributeConfigID;

        int type, // Type of object
                length; // Length of object as a string field

        public void populateLeaf(EnvCompObjAttributeCapsule coac) {
            this.name = (String) coac.getFieldAt(EnvCompObjAttributeCapsule.ATTRIBUTE_NAME);
            this.columnName = (String) coac.getFieldAt(EnvCompObjAttributeCapsule.COLUMN_NAME);
            this.columnAlias = (String) coac.getFieldAt(EnvCompObjAttributeCapsule.COLUMN_ALIAS);
            // A null or lowercase value counts as false.
            this.alwaysDisplayFlag = "Y".equals((String) coac.getFieldAt(EnvCompObjAttributeCapsule.ALWAYS_DISPLAY_FLAG));
            this.compareFlag = "Y".equals((String) coac.getFieldAt(EnvCompObjAttributeCapsule.COMPARE_FLAG));
            // The unboxing here throws a NullPointerException if the type or length column is
            // null.
            this.type = ((Integer) coac.getFieldAt(EnvCompObjAttributeCapsule.TYPE)).intValue();
            this.length = ((Integer) coac.getFieldAt(EnvCompObjAttributeCapsule.LENGTH)).intValue();
            this.attributeConfigID = (Integer) coac.getFieldAt(EnvCompObjAttributeCapsule.OBJECT_ATTRIBUTE_ID);
        }
    }

    /**
     * A representation of an item in the column array in the config manager.
     */
    private class Leaf extends Child {
        public Leaf() {
            super();
            this.isBranch = false;
        }
    }

    /**
     * A representation of an item in the object array in the config manager.
     */
    private class Branch extends Child {
        Integer configID;
        /**
         * The value 0 is also what a null parent column becomes.
         */
        int parentConfigID; // If root parent, set to 0
        String primaryKey;

        String userPrimaryKey;

        String tableName, // Table name (i.e. KONTANA_ITEMS)
                select_condition, // Sql Select criteria condition
                select_sql, // Optional full sql statement
                select_orderby; // Order by field(s)

        /**
         * The code 2 is never assigned.
         */
        int source, // Source type (0 = Oracle, 1 = SQL Server, 3 = other)
                level; // Vertical level

        Leaf[] leaves; // Fields/Properties for this object

        Branch[] branches; // Children objects

        public Branch() {
            super();
            this.isBranch = true;
        }
    }
}
