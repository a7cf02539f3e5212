/*
 * Stand-in for com.ibm.asn1.DEREncoder (IBM's ASN.1 library, which no registry serves): writes
 * INTEGER and SEQUENCE values in DER; toByteArray gives the encoding once every sequence opened
 * has been ended.
 */
package com.ibm.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DEREncoder implements ASN1Encoder {

    /** The content being written: the document, then one buffer per open sequence. */
    private final List buffers = new ArrayList();

    public DEREncoder() {
        buffers.add(new ByteArrayOutputStream());
    }

    private ByteArrayOutputStream current() {
        return (ByteArrayOutputStream) buffers.get(buffers.size() - 1);
    }

    private static void writeTagged(ByteArrayOutputStream out, int tag, byte[] content) {
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int count = 0;
            for (int l = length; l > 0; l >>>= 8) count++;
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) out.write((length >>> (8 * i)) & 0xff);
        }
        out.write(content, 0, content.length);
    }

    public void encodeInteger(BigInteger value) throws ASN1Exception {
        if (value == null) throw new ASN1Exception("null INTEGER");
        writeTagged(current(), BERDecoder.TAG_INTEGER, value.toByteArray());
    }

    public int encodeSequence() {
        buffers.add(new ByteArrayOutputStream());
        return buffers.size() - 1;
    }

    public void endOf(int sequence) throws ASN1Exception {
        if (sequence != buffers.size() - 1 || sequence == 0) throw new ASN1Exception("sequences ended out of order");
        ByteArrayOutputStream content = (ByteArrayOutputStream) buffers.remove(sequence);
        writeTagged(current(), BERDecoder.TAG_SEQUENCE, content.toByteArray());
    }

    public byte[] toByteArray() throws ASN1Exception {
        if (buffers.size() != 1) throw new ASN1Exception((buffers.size() - 1) + " SEQUENCE(s) not ended");
        return current().toByteArray();
    }
}
