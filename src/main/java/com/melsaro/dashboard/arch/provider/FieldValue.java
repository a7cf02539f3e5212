package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * One value of a field as the dashboard exchanges it: the id that is stored and the label that is
 * shown.
 */
public class FieldValue implements Serializable {

    private final String id;

    private final String label;

    public FieldValue(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Equal only when both id and label match, where a null matches only null.
     */
    public boolean equals(Object o) {
        if (!(o instanceof FieldValue)) {
            return false;
        }
        FieldValue other = (FieldValue) o;
        return (id == null ? other.id == null : id.equals(other.id))
            && (label == null ? other.label == null : label.equals(other.label));
    }

    public int hashCode() {
        // Built from the same two fields as equals, so equal values hash alike and can be used as
        // map keys.
        return (id == null ? 0 : id.hashCode()) * 31 + (label == null ? 0 : label.hashCode());
    }

    public String toString() {
        // A null part prints as "null", e.g. "null=Open".
        return id + "=" + label;
    }
}
