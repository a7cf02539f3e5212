/*
 * Axis handler that attaches the BAC user name and password to each message it processes, reading
 * both server properties again on every invoke.
 */
package com.solbevex.core.btointeg.bac.sml.logic;

import com.solbevex.core.btointeg.bac.BACParameters;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

public class SmlSecurityHandler
        extends BasicHandler {

    public void invoke(MessageContext messageContext) throws AxisFault {

        messageContext.setUsername(BACParameters.getUserName());
        // A missing password property sets the password to null, since BACParameters returns null
        // in that case.
        messageContext.setPassword(BACParameters.getPassword());
    }

}
