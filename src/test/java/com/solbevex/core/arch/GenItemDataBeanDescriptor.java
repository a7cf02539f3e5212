package com.solbevex.core.arch;

/**
 * A small descriptor for the generator test: a key, audit columns, a text, a flag and a code
 * string.
 */
public class GenItemDataBeanDescriptor extends DataBeanDescriptor {

    public static final GenItemDataBeanDescriptor ME = new GenItemDataBeanDescriptor();

    public static GenItemDataBeanDescriptor getInstance() {
        return ME;
    }

    /**
     * The generator names the bean after this class: GenItemDataBean, in this package.
     */
    protected GenItemDataBeanDescriptor() {
        addNumberProperty("itemId", "ITEM_ID");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addStringProperty("itemName", "ITEM_NAME");
        addBooleanProperty("enabled", "ENABLED_FLAG");
        // A code string property, holding both an id column and a name column.
        addIntCodeStringProperty("owner", "OWNER_ID", "OWNER_NAME");
        // The key property; a new generated bean takes it from packet.getPrimaryKey().
        setIdProperty("itemId");
        setTableName("TEST_ITEMS");
        setSequenceName("TEST_ITEMS_S");
    }
}
