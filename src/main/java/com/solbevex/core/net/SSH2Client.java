/*
 * Wraps an SSH2 shell session as a character-stream client for the SSHClient base, and also serves
 * as a wire listener that prints traced packets. The constructors only store the target and reset
 * per-instance buffers; logon must run next, because it opens the session, takes its input and
 * output streams, and sets connected. Reads go byte by byte through readUTFChar, and writes send
 * UTF-8 bytes. Any read or write failure calls shutdown, which closes the session once and clears
 * connected, so later errors are no longer logged.
 */
package com.solbevex.core.net;

import com.solbevex.core.net.ssh2.SSH2InputStream;
import com.solbevex.core.net.ssh2.SSH2ShellSession;
import com.solbevex.core.net.ssh2.SSH2Utils;
import com.solbevex.core.net.ssh2.WireListener;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;

public class SSH2Client extends SSHClient implements WireListener
{
    // PUBLIC METHODS

    public SSH2Client(String host, ExecutionLog exeLog) throws IOException
    {
        // Uses 22 as the port when the caller gives none.
        this(host, 22, exeLog);
    }

    public SSH2Client(String host, int port, ExecutionLog exeLog) throws IOException
    {
        this.host = host;
        this.port = port;
        this.exeLog = exeLog;

        // Starts the output buffer index at -1 and gives each inherited outputBuffer slot its own
        // empty StringBuffer.
        this.outputBufferIndex = -1;
        for (int i = 0; i < outputBuffer.length; i++)
        {
            outputBuffer[i] = new StringBuffer();
        }
       // Creates the scratch arrays that readUTFChar reuses on every call, sized for at most three
       // bytes per character.
       tempByteArr = new byte[MAX_BYTES_PER_CHAR];
       tempCharArr = new char[1];
    }

    public void logon(String username, String passwd) throws IOException
    {
        // The JVM system property takes precedence, and the server property is only read when it
        // is absent.
        String identityFile = System.getProperty("com.solbevex.core.server.SSH_PRIVATE_IDENTITY_FILE");
        if (identityFile == null)
        {
            try
            {
                identityFile = Server.getStringServerProperty("SSH_PRIVATE_IDENTITY_FILE");
            }
            catch (NullPointerException e)
            {
                // swallow this.  attempting to access a server property
                // from somewhere outside the context of the server.
            }
        }

        logLogonAttempt( username, host, port );
        // Passes null for the identity file when neither source supplied one; the session is
        // opened with the password as well.
        session = new SSH2ShellSession(host, port, username, passwd, identityFile, null, exeLog);
        in = session.getInputStream();
        out = session.getOutputStream();

        // Set only after the session and both streams exist, because shutdown and the error
        // logging both test this flag.
        connected = true;
    }

    public int available() throws IOException
    {
        // Throws NullPointerException if logon has not set the input stream.
        int value = in.available();
        return value;
    }

    public String readLine() throws IOException
    {
        StringBuffer sb = new StringBuffer();
        char c = '0';
        // The returned line keeps its trailing '\n': "ab\bc\r\n" yields "ac\n", since the
        // backspace removes 'b' and the '\r' is dropped.
        while (c != '\n')
        {
            c = readChar();
            if (c == '\0')
            {
                // readChar signals end of input or a failed read with '\0', so a real NUL byte
                // from the host also ends the line with this exception.
                throw new IOException("EOF");
            }
            // Backspace removes the previous character
            else if (c == '\b' && sb.length()> 0){
            	// A backspace that arrives when nothing is buffered fails this test and is
            	// appended as an ordinary character.
            	sb.setLength(sb.length() -1);
            }
            // Carriage returns are skipped; reading stops at '\n'
            else if(c != '\r'){
              sb.append(c);
            }
        }
        return sb.toString();
    }

    public char plainReadChar()
    {
        try
        {
            char result = '\0';
            int c = readUTFChar(in);

            //convert byte to char in a type safe function
            if (c >= 0)
            {
                result = (char) c;
            }
            return result;
        }
        catch (IOException e)
        {
            if (connected)
            {
                exeLog.eprintln(StringUtils.getStackTrace(e));
            }
            // A read error ends the session, and the caller only sees '\0', the same value as end
            // of stream.
            shutdown();
        }

        return '\0';
    }

protected static final int MAX_BYTES_PER_CHAR = 3;
byte[] tempByteArr;
char[] tempCharArr;
boolean bytesInTempArray;
int tempArrayIdx = 0;

// Reads one character; bytes that cannot be decoded are returned one at a time.
protected char readUTFChar(InputStream in) throws IOException {
	char result = '\0';

	if(!bytesInTempArray)
	{
		tempCharArr[0] = '\0';

		// Clears the previous character's bytes, because the whole three-byte array is decoded
		// below and stale bytes would be decoded too.
		for (int i=0; i < tempByteArr.length; i++ ){ tempByteArr[i] = 0; }

		CharBuffer cb = null;
		boolean decoded = false;
		byte b;
		int bytesRead = 0;

		while (!decoded && bytesRead<MAX_BYTES_PER_CHAR) {
			// If the stream ends after the first byte, -1 is stored as the byte 0xFF and decoding
			// continues.
			int read = in.read();
			if(read==-1 && bytesRead==0){
				// end of stream
				return '\0';
			}
			b = (byte)read;
			tempByteArr[bytesRead++] = b;

			ByteBuffer bb = ByteBuffer.wrap(tempByteArr);
			try {
				// Decodes the full array, trailing zeros included. A lone 'A' decodes as "A\0\0"
				// and cb.get() returns 'A'. A lead byte on its own is malformed and throws, so the
				// next byte is read.
				cb = decoder.decode(bb);
				if(cb!=null) {
					decoded = true;
				}
			} catch (CharacterCodingException cce) {
				decoded = false;
			}
			if(!decoded) {
				// The decoder is reset after a failed attempt so that the next, longer attempt
				// starts from a clean state.
				decoder.reset();
			}
		}

		if(!decoded && bytesRead>0)
		{
			bytesInTempArray = true;
			// After three bytes that still will not decode, the first raw byte is returned as a
			// value from 0 to 255. The flag makes the next two calls return the other two stored
			// bytes.
			result = (char) (0xff & tempByteArr[tempArrayIdx++]);
		}
		else
		{
			result = cb.get();
		}
	}
	else
	{
		result = (char) (0xff & tempByteArr[tempArrayIdx++]);
		if(tempArrayIdx>=MAX_BYTES_PER_CHAR) {
			bytesInTempArray = false;
			// Reading resumes from the stream only after all three stored bytes have been handed
			// out.
			tempArrayIdx = 0;
		}
	}
	return result;
}

    public void write(String text)
    {
        try
        {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < text.length(); i++)
            {
                if (text.charAt(i) == '\r')
                {
                    buf.append("\\r");
                }
                else if (text.charAt(i) == '\n')
                {
                    buf.append("\\n");
                }
                else if (text.charAt(i) == '\b')
                {
                    buf.append("\\b");
                }
                else if (text.charAt(i) == '\t')
                {
                    buf.append("\\t");
                }
                else
                {
                    buf.append(text.charAt(i));
                }
            }
            // Sends the original text as UTF-8 bytes. Any failure, including a null text, ends the
            // session.
            out.write(text.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            if (connected)
            {
                exeLog.eprintln(StringUtils.getStackTrace(e));
            }
            shutdown();
        }
    }

    public boolean getEcho()
    {
        return session.isEchoEnabled();
    }

    public void setEcho(boolean echo)
    {
        session.setEchoEnabled(echo);
    }

    public void shutdown()
    {
        if (connected)
        {
            // Clearing the flag first makes shutdown run only once, even when it is reached again
            // through a failing write.
            connected = false;
            println("Closing SSH2 Session");
            if (session != null)
            {
                session.close();
                session = null;
            }
        }
    }

    protected SSH2ShellSession getShellSession()
    {
        return session;
    }

    // PROTECTED AND PRIVATE METHODS

    protected void finialize()
    {
        try
        {
            shutdown();
        }
        catch (Exception ignore)
        {
            // ignore
        }
    }

    // WIRE LISTENER METHODS

    public void packetRead(SSH2ShellSession source, int seq, byte[] packet)
    {
        packetInfo(packet, seq, true);
    }

    public void packetWrite(SSH2ShellSession source, int seq, byte[] packet)
    {
        packetInfo(packet, seq, false);
    }

    /**
     * Synchronized, so the lines printed for one packet are not interleaved with those printed for
     * another.
     */
    public synchronized void packetInfo(byte[] packet, int seq, boolean incoming)
    {
        try
        {
            SSH2InputStream sin = new SSH2InputStream(new ByteArrayInputStream(packet));
            byte type = sin.readByte();

            System.out.print(System.identityHashCode(session) + " ");
            if (incoming) System.out.print("IN "); else System.out.print("OUT ");
            System.out.println("PACKET[" + seq + "] " + SSH2Utils.getMessageName(type));

            if (type == 94) // channel data
            {
                // Skips the channel number so that only the payload reaches packetDetail.
                sin.readInt();
                packetDetail(sin.readUTF());
            }
            else if (type == 95) // channel extended data
            {
                sin.readInt();
                sin.readInt();
                packetDetail(sin.readUTF());
            }
            else if (type == 93) // channel window adjust
            {
                System.out.println("channel: " + sin.readInt());
                System.out.println("bytes to add: " + sin.readInt());
            }
            else if (type == 1) // disconnect
            {
                System.out.println("reason code: " + sin.readInt());
                System.out.println("desc: " + sin.readUTF());
                System.out.println("lang: " + sin.readASCII());
            }
            System.out.println();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    private void packetDetail(String s)
    {
        StringBuffer buf = new StringBuffer();

        buf.append("s[" + s.length() + "] = {");

        for (int i = 0; i < s.length(); i++)
        {
            if (i > 0)
            {
                buf.append(", ");
            }

            // Characters from space up to 128 are printed quoted, and all others are printed in
            // hex. For example, "A\n" prints as s[2] = {'A', 0xA}.
            if (s.charAt(i) >= ' ' && s.charAt(i) <= 128)
            {
                buf.append("'");
                buf.append(s.charAt(i));
                buf.append("'");
            }
            else
            {
                buf.append("0x" + Integer.toHexString(s.charAt(i)).toUpperCase());
            }
        }

        buf.append("}");
        System.out.println(buf.toString());
    }

    // PRIVATE DATA

    String host;
    int port;

    /**
     * Set by logon and cleared by shutdown, so any call that uses the session or the streams needs
     * logon to have run first.
     */
    SSH2ShellSession session;
    InputStream in;
    OutputStream out;
    final private boolean debug = false;
}
