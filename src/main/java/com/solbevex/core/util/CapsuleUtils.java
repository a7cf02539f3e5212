package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.FilterCapsule;
import com.solbevex.core.capsule.SortByCapsuleField;
import com.solbevex.cst.capsule.BenefitLineCellCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers for lists of capsules kept in a fixed layout: valid capsules first, then filtered and
 * hidden FilterCapsules, with deleted capsules at the tail. Most methods here both rely on that
 * layout and restore it after they move capsules.
 */
public class CapsuleUtils {
    /**
     * Returns the number of valid capsules that are available in a list
     *
     * @param data
     * @return int The number of valid capsules.
     */
    public static int getNumberOfValidCapsules(List data) {
        // A null or empty list counts as zero, so callers may pass either.
        if (data == null || data.size() == 0)
            return 0;

        // The first element decides the list's kind. A list is expected to hold only
        // FilterCapsules or only other capsules.
        if (data.get(0) instanceof FilterCapsule)
            return getNumberOfValidFilterCapsules(data);

        // We always start at the end of the list because inheriting from filter capsules
        // FilterCapsule requires ordering.
        for (int i = (data.size() - 1); i >= 0; --i) {
            // This counts by position, not by testing each capsule. Because deleted capsules sit
            // at the tail, the index of the last non-deleted capsule plus one is the number of
            // valid ones. For example, [a, b, deleted, deleted] gives 2.
            BaseCapsule c = (BaseCapsule)data.get(i);
            if (!c.isDeleted())
                return i + 1; // This is the Xth valid capsule.
        }
        return 0;
    }

    /**
     * Returns the number of valid capsules that are available in a list
     *
     * @param data
     * @return int The number of valid capsules.
     */
    public static int getNumberOfValidCapsules(ArrayList data) {
        if (data == null || data.size() == 0)
            return 0;

        if (data.get(0) instanceof FilterCapsule)
            return getNumberOfValidFilterCapsules(data);

        // We always start at the end of the list because inheriting from filter capsules
        // FilterCapsule requires ordering.
        for (int i = (data.size() - 1); i >= 0; --i) {
            // Same position-based count as the List overload: the last non-deleted index plus one.
            BaseCapsule c = (BaseCapsule)data.get(i);
            if (!c.isDeleted())
                return i + 1; // This is the Xth valid capsule.
        }
        return 0;
    }

    /**
     * Returns the number of valid filter capsules that are available in a list
     *
     * @param data
     * @return int The number of valid filter capsules.
     */
    public static int getNumberOfValidFilterCapsules(List data) {
        // We always start at the end of the list because inheriting from filter capsules
        // FilterCapsule requires ordering.
        for (int i = (data.size() - 1); i >= 0; --i) {
            // A FilterCapsule counts only if it is not deleted, filtered or hidden. Filtered and
            // hidden ones sit after the valid ones, so the last fully visible index plus one is
            // the count. There is no null or empty check here; an empty list simply returns 0.
            FilterCapsule fc = (FilterCapsule)data.get(i);
            if (!fc.isDeleted() && !fc.isFiltered() && !fc.isHidden())
                return i + 1; // This is the Xth valid filter capsule.
        }
        return 0;
    }

    /**
     * Returns the number of valid filter capsules that are available in a list
     *
     * @param data
     * @return int The number of valid filter capsules.
     */
    public static int getNumberOfValidFilterCapsules(ArrayList data) {
        // We always start at the end of the list because inheriting from filter capsules
        // FilterCapsule requires ordering.
        for (int i = (data.size() - 1); i >= 0; --i) {
            // Same rule as the List overload: the last index that is not deleted, filtered or
            // hidden, plus one.
            FilterCapsule fc = (FilterCapsule)data.get(i);
            if (!fc.isDeleted() && !fc.isFiltered() && !fc.isHidden())
                return i + 1; // This is the Xth valid filter capsule.
        }
        return 0;
    }

    /**
     * Returns a List that only has valid Capsules - Deleted Capsules are excluded. Filtered
     * Capsules are excluded as well.
     *
     * @param data
     * @return List List that only has valid Capsules.
     */
    public static List getValidCapsules(List data) {
        return getValidCapsules(data, false);
    }

    /**
     * Returns a List that only has valid Capsules - Deleted Capsules are excluded. Filtered
     * Capsules are only included when includeFiltered is true.
     *
     * @param data
     * @return List List that only has valid Capsules.
     */
    public static List getValidCapsules(List data, boolean includeFiltered) {
        // An empty list skips the FilterCapsule check and yields a new empty list.
        if (data.size() > 0 && data.get(0) instanceof FilterCapsule) {
            return getValidFilterCapsules(data, includeFiltered);
        }
        List newdata = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            BaseCapsule c = (BaseCapsule)data.get(i);

            // This stops at the first deleted capsule instead of skipping it. It relies on deleted
            // capsules trailing, so nothing after the first deleted one is ever returned.
            if (c.isDeleted()) {
                break;
            } else {
                newdata.add(c);
            }
        }
        return newdata;
    }

    /**
     * Returns a List that only has valid FilterCapsule - Deleted Capsules are excluded as are
     * Filtered capsules. Hidden Filter Capsules are also excluded.
     *
     * @param data
     * @return List List that only has valid FilterCapsules.
     */
    public static List getValidFilterCapsules(List data) {
        return getValidFilterCapsules(data, false);
    }

    /**
     * Returns a List that only has valid FilterCapsule - Deleted Capsules are excluded as are
     * Filtered capsules optionally. Hidden Filter Capsules are also excluded.
     *
     * @param data
     * @return List List that only has valid FilterCapsules.
     */
    public static List getValidFilterCapsules(List data, boolean includeFiltered) {
        List newdata = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            FilterCapsule fc = (FilterCapsule)data.get(i);
            // This stops at the first capsule that fails the test. When includeFiltered is true,
            // filtered capsules are kept only while they come before any hidden or deleted one.
            if (fc.isDeleted() || (fc.isFiltered() && !includeFiltered) || fc.isHidden()) {
                break;
            } else {
                newdata.add(fc);
            }
        }
        return newdata;
    }

    /**
     * This function looks through the list and returns a list which only contains Capsules which
     * need to be updated: dirty capsules, deleted capsules and capsules on which setUpdate(false)
     * has been called.
     *
     * @param data
     * @return List The List that only contains updatable capsules.
     */
    public static List getCapsulesNeedingUpdate(List data) {
        List newdata = new ArrayList();

        for (int i = 0; i < data.size(); i++) {
            BaseCapsule c = (BaseCapsule)data.get(i);
            // Capsules with update turned off are included. mergeDirtyCaps turns update off for
            // new capsules, so these are the rows to insert rather than update.
            if (c.isDirty() || !c.isUpdate() || c.isDeleted()) {
                // Dirty
                // Turned off Update.
                // Capsules which have been marked deleted are "dirty" as well.
                // Add these
                newdata.add(c);
            }
        }

        return newdata;
    }

    /**
     * Swaps two capsules at positions n1 and n2. Also sets the Capsules to dirty.
     *
     * @param n1 Index of first capsule.
     * @param n2 Index of second capsule.
     */
    public static void swapCapsulesAt(List data, int n1, int n2) {
        // Both capsules are read before either slot is written, so neither is lost by the first
        // set.
        BaseCapsule c1 = (BaseCapsule)data.get(n1);
        BaseCapsule c2 = (BaseCapsule)data.get(n2);

        // swap
        data.set(n2, c1);
        data.set(n1, c2);

        // Both are marked dirty because their stored order has changed.
        c1.setDirty(true);
        c2.setDirty(true);
    }

    /**
     * Swaps two capsules at if positions n1 and n2. Also sets the Capsules to dirty and
     * reorders their sequence numbers
     *
     * @param n1 Index of first capsule.
     * @param n2 Index of second capsule.
     */
    public static void swapCapsulesAt(List data, int n1, int n2, int seqCol) {
        BaseCapsule c1 = (BaseCapsule)data.get(n1);
        BaseCapsule c2 = (BaseCapsule)data.get(n2);

        // The sequence values are swapped along with the positions, so the sequence field keeps
        // matching the place in the list. For example, swapping positions 0 and 1 with seqs 1 and
        // 2 leaves seq 1 still at index 0.
        Integer tempSEQ = (Integer)c1.getFieldAt(seqCol);
        c1.setFieldAt(seqCol, c2.getFieldAt(seqCol));
        c2.setFieldAt(seqCol, tempSEQ);

        data.set(n2, c1);
        data.set(n1, c2);

        c1.setDirty(true);
        c2.setDirty(true);
    }

    /**
     * Adds an new capsule to the list. This function's main purpose in life it to add the
     * capsule at the end of the list.
     *
     * This does not increment sequence numbers for Filter Capsules.
     *
     * @param c
     * @see FilterCapsule
     */
    public static void addCapsule(List data, BaseCapsule c) {
        // The FilterCapsule seqNo is the list size before the add, so it is zero-based. With 3
        // capsules already present, the new one gets seqNo 3.
        if (c instanceof FilterCapsule) {
            ((FilterCapsule)c).setSeqNo(data.size());
        }

        // The new capsule goes after the valid capsules but ahead of any deleted ones, so deleted
        // capsules stay at the tail.
        data.add(getNumberOfValidCapsules(data), c);

        c.setDirty(true);
        // The display index is set to the list's last index after the add. When deleted capsules
        // trail, this is not the slot where the capsule was inserted.
        if (c instanceof CellDisplayableTableModelAccessible) {
            ((CellDisplayableTableModelAccessible)c).setIndexOfDisplayData(data.size() - 1);
        }
    }

    /**
     * Adds an new capsule to the list. This function's main purpose in life it to add the
     * capsule at the end of the list.
     *
     * This does not increment sequence numbers for Filter Capsules.
     *
     * @param c
     * @see FilterCapsule
     */
    public static void addCapsule(ArrayList data, BaseCapsule c) {
        if (c instanceof FilterCapsule) {
            ((FilterCapsule)c).setSeqNo(data.size());
        }

        // Inserts at the end of the valid block, just as the List overload does.
        data.add(getNumberOfValidCapsules(data), c);

        c.setDirty(true);
        if (c instanceof CellDisplayableTableModelAccessible) {
            ((CellDisplayableTableModelAccessible)c).setIndexOfDisplayData(data.size() - 1);
        }
    }

    /**
     * Adds an new capsule to the list. This function's main purpose in life it to add the
     * capsule at the end of the list.
     *
     * This does not increment sequence numbers for Filter Capsules.
     * This does not set the capsule to dirty
     *
     * @param c
     * @see FilterCapsule
     */
    public static void addExistingCapsule(List data, BaseCapsule c) {
        if (c instanceof FilterCapsule) {
            ((FilterCapsule)c).setSeqNo(data.size());
        }

        // Places the capsule the same way as addCapsule but leaves its dirty flag as it is, for
        // capsules that are already stored.
        data.add(getNumberOfValidCapsules(data), c);

        if (c instanceof CellDisplayableTableModelAccessible) {
            ((CellDisplayableTableModelAccessible)c).setIndexOfDisplayData(data.size() - 1);
        }
    }

    /**
     * Adds an new capsule to the list. This function's main purpose in life it to add the
     * capsule at the end of the list.
     *
     * @param c      New Capsule.
     * @param seqCol Index of the column containing the sequence field
     */
    public static void addCapsule(List data, BaseCapsule c, int seqCol) {
        // Count plus one is a one-based step just past the last valid capsule, so this appends
        // with the next sequence number. For example, 4 valid capsules give seq 5.
        insertCapsuleAt(data, c, getNumberOfValidCapsules(data) + 1, seqCol);
    }

    /**
     * Inserts a capsule at the specified position
     * Used for adding a single capsule
     * Does not set the sequence field
     */
    public static void insertCapsuleAt(List data, BaseCapsule c, int index) {
        // The index is capped at the number of valid capsules, so a capsule is never placed among
        // the deleted tail. Negative indexes are not checked.
        int size = getNumberOfValidCapsules(data);
        if (index > size) {
            index = size;
        }
        data.add(index, c);
        c.setDirty(true);
        if (c instanceof CellDisplayableTableModelAccessible) {
            ((CellDisplayableTableModelAccessible)c).setIndexOfDisplayData(data.size() - 1);
        }
    }

    /**
     * Inserts capsules at the specified position and resequences all capsules
     * The stepNum should be the sequence the capsule should be inserted, NOT the index!
     *
     * @param data
     * @param c
     * @param stepNum The sequence number the capsule should be inserted at
     * @seqCol  index of the sequence column of the capsule
     */
    public static void insertCapsuleAt(List data, BaseCapsule c, int stepNum, int seqCol) {
        insertCapsuleAt(data, c, stepNum, seqCol, true);
    }

    /**
     * Inserts capsules at the specified position and resequences all capsules (optionally)
     * The stepNum should be the sequence the capsule should be inserted, NOT the index!
     *
     * @param data
     * @param c
     * @param stepNum The sequence number the capsule should be inserted at
     * @seqCol  index of the sequence column of the capsule
     */
    public static void insertCapsuleAt(List data, BaseCapsule c, int stepNum, int seqCol, boolean reSequence) {
        int size = getNumberOfValidCapsules(data);
        // stepNum is one-based. A value past the end is clamped to count plus one, which means
        // append.
        if (stepNum > size) {
            stepNum = size + 1;
        }

        // resequence the other capsules below the capsule being inserted
        for (int i = stepNum - 1; i < size; i++) {
            BaseCapsule bc = (BaseCapsule)data.get(i);

            bc.setFieldAt(seqCol, new Integer(i + 2));

            bc.setDirty(true);
        }


        // When reSequence is false, the capsule keeps its own sequence value, but the others are
        // still shifted.
        if (reSequence) {
            c.setFieldAt(seqCol, new Integer(stepNum));
        }
        c.setDirty(true);
        // The add happens after the shift loop. Doing it first would renumber the new capsule
        // together with the others.
        data.add(stepNum - 1, c);

        if (c instanceof CellDisplayableTableModelAccessible) {
            ((CellDisplayableTableModelAccessible)c).setIndexOfDisplayData(data.size() - 1);
        }
    }

    /**
     * Removes capsule  c from the list data
     *
     * @param data
     * @param c
     */
    public static void removeCapsule(List data, BaseCapsule c) {
        // Delete defaults to true, so stored capsules are kept as deleted rows.
        removeCapsule(data, c, true);
    }

    /**
     * Removes capsule  c from the list data
     *
     * @param data
     * @param c
     */
    public static void removeCapsule(ArrayList data, BaseCapsule c) {
        removeCapsule(data, c, true);
    }

    /**
    Removes capsule  c from the list data
    @param data
    @param c
    */
    public static void removeCapsule(List data, BaseCapsule c, boolean delete) {

        // Null arguments are ignored rather than raising an error.
        if (data == null || c == null)
            return ;

        // Get the index of the capsule and remove it using it's index
        int index = data.indexOf(c);
        if (index != -1) {
            removeCapsule(data, index, delete);
        }
    }

    /**
    Removes capsule  c from the list data
    @param data
    @param c
    */
    public static void removeCapsule(ArrayList data, BaseCapsule c, boolean delete) {

        if (data == null || c == null)
            return ;

        // Get the index of the capsule and remove it using it's index
        int index = data.indexOf(c);
        if (index != -1) {
            removeCapsule(data, index, delete);
        }
    }

    /**
     * Removes capsule  c from the list data
     *
     * @param data
     * @param c
     * @param seqCol Index of the column containing the sequence field.
     */
    public static void removeCapsule(List data, BaseCapsule c, int seqCol) {
        removeCapsule(data, c, seqCol, true);
    }

    /**
     * Removes capsule  c from the list data
     *
     * @param data
     * @param c
     * @param seqCol Index of the column containing the sequence field.
     */
    public static void removeCapsule(ArrayList data, BaseCapsule c, int seqCol) {
        removeCapsule(data, c, seqCol, true);
    }

    /**
     * Removes capsule  c from the list data
     *
     * @param data
     * @param c
     * @param seqCol Index of the column containing the sequence field.
     */
    public static void removeCapsule(List data, BaseCapsule c, int seqCol, boolean delete) {

        if (data == null || c == null)
            return ;

        // Null arguments and capsules absent from the list are ignored.
        int index = data.indexOf(c);
        if (index != -1) {
            removeCapsule(data, index, seqCol, delete);
        }
    }

    /**
     * Removes capsule  c from the list data
     *
     * @param data
     * @param c
     * @param seqCol Index of the column containing the sequence field.
     */
    public static void removeCapsule(ArrayList data, BaseCapsule c, int seqCol, boolean delete) {

        if (data == null || c == null)
            return ;

        int index = data.indexOf(c);
        if (index != -1) {
            removeCapsule(data, index, seqCol, delete);
        }
    }

    /**
     * Removes the capsule at position index.
     * If the removed capsule is not new and delete is true then add the capsule to the end of the list
     * If the removed capsule is not new and delete is false then discard the capsule
     *
     * @param data
     * @param index
     */
    public static void removeCapsule(List data, int index) {
        removeCapsule(data, index, true);
    }

    /**
     * Removes the capsule at position i
     *
     * @param data
     * @param index
     */
    public static void removeCapsule(ArrayList data, int index) {
        removeCapsule(data, index, true);
    }

    /**
     * Removes the capsule at position index.
     * If the removed capsule is not new and delete is true then add the capsule to the end of the list
     * If the removed capsule is not new and delete is false then discard the capsule
     *
     * @param data
     * @param index
     */
    public static void removeCapsule(List data, int index, boolean delete) {

        // An index out of range, or a null list, does nothing.
        if (data != null && index >= 0 && index < data.size()) {
            BaseCapsule c = (BaseCapsule)data.get(index);
            // The capsule is taken out of its slot before it may be re-added, so the valid block
            // closes up.
            data.remove(index);
            c.setDirty(true);
            // A capsule never stored (isNew) is simply dropped. A stored one is moved to the tail
            // and flagged deleted so that a later save can delete its row. With delete false, it
            // is dropped either way.
            if (delete && !c.isNew()) {
                data.add(c);
                c.setDeleted(true);
            }
        }
    }

    /**
     * Removes the capsule at position i
     *
     * @param data
     * @param index
     */
    public static void removeCapsule(ArrayList data, int index, boolean delete) {

        // Same rules as the List overload: out of range does nothing; new capsules are dropped;
        // stored ones go to the tail flagged deleted when delete is true.
        if (data != null && index >= 0 && index < data.size()) {
            BaseCapsule c = (BaseCapsule)data.get(index);
            data.remove(index);
            c.setDirty(true);
            if (delete && !c.isNew()) {
                data.add(c);
                c.setDeleted(true);
            }
        }
    }

    /**
     * Hides capsule  c from the list data
     *
     * @param data
     * @param c
     */
    public static void hideCapsule(List data, BaseCapsule c) {

        // Although typed BaseCapsule, the capsule and the whole list must be FilterCapsules
        // because of the casts below.
        if (data == null || c == null)
            return ;


        // Get the index of the capsule and remove it using it's index
        int index = data.indexOf(c);
        // With a single element there is nowhere to move it, so it is only flagged.
        if (index != -1 && data.size() > 1) {
            c = (FilterCapsule)data.get(index);
            data.remove(index);
            // Now we have to move it down to the very bottom
            for (int i = data.size() - 1; i >= 0; i--) {
                FilterCapsule cap = (FilterCapsule)data.get(i);
                if (!cap.isDeleted()) {
                    data.add(i + 1, c);
                    ((FilterCapsule)c).setHidden(true);
                    return ;
                }
            }
            ((FilterCapsule)c).setHidden(true);
            // When every remaining capsule is deleted, the hidden one goes first, still ahead of
            // them all.
            data.add(0, c);
        } else if (index != -1 && data.size() == 1) {
            ((FilterCapsule)data.get(index)).setHidden(true);
        }
    }

    /**
     * Restores a hidden capsule to its normal place
     *
     * @param data
     * @param c
     */
    public static void restoreHiddenCapsule(List data, FilterCapsule c) {

        // An empty list returns early. The single-element case only clears the flag.
        if (data == null || c == null || data.size() == 0)
            return ;

        // Get the index of the capsule and remove it using it's index
        int index = data.indexOf(c);
        if (index != -1 && data.size() > 1) {
            c = (FilterCapsule)data.get(index);
            c.setHidden(false);
            data.remove(index);
            // Now we put it back according to its sequence number
            int i;
            // The valid count is recomputed on each pass. Inserting in front of the first valid
            // capsule with a larger seqNo restores the original order among visible capsules.
            for (i = 0; i < getValidFilterCapsules(data).size(); i++) {
                FilterCapsule cap = (FilterCapsule)data.get(i);
                if (cap.getSeqNo() > c.getSeqNo()) {
                    data.add(i, c);
                    return ;
                }
            }
            // No valid capsule has a larger seqNo, so the capsule goes at the end of the valid
            // block, ahead of filtered, hidden and deleted ones.
            data.add(i, c);
        } else if (index != -1 && data.size() == 1) {
            ((FilterCapsule)data.get(index)).setHidden(false);
        }
    }

    /**
     * Filters the given capsule so that it shows up on the bottom of the list in a grayed out
     * color.
     *
     * @param c Capsule to filter and move to the bottom of the list.
     */
    public static void filterCapsule(List data, BaseCapsule c) {

        if (data == null || c == null)
            return ;


        // Get the index of the capsule and remove it using it's index
        int index = data.indexOf(c);
        // As in hideCapsule, a one-element list is only flagged, and the list must hold
        // FilterCapsules.
        if (index != -1 && data.size() > 1) {
            c = (FilterCapsule)data.get(index);
            data.remove(index);
            // Now we have to move it down to the very bottom
            for (int i = data.size() - 1; i >= 0; i--) {
                FilterCapsule cap = (FilterCapsule)data.get(i);
                if (!cap.isDeleted() && !cap.isHidden()) {
                    data.add(i + 1, c);
                    ((FilterCapsule)c).setFiltered(true);
                    return ;
                }
            }
            ((FilterCapsule)c).setFiltered(true);
            // When all other capsules are deleted or hidden, the filtered one goes first.
            data.add(0, c);
        } else if (index != -1 && data.size() == 1) {
            ((FilterCapsule)data.get(index)).setFiltered(true);
        }
    }


    /**
     * Restores a filtered capsule to its normal place
     *
     * @param data
     * @param c
     */
    public static void restoreFilteredCapsule(List data, FilterCapsule c) {

        if (data == null || c == null)
            return ;

        // Get the index of the capsule and remove it using it's index
        int index = data.indexOf(c);
        if (index != -1 && data.size() > 1) {
            c = (FilterCapsule)data.get(index);
            c.setFiltered(false);
            data.remove(index);
            // Now we put it back according to its sequence number
            int i;
            // Same reinsertion rule as restoreHiddenCapsule: before the first valid capsule with a
            // larger seqNo, else at the end of the valid block.
            for (i = 0; i < getValidFilterCapsules(data).size(); i++) {
                FilterCapsule cap = (FilterCapsule)data.get(i);
                if (cap.getSeqNo() > c.getSeqNo()) {
                    data.add(i, c);
                    return ;
                }
            }
            data.add(i, c);
        } else if (index != -1 && data.size() == 1) {
            ((FilterCapsule)data.get(index)).setFiltered(false);
        }
    }

    /**
     * Reassigns sequence numbers for the data list of FilterCapsules Generally assigned after a
     * Query has been performed.
     *
     * @param data
     */
    public static void assignSequenceNumber(List data) {
        // Numbers are zero-based list positions. Every element must be a FilterCapsule.
        if (data == null)
            return ;

        // Sequence numbers here are zero-based, while the seqCol methods use one-based numbers.
        for (int i = 0; i < data.size(); i++) {
            ((FilterCapsule)data.get(i)).setSeqNo(i);
        }
    }

    /**
     * Removes capsule from data at position index and reorders the sequence numbers.
     *
     * @param data
     * @param index
     * @param seqCol
     */
    public static void removeCapsule(List data, int index, int seqCol) {
        removeCapsule(data, index, seqCol, true);
    }


    /**
     * Removes capsule from data at position index and reorders the sequence numbers.
     *
     * @param data
     * @param index
     * @param seqCol
     */
    public static void removeCapsule(ArrayList data, int index, int seqCol) {
        removeCapsule(data, index, seqCol, true);
    }

    /**
     * Removes capsule from data at position index and reorders the sequence numbers.
     *
     * @param data
     * @param index
     * @param seqCol
     */
    public static void removeCapsule(List data, int index, int seqCol, boolean delete) {

        if (data != null && index >= 0 && index < data.size()) {
            BaseCapsule c = (BaseCapsule)data.get(index);
            // The sequence field must hold a non-null Integer, or this throws.
            int seq = ((Integer)c.getFieldAt(seqCol)).intValue();

            // The renumbering runs from the removed capsule's slot before the removal, giving
            // index i the value i. For example, seqs 1 to 4 with seq 2 removed leaves 1, 2, 3 for
            // the capsules that remain. This assumes each seq equals its index plus one.
            for (int i = seq - 1; i < getNumberOfValidCapsules(data); i++) {
                BaseCapsule bc = (BaseCapsule)data.get(i);

                bc.setFieldAt(seqCol, new Integer(i));

                bc.setDirty(true);
            }
            // The capsule is removed only after the renumbering, because the loop reads positions
            // as they are before the removal.
            data.remove(index);
            c.setDirty(true);
            if (delete && !c.isNew()) {
                data.add(c);
                c.setDeleted(true);
            }

        }

    }

    /**
     * Removes capsule from data at position index and reorders the sequence numbers.
     *
     * @param data
     * @param index
     * @param seqCol
     */
    public static void removeCapsule(ArrayList data, int index, int seqCol, boolean delete) {

        if (data != null && index >= 0 && index < data.size()) {
            BaseCapsule c = (BaseCapsule)data.get(index);
            // The sequence field must hold a non-null Integer, or this throws.
            int seq = ((Integer)c.getFieldAt(seqCol)).intValue();

            // Same one-based renumbering as the List overload, done before the capsule is taken
            // out.
            for (int i = seq - 1; i < getNumberOfValidCapsules(data); i++) {
                BaseCapsule bc = (BaseCapsule)data.get(i);

                bc.setFieldAt(seqCol, new Integer(i));

                bc.setDirty(true);
            }
            data.remove(index);
            c.setDirty(true);
            if (delete && !c.isNew()) {
                data.add(c);
                c.setDeleted(true);
            }

        }

    }

    /**
     * Removes all capsules that are marked deleted.
     */
    public static void removeDeletedCapsules(List data) {
        if (data == null || data.size() == 0)
            return ;

        //This should always be done from the bottom to the top
        //Original order of the capsules has to be maintained
        for (int i = data.size() - 1; i >= 0; i--) {
            BaseCapsule c = (BaseCapsule)data.get(i);
            // Null entries are tolerated here but not in the ArrayList overload.
            if (c != null && c.isDeleted())
                data.remove(i);
        }

        // Reassign sequence values
        if (data.size() > 0 && data.get(0) instanceof FilterCapsule)
            assignSequenceNumber(data);
    }

    /**
     * Removes all capsules that are marked deleted.
     */
    public static void removeDeletedCapsules(ArrayList data) {
        if (data == null || data.size() == 0)
            return ;

        //This should always be done from the bottom to the top
        //Original order of the capsules has to be maintained
        for (int i = data.size() - 1; i >= 0; i--) {
            BaseCapsule c = (BaseCapsule)data.get(i);
            // Each element must be non-null here.
            if (c.isDeleted())
                data.remove(i);
        }

        // Reassign sequence values
        if (data.size() > 0 && data.get(0) instanceof FilterCapsule)
            assignSequenceNumber(data);
    }

    /**
     * Removes all capsules that are marked not dirty.
     */
    public static void removeNonDirtyCapsules(List data) {
        if (data == null || data.size() == 0)
            return ;

        // Walking from the end keeps the remaining indexes valid after each removal.
        for (int i = data.size() - 1; i >= 0; i--) {
            BaseCapsule c = (BaseCapsule)data.get(i);
            if (!c.isDirty())
                data.remove(i);
        }
    }

    /**
     * Sorts the capsules by field sqlType = 4 (integer)
     */
    public static void sortCapsulesByIntField(List data, int sortCol) {

        // The comparator uses java.sql.Types.INTEGER.
        SortByCapsuleField sortObject = new SortByCapsuleField(sortCol, java.sql.Types.INTEGER);
        // Sort using the given comparator

        CLSortMethods.sort(data, sortObject);
    }

    /**
     * Sorts the capsules by field sqlType = 12 (string)
     */
    public static void sortCapsulesByStringField(List data, int sortCol) {

        // The comparator uses java.sql.Types.VARCHAR.
        SortByCapsuleField sortObject = new SortByCapsuleField(sortCol, java.sql.Types.VARCHAR);
        // Sort using the given comparator

        CLSortMethods.sort(data, sortObject);
    }

    /**
     * Sorts the capsules by field whose sqlType is given by  sqlType
     */
    public static void sortCapsulesByField(List data, int sortCol, int sqlType) {

        SortByCapsuleField sortObject = new SortByCapsuleField(sortCol, sqlType);
        // Sort using the given comparator

        CLSortMethods.sort(data, sortObject);
    }
    
    

    /**
     * Sorts the capsules field whose sqlType is given by the first capsule in data
     */
    public static void sortCapsulesByField(List data, int sortCol) {

        // An empty list has no first capsule to take the field type from, so it returns early.
        if (data.isEmpty())
            return ;

        // Create a new sorting comparator object based on the type of object
        SortByCapsuleField sortObject = new SortByCapsuleField(data.get(0), sortCol);

        // Sort using the given comparator


        CLSortMethods.sort(data, sortObject);
    }

    /**
     * Grabs a partial list of the original. Starts at element startAt and copies
     * blockLength elements out of the original.
     */
    private static Object[] getObjects(Object[] source, int startAt, int blockLength) {
        // startAt plus blockLength must fit within source, or the copy throws
        // ArrayIndexOutOfBoundsException.
        Object[] target = new Object[blockLength];
        for (int i = 0; i < blockLength; i++) {
            target[i] = source[startAt + i];
        }
        return target;
    }

    /**
     * Replaces a block of objects from the original source. Starts at the startAt position in the
     * target and copies starting from 0 position of source.
     */
    private static void setObjects(Object[] source, Object[] target, int startAt) {
        // The whole source is written from startAt, so target must have room for source.length
        // slots from there.
        for (int i = 0; i < source.length; i++) {
            target[startAt + i] = source[i];
        }
    }

    /**
     * Returns the user data fields from the given user data capsule.
     */
    public static Object[] getUserDataFields(UserDataImplementer udCap) {
        // 41 user data fields are copied out
        return getObjects(udCap.getCapsuleFields(), udCap.getUserDataOffset(),
                          41);
    }

    /**
     * Sets the user data fields of the UserData Object from the udWrapper.
     */
    public static void setUserDataFields(UserDataImplementer udCap, Object[] udObjects) {
        // The array must be no longer than the space left after the user data offset.
        setObjects(udObjects, udCap.getCapsuleFields(), udCap.getUserDataOffset());
    }

    /**
     * Returns the user data parameter fields from the given parameter capsule.
     */
    public static Object[] getParameterFields(ParameterSetImplementer psCap) {
        // The first should always have the name and then there is name, id 
        // fields for the parameters themselves.
        return getObjects(psCap.getCapsuleFields(), psCap.getParameterOffset(),
                          psCap.getParameterCount() * 2 + 1);
    }

    /**
     * Sets the parameter set fields from an array of values.
     */
    public static void setParameterFields(ParameterSetImplementer psCap, Object[] psObjects) {
        // The array's length decides how many fields are written.
        setObjects(psObjects, psCap.getCapsuleFields(), psCap.getParameterOffset());
    }

    /**
     * Similar to getObjects. Copies objects from the original into a ArrayList.
     */
    private static List getObjectVector(Object[] source, int startAt, int blockLength) {
        // Copying stops at the first null, so later values in the block are never returned. The
        // result can be shorter than blockLength.
        List target = new ArrayList(blockLength);
        // We don't copy objects out if they're nulls.
        for (int i = 0; i < blockLength; i++) {
            if (source[startAt + i] != null)
                target.add(source[startAt + i]);
            else
                return target;
        }
        return target;
    }

    /**
     * Sets objects from a Vector into block of data in the array.
     */
    private static void setObjectVector(List source, Object[] target, int startAt) {
        // Only as many slots as the list holds are written. Slots after them keep their old
        // values.
        for (int i = 0; i < source.size(); i++) {
            target[startAt + i] = source.get(i);
        }
    }

    /**
     * Updates exsiting capsules from sourceList to destList by values of field
     * sourceList : New information destList : Existing Information
     */
    public static void mergeCapsuleVectors(List sourceList, List destList, int field) {
        BaseCapsule c;
        int i;
        int indexOfValidCapsules = 0;
        Object tempField = null;
        BaseCapsule tempCapsule = null;

        // v holds the key value of each destList capsule at the same index. Every change to
        // destList below is mirrored in v, so that indexOf on v gives positions in destList.
        List v = new ArrayList(destList.size());

        // Create a vector of ids
        for (Iterator dests = destList.iterator(); dests.hasNext(); ) {
            v.add(((BaseCapsule)dests.next()).getFieldAt(field));
        }

        for (Iterator sources = sourceList.iterator(); sources.hasNext(); ) {

            c = (BaseCapsule)sources.next();
            // If found then index is not -1.
            i = v.indexOf(c.getFieldAt(field));

            // Keys are compared with equals on the field values. Only the first match in destList
            // is used.
            if (i != -1) {
                // found elsewhere

                // If the capsule found in the older list was deleted, restore it
                if (((BaseCapsule)destList.get(i)).isDeleted()) {
                    // Undelete it and move it to the end of the valid capsules
                    indexOfValidCapsules = getNumberOfValidCapsules(destList);
                    // The capsule and its key are moved together so that v stays aligned with
                    // destList.
                    tempField = v.get(i);
                    tempCapsule = (BaseCapsule)destList.get(i);
                    destList.remove(i);
                    v.remove(i);
                    tempCapsule.setDeleted(false);
                    // A restored capsule is not marked dirty; it comes back as stored data, not as
                    // an edit.
                    tempCapsule.setDirty(false);
                    // Reinserted at the end of the valid block, ahead of the remaining deleted
                    // capsules.
                    destList.add(indexOfValidCapsules, tempCapsule);
                    v.add(indexOfValidCapsules, tempField);
                }

            } else { //add
                // not found
                indexOfValidCapsules = getNumberOfValidCapsules(destList);
                // New capsules also go at the end of the valid block and are marked dirty so they
                // are saved.
                destList.add(indexOfValidCapsules, c);
                c.setDirty(true);
                v.add(indexOfValidCapsules, c.getFieldAt(field));
            }
        }
    }

    /**
     * Checks to see if the structure has "duplicate" key entries that would cause a bulk query to
     * fail.
     *
     * @param capsules             List of capsules
     * @param userPrimaryKeyIndex  DB primary key
     * @param userPrimaryKey       Key value
     * @param currentCapsule       Currently working capsule, if any
     * @return boolean Whether we have a duplicated key entry.
     */
    public static boolean hasDuplicateKey(List capsules, int userPrimaryKeyIndex, String userPrimaryKey, BaseCapsule currentCapsule) {

        for (Iterator validCapsules = getValidCapsules(capsules).iterator(); validCapsules.hasNext(); ) {
            BaseCapsule bc = (BaseCapsule)validCapsules.next();
            // The key field of every valid capsule must be non-null, since toString is called on
            // it. currentCapsule is excluded so that a capsule does not count as its own
            // duplicate.
            if (bc.getFieldAt(userPrimaryKeyIndex).toString().equals(userPrimaryKey) &&
                !bc.equals(currentCapsule)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks to see if the capsules list has "duplicate" key entries that would cause a bulk query
     * to fail.
     *
     * @param capsules            List of capsules
     * @param userPrimaryKeyIndex DB primary key
     * @param userPrimaryKey      Key value
     * @return boolean Whether we have a duplicated key entry.
     */
    public static boolean hasDuplicateKey(List capsules, int userPrimaryKeyIndex, String userPrimaryKey) {
        return hasDuplicateKey(capsules, userPrimaryKeyIndex, userPrimaryKey, null);
    }

    /**
     * This function merges up a collection of capsules based on matching values.  This function will
     * determine the set of current capsules and matching value into the original set of capsules. If
     * the at the given indecies a matching value is found are matching, all values from the current
     * capsule are put in the return value
     *
     * @param currentCaps       the set of current capsules
     * @param originalCaps      the set of original capsules
     * @param auditingFields    the set of fields that should NOT be updated is a capsule is found updatable
     */
    public static List mergeDirtyCaps(Collection currentCaps, Collection originalCaps, int[] auditingFields) {
        return mergeDirtyCaps(currentCaps, originalCaps, auditingFields, false);
    }

    /**
     * This function merges up a collection of capsules based on matching values.  This function will
     * determine the set of current capsules and matching value into the original set of capsules. If
     * the at the given indecies a matching value is found are matching, all values from the current
     * capsule are put in the return value if:
     * - the capsule differs from the original outside the auditing fields, or
     * - the capsule is dirty and forceMergeDirtyCaps is TRUE
     *
     * @param currentCaps    the set of current capsules
     * @param originalCaps   the set of original capsules
     * @param auditingFields the set of fields that should NOT be updated is a capsule is found
     *                       updatable
     */

    public static List mergeDirtyCaps(Collection currentCaps, Collection originalCaps, int[] auditingFields,
                                      boolean forceMergeDirtyCaps) {

        // Null collections are treated as empty, so every current capsule counts as new, or every
        // original one as deleted.
        if (originalCaps == null)
            originalCaps = new java.util.ArrayList(1);
        if (currentCaps == null)
            currentCaps = new java.util.ArrayList(1);


        // determine the set of new entries
        Collection newCaps = new java.util.ArrayList(currentCaps);
        // Membership here and below uses equals, and also hashCode for the HashSets. The capsules'
        // equals decides what "the same entry" means.
        newCaps.removeAll(originalCaps);

        // determine the set of deleted entries
        Collection deletedCaps = new java.util.ArrayList(originalCaps);
        deletedCaps.removeAll(currentCaps);

        // determine the set of entries that are in both
        Collection commonCapsCurrent = new java.util.HashSet(currentCaps);
        commonCapsCurrent.removeAll(newCaps);

        Collection commonCapsOriginal = new java.util.HashSet(originalCaps);
        commonCapsOriginal.removeAll(deletedCaps);

        // loop through the common set of entries and determine which entries are dirty
        List dirtyCaps = new java.util.ArrayList();
        BaseCapsule originalCap = null;
        Iterator itOriginal = null;
        BaseCapsule currentCap = null;
        Iterator itCurrent = commonCapsCurrent.iterator();
        itOriginal = commonCapsOriginal.iterator();

        // Group the capsules by hash code so that matching is only done within a group
        Map comMapOrig = new HashMap();
        Map comMapCurr = new HashMap();
        // If any common capsule is one of these two types, the simpler matching rule below applies
        // to every common capsule in this call.
        boolean hasCurrencyField = false;
        while (itCurrent.hasNext()) {
            Object temp = itCurrent.next();
            if (temp instanceof BudgetLineCellsCapsule ||
                temp instanceof BenefitLineCellCapsule) {
                hasCurrencyField = true;
            }
            // Grouping by hashCode means each current capsule is compared only with originals of
            // the same hash, instead of with all of them.
            CapsuleUtils.addObjectToListMap(temp, comMapCurr);
        }
        while (itOriginal.hasNext()) {
            Object temp = itOriginal.next();
            CapsuleUtils.addObjectToListMap(temp, comMapOrig);
        }
        Iterator keyIt = comMapCurr.keySet().iterator();
        while (keyIt.hasNext()) {
            Object temp = keyIt.next();
            List currList = (List)comMapCurr.get(temp);
            List origList = (List)comMapOrig.get(temp);
            for (int currI = 0; currI < currList.size(); currI++) {
                currentCap = (BaseCapsule)currList.get(currI);

                boolean setUpdate = false;
                if (origList != null) {
                    // Here a capsule is updated when it matches an original on the matching
                    // fields, or when it is dirty and forcing is on, without comparing the other
                    // fields.
                    if (hasCurrencyField) {
                        for (int origI = 0; origI < origList.size(); origI++) {
                            originalCap = (BaseCapsule)origList.get(origI);
                            if (currentCap.partialEquals(originalCap, originalCap.getMatchingFieldsIndex()) ||
                                (currentCap.isDirty() && forceMergeDirtyCaps)) {
                                setUpdate = true;
                                break;
                            }
                        }
                    } else {
                        for (int origI = 0; origI < origList.size(); origI++) {
                            originalCap = (BaseCapsule)origList.get(origI);
                            // Here it must match on the matching fields and, in addition, either
                            // differ outside the auditing fields or be dirty with forcing on.
                            // Matches that differ only in auditing fields are skipped.
                            if (currentCap.partialEquals(originalCap, originalCap.getMatchingFieldsIndex()) &&
                                (!currentCap.partialEquals(originalCap,
                                        getInverseIndex(currentCap.getColumnInfo().length, auditingFields)) ||
                                 (currentCap.isDirty() && forceMergeDirtyCaps))) {
                                setUpdate = true;
                                break;
                            }
                        }
                    }
                }
                if (setUpdate) {
                    // originalCap is the original that matched, because the loop breaks right
                    // after setting setUpdate.
                    currentCap.partialMerge(originalCap, auditingFields);
                    currentCap.setDirty(true);
                    currentCap.setUpdate(true);
                    dirtyCaps.add(currentCap);
                }
            }
        }

        // loop through the set of deleted capsules and set that state if needed
        Iterator itDeleted = deletedCaps.iterator();
        BaseCapsule deletedCap = null;
        while (itDeleted.hasNext()) {
            deletedCap = (BaseCapsule)itDeleted.next();
            // Capsules missing from the current set are flagged deleted and returned, so their
            // rows get removed.
            deletedCap.setDeleted(true);
            dirtyCaps.add(deletedCap);
        }

        // add in all of the new entries as well that are not currently in the database
        Iterator itNew = newCaps.iterator();
        BaseCapsule newCap = null;
        while (itNew.hasNext()) {
            newCap = (BaseCapsule)itNew.next();
            // Update is turned off to mark an insert rather than an update;
            // getCapsulesNeedingUpdate also picks these up.
            newCap.setUpdate(false);
            dirtyCaps.add(newCap);
        }

        // return the set of capsules that need updating/adding/deleting in the DB
        return dirtyCaps;
    }

    /**
     * Function to add an object to a hashmap.  The key is based on the returned hashcode of the object,
     * the value is a list of all objects with that same hashCode.
     *
     * @param o   - the object to add
     * @param map - the map to put the map
     */
    private static void addObjectToListMap(Object o, Map map) {
        // Keys are boxed hash codes, so capsules with equal hashes share one list.
        Integer hashCode = new Integer(o.hashCode());
        List list = (List)map.get(hashCode);
        if (list == null) {
            list = new ArrayList();
            map.put(hashCode, list);
        }
        list.add(o);
    }

    /**
     * Converts an array of field indicies into the inverse pattern
     *
     * @param cap          the capsule the index is for
     * @param indexOfFields the field index to get the inverse pattern for
     * @return inverse the inverse pattern of indexes
     */
    public static int[] getInverseIndex(BaseCapsule cap, int[] indexOfFields) {
        // indexOfFields must be strictly ascending, without duplicates, and within the column
        // count, or the sizes will not match. For example, 5 columns and {1, 3} give {0, 2, 4}.
        int[] inverse = new int[cap.getColumnInfo().length - indexOfFields.length];
        int i = 0;
        int nextInverse = 0;
        // k steps through indexOfFields only when a column matches, which is why the order must be
        // ascending.
        for (int k = 0; i < cap.getColumnInfo().length; i++) {
            if (k < indexOfFields.length && i == indexOfFields[k]) {
                k++;
            } else {
                inverse[nextInverse] = i;
                nextInverse++;
            }
        }
        return inverse;
    }
    /**
     * Converts an array of field indicies into the inverse pattern
     * @param indexOfFields the field index to get the inverse pattern for
     * @return inverse the inverse pattern of indexes
     */
    public static int[] getInverseIndex(int columnInfoLength, int[] indexOfFields) {
        // Same rule, with the column count passed in directly. For example, 4 columns and {0} give
        // {1, 2, 3}.
        int[] inverse = new int[columnInfoLength - indexOfFields.length];
        int i = 0;
        int nextInverse = 0;
        for (int k = 0; i < columnInfoLength; i++) {
            if (k < indexOfFields.length && i == indexOfFields[k]) {
                k++;
            } else {
                inverse[nextInverse] = i;
                nextInverse++;
            }
        }
        return inverse;
        
    }
}
