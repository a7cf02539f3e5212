/*
 * Builds CLDualLists through setListData and calls its arrow handlers directly, then reads the
 * model lists m_firstList and m_secondList and the shown list models. The tests cover moves in
 * both directions, an item given in both lists, the order in which the two kinds of listener are
 * called, and sorting. The icon check skips the class where the arrow image cannot be found.
 */
package com.solbevex.core.gui.beans;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import com.solbevex.core.gui.GuiTestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * The dual list moves the selected items of one list to the other; the item changing listeners
 * hear of each item before it moves and the item changed listeners after.
 */
public class CLDualListsTest {

    @Before
    public void needsResources() {
        // The icon check also checks both bundles, so one call skips the class unless the bundles
        // and the left arrow image are all present.
        GuiTestSupport.assumeIcon("LEFTARROW_ICON.IMG");
    }

    private CLDualLists lists(List first, List second) {
        CLDualLists d = new CLDualLists();
        // With SECOND_LIST as the last argument, an item given in both vectors shows only in the
        // second list, as the second test checks for b.
        d.setListData(new Vector(first), new Vector(second), CLDualLists.SECOND_LIST);
        return d;
    }

    @Test
    public void selectedItemsMoveToTheOtherListAndBack() {
        CLDualLists d = lists(Arrays.asList(new String[] { "a", "b", "c" }), new ArrayList());
        d.cLList1.setSelectedIndices(new int[] { 0, 2 });
        // Indices 0 and 2 of [a, b, c] move a and c to the right, leaving b; the second list keeps
        // them in their old order.
        d.onRightButtonClicked();
        assertEquals(Arrays.asList(new String[] { "b" }), d.m_firstList);
        assertEquals(Arrays.asList(new String[] { "a", "c" }), d.m_secondList);

        // Index 1 of [a, c] is c, which moves back and follows b in the first list.
        d.cLList2.setSelectedIndices(new int[] { 1 });
        d.onLeftButtonClicked();
        assertEquals(Arrays.asList(new String[] { "b", "c" }), d.m_firstList);
        assertEquals(Arrays.asList(new String[] { "a" }), d.m_secondList);
    }

    @Test
    public void anItemOfTheBaseListNeverShowsInTheOtherList() {
        CLDualLists d = lists(Arrays.asList(new String[] { "a", "b", "c" }), Arrays.asList(new String[] { "b" }));
        assertEquals(Arrays.asList(new String[] { "a", "c" }), d.m_firstList);
        assertEquals(2, d.cLList1.getModel().getSize());
    }

    @Test
    public void listenersHearEachMovedItem() {
        CLDualLists d = lists(Arrays.asList(new String[] { "a", "b" }), new ArrayList());
        final List changing = new ArrayList();
        final List changed = new ArrayList();
        d.addCLDualListsItemChangingListener(new CLDualListsItemChangingListener() {
            public void cLDualListsItemChanging(CLDualListsItemChangingEvent e) {
                changing.add(e.getChangingItem() + (e.isAdding() ? "+" : "-"));
            }
        });
        d.addCLDualListsItemChangedListener(new CLDualListsItemChangedListener() {
            public void cLDualListsItemChanged(CLDualListsItemChangedEvent e) {
                changed.add(e.getChangedItem());
            }
        });
        d.cLList1.setSelectedIndices(new int[] { 1 });
        d.onRightButtonClicked();
        // Moving one item raises two changing events, first with isAdding false and then with
        // isAdding true, and a changed event after each of the two steps.
        assertEquals(Arrays.asList(new String[] { "b-", "b+" }), changing);
        assertEquals(Arrays.asList(new String[] { "b", "b" }), changed);
    }

    @Test
    public void aSortedListShowsItsItemsInOrderAndMovesTheRightOnes() {
        CLDualLists d = new CLDualLists();
        // Sorting is set before setListData, so the first list shows apple, fig, pear, and
        // selected index 0 moves apple, the item shown first, rather than pear, the item given
        // first.
        d.setSort(CLDualLists.SORT_ALL_ASCEND);
        d.setListData(new Vector(Arrays.asList(new String[] { "pear", "apple", "fig" })), new Vector(), CLDualLists.SECOND_LIST);
        assertEquals("apple", d.cLList1.getModel().getElementAt(0));
        d.cLList1.setSelectedIndices(new int[] { 0 });
        d.onRightButtonClicked();
        assertEquals(Arrays.asList(new String[] { "apple" }), d.m_secondList);
    }
}
