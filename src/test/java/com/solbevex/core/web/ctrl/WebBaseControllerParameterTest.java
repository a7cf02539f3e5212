/*
 * Checks how WebBaseController reads posted fields. A field's value comes from the parameter named
 * by the field name plus a suffix when that parameter is present and non-empty, and from the plain
 * name otherwise. The lookup can go through a map from logical names to posted names. Empty or
 * missing numbers give null, and isFieldChanged compares codes. Each test fills the parameters map
 * of a WebTestSupport.Request and passes its proxy to the static helpers.
 */
package com.solbevex.core.web.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.WebTestSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class WebBaseControllerParameterTest {

    @Test
    public void aFieldPostedWithItsHiddenValueGivesTheHiddenCodeString() {
        WebTestSupport.Request r = new WebTestSupport.Request();
        // The hidden parameter carries an encoded code and meaning, while the plain STATUS field
        // holds typed text that the lookup must ignore.
        r.parameters.put("STATUSHV", CodeString.encode("3", "Open"));
        r.parameters.put("STATUS", "typed text");
        CodeString cs = WebBaseController.getCSPackageParameter(r.proxy(), "STATUS", "HV");
        assertEquals("3", cs.getCodeAsString());
        assertEquals("Open", cs.getMeaning());
        // The two-argument form also gives "3" here, so it too prefers the STATUSHV value over the
        // typed text in STATUS.
        assertEquals("3", WebBaseController.getStringPackageParameter(r.proxy(), "STATUS"));
    }

    @Test
    public void anEmptyHiddenValueFallsBackToThePlainName() {
        WebTestSupport.Request r = new WebTestSupport.Request();
        // An empty hidden value counts as absent, so the lookup falls back to STATUS, which here
        // holds the encoded code "4".
        r.parameters.put("STATUSHV", "");
        r.parameters.put("STATUS", CodeString.encode("4", "Closed"));
        assertEquals("4", WebBaseController.getCSPackageParameter(r.proxy(), "STATUS", "HV").getCodeAsString());
        // neither: nothing
        assertNull(WebBaseController.getCSPackageParameter(new WebTestSupport.Request().proxy(), "STATUS", "HV"));
    }

    @Test
    public void theNameMapRedirectsTheLookup() {
        WebTestSupport.Request r = new WebTestSupport.Request();
        r.parameters.put("P_7", CodeString.encode("9", "Nine"));
        Map names = new HashMap();
        names.put("PROJECT", "P_7");
        // The map sends PROJECT to P_7, so the code "9" posted under P_7 comes back; with an empty
        // map the lookup reads PROJECT itself, which was never posted, giving null.
        assertEquals("9", WebBaseController.getStringPackageParameter(r.proxy(), "PROJECT", names));
        assertNull(WebBaseController.getStringPackageParameter(r.proxy(), "PROJECT", Collections.EMPTY_MAP));
    }

    @Test
    public void anEmptyOrMissingNumberIsNoNumber() {
        // (a number given is read in the user's regional format, which needs the server's
        // resources)
        WebTestSupport.Request r = new WebTestSupport.Request();
        r.parameters.put("EMPTY", "");
        // An empty string and an absent parameter both give null rather than zero.
        assertNull(WebBaseController.getIntegerParameter(r.proxy(), "EMPTY"));
        assertNull(WebBaseController.getIntegerParameter(r.proxy(), "MISSING"));
        assertNull(WebBaseController.getFloatParameter(r.proxy(), "EMPTY"));
    }

    @Test
    public void fieldChangesCompareCodesAndTreatEmptyCodesAsNothing() {
        // The new value comes first and the old value second; a CodeString is compared by its
        // code, which is the constructor's second argument.
        assertFalse(WebBaseController.isFieldChanged(null, null));
        // A CodeString whose code is empty counts as no value, so against null it is unchanged.
        assertFalse(WebBaseController.isFieldChanged(new CodeString("", ""), null));
        assertTrue(WebBaseController.isFieldChanged(new CodeString("x", "1"), null));
        // The code "5" equals the old "5", so the differing meaning does not count as a change.
        assertFalse(WebBaseController.isFieldChanged(new CodeString("Five", "5"), "5"));
        assertTrue(WebBaseController.isFieldChanged(new CodeString("Six", "6"), "5"));
        // A plain string against null is a change.
        assertTrue(WebBaseController.isFieldChanged("a", null));
    }
}
