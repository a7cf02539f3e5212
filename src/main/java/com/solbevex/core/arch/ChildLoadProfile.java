/*
 * Holds a tree of child names that decides which children of a bean are loaded. The no-argument
 * constructor gives a load-everything profile, while the array constructor names specific children
 * and leaves loadAll false. Each named child gets its own load-all sub-profile, reached through
 * getChildProfile.
 */
package com.solbevex.core.arch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A ChildLoadProfile is contructed and passed in to a BizObject's loadChild method.
 * This load profile is used by the load process to determine which children
 * of a BizBean to load.
 */

public class ChildLoadProfile {
    protected Map       children;
    protected boolean   loadAll = false;

    public ChildLoadProfile() {
        super();
        children = Collections.synchronizedMap(new HashMap());
        setLoadAll(true);
    }
    
    public ChildLoadProfile(String[] childNames) {
        super();
        children = Collections.synchronizedMap(new HashMap());
        addChildren(childNames);
    }
    
    /**
     * In load-all mode an unnamed child gets a new load-all profile, stored so later calls return
     * the same one. Otherwise an unnamed child yields null.
     */
    public ChildLoadProfile getChildProfile(String childName) {
        if (loadAll && !children.containsKey(childName)) {
            children.put(childName, new ChildLoadProfile());
        }
        return (ChildLoadProfile)children.get(childName);
    }
    
    public boolean contains(String childName) {
        return loadAll || children.containsKey(childName);
    }
    
    /**
     * Adding any child turns loadAll off, so a default profile becomes limited to the named
     * children.
     */
    public void addChild(String childName) {
        children.put(childName, new ChildLoadProfile());
        setLoadAll(false);
    }
    
    public void addChildren(String[] children) {
        for (int i=0; i<children.length; i++) {
            addChild(children[i]);
        }
    }

    public void setLoadAll (boolean loadAll) {
        this.loadAll = loadAll;
    }
    
    public boolean isLoadAll() {
        return loadAll;
    }
    
    public String toString() {
        return new StringBuffer().append("loadAll: ").append(loadAll).append(" children: ").append(children).toString();
    }
    
}
