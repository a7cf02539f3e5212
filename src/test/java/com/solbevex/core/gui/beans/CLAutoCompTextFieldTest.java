/*
 * Exercises CLAutoCompTextField on its own, with no server. Values go in through setData, setText
 * or the public codeVector, and the tests read back the text, codes, validation state and listener
 * counts. Every test builds a new field, and the bundle check skips the class where the field
 * cannot be built.
 */
package com.solbevex.core.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.util.CodeString;

import java.util.ArrayList;
import java.util.List;

import com.solbevex.core.gui.GuiTestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * The value rules of the auto-complete field: a chosen CodeString is validated, typing makes the
 * text unvalidated again, revert puts back the last chosen value, and the listeners hear of
 * chosen values (and of clearing, when asked).
 */
public class CLAutoCompTextFieldTest {

    @Before
    public void needsResources() {
        GuiTestSupport.assumeResourceBundles();
    }

    /**
     * Counts each autoCompTextChanged call, so the assertions compare how many events a single
     * step raised.
     */
    private static class Recorder implements CLAutoCompTextListener {
        int events;

        public void autoCompTextChanged(CLAutoCompTextEvent e) {
            events++;
        }
    }

    @Test
    public void aChosenValueIsValidatedAndTypingUndoesIt() {
        CLAutoCompTextField f = new CLAutoCompTextField();
        // setData sets both the text and the code from the CodeString and marks the field as
        // validated.
        f.setData(new CodeString("Jane Doe", new Integer(7)));
        assertTrue(f.isValidatedToDB());
        assertEquals("Jane Doe", f.getText());
        assertEquals(new Integer(7), f.getCodeString().getCode());

        f.setText("Jane");
        assertFalse(f.isValidatedToDB());
        // unvalidated text has no code
        assertEquals("Jane", f.getCodeString().getMeaning());
        assertEquals("", f.getCodeString().getCodeAsString());
    }

    @Test
    public void revertPutsBackTheLastChosenValue() {
        CLAutoCompTextField f = new CLAutoCompTextField();
        f.setData(new CodeString("Jane Doe", new Integer(7)));
        f.setText("Jo");
        // Revert restores the CodeString from the last setData, not the typed text, so column 0
        // carries code 7 again.
        f.revertValidatedToDB();
        assertEquals("Jane Doe", f.getText());
        assertTrue(f.isValidatedToDB());
        assertEquals(new Integer(7), f.getCodeStringAt(0).getCode());
    }

    @Test
    public void listenersHearChosenValuesAndClearingOnlyWhenAsked() {
        CLAutoCompTextField f = new CLAutoCompTextField();
        Recorder r = new Recorder();
        f.addAutoCompTextListener(r);
        f.setData(new CodeString("Jane Doe", new Integer(7)));
        assertEquals(1, r.events);
        // the same value again is no change
        f.setData(new CodeString("Jane Doe", new Integer(7)));
        assertEquals(1, r.events);

        // Clearing is silent by default. The count then goes to 2 when John Roe is set and to 3
        // when the field is cleared after setAutoCompTextChangeOnClear(true), and the meaning is
        // left empty.
        f.setText("");
        assertEquals(1, r.events);

        f.setData(new CodeString("John Roe", new Integer(8)));
        f.setAutoCompTextChangeOnClear(true);
        f.setText("");
        assertEquals(3, r.events);
        assertEquals("", f.getCodeString().getMeaning());
    }

    @Test
    public void anEmptyFieldIsValidOnlyWhenNotRequired() {
        CLAutoCompTextField f = new CLAutoCompTextField();
        // An empty field passes until it is made required with the label Owner, and it passes
        // again once a value is chosen.
        assertTrue(f.validateDataWithoutGUI());
        f.setRequired(true, "Owner");
        assertFalse(f.validateDataWithoutGUI());
        f.setData(new CodeString("Jane Doe", new Integer(7)));
        assertTrue(f.validateDataWithoutGUI());
    }

    @Test
    public void theColumnsOfTheChosenRowAreKept() {
        CLAutoCompTextField f = new CLAutoCompTextField();
        // codeVector holds the columns of the chosen row. setData on column 0 keeps the other
        // columns, so column 1 reads jdoe, and an index past the end gives an empty meaning rather
        // than an error.
        f.codeVector.add(new CodeString("Jane Doe", new Integer(7)));
        f.codeVector.add(new CodeString("jdoe", "jdoe"));
        f.setData(f.codeVector.get(0));
        assertEquals("jdoe", f.getCodeStringAt(1).getMeaning());
        assertEquals("", f.getCodeStringAt(5).getMeaning());
    }

    @Test
    public void aListValidationIsCheckedWithoutTheServer() {
        CLAutoCompTextField f = new CLAutoCompTextField();
        // With no validation type the check passes. With type L and no chosen value it fails, and
        // no server is set up in this test.
        assertTrue(f.validateFromDB());
        f.setValidationTypeCode("L");
        assertFalse(f.validateFromDB());
    }
}
