/*
 * Holds the mapping metadata for one managed child of a Biz Bean: its name, the Biz Bean class
 * name, the parent key properties, the foreign-key and order-by columns, and an optional handler
 * class name. The class names are resolved to Class objects lazily on the first getter call and
 * then cached in the matching fields. ManagedDBAdapter reads these descriptors to work out which
 * handler loads or saves the child and which parent values to pass to it.
 */
package com.solbevex.core.arch;

public class ManagedChildDescriptor {
    protected String name;
    protected String  javaObjectName;
    protected Class   bizBeanClass;
    protected String  bizBeanClassName;
    protected Class   managedChildClass;
    protected String  managedChildClassName;
    protected int     entityId;
    protected String[]  pkProperties;
    
    protected String[]   fkCols;
    protected String[] obCols;

    /**
     * Creates a new ManagedChildDescriptor object.
     */
    public ManagedChildDescriptor(String name, String javaObjectName,
                                  String bizBeanClassName,
                                  String[] pkProperties, String[] fkCols, String[] obCols,
                                  String managedChildClassName) {
        // Delegates the common fields to the six-argument constructor, then records the handler
        // class so that getManagedChildClass returns a class instead of null.
        this(name, javaObjectName, bizBeanClassName, pkProperties, fkCols, obCols);
        this.managedChildClassName = managedChildClassName;
    }

    /**
     * Creates a new ManagedChildDescriptor object.
     */
    public ManagedChildDescriptor(String name, String javaObjectName,
                                  String bizBeanClassName,
                                  String[] pkProperties, String[] fkCols, String[] obCols) {
        this.name                = name;
        this.javaObjectName      = javaObjectName;
        this.pkProperties        = pkProperties;
        this.bizBeanClassName    = bizBeanClassName;
        this.fkCols = fkCols;
        this.obCols = obCols;
    }

    /**
     * Creates a new ManagedChildDescriptor object.
     */
    public ManagedChildDescriptor(String  name, String javaObjectName,
                                  String[]  pkProperties, String managedChildClassName) {
        // Leaves bizBeanClassName, fkCols and obCols null, so the child's handler has to come from
        // managedChildClassName.
        this.name                = name;
        this.javaObjectName      = javaObjectName;
        this.pkProperties        = pkProperties;
        this.managedChildClassName = managedChildClassName;
    }

    public String getName() {
        return name;
    }

    public String getJavaObjectName() {
        return javaObjectName;
    }

    public String getBizBeanName() {
        return bizBeanClassName;
    }

    public Class getBizBeanClass() {
        try {
            // The class is loaded only on the first call. Later calls return the cached Class
            // without loading it again.
            if (bizBeanClass == null) {
                bizBeanClass = Class.forName(bizBeanClassName);
            }
        }
        catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked exception that names the
            // class, so callers need no throws clause.
            throw new IllegalArgumentException("No such class: " +
                                               bizBeanClassName);
        }

        return bizBeanClass;
    }

    public Class getManagedChildClass() {
        // A null name means there is no dedicated handler. ManagedDBAdapter.getManagedChild treats
        // the null result as a signal to fall back to the Home adapter of the Biz Bean class.
        if(managedChildClassName == null)
            return null;
        try {
            if (managedChildClass == null) {
                managedChildClass = Class.forName(managedChildClassName);
            }
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No such class: " +
                                               managedChildClassName);
        }

        return managedChildClass;
    }

    public int getEntityId() {
        return entityId;
    }

    public String[] getPrimaryKeyProperties() {
        // Returns the stored array itself, so any change a caller makes to it changes this
        // descriptor.
        return pkProperties;
    }

    public String[] getForeignKeyColumns() {
        return fkCols;
    }

    public String[] getOrderByColumns() {
        return obCols;
    }
}
