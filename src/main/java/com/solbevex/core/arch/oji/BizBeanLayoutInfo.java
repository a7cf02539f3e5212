package com.solbevex.core.arch.oji;

/**
 * Instances of BizBeanLayoutInfo define a property's position in the layout grid.
 *
 */
public class BizBeanLayoutInfo implements Cloneable {

    /**
     * REMAINDER and INVALID are sentinels for grid values; the shorter constructors fill missing
     * grid cells with INVALID.
     */
    public static final int REMAINDER = 0;
    public static final int INVALID = -2;
    /**
     * Positive infinity marks a weight that was not given, so a real weight can never be mistaken
     * for an omitted one.
     */
    public static final double INVALID_DOUBLE = Double.POSITIVE_INFINITY;

    protected String property, fieldlabel;
    protected int gridx, gridy, gridwidth, gridheight;
    protected double weightx, weighty;
    protected boolean enabled;
    protected boolean autoEnable;
    protected boolean fStructure;
    protected Class structureClass;
    protected String structureName;
    /** Additional constructor parameters for structure bean. */
    protected Class[] classes;
    protected Object[] params;
    /** Child components for StructureComponent. */
    protected BizBeanLayoutInfo[] children;

    /**
     * Constructor for making simple bean property map.
     *
     * @param property A valid property for the managed bean.
     * @param gridx The "x" location in the layout grid.
     * @param gridy The "y" location in the layout grid.
     * @param gridwidth The width in cells in the layout grid.
     * @param gridheight The height in cells in the layout grid.
     * @param weightx A hint for allocating extra horizontal space in the layout.
     * @param weighty A hint for allocating extra vertical space in the layout.
     */
    public BizBeanLayoutInfo(
        String property,
        String fieldlabel,
        int gridx,
        int gridy,
        int gridwidth,
        int gridheight,
        double weightx,
        double weighty) {
        this.property = property;
        this.fieldlabel = fieldlabel;
        this.gridx = gridx;
        this.gridy = gridy;
        this.gridwidth = gridwidth;
        this.gridheight = gridheight;
        this.weightx = weightx;
        this.weighty = weighty;
        // Every layout starts enabled and auto-enabled; only the setters change these afterwards.
        this.enabled = true;
        this.autoEnable = true;
        // A plain property layout is never a structure; the structure constructors set fStructure
        // after delegating here.
        this.fStructure = false;
        this.structureClass = null;
    }

    /**
     * Compatibility shim for above constructor (with weighty double param).
     */
    public BizBeanLayoutInfo(
        String property,
        String fieldlabel,
        int gridx,
        int gridy,
        int gridwidth,
        int gridheight,
        double weightx) {
        // Each shorter constructor passes the next missing value as INVALID or INVALID_DOUBLE, so
        // new BizBeanLayoutInfo("p", "L", 1, 2) ends with width and height INVALID and both
        // weights infinite.
        this(property, fieldlabel, gridx, gridy, gridwidth, gridheight, weightx, INVALID_DOUBLE);
    }

    /**
     * Compatibility shim for above constructor (with weightx double param).
     */
    public BizBeanLayoutInfo(
        String property,
        String fieldlabel,
        int gridx,
        int gridy,
        int gridwidth,
        int gridheight) {
        this(property, fieldlabel, gridx, gridy, gridwidth, gridheight, INVALID_DOUBLE);
    }

    /**
     * Compatibility shim for above constructor (with gridheight int param).
     */
    public BizBeanLayoutInfo(String property, String fieldlabel, int gridx, int gridy, int gridwidth) {
        this(property, fieldlabel, gridx, gridy, gridwidth, INVALID);
    }

    /**
     * Compatibility shim for above constructor (with gridwidth int param).
     */
    public BizBeanLayoutInfo(String property, String fieldlabel, int gridx, int gridy) {
        this(property, fieldlabel, gridx, gridy, INVALID);
    }

    /**
     * Compatibility shim for above constructor (no fieldlabel param).
     *
     * @param property A valid property for the managed bean.
     * @param gridx The "x" location in the layout grid.
     * @param gridy The "y" location in the layout grid.
     * @param gridwidth The width in cells in the layout grid.
     * @param gridheight The height in cells in the layout grid.
     * @param weightx A hint for allocating extra horizontal space in the layout.
     * @param weighty A hint for allocating extra vertical space in the layout.
     */
    public BizBeanLayoutInfo(
        String property,
        int gridx,
        int gridy,
        int gridwidth,
        int gridheight,
        double weightx,
        double weighty) {
        // The cast to String picks the labelled constructor; without it, null would also match the
        // Class-typed structure constructor and the call would be ambiguous.
        this(property, (String) null, gridx, gridy, gridwidth, gridheight, weightx, weighty);
    }

    /**
     * Compatibility shim for above constructor (no fieldlabel param).
     */
    public BizBeanLayoutInfo(
        String property,
        int gridx,
        int gridy,
        int gridwidth,
        int gridheight,
        double weightx) {
        this(property, (String) null, gridx, gridy, gridwidth, gridheight, weightx, INVALID_DOUBLE);
    }

    /**
     * Compatibility shim for above constructor (no fieldlabel param).
     */
    public BizBeanLayoutInfo(String property, int gridx, int gridy, int gridwidth, int gridheight) {
        this(property, (String) null, gridx, gridy, gridwidth, gridheight, INVALID_DOUBLE);
    }

    /**
     * Compatibility shim for above constructor (no fieldlabel param).
     */
    public BizBeanLayoutInfo(String property, int gridx, int gridy, int gridwidth) {
        this(property, (String) null, gridx, gridy, gridwidth, INVALID);
    }

    /**
     * Compatibility shim for above constructor (no fieldlabel param).
     */
    public BizBeanLayoutInfo(String property, int gridx, int gridy) {
        this(property, (String) null, gridx, gridy, INVALID);
    }

    /**
     * Constructor for "structure components" (non-field components, such as radio boxes, lists and tables).
     *
     * @param structureName A label for the structure.
     * @param structureClass The class of the structure component.
     * @param gridx The "x" location in the layout grid.
     * @param gridy The "y" location in the layout grid.
     * @param gridwidth The width in cells in the layout grid.
     * @param gridheight The height in cells in the layout grid.
     * @param weightx A hint for allocating extra horizontal space in the layout.
     * @param weighty A hint for allocating extra vertical space in the layout.
     */
    public BizBeanLayoutInfo(
        String structureName,
        Class structureClass,
        int gridx,
        int gridy,
        int gridwidth,
        int gridheight,
        double weightx,
        double weighty) {
        // Delegates with a null property, so a structure layout always has getProperty() null and
        // is keyed by structureName instead.
        this(null, gridx, gridy, gridwidth, gridheight, weightx, weighty);
        this.structureName = structureName;
        this.structureClass = structureClass;
        this.fStructure = true;
    }

    /**
     * Compatibility shim for above constructor.
     */
    public BizBeanLayoutInfo(
        String structureName,
        Class structureClass,
        int gridx,
        int gridy,
        int gridwidth,
        int gridheight,
        double weightx) {
        // Same pattern as above: the fields are set after delegation because the delegated
        // constructor marks the info as a non-structure.
        this(null, gridx, gridy, gridwidth, gridheight, weightx);
        this.structureName = structureName;
        this.structureClass = structureClass;
        this.fStructure = true;
    }

    /**
     * Compatibility shim for above constructor.
     */
    public BizBeanLayoutInfo(
        String structureName,
        Class structureClass,
        int gridx,
        int gridy,
        int gridwidth,
        int gridheight) {
        this(null, gridx, gridy, gridwidth, gridheight);
        this.structureName = structureName;
        this.structureClass = structureClass;
        this.fStructure = true;
    }

    /**
     * Compatibility shim for above constructor.
     */
    public BizBeanLayoutInfo(String structureName, Class structureClass, int gridx, int gridy, int gridwidth) {
        this(structureName, structureClass, gridx, gridy, gridwidth, INVALID);
    }

    /**
     * Compatibility shim for above constructor.
     */
    public BizBeanLayoutInfo(String structureName, Class structureClass, int gridx, int gridy) {
        this(structureName, structureClass, gridx, gridy, INVALID);
    }

    /**
     * Compatibility shim for above constructor.
     */
    public BizBeanLayoutInfo(String structureName, Class structureClass) {
        // With only a name and class, all four grid values are INVALID and both weights infinite.
        this(structureName, structureClass, INVALID, INVALID);
    }

    /**
     * Constructor for "structure components" (non-field components, such as radio boxes, lists and tables).
     *
     * @param structureName A label for the structure.
     * @param structureClass The class of the structure component.
     * @param params Additional objects, as parameters, for the component constructor.
     * @param classes The classes for the elements in the params array.
     * @param gridx The "x" location in the layout grid.
     * @param gridy The "y" location in the layout grid.
     * @param gridwidth The width in cells in the layout grid.
     */
    public BizBeanLayoutInfo(String structureName, Class structureClass, Class[] classes, Object[] params, int gridx, int gridy, int gridwidth) {
        // classes and params are kept as given, not copied; clone() copies the arrays, but the
        // constructor does not.
        this(structureName, structureClass, gridx, gridy, gridwidth, INVALID);
        this.classes = classes;
        this.params = params;
    }

    /**
     * Compatibility shim for above constructor.
     */
    public BizBeanLayoutInfo(String structureName, Class structureClass, Class[] classes, Object[] params, int gridx, int gridy) {
        this(structureName, structureClass, classes, params, gridx, gridy, INVALID);
    }

    /**
     * Compatibility shim for above constructor.
     */
    public BizBeanLayoutInfo(String structureName, Class structureClass, Class[] classes, Object[] params) {
        this(structureName, structureClass, classes, params, INVALID, INVALID);
    }

    /**
     * Constructor for "structured components" (such as controls that have free-floating children, i.e. "grids").
     *
     * @param structureName A label for the structure.
     * @param structureClass The class of the structure component.
     * @param gridx The "x" location in the layout grid.
     * @param gridy The "y" location in the layout grid.
     * @param gridwidth The width in cells in the layout grid.
     * @param children The layout information for the contained children.
     */
    public BizBeanLayoutInfo(String structureName, Class structureClass, int gridx, int gridy, int gridwidth, BizBeanLayoutInfo[] children) {
        this(structureName, structureClass, gridx, gridy, gridwidth, INVALID);
        // The children array is stored by reference; later changes by the caller show through
        // until the info is cloned.
        this.children = children;
    }

    /**
     * Compatibility shim for above constructor.
     */
    public BizBeanLayoutInfo(String structureName, Class structureClass, int gridx, int gridy, BizBeanLayoutInfo[] children) {
        this(structureName, structureClass, gridx, gridy, INVALID, children);
    }

    /**
     * Returns true if this info is for a layout structure rather than an actual bean property.
     */
    public boolean isStructure() {
        return fStructure;
    }

    /**
     * Returns the property name this LayoutInfo is based on. Will return null if this is a structure LayoutInfo.
     */
    public String getProperty() {
        // Null for structure layouts, since their constructors pass a null property.
        return property;
    }

    public int getX() {
        return gridx;
    }

    public int getY() {
        return gridy;
    }

    public int getWidth() {
        return gridwidth;
    }

    public int getHeight() {
        return gridheight;
    }

    public double getWeightx() {
        return weightx;
    }

    public double getWeighty() {
        return weighty;
    }

    public String getStructureName() {
        return structureName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Object[] getParams() {
        return params;
    }

    public Class[] getClasses() {
        return classes;
    }

    public Class getStructureClass() {
        return structureClass;
    }
    
    public String getFieldlabel() {
        
        return fieldlabel;
    }

    
    public BizBeanLayoutInfo[] getChildren() {
        return children;
    }

    public boolean isAutoEnable() {
        return autoEnable;
    }

    public void setAutoEnable(boolean b) {
        autoEnable = b;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[BizBeanLayoutInfo:\n");
        sb.append("gridx: " + this.gridx + "\n");
        sb.append("gridy: " + this.gridy + "\n");
        sb.append("gridwidth: " + this.gridwidth + "\n");
        sb.append("gridheight: " + this.gridheight + "\n");
        sb.append("weightx: " + this.weightx + "\n");
        sb.append("weighty: " + this.weighty + "\n");
        sb.append("property: " + this.property + "\n");
        sb.append("structureName: " + this.structureName + "\n");
        sb.append("fieldlabel: " + this.fieldlabel + "\n");
        sb.append("structureClass: " + this.structureClass + "\n");
        // Prints the array reference for children, not their contents.
        sb.append("children: " + this.children + "]\n");
        return sb.toString();
    }

    /**
    * @see java.lang.Object#clone()
    */
    public Object clone() {
        // super.clone() cannot fail because the class implements Cloneable, so the empty catch
        // never leaves rv null in practice.
        BizBeanLayoutInfo rv = null;
        try {
            rv = (BizBeanLayoutInfo) super.clone();
        } catch (CloneNotSupportedException cnse) {
        }
        // The arrays are copied so the clone can be changed without touching the original; the
        // objects inside classes and params are shared, not cloned.
        if (classes != null)
            rv.classes = classes.clone();
        if (params != null)
            rv.params = params.clone();
        // Children are cloned deeply, one level at a time through their own clone(); null slots
        // stay null in the copy.
        if (children != null) {
            rv.children = new BizBeanLayoutInfo[children.length];
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    rv.children[i] = (BizBeanLayoutInfo) children[i].clone();
                }
            }
        }
        return rv;
    }

}
