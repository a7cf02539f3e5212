/*
 * Checks that deepClone on a Section and on a UserSectionState yields an independent copy.
 * Changing the copy's section name or expanded flag after cloning must leave the original's value
 * as it was.
 */
package com.solbevex.core.field.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SectionTest {

    @Test
    public void deepCloneKeepsItsOwnName() {
        Section original = new Section();
        original.setSectionName("Details");
        Section copy = (Section) original.deepClone();

        copy.setSectionName("Costs");

        assertEquals("Details", original.getSectionName());
        assertEquals("Costs", copy.getSectionName());
    }

    @Test
    public void deepClonedUserSectionStateKeepsItsOwnFlag() {
        UserSectionState original = new UserSectionState();
        original.setExpandedFlag(Boolean.TRUE);
        UserSectionState copy = (UserSectionState) original.deepClone();

        copy.setExpandedFlag(Boolean.FALSE);

        assertEquals(Boolean.TRUE, original.getExpandedFlag());
    }
}
