package com.solbevex.core.net.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

import cryptix.provider.key.RawSecretKey;

/** The SSH 1.5 packet layer: framing, CRC-32 and the triple DES of the session. */
public class SSHPacketTest {

    private static final byte[] KEY = "0123456789abcdefghijklmnopqrstuv".getBytes();

    private static SSHSessionInfo writer(ByteArrayOutputStream bytes) throws Exception {
        SSHSessionInfo info = new SSHSessionInfo();
        info.setDataOutputStream(new DataOutputStream(bytes));
        SSHTripleDESCipher c = new SSHTripleDESCipher();
        c.initEncrypt(new RawSecretKey("DES-EDE3", KEY, 0, 24));
        info.setEncryptCipher(c);
        return info;
    }

    private static SSHSessionInfo reader(byte[] bytes) throws Exception {
        SSHSessionInfo info = new SSHSessionInfo();
        info.setDataInputStream(new DataInputStream(new ByteArrayInputStream(bytes)));
        info.setDataOutputStream(new DataOutputStream(new ByteArrayOutputStream()));
        SSHTripleDESCipher c = new SSHTripleDESCipher();
        c.initDecrypt(new RawSecretKey("DES-EDE3", KEY, 0, 24));
        info.setDecryptCipher(c);
        return info;
    }

    @Test
    public void encryptedPacketsComeBackAsTheShellOutput() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        SSHSessionInfo out = writer(wire);
        SSHUtils.write(SSHUtils.SSH_MSG_IGNORE, SSHUtils.getSSHBinaryString("noise"), out);
        SSHUtils.write(SSHUtils.SSH_SMSG_STDOUT_DATA, SSHUtils.getSSHBinaryString("$ ls\n"), out);
        SSHUtils.write(SSHUtils.SSH_SMSG_STDERR_DATA, SSHUtils.getSSHBinaryString("oops"), out);
        byte[] bytes = wire.toByteArray();
        assertEquals(0, (bytes.length - 4 * 3) % 8);

        SSHSessionInfo in = reader(bytes);
        SSHPacket p = SSHUtils.read(in);
        assertEquals(SSHUtils.SSH_SMSG_STDOUT_DATA, p.getType());
        byte[] data = p.getData();
        assertEquals(5, SSHUtils.getIntFromBytes(data, 0));
        assertEquals("$ ls\n", new String(data, SSHUtils.INTEGER_BYTES, 5));
        assertEquals(SSHUtils.SSH_SMSG_STDERR_DATA, SSHUtils.read(in).getType());
    }

    @Test
    public void aCorruptedPacketIsRefused() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        SSHUtils.write(SSHUtils.SSH_SMSG_STDOUT_DATA, SSHUtils.getSSHBinaryString("data"), writer(wire));
        byte[] bytes = wire.toByteArray();
        bytes[bytes.length - 1] ^= 1;
        try {
            SSHUtils.read(reader(bytes));
            fail("the CRC-32 must not match");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("CRC"));
        }
    }

    @Test
    public void theShellsExitIsConfirmedAndEndsTheSession() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        SSHUtils.write(SSHUtils.SSH_SMSG_EXITSTATUS, SSHUtils.getBytesForInt(3), writer(wire));
        SSHSessionInfo in = reader(wire.toByteArray());
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        in.setDataOutputStream(new DataOutputStream(answer));
        try {
            SSHUtils.read(in);
            fail("the shell has exited");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("status 3"));
        }
        // the confirmation is sent back: length 5 (type and CRC), 3 bytes of padding, type 33
        byte[] a = answer.toByteArray();
        assertEquals(5, SSHUtils.getIntFromBytes(a, 0));
        assertEquals(SSHUtils.SSH_CMSG_EXIT_CONFIRMATION, a[4 + 3]);
    }
}
