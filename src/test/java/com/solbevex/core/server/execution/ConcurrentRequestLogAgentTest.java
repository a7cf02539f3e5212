/*
 * Checks that when getDatabaseInfo reports a request as purged, pushAndLinkConcReqLog writes a
 * line log into a temporary folder that marks the request in red font. The agent is an anonymous
 * subclass that sets destDir and replaces two hooks, so no database is needed.
 */
package com.solbevex.core.server.execution;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConcurrentRequestLogAgentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void purgedRequestIsReportedInTheLineLog() throws Exception {
        final File dir = tmp.newFolder();
        // The instance initializer runs after the superclass constructor, so the destDir set here
        // is already in place when pushAndLinkConcReqLog runs.
        ConcurrentRequestLogAgent agent = new ConcurrentRequestLogAgent(null, 1, -1, 5, 1, 1, 77, 1) {
            {
                destDir = dir.getPath() + File.separator;
            }

            protected boolean getDatabaseInfo() {
                return false; // the request was purged
            }

            protected String getLineExecLogName() {
                return "line.html";
            }
        };
        agent.pushAndLinkConcReqLog();

        // The file is read from the folder set as destDir, under the name that getLineExecLogName
        // returns.
        String log = new String(Files.readAllBytes(new File(dir, "line.html").toPath()), "UTF-8");
        assertTrue(log, log.contains("<font color='red'>"));
    }
}
