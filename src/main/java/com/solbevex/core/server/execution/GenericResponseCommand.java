package com.solbevex.core.server.execution;

import com.solbevex.core.util.ExecutionLog;

/**
 * Note: If you create a response command with BaseResponseCommand you get nothing!
 * Read BaseResponseCommand before extending this.
 */
public class GenericResponseCommand extends BaseResponseCommand implements CommandConstants
{

    public void preExecute()
    {
    }

    public void postExecute()
    {
    }

    public int doAction(String action)
    {
        // Always 1 regardless of the action; callers choose what failure handling means.
        return 1;  // we are SO SIMPLE, if fail handling wants to do something, it MAY leave the option.
    }

    /**
     * Get command parameter
     */
    String getCommandParameter(int i)
    {
        // Unchecked index and cast; the index must be within cmdParams.
        return (String) cmdParams.get(i);
    }

    /**
     * Since we are so generic, we expect people to put redirects in.
     * <p/>
     * They need the log.
     */
    public ExecutionLog getExecutionLogForProgram()
    {
        return exeLog;
    }

    public String getParameterInfo(int i)
    {
        return null;
    }

}
