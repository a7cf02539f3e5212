/*
 * Decodes bytes written to it and passes the characters to a Writer, through a 128-byte input
 * buffer and a 256-character output buffer. Each write fills the input buffer, decodes what it
 * can, and keeps undecoded trailing bytes for the next write; close() ends the input and flushes
 * the decoder.
 */
package com.solbevex.core.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * An output stream that decodes the bytes written to it (UTF-8 unless another charset is
 * given) and writes the characters to a Writer. A character whose bytes are split between two
 * writes is decoded once all its bytes have come.
 */
public class WriterOutputStream extends OutputStream {

    private final Writer writer;
    private final CharsetDecoder decoder;
    private final ByteBuffer in = ByteBuffer.allocate(128);
    private final CharBuffer out = CharBuffer.allocate(256);

    public WriterOutputStream(Writer writer) {
        this(writer, "UTF-8");
    }

    public WriterOutputStream(Writer writer, String charsetName) {
        this.writer = writer;
        this.decoder = Charset.forName(charsetName).newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            // Copies at most what the input buffer can hold, so a long array is decoded in chunks
            // of up to 128 bytes.
            int n = Math.min(len, in.remaining());
            in.put(b, off, n);
            off += n;
            len -= n;
            decode(false);
        }
    }

    private void decode(boolean endOfInput) throws IOException {
        // flip() exposes the bytes written so far for reading; compact() afterwards moves any
        // incomplete trailing sequence to the front, ready for more bytes.
        in.flip();
        while (true) {
            // On overflow the output buffer is full, so it is drained and decoding goes on until
            // all decodable input is used.
            boolean overflow = decoder.decode(in, out, endOfInput).isOverflow();
            drain();
            if (!overflow) break;
        }
        in.compact();
    }

    private void drain() throws IOException {
        if (out.position() > 0) {
            writer.write(out.array(), 0, out.position());
            out.clear();
        }
    }

    public void flush() throws IOException {
        drain();
        writer.flush();
    }

    public void close() throws IOException {
        // Passing true makes the decoder replace any bytes still left over instead of waiting for
        // more.
        decode(true);
        decoder.flush(out);
        drain();
        writer.close();
    }
}
