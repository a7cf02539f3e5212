package com.solbevex.core.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

public class AuthenticationUtil {
    public static final int AUTH_NONE = 0;
    public static final int PASSWORD = 1;
    public static final int USERNAME_PASSWORD = 2;
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	/*
	 * return the trimmed authentication type code of the workflow step of the request.
	 */

    public static final String getWfStepAuthTypeCode(ServerConnectionImpl serverCon, Integer entityId, Integer stepId, int entityType) throws Exception {
        UserRequest userRequest = UserRequest.load(entityId, serverCon);
        WFStatusPanelQueryPacket wsqp = userRequest.getWfStatus(serverCon);
        // Field index 21 of the step info is expected to hold the auth type code; a null there
        // makes trim throw.
        String authCode = (String)(wsqp.getStepInfo(stepId)).getFieldAt(StepInfoCapsule.STEP_AUTH_TYPE_CODE);
        authCode = authCode.trim();
        return authCode;
    }

    public static final int isAuthRequired(
       String authCode) {
        // Matching ignores case, and a null authCode throws.
        if (authCode.equalsIgnoreCase("NONE")) {
            return AUTH_NONE;
        } else if (authCode.equalsIgnoreCase("USERNAME_PASSWORD")) {
            return USERNAME_PASSWORD;
        } else if (authCode.equalsIgnoreCase("PASSWORD")) {
            return PASSWORD;
        } else {
            // Unknown codes are treated as requiring username and password authentication.
            logger.log(LogLevel.DEBUG, " Invalid Authentication Type Code " + authCode);
            return USERNAME_PASSWORD;
        }
    }

    /**
     * entityType is passed along, but the shown lookup ignores it.
     */
    public static final int getAuthTypeCode(ServerConnectionImpl serverCon, Integer entityId, Integer stepId, int entityType) throws Exception {
        String authCode = getWfStepAuthTypeCode(serverCon, entityId, stepId, entityType);
        return isAuthRequired(authCode);
    }

    /* According to the authtype code ( NONE , PASSWORD or USERNAME_PASSWORD)
	 * check if authentication is required.
	 *
	 *If authtypecode == none , then return false
	 *Otherwise return true.
	 */

    public static boolean checkAuthentication(int authType) {
        if (authType == AUTH_NONE) {
            return false;
        } else {
            return true;
        }
    }

}
