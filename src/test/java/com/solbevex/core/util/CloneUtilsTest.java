/*
 * Checks that CloneUtils.deepClone of a set holds a clone of each element and none of the
 * originals.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CloneUtilsTest {

    /**
     * Item keeps Object's identity equality, so two fresh clones never count as equal and a copy
     * size of 2 means neither was lost.
     */
    static class Item implements DeepCloneable {
        public Object deepClone() {
            return new Item();
        }
    }

    /** A set's deep copy holds a clone of each element in place of the original. */
    @Test
    public void aSetIsCopiedWithClonesOfItsElements() {
        Item a = new Item();
        Item b = new Item();
        Set set = new HashSet();
        set.add(a);
        set.add(b);
        Collection copy = CloneUtils.deepClone((Collection) set);
        assertEquals(2, copy.size());
        for (Object o : copy) {
            assertNotSame(a, o);
            assertNotSame(b, o);
        }
    }
}
