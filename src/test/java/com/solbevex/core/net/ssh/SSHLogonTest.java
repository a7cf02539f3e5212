package com.solbevex.core.net.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

import cryptix.provider.key.RawSecretKey;

/**
 * The SSH 1.5 logon against a small server on loopback that follows the protocol: it
 * decrypts the session key with its two RSA keys, then checks the password.
 */
public class SSHLogonTest {

    private static RSAPrivateKey[] priv = new RSAPrivateKey[2];
    private static RSAPublicKey[] pub = new RSAPublicKey[2];

    static {
        try {
            int[] bits = { 768, 1024 };
            for (int i = 0; i < 2; i++) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(bits[i]);
                java.security.KeyPair p = g.generateKeyPair();
                priv[i] = (RSAPrivateKey) p.getPrivate();
                pub[i] = (RSAPublicKey) p.getPublic();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] rsaDecrypt(BigInteger c, RSAPrivateKey k) throws IOException {
        byte[] block = SSHUtils.unsignedBytes(c.modPow(k.getPrivateExponent(), k.getModulus()));
        // the leading 00 is lost by the number: block starts with 02
        if (block[0] != 2) throw new IOException("bad padding");
        int i = 1;
        while (block[i] != 0) i++;
        byte[] data = new byte[block.length - i - 1];
        System.arraycopy(block, i + 1, data, 0, data.length);
        return data;
    }

    /** Runs the server side of one session; returns what went wrong, or null. */
    private static String serve(Socket s, String password) throws Exception {
        SSHSessionInfo info = new SSHSessionInfo();
        DataInputStream in = new DataInputStream(s.getInputStream());
        info.setDataInputStream(in);
        info.setDataOutputStream(new DataOutputStream(s.getOutputStream()));
        s.getOutputStream().write("SSH-1.5-test\n".getBytes("US-ASCII"));
        StringBuffer version = new StringBuffer();
        for (int c; (c = in.read()) != '\n';) version.append((char) c);
        if (!version.toString().startsWith("SSH-1.5-")) return "client version " + version;

        byte[] cookie = "cookie!!".getBytes("US-ASCII");
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(cookie);
        for (int i = 0; i < 2; i++) {
            m.write(SSHUtils.getBytesForInt(pub[i].getModulus().bitLength()));
            m.write(SSHUtils.getMPInt(pub[i].getPublicExponent()));
            m.write(SSHUtils.getMPInt(pub[i].getModulus()));
        }
        m.write(SSHUtils.getBytesForInt(0));
        m.write(SSHUtils.getBytesForInt(1 << 3));
        m.write(SSHUtils.getBytesForInt(1 << 3));
        SSHUtils.write(SSHUtils.SSH_SMSG_PUBLIC_KEY, m.toByteArray(), info);

        SSHPacket p = SSHUtils.readMessage(info);
        if (p.getType() != SSHUtils.SSH_CMSG_SESSION_KEY) return "expected the session key";
        SSHUtils.Reader r = new SSHUtils.Reader(p.getData());
        if (r.bytes(1)[0] != 3) return "cipher";
        r.bytes(8);
        BigInteger encrypted = r.mpint();
        // server key (index 0) has the smaller modulus: the host key's encryption is outermost
        byte[] xored = rsaDecrypt(new BigInteger(1, rsaDecrypt(encrypted, priv[1])), priv[0]);
        byte[] sid = SSHUtils.sessionId(pub[1].getModulus(), pub[0].getModulus(), cookie);
        byte[] key = new byte[32];
        System.arraycopy(xored, 0, key, 32 - xored.length, xored.length);
        for (int i = 0; i < 16; i++) key[i] ^= sid[i];

        SSHTripleDESCipher enc = new SSHTripleDESCipher();
        enc.initEncrypt(new RawSecretKey("DES-EDE3", key, 0, 24));
        SSHTripleDESCipher dec = new SSHTripleDESCipher();
        dec.initDecrypt(new RawSecretKey("DES-EDE3", key, 0, 24));
        info.setEncryptCipher(enc);
        info.setDecryptCipher(dec);
        SSHUtils.write(SSHUtils.SSH_SMSG_SUCCESS, new byte[0], info);

        if (SSHUtils.readMessage(info).getType() != SSHUtils.SSH_CMSG_USER) return "user";
        SSHUtils.write(SSHUtils.SSH_SMSG_FAILURE, new byte[0], info);
        p = SSHUtils.readMessage(info);
        if (p.getType() != SSHUtils.SSH_CMSG_AUTH_PASSWORD) return "password";
        if (!password.equals(new SSHUtils.Reader(p.getData()).string())) {
            SSHUtils.write(SSHUtils.SSH_SMSG_FAILURE, new byte[0], info);
            return null;
        }
        SSHUtils.write(SSHUtils.SSH_SMSG_SUCCESS, new byte[0], info);
        if (SSHUtils.readMessage(info).getType() != SSHUtils.SSH_CMSG_REQUEST_PTY) return "pty";
        SSHUtils.write(SSHUtils.SSH_SMSG_SUCCESS, new byte[0], info);
        if (SSHUtils.readMessage(info).getType() != SSHUtils.SSH_CMSG_EXEC_SHELL) return "shell";
        SSHUtils.write(SSHUtils.SSH_SMSG_STDOUT_DATA, SSHUtils.getSSHBinaryString("welcome\n"), info);
        return null;
    }

    private String logon(final String serverPassword, String clientPassword) throws Exception {
        final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final String[] problem = new String[1];
        Thread server = new Thread() {
            public void run() {
                try {
                    Socket s = ss.accept();
                    problem[0] = serve(s, serverPassword);
                    Thread.sleep(200);
                    s.close();
                } catch (Exception e) {
                    problem[0] = e.toString();
                }
            }
        };
        server.start();
        Socket client = new Socket(InetAddress.getLoopbackAddress(), ss.getLocalPort());
        try {
            SSHSessionInfo info = SSHUtils.logon("admin", clientPassword, (byte) 3,
                    new DataInputStream(client.getInputStream()), new DataOutputStream(client.getOutputStream()), null);
            byte[] data = SSHUtils.read(info).getData();
            return new String(data, 4, SSHUtils.getIntFromBytes(data, 0), "UTF-8");
        } finally {
            server.join(5000);
            client.close();
            ss.close();
            if (problem[0] != null) fail("server: " + problem[0]);
        }
    }

    @Test(timeout = 30000)
    public void logsOnAndReadsTheShell() throws Exception {
        assertEquals("welcome\n", logon("s3cret", "s3cret"));
    }

    @Test(timeout = 30000)
    public void aWrongPasswordIsRefused() throws Exception {
        try {
            logon("s3cret", "guess");
            fail("the server refused the password");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("authentication failed"));
        }
    }
}
