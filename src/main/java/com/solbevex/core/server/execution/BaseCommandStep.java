/*
 * Holds one command step's text together with how its outcome is judged: the exit status that
 * counts as success and whether execution continues after an error. The plain command may come
 * with an encrypted form. Constructors that take no encrypted text derive it by decrypting
 * passwords in the given command. toString prefers the encrypted form, so a printed step shows
 * that form rather than the decrypted text.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.util.PasswordManager;

public class BaseCommandStep {
    protected int commandID;
    protected int preparedSpecialCommandId;
    protected boolean continueOnError;
    protected String command;
    private String encryptedCommand;
    protected int successfulExitStatus;
    protected long timeOut;

    protected boolean isConcurrentRequest = false;
    protected boolean isResponse = false;

    /**
     * Stores both forms as given, without decrypting; isEncrypted depends only on whether
     * encryptedCommand is non-null.
     */
    public BaseCommandStep(String command, String encryptedCommand, boolean continueOnError, int successfulExitStatus) {
        this.continueOnError = continueOnError;
        this.successfulExitStatus = successfulExitStatus;
        this.command = command;
        this.encryptedCommand = encryptedCommand;
    }

    public BaseCommandStep(String command, boolean continueOnError, int successfulExitStatus) {
        this.continueOnError = continueOnError;
        this.successfulExitStatus = successfulExitStatus;
        checkAndSetEncryptedCommand(command);
    }

    public BaseCommandStep(String command, String encryptedCommand) {
        this(command, encryptedCommand, false, 0);
    }

    public BaseCommandStep(String command) {
        this(command, false, 0);
    }

    /**
     * Stores the decrypted text as command and keeps the input as encryptedCommand only when
     * decryption changed it; if the result equals the input, encryptedCommand is not touched, so
     * from the constructor isEncrypted stays false.
     */
    public void checkAndSetEncryptedCommand(String command) {
        this.command = PasswordManager.decryptPasswords(command);
        if (this.command != null && !this.command.equals(command))
            encryptedCommand = command;
    }

    public boolean isEncrypted() {
        return encryptedCommand != null;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setEncryptedCommand(String encryptedCommand) {
        this.encryptedCommand = encryptedCommand;
    }

    public String getEncryptedCommand() {
        return encryptedCommand;
    }

    public boolean getContinueOnError() {
        return continueOnError;
    }

    public int getSuccessfulExitStatus() {
        return successfulExitStatus;
    }

    public void setCommandID(int commandID) {
        this.commandID = commandID;
    }

    public int getCommandID() {
        return commandID;
    }

    public void setPreparedSpecialCommandId(int specialCmdId) {
        preparedSpecialCommandId = specialCmdId;
    }

    public int getPreparedSpecialCommandId() {
        return preparedSpecialCommandId;
    }

    /**
     * Falls back to the plain command only when no encrypted form is set.
     */
    public String toString() {
        if (encryptedCommand != null)
            return encryptedCommand;
        else
            return command;
    }
}
