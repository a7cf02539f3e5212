/*
 * Command that empties all of a named cache or removes one integer key from it. parse only splits
 * and stores the raw tokens. execute resolves them through parseTokens, looks the cache up in the
 * default CacheManager, logs the cache name and targets, and then flushes.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;

public class FlushCacheCommand extends BaseCommand implements CommandConstants
{
    protected String cacheName;
    protected String targets;

    public boolean isTimeable()
    {
        return false;
    }

    public void parse(String command, ResultSet rs) throws ParseException
    {
        rawCommand = command;
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);

        // The split is on spaces with quotes grouping, so the valid token counts are 2 (command,
        // cache) or 3 (command, cache, target).
        int numTokens = st.countTokens();

        if (numTokens < 2 || numTokens > 3)
        {
            throw new ParseException(ResourceUtil
                    .getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                    "Wrong number of parameters in ksc_flush_cache.");
        }

        // command name, cannot use standard params
        st.nextToken();

        cacheName = st.nextToken();

        if (numTokens > 2)
        {
            targets = st.nextToken();
        } else     // no targets given: flush everything
        {
            targets = "ALL";
        }
    }

    public ExecutionResults execute()
    {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        printHeader(exeLog, "KSC Flush Cache");
        // Tokens are resolved here, at execution time, and not during parse.
        cacheName = parseTokens(cacheName);
        targets = parseTokens(targets);

        Cache cache = CacheManager.getDefault().getCache(cacheName);

        if (cache == null)
        {
            // A missing cache is reported as a failure (callback type 1), not an error, and
            // nothing is flushed.
            exeResults.setExceptionFailure(null);
            exeLog.println("<font color=red>ERROR: Unabled to find cache " + cacheName + "</font>");
            return exeResults;
        }

        exeLog.println(MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "CACHE_NAME_PROMPT.TXT"),
                new String[]{cacheName}));
        exeLog.println(MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "TARGETS_PROMPT.TXT"),
                new String[]{targets}));
        exeLog.println("");

        // "ALL" in any case flushes the whole cache. Any other target is parsed as an Integer key:
        // "42" removes key 42, while a non-numeric target makes Integer.valueOf throw
        // NumberFormatException out of execute.
        if (targets.equalsIgnoreCase("ALL"))
        {
            cache.removeAll();
        } else
        {
            cache.remove(Integer.valueOf(targets));
        }

        exeResults.succeed();
        return exeResults;
    }
}
