/*
 * Checks that when a source object's import action is a SKIP string built at run time, the
 * accessor returns the existing destination object's primary key, 30012, not the source's own key,
 * 12.
 */
package com.solbevex.mig.server;

import static org.junit.Assert.assertEquals;

import com.solbevex.mig.capsule.SolbevexObject;

import org.junit.Test;

public class ForeignKeyAccessorTest {

    @Test
    public void skippedObjectGivesItsDestinationKey() throws Exception {
        SolbevexObject source = new SolbevexObject(4, "Environment", 12, "DEV", null, null, true, false);
        source.setExistingDestinationObject(new SolbevexObject(4, "Environment", 30012, "DEV", null, null, true, false));
        // the action as read from a bundle, not the interned literal
        source.setImportAction(new StringBuffer("SK").append("IP").toString());

        // The expected 30012 can only come from the destination object, so this passes only if the
        // action is matched by its content.
        assertEquals(new Integer(30012), new ForeignKeyAccessor(source).getForeignKey());
    }
}
