package com.solbevex.core.arch;

import com.solbevex.core.db.Sequence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * INTERNAL. Maintains persistence information and the generated SQL for a
 * DataBean.
 */

class PersistenceInfo {

    // Characteristics of the DataBean
    private int createdByIndex = -1;
    /**
     * -1 means the table has no such audit column.
     */
    private int creationDateIndex = -1;
    private int lastUpdatedByIndex = -1;
    private int lastUpdateDateIndex = -1;
    private int entityLastUpdateDateIndex = -1;
    private int primaryKeyIndex = -1;
    private int[] updateFieldIndexes = null;

    // sqls for this data bean
    private String insertSQL;
    private String deletePlainSQL;
    private String deleteOptLockSQL;
    private String updatePlainSQL;
    private String updateOptLockSQL;

    private Sequence sequence;
    private DataField[] fields;

    // store field name to field index
    private Map fieldIndexMap = new HashMap(100);
    private String tableName;

    // this is a cache of persistence info for all the DataBeans.
    // Maps a string (table name) to PersistenceInfo
    private static Map persistenceInfoMap = new HashMap(100);

    private DataBeanDescriptor des;

    /**
     * Synchronized on the map, so only one PersistenceInfo is built per table even under
     * concurrent first use.
     */
    static PersistenceInfo getPersistenceInfo(DataBeanDescriptor des) {
        // lookup the info cache.
        synchronized (persistenceInfoMap) {
            PersistenceInfo info = (PersistenceInfo) persistenceInfoMap.get(des.getTableName());
            if (info == null) {
                //create a new PersistenceInfo and cache it
                info = new PersistenceInfo(des);
                persistenceInfoMap.put(des.getTableName(), info);
            }
            return info;
        }
    }

    private PersistenceInfo(DataBeanDescriptor des) {
        this.des = des;

        sequence = Sequence.lookup(des.getSequenceName());
        tableName = des.getTableName();
        fields = des.getSavableFields();

        String name;

        for (int i = 0; i < fields.length; i++) {
            // Column names are compared in upper case, so the lookup ignores case.
            name = fields[i].getName().toUpperCase();

            if (name.equals("CREATED_BY")) {
                createdByIndex = i;
            } else if (name.equals("CREATION_DATE")) {
                creationDateIndex = i;
            } else if (name.equals("LAST_UPDATED_BY")) {
                lastUpdatedByIndex = i;
            } else if (name.equals("LAST_UPDATE_DATE")) {
                lastUpdateDateIndex = i;
            } else if (name.equals("ENTITY_LAST_UPDATE_DATE")) {
                entityLastUpdateDateIndex = i;
            }
        }

        // create and store the sqls for this bean
        createInsertSQL();
        createDeleteSQL();
        createUpdateSQL();

        computePrimaryKeyIndex();
        computeFieldIndexMap();
        computeUpdateFieldIndexes();
    }

    private void computePrimaryKeyIndex() {
        //find the first primary key index of this table
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isPrimaryKey()) {
                // Only the first key column is kept; composite keys still get every key column in
                // the SQL.
                primaryKeyIndex = i;
                break;
            }
        }
    }

    /**
     * Keys are upper case, so getFieldIndex needs an upper-case name and returns -1 for anything
     * else.
     */
    private void computeFieldIndexMap() {
        //store data bean field vs. index
        fieldIndexMap = new HashMap(fields.length);
        for (int i = 0; i < fields.length; i++) {
            fieldIndexMap.put(fields[i].getName().toUpperCase(), new Integer(i));
        }
    }

    // create an index array of fields such that the primary keys are listed
    // last, matching the parameter order of the UPDATE statement.
    private void computeUpdateFieldIndexes() {
        // Example: fields [ID(pk), NAME, DESC] give [1, 2, 0], matching NAME=?, DESC=? WHERE ID=?.
        List list = new ArrayList();
        // add non primary key fields first
        for (int i = 0; i < fields.length; i++) {
            if (!fields[i].isPrimaryKey()) {
                list.add(new Integer(i));
            }
        }

        // add primary key at last
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isPrimaryKey()) {
                list.add(new Integer(i));
            }
        }

        // create an array with the above list
        updateFieldIndexes = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            updateFieldIndexes[i] = ((Integer) list.get(i)).intValue();
        }
    }

    int[] getUpdateFieldIndexes() {
        return updateFieldIndexes;
    }

    int getFieldIndex(String fieldName) {
        // fetch the field index for a given field name.
        Integer x = (Integer) fieldIndexMap.get(fieldName);
        return x == null ? -1 : x.intValue();
    }

    int getPrimaryKeyIndex() {
        return primaryKeyIndex;
    }

    public Sequence getSequence() {
        return sequence;
    }

    public int getCreatedByIndex() {
        return createdByIndex;
    }

    public int getCreationDateIndex() {
        return creationDateIndex;
    }

    public int getLastUpdateDateIndex() {
        return lastUpdateDateIndex;
    }

    public int getLastUpdatedByIndex() {
        return lastUpdatedByIndex;
    }

    public int getEntityLastUpdateDateIndex() {
        return entityLastUpdateDateIndex;
    }

    public boolean isCreatedByIndex(int index) {
        return createdByIndex == index;
    }

    public boolean isCreationDateIndex(int index) {
        return creationDateIndex == index;
    }

    public boolean isLastUpdatedByIndex(int index) {
        return lastUpdatedByIndex == index;
    }

    public boolean isLastUpdateDateIndex(int index) {
        return lastUpdateDateIndex == index;
    }

    public boolean isEntityLastUpdateDateIndex(int index) {
        return entityLastUpdateDateIndex == index;
    }

    public boolean isPrimaryKey(int index) {
        return fields[index].isPrimaryKey();
    }

    /**
     * Creates the INSERT SQL statement for the table associated with the
     * DataBean.
     */
    private void createInsertSQL() {
        // There is one placeholder per savable field, in field order, so insert parameters follow
        // that same order.
        StringBuffer buf = new StringBuffer("INSERT INTO " + tableName + "(\n");
        int count = 0;

        // Build the field list.

        DataField field;

        for (int i = 0; i < fields.length; i++) {
            field = fields[i];

            if (count > 0)
                buf.append(", ");

            buf.append(field.getName());
            ++count;
        }

        buf.append(") VALUES (");

        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buf.append(",");
            }
            buf.append("?");
        }
        buf.append(")");

        insertSQL = buf.toString();
    }

    /**
     * Creates the DELETE SQL statement for deletions.
     */
    private void createDeleteSQL() {

        // Build the field list.
        StringBuffer buf = new StringBuffer("DELETE FROM " + tableName + " WHERE \n");
        DataField field;
        int count = 0;

        for (int i = 0; i < fields.length; i++) {
            field = fields[i];

            if (field.isPrimaryKey()) {
                if (count > 0)
                    buf.append("AND ");

                buf.append(field.getName());
                buf.append(" = ? ");
                count++;
            }
        }

        deletePlainSQL = buf.toString();
        // The optimistic-lock variant adds LAST_UPDATE_DATE as the last parameter, after the key
        // values. With no key column the SQL reads "WHERE AND", which is not valid.
        deleteOptLockSQL = deletePlainSQL + "AND LAST_UPDATE_DATE = ?";
    }

    /**
     * Creates an UPDATE SQL statement that sets all non primary key fields,
     * keyed by the primary key fields.
     */
    private void createUpdateSQL() {
        DataField field;
        int count = 0;
        StringBuffer buf = new StringBuffer("UPDATE " + tableName + " SET ");

        // all fixed SET fields
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];
            if (!field.isPrimaryKey()) {
                if (count > 0) {
                    buf.append(", ");
                }
                buf.append(field.getName()).append(" = ?\n");
                count++;
            }
        }

        buf.append(" WHERE ");

        // all WHERE fields
        count = 0;
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];
            if (field.isPrimaryKey()) {
                if (count > 0) {
                    buf.append("AND ");
                }
                buf.append(field.getName()).append(" = ?\n");
                count++;
            }
        }

        updatePlainSQL = buf.toString();
        // The lock check comes after the key parameters, so it follows the last entry of
        // updateFieldIndexes.
        updateOptLockSQL = updatePlainSQL + "AND LAST_UPDATE_DATE = ?";
    }

    String getInsertSQL() {
        return insertSQL;
    }

    String getUpdateSQL(boolean checkStaleData) {
        return checkStaleData ? updateOptLockSQL : updatePlainSQL;
    }

    String getDeleteSQL(boolean checkStaleData) {
        return checkStaleData ? deleteOptLockSQL : deletePlainSQL;
    }
}
