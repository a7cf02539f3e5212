/*
 * Assigns release packages to numbered run groups based on their run-after dependencies.
 * setupRunGroups resets every run group to -1 and keeps only the enabled packages. It then
 * repeatedly gives the next group number to every package with no remaining dependencies, and
 * removeFromDeps strips those packages from the others' lists. getSubList parses the
 * comma-separated dependency IDs.
 */
package com.solbevex.rm.util;

import com.solbevex.core.util.CodeString;
import com.solbevex.rm.capsule.ReleasePKGCapsule;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class ReleaseUtils
{
    public static Hashtable setupRunGroups(List entityCaps)
    {
        Hashtable enabledPKGHash = new Hashtable();
        Hashtable capsuleHash = new Hashtable();
        List runGroups = new ArrayList();

        boolean loopFound = false;

        resetAllRunGroups(entityCaps);

        for (int i = 0; i < entityCaps.size(); i++)
        {
            ReleasePKGCapsule cap = (ReleasePKGCapsule) entityCaps.get(i);
            if (cap.getEnabledFlag())
            {
                String cr = cap.getPrimaryKeyString();
                List deps = getSubList(((CodeString) cap.getFieldAt(ReleasePKGCapsule.RUN_AFTER_ID)).getMeaning());
                enabledPKGHash.put(cr, deps);
                capsuleHash.put(cr, cap);
            }
        }

        // Using the table as its own filter drops dependencies on disabled or unknown packages, so
        // those packages cannot block anyone.
        enabledPKGHash = removeFromDeps(capsuleHash, enabledPKGHash, enabledPKGHash, true);

        // Example: A has no dependencies, B runs after A, and C runs after A and B. Round 1 puts A
        // in group 1, round 2 puts B in group 2, round 3 puts C in group 3, and round 4 places
        // nothing and returns an empty table.
        int runGroupNumber = 1;
        while (true)
        {
            Hashtable currentGroup = new Hashtable();
            Enumeration keys = enabledPKGHash.keys();
            while (keys.hasMoreElements())
            {
                String cr = (String) keys.nextElement();
                ReleasePKGCapsule cap = (ReleasePKGCapsule) capsuleHash.get(cr);
                if (cap.getRunGroup() == -1)
                {
                    List deps = (List) enabledPKGHash.get(cr);
                    // Dependencies on packages placed in this same round are removed only after
                    // the loop, so packages that depend on them wait for the next group.
                    if (deps.size() == 0)
                    {
                        currentGroup.put(cr, cr);
                        cap.setRunGroup(runGroupNumber);
                        enabledPKGHash.remove(cr);
                    }
                }
            }
            enabledPKGHash = removeFromDeps(capsuleHash, enabledPKGHash, currentGroup, false);
            // A round that places nothing ends the loop. An empty table means every enabled
            // package got a group; otherwise the remaining entries are in or behind a dependency
            // cycle and keep run group -1.
            if (currentGroup.size() == 0)
            {
                // anything left over is part of a dependency loop
                if (enabledPKGHash.size() > 0)
                {
                    loopFound = true;
                    return enabledPKGHash;
                }
                return enabledPKGHash;
            }
            runGroups.add(currentGroup);
            runGroupNumber++;
        }
    }

    /**
     * Removes dependencies from the items that have no run group yet. With removeItemsNotInList set,
     * dependencies missing from itemsToRemove are dropped; otherwise those present in it are dropped.
     */
    protected static Hashtable removeFromDeps(Hashtable capsuleHash, Hashtable allItems, Hashtable itemsToRemove, boolean removeItemsNotInList)
    {
        Enumeration keys = allItems.keys();
        while (keys.hasMoreElements())
        {
            String cr = (String) keys.nextElement();
            ReleasePKGCapsule cap = (ReleasePKGCapsule) capsuleHash.get(cr);
            if (cap.getRunGroup() == -1)
            {
                List deps = (List) allItems.get(cr);
                // Walks backwards so that removing by index does not shift entries not yet
                // checked. The lists are changed in place.
                for (int i = deps.size() - 1; i >= 0; i--)
                {
                    if (((!itemsToRemove.containsKey((String) deps.get(i))) && removeItemsNotInList)
                            || (itemsToRemove.containsKey((String) deps.get(i)) && !removeItemsNotInList))
                    {
                        deps.remove(i);
                    }
                }
            }
        }
        return allItems;
    }

    /**
     * Converts comma delimited list of Strings to a List of Strings
     * 
     * @param subString the comma delimited String
     * @return a List of Strings
     */
    public static List getSubList(String subString)
    {
        List subList = new ArrayList();
        if (subString != null && !subString.trim().equals(""))
        {
            // Tokens are not trimmed, and empty tokens are skipped, so "12,,34" gives 12 and 34.
            StringTokenizer stSub = new StringTokenizer(subString, ",");
            while (stSub.hasMoreTokens())
            {
                String currentID = stSub.nextToken();
                subList.add(currentID);
            }
        }
        return subList;
    }

    /**
     * Lists the keys of the given Hashtable, one per line
     * 
     * @param enabledPKGHash the Hashtable whose keys are listed
     * @return a newline delimited String of the keys
     */
    public static String getPackageList(Hashtable enabledPKGHash)
    {
        // Each key is followed by a newline, in Hashtable enumeration order; an empty table gives
        // an empty string.
        StringBuffer sb = new StringBuffer();
        Enumeration keys = enabledPKGHash.keys();
        while (keys.hasMoreElements())
        {
            sb.append((String) keys.nextElement() + "\n");
        }
        return sb.toString();
    }

    public static void resetAllRunGroups(List items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            ReleasePKGCapsule cap = (ReleasePKGCapsule) items.get(i);
            cap.setRunGroup(-1);
        }
    }




}
