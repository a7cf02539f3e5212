package com.solbevex.core.net.ssh2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

import com.ibm.asn1.DEREncoder;
import com.solbevex.core.net.ssh2.rsa.RSAPrivateKey;
import com.solbevex.core.net.ssh2.rsa.SSH2RSAIdentityInfo;
import com.solbevex.core.util.ASCIIArmour;

public class SSH2KeyAndWireTest {

    @Test
    public void wireTypesRoundTrip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SSH2OutputStream out = new SSH2OutputStream(bytes);
        out.writeByte(94);
        out.writeBoolean(true);
        out.writeInt(-2);
        out.writeASCII("ssh-userauth");
        out.writeUTF("pässwörd");
        out.writeBigInteger(BigInteger.ZERO);
        out.writeBigInteger(new BigInteger("-dead", 16));
        out.writeBigInteger(new BigInteger("80", 16));
        byte[] b = bytes.toByteArray();
        // mpint 0x80 needs a leading zero byte: 00 00 00 02 00 80
        assertEquals("000000020080", hex(b, b.length - 6, 6));

        SSH2InputStream in = new SSH2InputStream(new ByteArrayInputStream(b));
        assertEquals(94, in.readByte());
        assertTrue(in.readBoolean());
        assertEquals(-2, in.readInt());
        assertEquals("ssh-userauth", in.readASCII());
        assertEquals("pässwörd", in.readUTF());
        assertEquals(BigInteger.ZERO, in.readBigInteger());
        assertEquals(new BigInteger("-dead", 16), in.readBigInteger());
        assertEquals(new BigInteger("80", 16), in.readBigInteger());
    }

    /** The usual public exponent 65537 (first byte 0x01) is sent as a canonical mpint. */
    @Test
    public void keyBlobMpintHasNoExtraLeadingZero() throws Exception {
        byte[] b = SSH2Utils.convertBigInteger2ByteArray(BigInteger.valueOf(65537));
        assertEquals("00000003010001", hex(b, 0, b.length));
    }

    private static String hex(byte[] b, int off, int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = off; i < off + len; i++) sb.append(String.format("%02x", b[i] & 0xff));
        return sb.toString();
    }

    /**
     * A PKCS #1 key file is read through the armour and the ASN.1 decoder, and its signatures
     * verify with the public key it gives.
     */
    @Test
    public void rsaIdentityFromAKeyFileSignsVerifiably() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) pair.getPrivate();
        RSAPrivateKey key = new RSAPrivateKey();
        key.modulus = k.getModulus();
        key.publicExponent = k.getPublicExponent();
        key.privateExponent = k.getPrivateExponent();
        key.prime1 = k.getPrimeP();
        key.prime2 = k.getPrimeQ();
        key.exponent1 = k.getPrimeExponentP();
        key.exponent2 = k.getPrimeExponentQ();
        key.coefficient = k.getCrtCoefficient();
        DEREncoder enc = new DEREncoder();
        key.encode(enc);
        String pem = "-----BEGIN RSA PRIVATE KEY-----\n"
                + java.util.Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(enc.toByteArray())
                + "\n-----END RSA PRIVATE KEY-----\n";

        ASCIIArmour armour = ASCIIArmour.read(new ByteArrayInputStream(pem.getBytes("US-ASCII")));
        assertEquals("RSA PRIVATE KEY", armour.getType());
        SSH2RSAIdentityInfo identity = new SSH2RSAIdentityInfo();
        identity.load(armour, armour.getData());

        SSH2InputStream blob = new SSH2InputStream(new ByteArrayInputStream(identity.getPublicKeyBlob()));
        assertEquals("ssh-rsa", blob.readASCII());
        assertEquals(((RSAPublicKey) pair.getPublic()).getPublicExponent(), blob.readBigInteger());
        assertEquals(((RSAPublicKey) pair.getPublic()).getModulus(), blob.readBigInteger());

        byte[] data = "session id and request".getBytes("US-ASCII");
        SSH2InputStream sig = new SSH2InputStream(new ByteArrayInputStream(identity.signData(data)));
        assertEquals("ssh-rsa", sig.readASCII());
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(data);
        assertTrue(verifier.verify(sig.readByteArray()));
    }

    @Test
    public void packetsArePrintedAsHex() {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);
        new PacketPrinter(pw).print("out", new byte[] { 5, 'a', 'b' });
        pw.flush();
        assertTrue(sw.toString(), sw.toString().contains("05 61 62"));
        assertTrue(sw.toString(), sw.toString().contains("ab"));
    }
}
