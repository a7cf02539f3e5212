package com.solbevex.env.util;

/**
 * <p>
 * This class represents a single row in the content file.
 * </p>
 */

public class EnvCompContentFileRow {

    private int level;

    private String name;

    private int configID;

    private Object[] objects;

    public EnvCompContentFileRow(int level, String name, int configID, int numObjects) {
        this.level = level;
        this.name = name;
        this.configID = configID;

        // The slot count is fixed at creation. setObject and getObject throw for an index outside
        // 0 to numObjects - 1.
        this.objects = new Object[numObjects];
    }

    /**
     * This method will set a single object in the row
     *
     * @param objectNumber the object to change
     * @param o the new object
     */
    public void setObject(int objectNumber, Object o) {
        this.objects[objectNumber] = o;
    }

    /**
     * This method will return the object associated with the passed in number
     *
     * @param objectNumber the object number to get
     * @return the object
     */
    public Object getObject(int objectNumber) {
        return this.objects[objectNumber];
    }

    /**
     * @return int
     */
    public int getObjectsLength() {
        return this.objects.length;
    }

    /**
     * this method actually returns the length of the array + 3 becuase of the other data that is taken up
     *
     * @return int
     */
    public int getLength() {
        // The +3 accounts for level, name and configID. For example, 5 leaf values give a length
        // of 8.
        return this.objects.length + 3;
    }

    /**
     * Returns the level.
     *
     * @return int
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Returns the name.
     *
     * @return String
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the configID.
     *
     * @return int
     */
    public int getConfigID() {
        return this.configID;
    }

}
