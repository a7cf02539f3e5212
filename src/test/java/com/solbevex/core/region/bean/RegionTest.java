/*
 * Checks that deepClone gives a Region whose name can change on its own: renaming the clone leaves
 * the original's name intact.
 */
package com.solbevex.core.region.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RegionTest {

    @Test
    public void changingADeepCloneLeavesTheRegionAlone() {
        Region region = new Region();
        region.setRegionName("North");
        Region clone = (Region) region.deepClone();
        clone.setRegionName("South");
        assertEquals("North", region.getRegionName());
        assertEquals("South", clone.getRegionName());
    }
}
