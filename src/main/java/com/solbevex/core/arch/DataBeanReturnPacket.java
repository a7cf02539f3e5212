package com.solbevex.core.arch;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * What the server sends back for one saved DataBean: the user who saved it, the update
 * timestamp, the primary key (the new one for an inserted bean) and any values the save
 * produced, by name. DataBean.applyReturnPacket copies them into the bean.
 */
public class DataBeanReturnPacket implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer userId;

    private final Timestamp timestamp;

    private final Integer primaryKey;

    /**
     * These values are written with the packet when it is serialized, so each must be Serializable
     * or serialization fails.
     */
    private final Map objects = new HashMap();

    public DataBeanReturnPacket(Integer userId, Timestamp timestamp, Integer primaryKey) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.primaryKey = primaryKey;
    }

    public Integer getUserId() {
        return userId;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public Integer getPrimaryKey() {
        return primaryKey;
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    /** The value set under the name, as an Integer (null if none). */
    public Integer getInteger(String name) {
        Object value = objects.get(name);
        // Other Numbers are truncated, so 3.9 gives 3. A value that is not a Number throws a
        // ClassCastException.
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        return new Integer(((Number) value).intValue());
    }

    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    public String toString() {
        return "DataBeanReturnPacket[key=" + primaryKey + ", user=" + userId + ", timestamp=" + timestamp + ", " + objects + "]";
    }
}
