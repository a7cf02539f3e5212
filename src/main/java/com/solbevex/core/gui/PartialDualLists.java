/*
 * Shows a dual list of coded elements that may be linked to several clients, where each client's
 * links arrive as one comma-separated code string. init counts, for each element, how many of
 * those strings contain its code. An element found in every string appears unflagged on the
 * selected side, one found in none appears unflagged on the available side, and one found in some
 * appears flagged as partial on both sides. Successful moves merge a moved partial with an equal
 * entry already in the target. getData rebuilds every client string from the selected entries.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.gui.beans.CLList;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TaggedCodeString;
import com.solbevex.core.util.VectorUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class PartialDualLists extends CLDualLists {
    
    /**
     * Display tag set on every generated entry, global or partial; whether an entry is partial is
     * carried by its flag, not by this tag.
     */
    public static final String PARTIAL_TAG = ResourceUtil.getValue("KNTA_Resources", "PARTIAL_LIST_STRING.TXT");

    /**
     * One comma-separated string of integer codes per client, in client order; getData returns its
     * rebuilt strings in the same order, so init must run before getData.
     */
    private List origCodeLists;

    public void init(List allElements, List codeLists) {
        // Must be assigned before the two calls below, because getTaggedCodeStrings counts links
        // by reading it.
        origCodeLists = codeLists;

        _setListData(getTaggedCodeStrings(allElements, true), getTaggedCodeStrings(allElements, false));
    }

    protected void deleteExistingItems(List deletingVector, List fixedVector) {
        // No-op: everything is managed by the tag, and this class doesn't
        // allow deletion.
    }

    /**
     * A partial entry sits in both lists, so a move can leave two equal entries in the target;
     * cleanup runs only when the superclass reports that a move happened.
     */
    protected boolean moveItems(CLList fromList, List fromListData, List toListData) {
        boolean ret = super.moveItems(fromList, fromListData, toListData);
        if (ret)
            cleanupPartials(toListData);
        return ret;
    }

    public void setReturnDataType(int returnDataType) {
        // No-op: getData always returns a list of comma-separated code strings
    }

    public Object getData() {
        List allLinkedElements = (List) super.getData();
        List globalLinkedElements = getGlobalData();

        // Output holds one rebuilt code string per original list, index for index.
        List result = new Vector(origCodeLists.size());

        for (int i = 0; i < origCodeLists.size(); i++) {
            Vector clientLinkedCodes = new Vector();
            String codeList = (String) origCodeLists.get(i);
            StringTokenizer st = new StringTokenizer(codeList, ",");
            while (st.hasMoreTokens()) {
                // Each token must parse as an integer or NumberFormatException ends the call; an
                // empty string yields no codes, so that client receives only the global codes.
                Integer code = Integer.valueOf(st.nextToken());
                clientLinkedCodes.add(code);
            }

            calcClientLinkedCodes(clientLinkedCodes, allLinkedElements, globalLinkedElements);
            result.add(convertToString(clientLinkedCodes));
        }

        return result;
    }


    // if a partial element has an equal element later in the list, remove
    // the later one and clear the partial flag instead.
    private void cleanupPartials(List listData) {
        if (listData == null)
            return;

        // Only flagged entries trigger the search, and any later equal entry is removed whatever
        // its flag; removing at j without advancing keeps the next entry from being skipped. The
        // surviving entry loses its flag, so getData then treats its code as global.
        for (int i = 0; i < listData.size(); i++) {
            TaggedCodeString tcs = (TaggedCodeString) listData.get(i);
            if (tcs.getFlag()) {
                // look for dupes
                boolean dupFound = false;
                for (int j = i + 1; j < listData.size();) {
                    if (tcs.equals((TaggedCodeString) listData.get(j))) {
                        listData.remove(j);
                        dupFound = true;
                    } else
                        j++;
                }

                if (dupFound)
                    tcs.setFlag(false);
            }
        }
    }

    private List getTaggedCodeStrings(List allElements, boolean getAvailableElements) {
        // Slot j counts how many code lists contain element j's code; a code repeated within one
        // list counts each time, and a code matching no element is ignored.
        int[] linkedClientCount = new int[allElements.size()];
        int i;

        for (i = 0; i < allElements.size(); i++)
            linkedClientCount[i] = 0;

        for (i = 0; i < origCodeLists.size(); i++) {
            String codes = (String) origCodeLists.get(i);
            StringTokenizer st = new StringTokenizer(codes, ",");
            while (st.hasMoreTokens()) {
                Integer code = Integer.valueOf(st.nextToken());
                for (int j = 0; j < allElements.size(); j++) {
                    CodeString cs = (CodeString) allElements.get(j);
                    if (code.equals(cs.getCode())) {
                        linkedClientCount[j]++;
                        break;
                    }
                }
            }
        }

        Vector result = new Vector();
        int globalCount;
        int beyondPartialCount;
        // With 3 clients, a count of 0 is unflagged on the available side, 3 is unflagged on the
        // selected side, and 1 or 2 is a flagged partial on both sides; 3 on the available side
        // and 0 on the selected side are left out.
        if (getAvailableElements) {
            globalCount = 0;
            beyondPartialCount = origCodeLists.size();
        } else {
            globalCount = origCodeLists.size();
            beyondPartialCount = 0;
        }

        for (i = 0; i < allElements.size(); i++) {
            CodeString cs = (CodeString) allElements.get(i);
            if (linkedClientCount[i] == globalCount) {
                // global data. put the partial tag on but leave the
                // partial flag false
                TaggedCodeString tcs = new TaggedCodeString(cs, false);
                tcs.setTag(PARTIAL_TAG);
                result.add(tcs);
            } else if (linkedClientCount[i] != beyondPartialCount) {
                // partial match. set the partial flag and tag.
                // we ignore if not partial or global match.
                TaggedCodeString tcs = new TaggedCodeString(cs, true);
                tcs.setTag(PARTIAL_TAG);
                result.add(tcs);
            }
        }

        return result;
    }


    /**
     * Example: client string 5,7,9 with selected entries 5, 9 and a global 11 gives 5,9,11,
     * because 7 is dropped and 11 is appended; a flagged partial the client lacked is never added.
     */
    private void calcClientLinkedCodes(List clientLinkedCodes, List allLinkedElements, List globalLinkedElements) {
        // 1st loop through clientLinkedCodes and remove the items no
        // longer linked
        Hashtable allLinkedElementsHT = buildCodeHashtable(allLinkedElements);

        for (int i = 0; i < clientLinkedCodes.size();) {
            if (allLinkedElementsHT.get(clientLinkedCodes.get(i)) == null)
                clientLinkedCodes.remove(i);
            else
                i++;
        }

        // 2nd loop through global data and add any codes that aren't already
        // linked.
        Hashtable clientLinkedCodesHT = buildCodeHashtable(clientLinkedCodes);
        // The lookup table reflects the pruned client codes, and global codes are appended after
        // them in list order.
        for (int globalIndex = 0; globalIndex < globalLinkedElements.size(); globalIndex++) {
            Object code = ((TaggedCodeString) globalLinkedElements.get(globalIndex)).getCode();
            if (clientLinkedCodesHT.get(code) == null)
                clientLinkedCodes.add(code);
        }
    }


    /**
     * Each key and value is the code itself, with CodeString entries unwrapped so they match the
     * plain codes parsed from the strings; Hashtable rejects a null code with
     * NullPointerException.
     */
    private Hashtable buildCodeHashtable(List v) {
        Hashtable ht = new Hashtable();
        for (int i = 0; i < v.size(); i++) {
            Object value = v.get(i);
            if (value instanceof CodeString)
                value = ((CodeString) value).getCode();

            ht.put(value, value);
        }

        return ht;
    }

    /**
     * Joins with commas and no spaces; an empty list gives an empty string.
     */
    private String convertToString(List clientLinkedCodes) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < clientLinkedCodes.size(); i++) {
            if (i > 0)
                result.append(",");

            result.append(clientLinkedCodes.get(i));
        }
        return result.toString();
    }


    private List getPartialData() {
        // Keeps only the flagged, partial entries of the list returned by cloneList.
        List all = (List) super.getData();
        List result = VectorUtils.cloneList(all);
        // now remove all the non-tagged values
        for (int i = 0; i < result.size();) {
            TaggedCodeString tcs = (TaggedCodeString) result.get(i);
            if (!tcs.getFlag())
                result.remove(i);
            else
                i++;
        }
        return result;
    }

    private List getGlobalData() {
        // Keeps the unflagged, global entries; getData appends their codes to every client.
        List all = (List) super.getData();
        List result = VectorUtils.cloneList(all);
        // now remove all the tagged values
        for (int i = 0; i < result.size();) {
            TaggedCodeString tcs = (TaggedCodeString) result.get(i);
            if (tcs.getFlag())
                result.remove(i);
            else
                i++;
        }
        return result;
    }

}
