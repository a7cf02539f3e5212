/*
 * Writes a comment line to the execution log. parse keeps the text after the first space, and
 * execute resolves tokens in it through the agent, prints it and marks the results as succeeded.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CLCommentCommand extends BaseCommand {

    protected String comment;

    public boolean isTimeable() {
        return false;
    }

    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;
        // For example, "cmd hi there" keeps "hi there", while "cmd" alone, with no space, gives an
        // empty comment.
        int index = command.indexOf(" ");
        if (index < 0)
            comment = "";
        else
            comment = command.substring(index + 1);
    }

    public ExecutionResults execute() throws AppException, SQLException {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        exeLog.println(commandExecutionAgent.parseTextFromMemory(comment));
        exeResults.succeed();
        return exeResults;
    }

    public String toString() {
        return new StringBuffer().append("comment: ").append(comment).toString();
    }
}
