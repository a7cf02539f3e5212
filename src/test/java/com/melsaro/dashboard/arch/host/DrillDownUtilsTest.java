/*
 * Checks how DrillDownUtils builds URLs: how one parameter is joined and encoded, and the names
 * and order of the parameters in a drill-down link.
 */
package com.melsaro.dashboard.arch.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The drill-down links of the dashboard host.
 */
public class DrillDownUtilsTest {

    @Test
    public void parameterIsAddedAfterTheRightSeparatorAndEncoded() {
        assertEquals("/p?wsrpDrilldownMarkLink=true", DrillDownUtils.addParameterToWsrpURL("/p", "wsrpDrilldownMarkLink", "true"));
        // An existing query makes the separator & instead of ?. The value is form-encoded, so a
        // space becomes + and & becomes %26.
        assertEquals("/p?a=1&b=x+y%26z", DrillDownUtils.addParameterToWsrpURL("/p?a=1", "b", "x y&z"));
        assertNull(DrillDownUtils.addParameterToWsrpURL(null, "b", "1"));
    }

    @Test
    public void drillDownLinkNamesTheTargetItsPreferencesAndTheSource() {
        // LinkedHashMap keeps insertion order, which the expected URL relies on. Each preference
        // becomes drillDownPref_ plus its key, with brackets encoded as %5B and %5D.
        Map prefs = new LinkedHashMap();
        prefs.put("STATUS", "[OPEN][Open]");
        prefs.put("portletEdited", "Y");
        String url = DrillDownUtils.createPortletDrillDownURL("/render?x=1", "RequestList", prefs, "My requests", "UTF-8");
        assertEquals("/render?x=1&drillDownPortlet=RequestList&drillDownPref_STATUS=%5BOPEN%5D%5BOpen%5D"
            + "&drillDownPref_portletEdited=Y&drillFromTitle=My+requests", url);
    }
}
