package com.solbevex.core.server.execution;

import com.solbevex.core.util.ResourceUtil;

/**
 * Helper for capture-output command steps, whose first word is the expected exit status.
 */
public class CLCaptureOutputCommand {

    /**
     * Strips the first word (the successful exit status) from the command step and returns the actual command to be
     * executed.
     *
     * @param commandStep -
     *            Command string of the form, <First word> <Actual command to be executed>
     * @return CLConnectCommandStep (Actual command to be executed after parsing)
     */
    public static CLConnectCommandStep createCommandStepToExecute(CLConnectCommandStep commandStep) throws ParseException {
        String command = commandStep.getCommand();
        String encryptedCommand = commandStep.getEncryptedCommand();

        // Drop everything up to the first space; without a space the command is kept whole
        String newCommand = command.substring(command.trim().indexOf(" ") + 1);
        String newEncryptedCommand = null;
        if (encryptedCommand != null)
            newEncryptedCommand = encryptedCommand.substring(encryptedCommand.trim().indexOf(" ") + 1);

        // Check for parameters
        if (newCommand == null || newCommand.equals(""))
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil.getValue("KNTA_Resources", "WRONG_NUMBER_OF_PARAMETERS_ERROR.TXT"));

        CLConnectCommandStep cmds = new CLConnectCommandStep(newCommand, newEncryptedCommand);
        return cmds;
    }
}
