/*
 * Callers set the user id and connection, and optionally keepID, a shared timestamp and stale
 * checking, before calling save. saveBeans refuses to run without the first two, fixes one
 * timestamp for the whole list and hands each bean to saveBean in list order. saveBean picks
 * insert, update or delete by bean state, and each builds SQL with one ? per value in a parallel
 * params list that execute binds by position. Audit columns are found by comparing a savable
 * DataField with the key DataField of the named property. The first failing bean stops the loop,
 * and no packets are returned for any bean.
 */
package com.solbevex.core.arch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;

/**
 * Saves DataBeans with plain SQL on the descriptor's table: a new bean (state 0) is inserted
 * with a key from the descriptor's sequence (or its own key when keepID is set), a dirty bean
 * (state 2) is updated and a deleted bean (state 3) is deleted, both by key. The audit columns
 * (created by, creation date, last updated by, last update date) take the user id and the
 * timestamp of the save. Unless turned off, an update or delete also matches the last update
 * date the bean was loaded with, and finding no row then means another user changed it: the
 * save fails with a StaleDataException.
 */
public class DataBeanPersister implements DataBeanSaver {

    private static final String CREATED_BY = "createdBy";

    private static final String CREATION_DATE = "creationDate";

    private static final String LAST_UPDATED_BY = "lastUpdatedBy";

    private static final String LAST_UPDATE_DATE = "lastUpdateDate";

    private static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";

    /**
     * Written into the created-by and last-updated-by columns and into every returned packet;
     * saving fails while it is null.
     */
    private Integer userID = null;

    private Connection con;

    /**
     * When true, an insert keeps a non-null key the bean already has instead of drawing one from
     * the sequence.
     */
    private boolean keepID = false;

    private String event;

    private LogLevel logLevel = LogLevel.ERROR;

    private Timestamp timestamp;

    /**
     * On by default, so updates and deletes also match the loaded last update date.
     */
    private boolean checkStaleData = true;

    public void setUserID(Integer id) {
        this.userID = id;
    }

    public Integer getUserID() {
        return this.userID;
    }

    public void setConnection(Connection con) {
        this.con = con;
    }

    public Connection getConnection() {
        return this.con;
    }

    public void setKeepID(boolean val) {
        this.keepID = val;
    }

    public boolean isKeepID() {
        return this.keepID;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return this.event;
    }

    public void setUserDebugLevel(LogLevel level) {
        this.logLevel = level;
    }

    public LogLevel getLogLevel() {
        return this.logLevel;
    }

    /**
     * Sets the update timestamp written with the beans, so that they share the timestamp of a
     * parent saved before them; null takes the time of each save.
     */
    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public Timestamp getTimestamp() {
        return this.timestamp;
    }

    public void setCheckStaleData(boolean check) {
        this.checkStaleData = check;
    }

    public boolean isCheckStaleData() {
        return this.checkStaleData;
    }

    public DataBeanReturnPacket save(DataBean bean) throws AppException {
        // Wraps the bean in a one-element list so single and batch saves share saveBeans; the
        // array then holds exactly one packet.
        return saveBeans(Collections.singletonList(bean))[0];
    }

    public DataBeanReturnPacket[] save(List beans) throws AppException {
        return saveBeans(beans);
    }

    private DataBeanReturnPacket[] saveBeans(List beans) throws AppException {
        if (userID == null) {
            throw new PersistenceException("userID not set");
        }
        if (con == null) {
            throw new PersistenceException("connection not set");
        }
        // One timestamp for the whole list: three beans saved with no timestamp set all get the
        // same ts, so their last update dates match.
        Timestamp ts = (timestamp != null) ? timestamp : new Timestamp(System.currentTimeMillis());
        DataBeanReturnPacket[] packets = new DataBeanReturnPacket[beans.size()];
        try {
            for (int i = 0; i < beans.size(); i++) {
                packets[i] = saveBean((DataBean) beans.get(i), ts);
            }
        } catch (SQLException ex) {
            throw new AppException(ex);
        } catch (StaleDataException ex) {
            throw new AppException(ex);
        }
        return packets;
    }

    private DataBeanReturnPacket saveBean(DataBean bean, Timestamp ts) throws SQLException, StaleDataException, AppException {
        DataBeanDescriptor des = bean.getDescriptor();
        // 0, 2 and 3 are BeanState NEW, DIRTY and DELETED; CLEAN, PARTIAL and TRANSIENT beans
        // write nothing.
        switch (bean.getBeanState()) {
            case 0:
                return insert(bean, des, ts);
            case 2:
                return update(bean, des, ts);
            case 3:
                return delete(bean, des, ts);
            default:
                // nothing to write: the packet repeats what the bean holds
                Object by = des.containsProperty(LAST_UPDATED_BY) ? codeOf(bean.getProperty(LAST_UPDATED_BY)) : null;
                Object at = des.containsProperty(LAST_UPDATE_DATE) ? bean.getProperty(LAST_UPDATE_DATE) : null;
                return new DataBeanReturnPacket(by instanceof Integer ? (Integer) by : userID,
                    at instanceof Timestamp ? (Timestamp) at : ts, bean.getKey());
        }
    }

    private DataBeanReturnPacket insert(DataBean bean, DataBeanDescriptor des, Timestamp ts) throws SQLException, AppException {
        Integer key = bean.getKey();
        // With keepID off and a sequence named, a bean key of 7 is replaced by the next sequence
        // value; with keepID on, 7 is kept. With no sequence, the bean's own key is used, even if
        // it is null.
        if ((!keepID || key == null) && des.getSequenceName() != null) {
            key = DataBeanSequence.nextKey(des, con);
        }
        DataField idField = idField(des);
        DataField[] fields = des.getSavableFields();
        Object[] values = bean.extractSavableFieldValues();
        List columns = new ArrayList(fields.length + 1);
        List params = new ArrayList(fields.length + 1);
        boolean hasId = false;
        for (int i = 0; i < fields.length; i++) {
            String property = fields[i].getParentProperty().getName();
            Object value = values[i];
            // The id column gets the chosen key rather than the bean's value, so the row and the
            // returned packet agree.
            if (fields[i] == idField) {
                value = key;
                hasId = true;
            } else if (isKeyField(fields[i], des, CREATED_BY) || isKeyField(fields[i], des, LAST_UPDATED_BY)) {
                value = userID;
            } else if (isDateProperty(property) && isKeyField(fields[i], des, property)) {
                value = ts;
            }
            columns.add(fields[i].getName());
            params.add(value);
        }
        // If the savable fields lack the id column, it is appended last, so an inserted row still
        // gets its key.
        if (!hasId && idField != null) {
            columns.add(idField.getName());
            params.add(key);
        }
        // For columns A and B this gives INSERT INTO T (A, B) VALUES (?, ?), with the marks
        // growing in step with the columns.
        StringBuffer sql = new StringBuffer("INSERT INTO ").append(des.getTableName()).append(" (");
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(columns.get(i));
            marks.append('?');
        }
        sql.append(") VALUES (").append(marks).append(')');
        execute(sql.toString(), params);
        return new DataBeanReturnPacket(userID, ts, key);
    }

    private DataBeanReturnPacket update(DataBean bean, DataBeanDescriptor des, Timestamp ts) throws SQLException, StaleDataException {
        Integer key = bean.getKey();
        DataField idField = idField(des);
        DataField[] fields = des.getSavableFields();
        Object[] values = bean.extractSavableFieldValues();
        StringBuffer sql = new StringBuffer("UPDATE ").append(des.getTableName()).append(" SET ");
        List params = new ArrayList(fields.length + 2);
        boolean first = true;
        for (int i = 0; i < fields.length; i++) {
            String property = fields[i].getParentProperty().getName();
            // An update never rewrites the id, created-by or creation-date columns.
            if (fields[i] == idField || isKeyField(fields[i], des, CREATED_BY) || isKeyField(fields[i], des, CREATION_DATE)) {
                continue;
            }
            Object value = values[i];
            if (isKeyField(fields[i], des, LAST_UPDATED_BY)) {
                value = userID;
            } else if (isDateProperty(property) && isKeyField(fields[i], des, property)) {
                value = ts;
            }
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(fields[i].getName()).append(" = ?");
            params.add(value);
        }
        // Every savable field was skipped, so no statement runs and no stale check happens.
        if (first) {
            // no column to change
            return new DataBeanReturnPacket(userID, ts, key);
        }
        appendKeyCondition(sql, params, bean, des, idField, key);
        int rows = execute(sql.toString(), params);
        // Zero rows means the key or loaded date no longer matches. Unlike delete, an update fails
        // here even when no date was checked, for example when the row is gone.
        if (rows == 0) {
            throw new StaleDataException("Row " + key + " of " + des.getTableName() + " was changed or deleted by another user");
        }
        return new DataBeanReturnPacket(userID, ts, key);
    }

    private DataBeanReturnPacket delete(DataBean bean, DataBeanDescriptor des, Timestamp ts) throws SQLException, StaleDataException {
        Integer key = bean.getKey();
        StringBuffer sql = new StringBuffer("DELETE FROM ").append(des.getTableName());
        List params = new ArrayList(2);
        boolean checked = appendKeyCondition(sql, params, bean, des, idField(des), key);
        int rows = execute(sql.toString(), params);
        // Without a date check, a missing row counts as already deleted and is not an error.
        if (rows == 0 && checked) {
            throw new StaleDataException("Row " + key + " of " + des.getTableName() + " was changed or deleted by another user");
        }
        return new DataBeanReturnPacket(userID, ts, key);
    }

    /**
     * Appends the WHERE clause on the key, and on the loaded last update date when stale data
     * is checked; returns whether the date is matched.
     */
    private boolean appendKeyCondition(StringBuffer sql, List params, DataBean bean, DataBeanDescriptor des, DataField idField, Integer key) {
        // Updates and deletes need a key column. saveBeans does not catch this exception by name.
        if (idField == null) {
            throw new PersistenceException(des.getClass().getName() + " has no id property");
        }
        sql.append(" WHERE ").append(idField.getName()).append(" = ?");
        params.add(key);
        if (checkStaleData && des.containsProperty(LAST_UPDATE_DATE)) {
            DataField dateField = des.getPropertyInfo(LAST_UPDATE_DATE).getKeyDataField();
            Object loaded = bean.getProperty(LAST_UPDATE_DATE);
            // A bean loaded without a last update date is matched on key alone and reported as
            // unchecked.
            if (dateField != null && loaded != null) {
                sql.append(" AND ").append(dateField.getName()).append(" = ?");
                params.add(loaded);
                return true;
            }
        }
        return false;
    }

    private int execute(String sql, List params) throws SQLException {
        // Returns the update count that callers use for stale detection; the statement is closed
        // in finally even when binding or executing throws.
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++) {
                setStatementParameter(ps, i + 1, params.get(i));
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Empty strings are bound as NULL just like null, always with VARCHAR as the type. Booleans
     * are bound as Y or N, the flag form BooleanProperty reads back.
     */
    private static void setStatementParameter(PreparedStatement ps, int index, Object value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.VARCHAR);
        } else if (value instanceof String && ((String) value).length() == 0) {
            ps.setNull(index, Types.VARCHAR);
        } else if (value instanceof Boolean) {
            ps.setString(index, ((Boolean) value).booleanValue() ? "Y" : "N");
        } else {
            ps.setObject(index, value);
        }
    }

    /**
     * Returns null when the descriptor names no id property or does not contain it; insert then
     * writes no id column, and update or delete fails.
     */
    private static DataField idField(DataBeanDescriptor des) {
        String id = des.getIdProperty();
        if (id == null || !des.containsProperty(id)) {
            return null;
        }
        return des.getPropertyInfo(id).getKeyDataField();
    }

    /**
     * Compares by identity, so the field must be the very DataField object the property reports as
     * its key.
     */
    private static boolean isKeyField(DataField field, DataBeanDescriptor des, String property) {
        return des.containsProperty(property) && des.getPropertyInfo(property).getKeyDataField() == field;
    }

    private static boolean isDateProperty(String property) {
        return CREATION_DATE.equals(property) || LAST_UPDATE_DATE.equals(property) || ENTITY_LAST_UPDATE_DATE.equals(property);
    }

    private static Object codeOf(Object value) {
        return (value instanceof com.solbevex.core.util.CodeString) ? ((com.solbevex.core.util.CodeString) value).getRawCode() : value;
    }
}
