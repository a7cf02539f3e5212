/*
 * Stand-in for com.ibm.asn1.BERDecoder (IBM's ASN.1 library, which no registry serves): decodes
 * the BER (and so DER) encoding of INTEGER and SEQUENCE values from a byte array, with definite
 * lengths in short or long form.
 */
package com.ibm.asn1;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class BERDecoder implements ASN1Decoder {

    static final int TAG_INTEGER = 0x02;
    static final int TAG_SEQUENCE = 0x30;

    private final byte[] data;
    private int pos;
    /** End offsets of the sequences entered and not yet left. */
    private final List ends = new ArrayList();

    public BERDecoder(byte[] data) {
        this.data = data;
        this.pos = 0;
    }

    private int limit() {
        return ends.isEmpty() ? data.length : ((Integer) ends.get(ends.size() - 1)).intValue();
    }

    private int readByte() throws ASN1Exception {
        if (pos >= limit()) throw new ASN1Exception("unexpected end of data at offset " + pos);
        return data[pos++] & 0xff;
    }

    private int readLength() throws ASN1Exception {
        int first = readByte();
        if (first < 0x80) return first;
        int count = first & 0x7f;
        // BER also allows an indefinite length (first length byte 0x80) for a SEQUENCE; this stub
        // rejects it, along with lengths given in more than four bytes.
        if (count == 0) throw new ASN1Exception("indefinite length is not supported (offset " + (pos - 1) + ")");
        if (count > 4) throw new ASN1Exception("length too long at offset " + (pos - 1));
        int length = 0;
        for (int i = 0; i < count; i++) length = (length << 8) | readByte();
        if (length < 0 || pos + length > limit()) throw new ASN1Exception("length " + length + " exceeds the data at offset " + pos);
        return length;
    }

    private void expectTag(int tag) throws ASN1Exception {
        int found = readByte();
        if (found != tag) {
            throw new ASN1Exception("expected tag 0x" + Integer.toHexString(tag) + " but found 0x"
                    + Integer.toHexString(found) + " at offset " + (pos - 1));
        }
    }

    public BigInteger decodeInteger() throws ASN1Exception {
        expectTag(TAG_INTEGER);
        int length = readLength();
        if (length == 0) throw new ASN1Exception("empty INTEGER at offset " + pos);
        byte[] value = new byte[length];
        System.arraycopy(data, pos, value, 0, length);
        pos += length;
        return new BigInteger(value);
    }

    public int decodeSequence() throws ASN1Exception {
        expectTag(TAG_SEQUENCE);
        int length = readLength();
        ends.add(new Integer(pos + length));
        return ends.size() - 1;
    }

    public void endOf(int sequence) throws ASN1Exception {
        if (sequence != ends.size() - 1) throw new ASN1Exception("sequences ended out of order");
        int end = ((Integer) ends.remove(sequence)).intValue();
        if (pos != end) throw new ASN1Exception((end - pos) + " bytes left unread in a SEQUENCE");
    }
}
