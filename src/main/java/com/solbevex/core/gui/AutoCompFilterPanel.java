/*
 * Builds a filter panel from a dynamic panel set up for one validation ID, with a Find button, and
 * turns the filled fields into a token-to-value map. init must run first, because every other
 * method reads dp. gatherFilterFields keeps only tokens whose data has a non-blank meaning.
 * initUserFields fills matching fields from parsed cull text.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.util.ValidationUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AutoCompFilterPanel extends CLPanel {
    protected AutoCompDynamicPanel dp;

    protected CLButton findButton;

    public void init(Integer pValidationID, String cullText) {

        // create DPContextPacket for the dynamic panel
        DPContextPacket dpContext = new DPContextPacket();
        // The context points the dynamic panel at the KNTA_VALIDATIONS row whose VALIDATION_ID
        // equals pValidationID, and a null pValidationID throws on toString below.
        dpContext.setTableName("KNTA_VALIDATIONS");
        dpContext.setParameterSetType("PARAMETER");
        dpContext.setContextColumn("VALIDATION_ID");
        dpContext.setContextValue(pValidationID.toString());

        final AutoCompDynamicPanel newDP = new AutoCompDynamicPanel(cullText);
        dp = newDP;

        // create dynamic panel
        dp.init(SessionManager.sysPlugin, dpContext);

        add(dp);

        // find button:
        findButton = new CLButton();
        findButton.setText(ResourceUtil.getValue("KNTA_Resources", "FIND_BUTTON_CAPTION.TXT"));
        // No listener is attached here, so callers get the button through getFindButton and can
        // match on the FIND action command.
        findButton.setActionCommand("FIND");
        add(findButton);
    }

    /**
     * returns the Cull Text component on the panel
     */
    public CLTextField getCullTextField() {
        return (CLTextField) dp.getComponentForToken("CULL_TEXT");
    }

    public CLButton getFindButton() {
        return findButton;
    }

    public Map gatherFilterFields()
        throws InvalidDataException {

        Map theMap = new HashMap();
        String[] tokens = dp.getDPTokens();
        CodeString data;

        for (int i = 0; i < tokens.length; i++) {
            data = dp.getDPDataForToken(tokens[i]);
            if (data != null) // If data is not null
                {
                // A token is skipped when its data is null or its meaning is the empty string, so
                // a panel with nothing filled in yields an empty map.
                if (!"".equals(data.getMeaning())) // If meaning is not blank
                    theMap.put(tokens[i], data);
            }
        }

        return theMap;
    }

    public void initUserFields(String cullText) {
        Map userFieldValueMap = ValidationUtils.parseUserCullText(cullText);
        Iterator i = userFieldValueMap.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            DPComponent comp = dp.getComponentForToken((String) e.getKey());
            // Keys with no matching component on the panel are ignored, and each CodeString is
            // built from the value's string form and the value itself.
            if (comp != null)
                comp.setDPData(new CodeString(e.getValue().toString(), e.getValue()));
        }

    }
}
