/*
 * Describes one cell of a grid layout. A cell is either a data column with an optional field
 * label, or a component named by name and class name with optional classes, params and child
 * cells. Every constructor chains down to the eight-argument one, so enabled and autoEnable always
 * start true. Any grid value left out becomes INVALID, and any weight left out becomes
 * INVALID_DOUBLE. Accessors return the stored values and arrays without copying them.
 */
package com.solbevex.core.entity;

public class LayoutInfo
{
    /**
     * Sentinel values for grid fields; INVALID marks a value the caller did not give, and
     * STRUCTURE has the same value -1 that the name-based constructors store as column.
     */
    public static final int STRUCTURE = -1;
    public static final int REMAINDER = 0;
    public static final int INVALID = -2;

    /**
     * Dividing by floating-point zero yields Double.POSITIVE_INFINITY, so an unset weight is
     * infinite; compare against INVALID_DOUBLE to detect it.
     */
    public static final double INVALID_DOUBLE = 1 / 0d;

    protected int column;
    protected String name;
    protected String fieldlabel;
    protected String classname;

    protected int gridx;
    protected int gridy;
    protected int gridwidth;
    protected int gridheight;
    protected double weightx;
    protected double weighty;

    protected boolean enabled;

    protected Class[] classes;
    protected Object[] params;

    protected LayoutInfo[] children;

    protected boolean autoEnable;

    /**
     * Primary constructor: every other constructor reaches it, and it is the only place that sets
     * enabled and autoEnable.
     */
    public LayoutInfo(int column, String fieldlabel, int gridx, int gridy, int gridwidth,
            int gridheight, double weightx, double weighty)
    {
        this.column = column;
        this.fieldlabel = fieldlabel;
        this.gridx = gridx;
        this.gridy = gridy;
        this.gridwidth = gridwidth;
        this.gridheight = gridheight;
        this.weightx = weightx;
        this.weighty = weighty;
        this.enabled = true;
        this.autoEnable = true;
    }

    public LayoutInfo(int column, String fieldlabel, int gridx, int gridy, int gridwidth,
            int gridheight, double weightx)
    {
        this(column, fieldlabel, gridx, gridy, gridwidth, gridheight, weightx, INVALID_DOUBLE);
    }

    public LayoutInfo(int column, String fieldlabel, int gridx, int gridy, int gridwidth,
            int gridheight)
    {
        this(column, fieldlabel, gridx, gridy, gridwidth, gridheight, INVALID_DOUBLE);
    }

    public LayoutInfo(int column, String fieldlabel, int gridx, int gridy, int gridwidth)
    {
        this(column, fieldlabel, gridx, gridy, gridwidth, INVALID);
    }

    /**
     * Example: LayoutInfo(3, "Name", 0, 1) ends with gridwidth and gridheight both -2 and with
     * weightx and weighty both infinite.
     */
    public LayoutInfo(int column, String fieldlabel, int gridx, int gridy)
    {
        this(column, fieldlabel, gridx, gridy, INVALID);
    }

    public LayoutInfo(int column, int gridx, int gridy, int gridwidth, int gridheight,
            double weightx, double weighty)
    {
        this(column, null, gridx, gridy, gridwidth, gridheight, weightx, weighty);
    }

    public LayoutInfo(int column, int gridx, int gridy, int gridwidth, int gridheight,
            double weightx)
    {
        this(column, null, gridx, gridy, gridwidth, gridheight, weightx, INVALID_DOUBLE);
    }

    public LayoutInfo(int column, int gridx, int gridy, int gridwidth, int gridheight)
    {
        this(column, null, gridx, gridy, gridwidth, gridheight, INVALID_DOUBLE);
    }

    public LayoutInfo(int column, int gridx, int gridy, int gridwidth)
    {
        this(column, gridx, gridy, gridwidth, INVALID);
    }

    public LayoutInfo(int column, int gridx, int gridy)
    {
        this(column, gridx, gridy, INVALID);
    }

    /**
     * name and classname are assigned after this(...) because the chained constructors have no
     * parameters for them; column becomes -1 and fieldlabel stays null.
     */
    public LayoutInfo(String name, String classname, int gridx, int gridy, int gridwith,
            int gridheight)
    {
        this(-1, gridx, gridy, gridwith, gridheight);
        this.name = name;
        this.classname = classname;
    }

    public LayoutInfo(String name, String classname, int gridx, int gridy, int gridwith,
            int gridheight, double weightx)
    {
        this(-1, gridx, gridy, gridwith, gridheight, weightx);
        this.name = name;
        this.classname = classname;
    }

    public LayoutInfo(String name, String classname, int gridx, int gridy, int gridwith,
            int gridheight, double weightx, double weighty)
    {
        this(-1, gridx, gridy, gridwith, gridheight, weightx, weighty);
        this.name = name;
        this.classname = classname;
    }

    public LayoutInfo(String name, String classname, int gridx, int gridy, int gridwidth)
    {
        this(name, classname, gridx, gridy, gridwidth, INVALID);
    }

    public LayoutInfo(String name, String classname, int gridx, int gridy)
    {
        this(name, classname, gridx, gridy, INVALID);
    }

    /**
     * Trace: the call passes through the four-, five- and six-argument name forms and ends with
     * column -1, all four grid values INVALID and both weights INVALID_DOUBLE.
     */
    public LayoutInfo(String name, String classname)
    {
        this(name, classname, INVALID, INVALID);
    }

    /**
     * classes and params are stored as given and stay null for every constructor that does not
     * take them.
     */
    public LayoutInfo(String name, String classname, Class[] classes, Object[] params, int gridx,
            int gridy, int gridwidth)
    {
        this(name, classname, gridx, gridy, gridwidth, INVALID);
        this.classes = classes;
        this.params = params;
    }

    public LayoutInfo(String name, String classname, Class[] classes, Object[] params, int gridx,
            int gridy)
    {
        this(name, classname, classes, params, gridx, gridy, INVALID);
    }

    public LayoutInfo(String name, String classname, Class[] classes, Object[] params)
    {
        this(name, classname, classes, params, INVALID, INVALID);
    }

    /**
     * children stays null for every constructor except the two that take it.
     */
    public LayoutInfo(String name, String classname, int gridx, int gridy, int gridwidth,
            LayoutInfo[] children)
    {
        this(name, classname, gridx, gridy, gridwidth, INVALID);
        this.children = children;
    }

    public LayoutInfo(String name, String classname, int gridx, int gridy, LayoutInfo[] children)
    {
        this(name, classname, gridx, gridy, INVALID, children);
    }

    public int getX()
    {
        return gridx;
    }

    public int getY()
    {
        return gridy;
    }

    public int getWidth()
    {
        return gridwidth;
    }

    public int getHeight()
    {
        return gridheight;
    }

    public double getWeightx()
    {
        return weightx;
    }

    public double getWeighty()
    {
        return weighty;
    }

    public int getColumn()
    {
        return column;
    }

    public String getName()
    {
        return name;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Returns the stored array itself, so changes made through it are seen by this object.
     */
    public Object[] getParams()
    {
        return params;
    }

    public Class[] getClasses()
    {
        return classes;
    }

    public String getClassname()
    {
        return classname;
    }

    public String getFieldlabel()
    {
        return fieldlabel;
    }

    public LayoutInfo[] getChildren()
    {
        return children;
    }
    
    public void setAutoEnable(boolean b) {
    	autoEnable = b;
    }
    
    public boolean isAutoEnable() {
    	return autoEnable;
    }

    /**
     * Prints children with the array's default toString (type and hash) rather than each child,
     * and leaves out enabled, autoEnable, classes and params.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[LayoutInfo:\n");
        sb.append("gridx: " + gridx + "\n");
        sb.append("gridy: " + gridy + "\n");
        sb.append("gridwidth: " + gridwidth + "\n");
        sb.append("gridheight: " + gridheight + "\n");
        sb.append("weightx: " + weightx + "\n");
        sb.append("weighty: " + weighty + "\n");
        sb.append("column: " + column + "\n");
        sb.append("name: " + name + "\n");
        sb.append("fieldlabel: " + fieldlabel + "\n");
        sb.append("classname: " + classname + "\n");
        sb.append("children: " + children + "]\n");
        return sb.toString();
    }
}
