package com.solbevex.dsh.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is a helper class which acts like a container for portlet data
 * retrieved relating to a user page.
 */
public class UserPage implements Serializable {

    /**
     * Tab positions used by this class are 1-based; index = position - 1.
     */
    private Vector tabs = new Vector();
    /**
     * Starts at -1 and counts down, so ids handed out are -2, -3 and so on, and never clash with
     * positive stored ids.
     */
    private int sequence = -1;
    private long timeStamp = 0;
    private Vector deletedTabs = new Vector();
    List singleInstanceTypes = null;

    public UserPage() {
    }

    /**
     * This method sets the timestamp of this object.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * This method returns the time stamp of this object.
     */
    public long getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * This method is used to store the portlet id sequence.
     */
    public void setPortletIDSequence(int seq) {
        this.sequence = seq;
    }

    /**
     * This method decrements the portlet id sequence and returns the new value
     */
    public int getPortletIDSequence() {
        // decrement it first and then return
        --sequence;

        return sequence;
    }

    /**
     * This method replaces the tabs of this page with a copy of the given list
     */
    public void setUserPageTabs(List userPageTabs) {
        // A new Vector is built, so later changes to the caller's list do not reach this page,
        // though the tab objects are shared.
        this.tabs = new Vector(userPageTabs.size());

        for (int i = 0; i < userPageTabs.size(); i++) {
            UserPageTab tab = (UserPageTab) userPageTabs.get(i);
            tabs.add(tab);
        }        
    }

    /**
     * This method returns all the tabs within a user page as a collection
     */
    public List getUserPageTabs() {
        return tabs;
    }

    /**
     * This method will get the tab at the specified position.
     * 
     * @param position is an int and any number between 1 and Integer.MAX_VALUE
     * @return UserPageTab object at the nth position
     */
    public UserPageTab getUserPageTabAt(int position) {

        // Position 1 is the first tab; a position of 0 or past the end throws
        // ArrayIndexOutOfBoundsException.
        UserPageTab tab = (UserPageTab) tabs.get((position - 1));
        return tab;
    }

    /**
     * This method sets the tab at the specified position.
     * 
     * @param tabToSet
     * @param position
     */
    public void setUserPageTabAt(UserPageTab tabToSet, int position) {
        tabs.set((position - 1), tabToSet);
    }

    /**
     * This method will delete a tab at the specified position
     * 
     * @param position is an int and any number between 1 and Integer.MAX_VALUE
     */
    public void deleteTab(int position) {
        // The tab is fetched before removal so it can still be checked once it is out of the list.
        UserPageTab tabToDelete = getUserPageTabAt(position);

        tabs.remove((position - 1));

        // Only tabs that were already saved are tracked for deletion; unsaved new tabs are just
        // dropped.
        if (!tabToDelete.isNew()) {
            deletedTabs.add(tabToDelete);
        }
    }

    /**
     * This method adds a new tab to the end of the collection of tabs.
     * 
     * @param newTab is an instance of the UserPageTab object.
     */
    public void addNewTab(UserPageTab newTab) {
        tabs.add(newTab);
    }

    /**
     * This method returns the Deleted tabs if any.
     * 
     * @returns a list of persisted UserPageTab objects which have been deleted
     * from this page.
     */
    public List getDeletedTabs() {
        return deletedTabs;
    }
 
    /**
     * This method stores the list of single instance portlet types associated
     * with this user page
     */
    public void setSingleInstanceTypesUsed(List singleInstanceTypeIDs) {
        this.singleInstanceTypes = singleInstanceTypeIDs;    
    }
 
    /**
     * This method returns the list of single instance portlet types associated
     * with this user page
     */
    public List getSingleInstanceTypesUsed() {
        return singleInstanceTypes;
    }
    
    /**
     * This method register the use of a single instance type portlet within
     * this page
     */
    public void addSingleInstanceType(Integer portletTypeID) {
        
        if (singleInstanceTypes == null) {
            singleInstanceTypes = new Vector();
        } else {
            // Removing first keeps each type id in the list once and moves it to the end.
            removeSingleInstanceType(portletTypeID);
        }
        
        singleInstanceTypes.add(portletTypeID);    
    }
    
    /**
     * This method removes a single instance type
     */
    public void removeSingleInstanceType(Integer portletTypeID) {
        
        if (singleInstanceTypes != null) {
            
            for(int i=0;i<singleInstanceTypes.size(); i++) {                
                if (portletTypeID.equals(singleInstanceTypes.get(i))) {
                    singleInstanceTypes.remove(i);
                    break;                
                }
            }          
        }
    }
    
    
    /**
     * This method extracts a list of persisted portlet IDS.
     */
    public Integer []getPersistedPortletKeys() {
        // The capacity assumes about three portlets per tab; this is only an estimate.
        List keys = new ArrayList((tabs.size() * 3));
        // parse through all portlets
        Iterator ti = tabs.iterator();

        while (ti.hasNext()) {
            UserPageTab tab = (UserPageTab) ti.next();
            List portletSections[] = tab.getPortletSections();

            for (int i = 0; i < portletSections.length; i++) {
                // Sections can be null and are skipped.
                if (portletSections[i] != null) {
                    Iterator it = portletSections[i].iterator();

                    while (it.hasNext()) {
                        Portlet p = (Portlet) it.next();
                        // Only saved portlets are included, since unsaved ones have no real key
                        // yet.
                        if (p.isPersisted()) {
                            keys.add(p.getPortletId());
                        }
                    }
                }
            } // end of sections per tab

        } // end of tabs

        // get the array of Keys
        return (Integer[]) keys.toArray(new Integer[keys.size()]);
    }
}
