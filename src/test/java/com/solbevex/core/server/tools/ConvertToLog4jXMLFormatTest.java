package com.solbevex.core.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ConvertToLog4jXMLFormat tool, which turns logs into log4j XML events without a server.
 */
public class ConvertToLog4jXMLFormatTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One job: each server log entry becomes an event stamped with the time of its own line. */
    @Test
    public void serverLogLinesBecomeEventsAtTheirOwnTime() throws Exception {
        File log = tmp.newFile("serverLog.txt");
        File merged = new File(tmp.getRoot(), "merged.xml");
        FileWriter w = new FileWriter(log);
        w.write("server:Server.main():2026/12/12-14:24:07.870 UTC: Server logging started.\n");
        w.write("  a continuation line\n");
        // This entry is dated earlier than the first one, yet the events keep file order and each
        // takes the time of its own line.
        w.write("server:Server.main():2026/03/01-09:05:30.001 UTC: Server 'itg1' (primary)\n");
        w.close();

        ConvertToLog4jXMLFormat.main(new String[] { "-serverLog", log.getPath(), "-mergedLog", merged.getPath() });

        String xml = new String(Files.readAllBytes(merged.toPath()), "UTF-8");
        Matcher m = Pattern.compile("timestamp=\"(\\d+)\"").matcher(xml);
        // The pattern stops at seconds, so the expected times have no milliseconds. The .870 and
        // .001 of the lines must not appear in the timestamps.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
        assertTrue(m.find());
        assertEquals(f.parse("2026/12/12-14:24:07").getTime(), Long.parseLong(m.group(1)));
        assertTrue(m.find());
        assertEquals(f.parse("2026/03/01-09:05:30").getTime(), Long.parseLong(m.group(1)));
        // the continuation line stays in the first event
        assertTrue(xml, xml.indexOf("logging started.\r\n  a continuation line") >= 0);
    }
}
