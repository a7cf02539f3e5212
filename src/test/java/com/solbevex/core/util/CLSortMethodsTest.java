package com.solbevex.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class CLSortMethodsTest {

    /** An Object[] that holds Strings is sorted like a String[]. */
    @Test
    public void anObjectArrayOfStringsIsSorted() {
        LocaleUtil.setLocale(Locale.US);
        Object[] names = { "pear", "apple", "fig" };
        // false sorts in descending order: pear, fig, apple.
        CLSortMethods.sort(names, false);
        assertArrayEquals(new Object[] { "pear", "fig", "apple" }, names);
    }

    /** Many equal items are sorted without one level of recursion per item. */
    @Test
    public void manyEqualItemsAreSorted() {
        // 200000 equal items would overflow the stack if each level of recursion handled only one
        // item. With true, the single 9 must end up last.
        Object[] items = new Object[200000];
        Arrays.fill(items, Integer.valueOf(7));
        items[0] = Integer.valueOf(9);
        CLSortMethods.sort(items, true);
        assertEquals(Integer.valueOf(9), items[items.length - 1]);
    }
}
