/*
 * Caches lists of CodeString items keyed by an object-type name, loading a list from
 * SessionManager.sysPlugin the first time it is requested or whenever a refresh is forced.
 * addListItem, updateListItem and removeListItem change only lists already in the cache, and each
 * change they make, like each load, is announced to the registered ListUpdateListener objects
 * through fireListUpdateEvent. newItemCreated sends a separate notice and leaves the cache alone.
 * The cache and the listener list are static, so every caller shares them. refreshDualListData
 * fills a CLDualLists widget from a cached list and then restores its selected codes, merged with
 * codes recorded by linkItem.
 */
package com.solbevex.core.client;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class ListManager {

    /**
     * Maps an object-type name to its List of CodeString. A Hashtable rejects null values, which
     * is one reason a failed load removes the key instead of storing null.
     */
    protected static Hashtable listsByName = new Hashtable();
    /**
     * Listeners are kept and called in the order they were registered. add does not check for
     * duplicates, so a listener registered twice is called twice for each event.
     */
    protected static List listUpdateListeners = new ArrayList();

    /**
     * Returns the cached list object itself, so a caller that edits it edits the cache. Only the
     * load path fires an event. For example, the first call for a type loads and notifies, while a
     * second call with forceRefresh false returns the same list and notifies no one.
     */
    public static List getListOfCodeStrings(String properObjectType, boolean forceRefresh) {

        List l = (List) listsByName.get(properObjectType);

        if (l == null || forceRefresh) {

            try {
                // If the load throws, the error is shown and l stays null (or keeps the stale list
                // on refresh), and that value is still announced below, and cached unless null.
                l = SessionManager.sysPlugin.loadListFromName(properObjectType);
            } catch (AppException ae) {
                // Load errors are shown to the user over the screen manager and are not rethrown,
                // so on a first load the caller receives null.
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
            } catch (RemoteException re) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
            }
            // A null result is not cached, so the next call with forceRefresh false loads again,
            // because only a missing entry triggers a reload.
            if (l != null)
                listsByName.put(properObjectType, l);
            else
                listsByName.remove(properObjectType);
            fireListUpdateEvent(properObjectType);
        }
        return l;
    }

    /**
     * calling this function notifies all listeners that a new item has been created for the particular list
     * e.g. a user defined data type name has been added
     **/
    public static void newItemCreated(String properObjectType, CodeString newItem) {

        // notify everyone about it
        for (int i = 0; i < listUpdateListeners.size(); i++)
            ((ListUpdateListener) listUpdateListeners.get(i)).newItemCreated(properObjectType, newItem);
    }

    /**
     * A type that is not cached is ignored: nothing is loaded, added or fired. The item is
     * appended even if an equal item is already present.
     */
    public static void addListItem(String properObjectType, CodeString newItem) {

        List l = (List) listsByName.get(properObjectType);

        if (l != null) {

            l.add(newItem);
            // Stores the same list object again under its key, so the mapping stays in place.
            listsByName.put(properObjectType, l);
            fireListUpdateEvent(properObjectType);
        }
    }

    /**
     * Replaces the first element equal to newItem, keeping its position. For example, with [a, b]
     * and newItem equal to b, index 1 is overwritten and the order stays the same. Equality is
     * whatever CodeString.equals decides, so the new item can carry changed fields.
     */
    public static void updateListItem(String properObjectType, CodeString newItem) {

        List l = (List) listsByName.get(properObjectType);
        boolean replaced = false;

        if (l != null) {

            for (int i = 0; i < l.size(); i++) {
                CodeString cs = (CodeString) l.get(i);
                if (cs.equals(newItem)) {
                    l.set(i, newItem);
                    replaced = true;
                    break;
                }
            }

            // When nothing matched, the item is appended instead. The early return matters because
            // addListItem already fires the event, and falling through would notify listeners a
            // second time.
            if (!replaced) {
                addListItem(properObjectType, newItem);
                return;
            }

            listsByName.put(properObjectType, l);
            fireListUpdateEvent(properObjectType);
        }
    }

    public static void removeListItem(String properObjectType, CodeString newItem) {

        List l = (List) listsByName.get(properObjectType);

        if (l != null) {

            // List.remove drops only the first equal element and returns false when there is none,
            // so listeners hear about real removals only.
            if (l.remove(newItem)) {

                listsByName.put(properObjectType, l);
                fireListUpdateEvent(properObjectType);
            }
        }
    }

    /**
     * Listeners run one after another on the calling thread, so a slow listener delays the method
     * that changed the list.
     */
    protected static void fireListUpdateEvent(String properObjectType) {

        for (int i = 0; i < listUpdateListeners.size(); i++)
            ((ListUpdateListener) listUpdateListeners.get(i)).listUpdated(properObjectType);
    }

    public static void addListUpdateListener(ListUpdateListener l) {
        listUpdateListeners.add(l);
    }

    public static void removeListUpdateListener(ListUpdateListener l) {
        listUpdateListeners.remove(l);
    }

    /**
     * One line per cached type holding the key and the list size. A type whose load failed is not
     * cached and so is not listed here.
     */
    protected static String getCacheReport() {

        // Each line is the key, five spaces, then the list size. The order follows the Hashtable's
        // enumeration, which is unspecified.
        StringBuffer sb = new StringBuffer();
        Enumeration e = listsByName.keys();

        while (e.hasMoreElements()) {

            String key = (String) e.nextElement();
            String vectorLength = "" + ((List) listsByName.get(key)).size();
            sb.append(key + "     " + vectorLength + "\n");
        }

        return sb.toString();
    }

    /**
     * Replaces both the cache and the listener list, so earlier registrations are lost and
     * listeners must register again. The next request for any type reloads it. No event is fired.
     */
    public static void clearAllCache() {
        listsByName = new Hashtable();
        listUpdateListeners = new ArrayList();
    }

    /**
     * A null widget is a no-op. Otherwise the widget must return STRING data, or an
     * IllegalArgumentException is thrown before anything changes.
     */
    public static void refreshDualListData(CLDualLists theList, String lovName) {
        // return data type 2 is STRING
        if (theList != null && theList.getReturnDataType() != 2)
            throw new IllegalArgumentException("list return type must be STRING for ListManager.refreshDualListData()");
        if (theList != null) {
            String newBaseItems = null;
            String baseItems = (String) theList.getData(true);
            String nonVisibleBaseItems = theList.getNonVisibleLinkedCodesAsString();
            // baseItems counts as empty when it is blank after trimming, but nonVisibleBaseItems
            // only when it is exactly "". For example, "A,B" merged with "B,C" gives "A,B,C": the
            // visible codes come first, then any linked codes not already present.
            if (baseItems != null && !baseItems.trim().equals("")) {
                if (nonVisibleBaseItems != null && !nonVisibleBaseItems.equals("")) {
                    StringBuffer sb = new StringBuffer();
                    // StringTokenizer skips empty tokens, so "A,,B" yields A and B. It does not
                    // trim, so " B" and "B" count as different codes.
                    StringTokenizer baseTokens = new StringTokenizer(baseItems, ",");
                    List v = new ArrayList(baseTokens.countTokens());
                    while (baseTokens.hasMoreTokens())
                        v.add(baseTokens.nextToken());
                    StringTokenizer origTokens = new StringTokenizer(nonVisibleBaseItems, ",");
                    while (origTokens.hasMoreTokens()) {
                        String token = origTokens.nextToken();
                        // Because v grows as tokens are added, a code repeated in
                        // nonVisibleBaseItems is appended only once.
                        if (v.lastIndexOf(token) < 0)
                            v.add(token);
                    }

                    for (int i = 0; i < v.size(); i++) {
                        // format sb with commas
                        if (i != 0)
                            sb.append(",");
                        sb.append((String) v.get(i));
                    }
                    newBaseItems = sb.toString();
                } else
                    newBaseItems = baseItems;
            } else if (nonVisibleBaseItems != null && !nonVisibleBaseItems.equals(""))
                newBaseItems = nonVisibleBaseItems;
            else
                // both baseItems and nonVisibleBaseItems are empty
                newBaseItems = null;

            // Uses the cached list when one exists. A failed load gives null, which is passed to
            // setListData as it is.
            List availableData = getListOfCodeStrings(lovName, false);
            // base list 1 is the left list, 2 the right list
            if (theList.getBaseList() == 1)
                theList.setListData(new ArrayList(), availableData, 1);
            else
                theList.setListData(availableData, new ArrayList(), 2);

            // When both sources were empty, setData is skipped and the widget keeps only the
            // freshly set list data.
            if (newBaseItems != null)
                theList.setData(newBaseItems);
        }
    }

    /**
     * Records the item's code, as a string, in the widget's non-visible linked codes unless it is
     * already there. refreshDualListData later merges these codes back into the selection.
     */
    public static void linkItem(CLDualLists theList, CodeString item) {
        List nonVisibleLinkedCodes = theList.getNonVisibleLinkedCodes();
        String code = item.getCode().toString();
        if (nonVisibleLinkedCodes.lastIndexOf(code) < 0)
            nonVisibleLinkedCodes.add(code);
    }
}
