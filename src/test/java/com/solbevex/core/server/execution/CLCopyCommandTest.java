/*
 * Parses one ftp xfer command line with sixteen space-separated parameters after its two leading
 * words, and checks that the destination file, directory, file type and transfer type end up in
 * transFile.
 */
package com.solbevex.core.server.execution;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CLCopyCommandTest {

    @Test
    public void parsesTransferWithAllSixteenParameters() throws Exception {
        CLCopyCommand command = new CLCopyCommand();
        command.parse("ftp xfer src.host srcuser srcdomain srcpass /src/dir com.solbevex.core.net.FtpClient PASSIVE"
                + " dst.host dstuser dstdomain dstpass /dst/dir com.solbevex.core.net.FtpClient PASSIVE report.txt A", null);
        assertEquals("report.txt", command.transFile.filename);
        assertEquals("/dst/dir", command.transFile.dstDir);
        assertEquals("A", command.transFile.fileType);
        assertEquals(2, command.transFile.transferType);
    }
}
