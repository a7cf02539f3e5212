/*
 * Wraps a JDBC Clob taken from a pooled result set so that closing the result set also shuts down
 * the Clob and the streams opened on it. The PooledResultSet notifies each PooledClob through
 * messageReceived, and on a "closing" message close() swaps the driver's Clob for a ClosedClob and
 * closes the last stream, reader and writer it handed out. Those three are returned inside nested
 * Closable wrappers that keep their own closed flag, so a caller still holding a closed wrapper
 * gets an IOException instead of reaching the driver object. Most Clob calls pass straight through
 * to the current delegate under the PooledClob's lock.
 */
package com.solbevex.core.db.pool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import oracle.sql.CLOB;

/**
 * Control in a "pseudo-closed" state.
 */
public class PooledClob
    implements Clob, MessageListener
{

    /**
     * Registers with the result set, so a later "closing" message from it closes this Clob too.
     */
    public PooledClob(Clob clob, PooledResultSet prs)
    {
        this.clob = null;
        rs = null;
        inputStream = null;
        reader = null;
        writer = null;
        this.clob = clob;
        rs = prs;
        rs.addMessageListener(this);
    }

    @Override
    public void messageReceived(Object source, String message, Object arg)
    {
        // Only the "closing" message matters; any other message is ignored.
        if (message.equals("closing"))
        {
            close();
        }
    }

    /**
     * Closure has no separate flag: the delegate is replaced by a ClosedClob, so this check and
     * every delegating call depend on that swap in close().
     */
    public synchronized boolean isClosed()
    {
        return clob instanceof ClosedClob;
    }

    /**
     * Returns the current delegate, which is the ClosedClob once close() has run, not the original
     * driver Clob.
     */
    public Clob getClob()
    {
        return clob;
    }

    public synchronized void close()
    {
        // The guard makes repeated calls harmless: a second close() finds the ClosedClob and does
        // nothing, so the listener is removed only once.
        if (!isClosed())
        {
            // Swapped first so that isClosed() is already true while the streams below are being
            // closed.
            clob = new ClosedClob();
            rs.removeMessageListener(this);
            // Only the most recently handed-out stream, reader and writer are held, because each
            // getter overwrites its field. Earlier ones stay open here, and IOExceptions from
            // closing are dropped so one failure does not stop the rest.
            if (inputStream != null)
                try
                {
                    inputStream.close();
                } catch (IOException ioe)
                {
                }
            if (reader != null)
                try
                {
                    reader.close();
                } catch (IOException ioe)
                {
                }
            if (writer != null)
                try
                {
                    writer.close();
                } catch (IOException ioe)
                {
                }
        }
    }

    @Override
    public synchronized InputStream getAsciiStream()
        throws SQLException
    {
        // Replaces any earlier tracked stream; close() then shuts only this newest one.
        inputStream = new ClosableInputStream(this, clob.getAsciiStream());
        return inputStream;
    }

    @Override
    public synchronized Reader getCharacterStream()
        throws SQLException
    {
        reader = new ClosableReader(this, clob.getCharacterStream());
        return reader;
    }

    public synchronized Writer getCharacterOutputStream()
        throws SQLException
    {
        // Needs the delegate to be an oracle.sql.CLOB; with any other Clob the cast throws
        // ClassCastException.
        writer = new ClosableWriter(this, ((CLOB)clob).getCharacterOutputStream());
        return writer;
    }

    @Override
    public synchronized String getSubString(long pos, int length)
        throws SQLException
    {
        // The read and write calls from here down delegate to the current clob, so after close()
        // they reach the ClosedClob and not the driver.
        return clob.getSubString(pos, length);
    }

    @Override
    public synchronized long length()
        throws SQLException
    {
        return clob.length();
    }

    @Override
    public synchronized long position(Clob searchstr, long start)
        throws SQLException
    {
        return clob.position(searchstr, start);
    }

    @Override
    public synchronized long position(String searchstr, long start)
        throws SQLException
    {
        return clob.position(searchstr, start);
    }

    public synchronized int setString(long pos, String str)
        throws SQLException
    {
        return clob.setString(pos, str);
    }

    public synchronized int setString(long pos, String str, int offset, int len)
        throws SQLException
    {
        return clob.setString(pos, str, offset, len);
    }

    public synchronized OutputStream setAsciiStream(long pos)
        throws SQLException
    {
        // The returned stream is the delegate's own, not wrapped or tracked, so close() does not
        // close it.
        return clob.setAsciiStream(pos);
    }

    public synchronized Writer setCharacterStream(long pos)
        throws SQLException
    {
        // Like setAsciiStream, this writer is untracked and stays outside close().
        return clob.setCharacterStream(pos);
    }

    public synchronized void truncate(long len)
        throws SQLException
    {
        clob.truncate(len);
    }

    private Clob clob;
    private PooledResultSet rs;
    private InputStream inputStream;
    private Reader reader;
    private Writer writer;

/**
 * Control in a "pseudo-closed" state.
 */
static class ClosableInputStream extends InputStream
{

    /**
     * The constructor sets closed to false, so the wrapper starts usable around the stream from
     * getAsciiStream.
     */
    public ClosableInputStream(PooledClob pc, InputStream is)
    {
        pooledClob = pc;
        closed = false;
        inputStream = null;
        inputStream = is;
    }

    @Override
    public synchronized void close() throws IOException
    {
        // The flag is set before the delegate is closed, so the wrapper counts as closed even if
        // the inner close throws. Each repeat call closes the delegate again.
        closed = true;
        inputStream.close();
    }

    @Override
    public synchronized int available()
        throws IOException
    {
        if (closed)
        {
            throw new IOException("InputStream already closed");
        }
        return inputStream.available();
    }

    @Override
    public synchronized void mark(int readLimit)
    {
        // InputStream.mark cannot throw IOException, so on a closed stream it does nothing, unlike
        // the reading methods.
        if (!closed)
        {
            inputStream.mark(readLimit);
        }
    }

    @Override
    public synchronized boolean markSupported()
    {
        // A closed stream reports no mark support rather than asking the delegate.
        if (closed)
        {
            return false;
        }
        else
        {
            return inputStream.markSupported();
        }
    }

    @Override
    public synchronized int read()
        throws IOException
    {
        // Each read and skip fails with an IOException once closed, whether PooledClob.close() or
        // the caller closed it.
        if (closed)
        {
            throw new IOException("InputStream already closed");
        }
        else
        {
            return inputStream.read();
        }
    }

    @Override
    public synchronized int read(byte b[])
        throws IOException
    {
        if (closed)
        {
            throw new IOException("InputStream already closed");
        }
        else
        {
            return inputStream.read(b);
        }
    }

    @Override
    public synchronized int read(byte b[], int off, int len)
        throws IOException
    {
        if (closed)
        {
            throw new IOException("InputStream already closed");
        }
        else
        {
            return inputStream.read(b, off, len);
        }
    }

    @Override
    public synchronized void reset()
        throws IOException
    {
        if (closed)
        {
            throw new IOException("InputStream already closed");
        }
        else
        {
            inputStream.reset();
            return;
        }
    }

    @Override
    public synchronized long skip(long n)
        throws IOException
    {
        if (closed)
        {
            throw new IOException("InputStream already closed");
        }
        else
        {
            return inputStream.skip(n);
        }
    }

    private boolean closed;
    private InputStream inputStream;
    private final PooledClob pooledClob;
}

/**
 * Control in a "pseudo-closed" state.
 */
static class ClosableReader extends Reader
{

    /**
     * The constructor sets closed to false around the reader from getCharacterStream.
     */
    public ClosableReader(PooledClob pc, Reader r)
    {
        pooledClob = pc;
        closed = false;
        reader = null;
        reader = r;
    }

    @Override
    public synchronized void close()
        throws IOException
    {
        // As with the input stream, the flag is set first, so a failing inner close still leaves
        // the wrapper closed.
        closed = true;
        reader.close();
    }

    @Override
    public synchronized void mark(int readLimit)
        throws IOException
    {
        // Reader.mark may throw IOException, so here a closed reader fails instead of silently
        // doing nothing as the input stream wrapper does.
        if (closed)
        {
            throw new IOException("reader already closed");
        }
        else
        {
            reader.mark(readLimit);
            return;
        }
    }

    @Override
    public synchronized boolean markSupported()
    {
        if (closed)
        {
            return false;
        }
        else
        {
            return reader.markSupported();
        }
    }

    @Override
    public synchronized int read()
        throws IOException
    {
        if (closed)
        {
            throw new IOException("reader already closed");
        }
        else
        {
            return reader.read();
        }
    }

    @Override
    public synchronized int read(char cbuf[])
        throws IOException
    {
        if (closed)
        {
            throw new IOException("reader already closed");
        }
        else
        {
            return reader.read(cbuf);
        }
    }

    @Override
    public synchronized int read(char cbuf[], int off, int len)
        throws IOException
    {
        if (closed)
        {
            throw new IOException("reader already closed");
        }
        else
        {
            return reader.read(cbuf, off, len);
        }
    }

    @Override
    public synchronized boolean ready()
        throws IOException
    {
        // ready() also throws when closed rather than returning false, matching the read methods.
        if (closed)
        {
            throw new IOException("reader already closed");
        }
        else
        {
            return reader.ready();
        }
    }

    @Override
    public synchronized void reset()
        throws IOException
    {
        if (closed)
        {
            throw new IOException("reader already closed");
        }
        else
        {
            reader.reset();
            return;
        }
    }

    @Override
    public synchronized long skip(long n)
        throws IOException
    {
        if (closed)
        {
            throw new IOException("reader already closed");
        }
        else
        {
            return reader.skip(n);
        }
    }

    private boolean closed;
    private Reader reader;
    private final PooledClob pooledClob;
}

/**
 * Control in a "pseudo-closed" state.
 */
static class ClosableWriter extends Writer
{

    /**
     * The constructor sets closed to false around the writer from getCharacterOutputStream.
     */
    public ClosableWriter(PooledClob pc, Writer w)
    {
        pooledClob = pc;
        closed = false;
        writer = null;
        writer = w;
    }

    @Override
    public synchronized void close()
        throws IOException
    {
        // The flag is set before the delegate closes, so later writes fail at once even if closing
        // the delegate throws.
        closed = true;
        writer.close();
    }

    @Override
    public synchronized void flush()
        throws IOException
    {
        // Flushing a closed writer throws instead of doing nothing, so pending data cannot seem to
        // be written after the Clob was closed.
        if (closed)
        {
            throw new IOException("writer already closed");
        }
        else
        {
            writer.flush();
            return;
        }
    }

    @Override
    public synchronized void write(char cbuf[])
        throws IOException
    {
        if (closed)
        {
            throw new IOException("writer already closed");
        }
        else
        {
            writer.write(cbuf);
            return;
        }
    }

    @Override
    public synchronized void write(char cbuf[], int off, int len)
        throws IOException
    {
        if (closed)
        {
            throw new IOException("writer already closed");
        }
        else
        {
            writer.write(cbuf, off, len);
            return;
        }
    }

    @Override
    public synchronized void write(int c)
        throws IOException
    {
        if (closed)
        {
            throw new IOException("writer already closed");
        }
        else
        {
            writer.write(c);
            return;
        }
    }

    /**
     * Each write overload checks the flag itself; none relies on another overload, so a closed
     * writer rejects every form of write.
     */
    @Override
    public synchronized void write(String str)
        throws IOException
    {
        if (closed)
        {
            throw new IOException("writer already closed");
        }
        else
        {
            writer.write(str);
            return;
        }
    }

    @Override
    public synchronized void write(String str, int off, int len)
        throws IOException
    {
        if (closed)
        {
            throw new IOException("writer already closed");
        }
        else
        {
            writer.write(str, off, len);
            return;
        }
    }

    private boolean closed;
    private Writer writer;
    private final PooledClob pooledClob;
}


    // JDBC 4 methods, passed on unchanged

    public void free() throws SQLException {
        // Unlike the other calls this is not synchronized and does not call close(), so the
        // listener stays registered and isClosed() stays false after free().
        clob.free();
    }

    public java.io.Reader getCharacterStream(long p0, long p1) throws SQLException {
        // Returns the delegate's reader for the given range unwrapped and untracked, so close()
        // does not close it.
        return clob.getCharacterStream(p0, p1);
    }
}
