/*
 * Sets up US regional settings for a user and checks that CurrencyFormatter.parse reads an amount
 * typed as .5 and returns 0.5.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;

import org.junit.Test;

public class CurrencyFormatterTest {

    @Test
    public void anAmountTypedWithALeadingDecimalKeepsItsScale() throws Exception {
        UserRegionalSettingsCapsule ursc = new UserRegionalSettingsCapsule();
        ursc.setDefaults(new Integer(1), new Integer(1));
        ursc.validateRegionalSettingsCapsule(Locale.US, Locale.US);
        assertEquals("0.5", CurrencyFormatter.parse(ursc, ".5"));
    }
}
