package com.solbevex.env.packet;

import com.solbevex.core.packet.BasePacket;

/**
 * The outcome of one environment check, sent to the workbench with the ENV_CHECK_CALLBACK server
 * event: which check it was (environment, batch, app code, check type), its result (0 success,
 * anything else failure), its execution log (HTML) and the error to show when it failed.
 */
public class EnvCheckReturnPacket extends BasePacket {

    private final int environmentID;

    private final int batchID;

    private final String appCode;

    private final int checkType;

    private final int result;

    private final String exeLog;

    private final String errorMessage;

    public EnvCheckReturnPacket(int environmentID, int batchID, String appCode, int checkType, int result,
                                String exeLog, String errorMessage) {
        this.environmentID = environmentID;
        this.batchID = batchID;
        // Null strings become empty, so receivers can read appCode, exeLog and errorMessage
        // without null checks. The other values are kept as given, and nothing changes after
        // construction.
        this.appCode = appCode == null ? "" : appCode;
        this.checkType = checkType;
        // Holds the execution callback type as the listener passes it, so only SUCCESS means the
        // check passed.
        this.result = result;
        this.exeLog = exeLog == null ? "" : exeLog;
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public int getEnvironmentID() {
        return environmentID;
    }

    public int getBatchID() {
        return batchID;
    }

    public String getAppCode() {
        return appCode;
    }

    public int getCheckType() {
        return checkType;
    }

    public int getResult() {
        return result;
    }

    public String getExeLog() {
        return exeLog;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
