/*
 * Checks that renaming a validation whose lookup type code equals its name carries the new name to
 * the lookup type and to each lookup already attached.
 */
package com.solbevex.sc.bean;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.util.CodeString;

import org.junit.Test;

/**
 * The renaming of a validation that its lookup type is named after.
 */
public class ValidationTest {

    @Test
    public void renamingAValidationLinkedToItsLookupTypeRenamesTheTypeAndItsLookups() {
        Validation validation = new Validation();
        validation.setValidationName("COLORS");
        validation.setLookupType(new CodeString("COLORS", "COLORS"));
        Lookup red = new Lookup();
        red.setLookupType("COLORS");
        validation.getLookups().add(red);

        // The old name matches the type's code, so the rename must reach both the type and the
        // lookup.
        validation.changeValidationName("COLOURS");

        assertEquals("COLOURS", validation.getLookupType().getCodeAsString());
        assertEquals("COLOURS", red.getLookupType());
    }
}
