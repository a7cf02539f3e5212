/*
 * Holds a record type's metadata: its ordered property list, a name lookup, the key and user-key
 * property names, table, view and sequence names, and optional in/out parameter lists with
 * renames. Subclasses register properties through the protected add methods, which validate the
 * access type and append to both the list and the name map; setIdProperty must run after its
 * property is added, since it looks that property up. The public readers derive scalar, indexed,
 * loadable and savable views from the list on first use and then keep them, so a property added
 * after a view is first built never shows in it. The bean class name comes from stripping the
 * descriptor's own class name.
 */
package com.solbevex.core.arch;

import com.solbevex.core.util.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DataBeanDescriptor contains all the meta-data for a DataBean. 
 */
public class DataBeanDescriptor implements Singleton {
    /**
     * The two access codes that checkAccessType accepts; any other value passed to the scalar and
     * code-string add methods throws.
     */
    public static final int READ_ONLY = 2000;
    public static final int READ_WRITE = 2001;
    protected int           entityId;

    /**
     * Registration order is kept here and fixes the order of every field list derived below.
     */
    protected List          properties;

    /**
     * Filled from idProperty by setIdProperty when still null at that point.
     */
    protected String        userIdProperty;
    protected String        idProperty;
    /**
     * Filled from tableName by setTableName when still null at that point, so a view set earlier
     * wins.
     */
    protected String        viewName;
    protected String        tableName;
    protected String        sequenceName;
    protected boolean       trackProperties;
    protected String[]      customTHInParameters = null;
    protected String []     customTHOutParameters = null;
    /**
     * Created on the first addTHParameterRename; until then getTHParameterRenames returns null.
     */
    protected Map           thParameterRenames = null;

    // caches
    protected List  cachedScalarProperties = null;
    /**
     * Each of these caches is built once from properties on first request and never refreshed.
     */
    protected List  cachedIndexedProperties = null;
    protected List  cachedReadableFields = null;
    protected List  cachedWritableFields = null;
    /**
     * Filled eagerly by addProperty; a duplicate name replaces the map entry while both properties
     * stay in the list.
     */
    protected Map   cachedPropertyNames = new HashMap(16);
    protected DataField[] cachedReadableFieldsArray = null;
    protected DataField[] cachedWritableFieldsArray = null;
    protected String cachedBeanClassName = null;
    protected Class cachedBeanClass = null;
    protected Set cachedReadOnlyProperties = null;

    public DataBeanDescriptor() {
        properties  = new ArrayList(16);
    }

    protected void setEntityId(int entityId) {
        this.entityId = entityId;
    }
    public int getEntityId() {
        return entityId;
    }

    /**
     * The property must already be registered, or getPropertyInfo returns null and this throws
     * NullPointerException. A key data field must report type 1001, the same code the int
     * code-string properties use, and is then flagged as primary key.
     */
    protected void setIdProperty(String idProperty) {
        this.idProperty = idProperty;
        // Mark the key data field of the id property, if there is one, as the primary key.
        DataField keyDataField = getPropertyInfo(idProperty).getKeyDataField();
        if (keyDataField != null) {
            if (keyDataField.getType() != 1001) {
                throw new IllegalArgumentException("Primary key property must be an Integer.");
            }
            keyDataField.setIsPrimaryKey(true);
        }

        // Only fills the user id when it is unset, so a call to setUserIdProperty made before or
        // after this one decides the result.
        if ( userIdProperty == null ) {
            userIdProperty = this.idProperty;
        }
    }
    protected void setUserIdProperty(String userIdProperty) {
        this.userIdProperty = userIdProperty;
    }
    protected void setPropertyTracking(boolean trackProperties) {
        this.trackProperties = trackProperties;
    }

    public boolean isPropertyTracking() {
        return this.trackProperties;
    }
    protected void setTableName(String tableName) {
        this.tableName = tableName;
        // View defaults to the table only if no view name was set before.
        if ( viewName == null ) {
            viewName = this.tableName;
        }
    }
    protected void setViewName(String viewName) {
        this.viewName = viewName;
    }
    protected void setSequenceName(String sequenceName) {
        this.sequenceName = sequenceName;
    }
    protected void setCustomTHInParameters(String[] params) {
        this.customTHInParameters = params;
    }
    protected void setCustomTHOutParameters(String[] params) {
        this.customTHOutParameters = params;
    }
    /**
     * A second rename of the same parameter replaces the first.
     */
    protected void addTHParameterRename(String param, String newName) {
        if ( thParameterRenames == null ) {
            thParameterRenames = new HashMap();
        }
        thParameterRenames.put(param, newName);
    }

    /**
    * Adds a property to the DataBeanDescriptor.
    * Meant only to be called from protected operations of the class.
    */
    private void addProperty(DataBeanProperty property) {
        // List and map are updated together so name lookups and ordered iteration see the same
        // properties.
        properties.add(property);
        cachedPropertyNames.put(property.getName(), property);
    }
    public int getPropertyCount() {
        return properties.size();
    }

    protected void addStringProperty(String name, String fieldName, int accessType) {
        // The access type is validated before the property is built; each two-argument form below
        // defaults to READ_WRITE.
        checkAccessType(accessType);
        addProperty(new StringProperty(name, fieldName, accessType));
    }
    protected void addStringProperty(String name, String fieldName) {
        addStringProperty(name, fieldName, READ_WRITE);
    }
    protected void addNumberProperty(String name, String fieldName, int accessType) {
        checkAccessType(accessType);
        addProperty(new NumberProperty(name, fieldName, accessType));
    }
    protected void addNumberProperty(String name, String fieldName) {
        addNumberProperty(name, fieldName, READ_WRITE);
    }
    protected void addFloatProperty(String name, String fieldName, int accessType) {
        checkAccessType(accessType);
        addProperty(new FloatProperty(name, fieldName, accessType));
    }
    protected void addFloatProperty(String name, String fieldName) {
        addFloatProperty(name, fieldName, READ_WRITE);
    }    
    protected void addDoubleProperty(String name, String fieldName, int accessType) {
        checkAccessType(accessType);
        addProperty(new DoubleProperty(name, fieldName, accessType));
    }
    protected void addDoubleProperty(String name, String fieldName) {
        addDoubleProperty(name, fieldName, READ_WRITE);
    }    
    protected void addBigDecimalProperty(String name, String fieldName, int accessType) {
        checkAccessType(accessType);
        addProperty(new BigDecimalProperty(name, fieldName, accessType));
    }
    protected void addBigDecimalProperty(String name, String fieldName) {
        addBigDecimalProperty(name, fieldName, READ_WRITE);
    }    
    protected void addBooleanProperty(String name, String fieldName, int accessType) {
        checkAccessType(accessType);
        addProperty(new BooleanProperty(name, fieldName, accessType));
    }
    protected void addBooleanProperty(String name, String fieldName) {
        addBooleanProperty(name, fieldName, READ_WRITE);
    }
    protected void addTimestampProperty(String name, String fieldName, int accessType) {
        checkAccessType(accessType);
        addProperty(new TimestampProperty(name, fieldName, accessType));
    }
    protected void addTimestampProperty(String name, String fieldName) {
        addTimestampProperty(name, fieldName, READ_WRITE);
    }
    protected void addClobProperty(String name, String fieldName, int accessType) {
        checkAccessType(accessType);
        addProperty(new ClobProperty(name, fieldName, accessType));
    }
    protected void addClobProperty(String name, String fieldName) {
        addClobProperty(name, fieldName, READ_WRITE);
    }    
    protected void addBlobProperty(String name, String fieldName, int accessType) {
        checkAccessType(accessType);
        addProperty(new BlobProperty(name, fieldName, accessType));
    }
    protected void addBlobProperty(String name, String fieldName) {
        addBlobProperty(name, fieldName, READ_WRITE);
    }    
    /**
     * A code string has separate id and meaning columns with their own access types; the
     * three-argument form makes the id READ_WRITE and the meaning READ_ONLY.
     */
    protected void addIntCodeStringProperty(String name, String idField, String meaningField, int idAccessType, int meaningAccessType) {
        checkAccessType(idAccessType);
        checkAccessType(meaningAccessType);
        addProperty(new CodeStringProperty(name, idField, meaningField, 1001, idAccessType, meaningAccessType));
    }
    protected void addIntCodeStringProperty(String name, String idField, String meaningField, int meaningAccessType) {
        addIntCodeStringProperty(name, idField, meaningField, READ_WRITE, meaningAccessType);
    }
    protected void addIntCodeStringProperty(String name, String idField, String meaningField) {
        addIntCodeStringProperty(name, idField, meaningField, READ_WRITE, READ_ONLY);
    }
    protected void addStringCodeStringProperty(String name, String idField, String meaningField, int idAccessType, int meaningAccessType) {
        checkAccessType(idAccessType);
        checkAccessType(meaningAccessType);
        // Same layout as the int form, but with type code 1003 for the id.
        addProperty(new CodeStringProperty(name, idField, meaningField, 1003, idAccessType, meaningAccessType));
    }
    protected void addStringCodeStringProperty(String name, String idField, String meaningField, int meaningAccessType) {
        addStringCodeStringProperty(name, idField, meaningField, READ_WRITE, meaningAccessType);
    }
    protected void addStringCodeStringProperty(String name, String idField, String meaningField) {
        addStringCodeStringProperty(name, idField, meaningField, READ_WRITE, READ_ONLY);
    }
    protected void addIndexedProperty(String name, int size, String idField, String meaningField) {
        // Skips checkAccessType and always uses READ_WRITE for both fields.
        addProperty(new IndexedProperty(name, size, idField, meaningField, READ_WRITE, READ_WRITE));
    }
    public String getIdProperty() {
        return idProperty;
    }
    public String getUserIdProperty() {
        return userIdProperty;
    }
    public String getTableName() {
        return tableName;
    }
    public String getViewName() {
        return viewName;
    }
    public String getSequenceName() {
        return sequenceName;
    }
    public String[] getCustomTHInParameters() {
        return customTHInParameters;
    }
    public String[] getCustomTHOutParameters() {
        return customTHOutParameters;
    }
    public java.util.Map getTHParameterRenames() {
        return this.thParameterRenames;
    }

    public boolean containsProperty(String propertyName) {
        return cachedPropertyNames.containsKey(propertyName);
    }
    /**
     * Follows HashMap order, not registration order; use iterateProperties when order matters.
     */
    public Iterator iteratePropertyNames() {
        return cachedPropertyNames.keySet().iterator();
    }
    public Iterator iterateProperties() {
        return properties.iterator();
    }
    public DataBeanProperty getPropertyInfo(String propertyName) {
        return (DataBeanProperty) cachedPropertyNames.get(propertyName);
    }
    public Class getPropertyClass(String propertyName) {
        // An unknown name returns null here and the call below throws NullPointerException.
        DataBeanProperty p = getPropertyInfo(propertyName);
        return p.getType();
    }
    public Iterator iterateScalarProperties() {

        // Double-checked under the descriptor's lock: the list is built in a local and assigned
        // only when complete, so other threads see either null or the full list.
        if ( cachedScalarProperties == null ) {
            synchronized(this) {
                if ( cachedScalarProperties == null ) {
                    List tmpList = new ArrayList(properties.size());            
                    Iterator it = iterateProperties();
                    while ( it.hasNext() ) {
                        DataBeanProperty p = (DataBeanProperty) it.next();
                        // Scalar means every property that is not an IndexedProperty, code strings
                        // included.
                        if ( !( p instanceof IndexedProperty ) ) {
                            tmpList.add(p);
                        }
                    }
                    cachedScalarProperties = tmpList;
                }
            }
        }
       
        return cachedScalarProperties.iterator();
    }
    public Iterator iterateIndexedProperties() {

        // Perform double-checked locking to lazily initialize the indexed properties list.
        if ( cachedIndexedProperties == null ) {
            synchronized(this) {
                if ( cachedIndexedProperties == null ) {
                    List tmpList = new ArrayList(4);
                    Iterator it = iterateProperties();
                    while ( it.hasNext() ) {
                        DataBeanProperty p = (DataBeanProperty) it.next();
                        if ( p instanceof IndexedProperty ) {
                            tmpList.add(p);
                        }
                    }
                    cachedIndexedProperties = tmpList;
                }
            }
        }
       
        return cachedIndexedProperties.iterator();
    }
    /**
     * Every data field of every property, in property order and then each property's own field
     * order, writable or not.
     */
    public Iterator iterateLoadableFields() {
        if ( cachedReadableFields == null ) {
            synchronized(this) {
                if ( cachedReadableFields == null ) {
                    List tmpList = new ArrayList(properties.size());
                    Iterator it = iterateProperties();
                    while ( it.hasNext() ) {
                        DataBeanProperty p = (DataBeanProperty) it.next();
                        Iterator fieldsIterator = p.getDataFields();
                        while ( fieldsIterator.hasNext() ) {
                            tmpList.add((DataField) fieldsIterator.next());
                        }
                    }
                    cachedReadableFields = tmpList;
                }
            }
        }
        
        return cachedReadableFields.iterator();
    }
    /**
     * Like iterateLoadableFields, but keeps only fields whose isWritable is true.
     */
    public Iterator iterateSavableFields() {
        if ( cachedWritableFields == null ) {
            synchronized(this) {
                if ( cachedWritableFields == null ) {
                    List tmpList = new ArrayList(properties.size());
                    Iterator it = iterateProperties();
                    while ( it.hasNext() ) {
                        DataBeanProperty p = (DataBeanProperty) it.next();
                        Iterator fieldsIterator = p.getDataFields();
                        while ( fieldsIterator.hasNext() ) {
                            DataField field = (DataField) fieldsIterator.next();
                            if ( field.isWritable() ) {
                                tmpList.add(field);
                            }
                        }
                    }
                    cachedWritableFields = tmpList;
                }
            }
        }
        
        return cachedWritableFields.iterator();
    }

    /**
     * Builds the list first if needed, then copies it into an array once; every caller gets the
     * same array instance.
     */
    public DataField[] getLoadableFields()
    {
        if ( cachedReadableFieldsArray == null ) {
            if ( cachedReadableFields == null ) {
                iterateLoadableFields();
            }
            synchronized(this) {
                if (cachedReadableFieldsArray == null) {
                    cachedReadableFieldsArray = new DataField[cachedReadableFields.size()];
                    cachedReadableFields.toArray(cachedReadableFieldsArray);
                }
            }
        }
        return cachedReadableFieldsArray;
    }

    /**
     * Same two-step build as getLoadableFields, over the writable field list.
     */
    public DataField[] getSavableFields()
    {
        if ( cachedWritableFieldsArray == null ) {
            if ( cachedWritableFields == null ) {
                iterateSavableFields();
            }
            synchronized(this) {
                if (cachedWritableFieldsArray == null) {
                    cachedWritableFieldsArray = new DataField[cachedWritableFields.size()];
                    cachedWritableFields.toArray(cachedWritableFieldsArray);
                }
            }
        }
        return cachedWritableFieldsArray;
    }


    /**
     * A property with any non-writable field is included even when its other fields are writable;
     * the set holds each name once.
     */
    public Set getReadOnlyProperties()
    {
        if ( cachedReadOnlyProperties == null ) {
            synchronized(this) {
                if (cachedReadOnlyProperties == null) {
                    Set newReadOnlyProperties = new HashSet();
                    Iterator fields = this.iterateLoadableFields();
                    while ( fields.hasNext() ) {
                        DataField field = (DataField) fields.next();
                        if ( field.isWritable() == false ) {
                            newReadOnlyProperties.add( field.getParentProperty().getName() );
                        }
                    }
                    cachedReadOnlyProperties = newReadOnlyProperties;
                }
            }
        }
        return cachedReadOnlyProperties;
    }

    public String getBeanClassName()
    {
        if ( cachedBeanClassName == null ) {
            synchronized (this) {
                if ( cachedBeanClassName == null ) {
                    // Example: com.x.FooDescriptor becomes com.x.Foo; the last ten characters are
                    // removed whatever they are.
                    String descriptorClassName = getClass().getName();
                    cachedBeanClassName = descriptorClassName.substring(
                        0, descriptorClassName.length() - "Descriptor".length());
                }
            }
        }
        return cachedBeanClassName;
    }

    public Class getBeanClass() {
        // When the class cannot be found, null is returned and the cache stays empty, so the next
        // call tries again.
        if ( cachedBeanClass == null ) {
            try {
                cachedBeanClass = Class.forName(getBeanClassName());
            } catch (ClassNotFoundException cnfe) {
                cachedBeanClass = null;
            }
        }
        return cachedBeanClass;
    }


    private static void checkAccessType(int accessType) {
        // Only the two constants above pass.
        if ((accessType != READ_ONLY) && (accessType != READ_WRITE)) {
            throw new IllegalArgumentException("Invalid Property access type: " + accessType);
        }
    }
}
