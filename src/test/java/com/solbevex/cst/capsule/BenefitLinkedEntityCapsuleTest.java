package com.solbevex.cst.capsule;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * A benefit's link capsules are the same entry when they belong to the same benefit.
 */
public class BenefitLinkedEntityCapsuleTest {

    private static BenefitLinkedEntityCapsule link(Integer rowId) {
        BenefitLinkedEntityCapsule cap = new BenefitLinkedEntityCapsule();
        cap.setFieldAt(BenefitLinkedEntityCapsule.BENEFIT_LINKED_ENTITY_ID, rowId);
        cap.setFieldAt(BenefitLinkedEntityCapsule.BENEFIT_ID, new Integer(30));
        return cap;
    }

    /** An unsaved link (no row id yet) goes into a hash set and is found by the saved one. */
    @Test
    public void unsavedLinkIsFoundByTheSavedLinkOfTheSameBenefit() {
        Set links = new HashSet();
        links.add(link(null));

        // Row ids null and 7 differ but the benefit 30 is the same, so equals and hashCode must
        // not depend on the row id.
        assertTrue(links.contains(link(new Integer(7))));
    }
}
