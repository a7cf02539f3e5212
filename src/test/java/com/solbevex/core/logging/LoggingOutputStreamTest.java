package com.solbevex.core.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * System.out routed into logging a line at a time, and a logger that another factory made
 * first, reached through LogManager.
 */
public class LoggingOutputStreamTest {

    /** Keeps the events it receives. */
    static class Collector extends AppenderSkeleton {
        final List events = new ArrayList();

        protected void append(LoggingEvent event) {
            // the user name is read while it is on the logging thread's context
            event.getNDC();
            events.add(event);
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    }

    @Test
    public void eachPrintedLineBecomesOneMessage() {
        Logger logger = LogManager.getLogger("test.logging.stream");
        Collector collector = new Collector();
        logger.addAppender(collector);
        logger.setAdditivity(false);

        PrintStream out = new PrintStream(new LoggingOutputStream(logger, LogLevel.IMPORTANT), true);
        out.println("first line");
        out.print("second line\r\n\n   \nthird ");
        out.print("part");
        out.flush();
        assertEquals("an unfinished line waits for its end", 2, collector.events.size());
        out.close();

        assertEquals(3, collector.events.size());
        assertEquals("first line", ((LoggingEvent) collector.events.get(0)).getMessage());
        assertEquals("second line", ((LoggingEvent) collector.events.get(1)).getMessage());
        assertEquals("third part", ((LoggingEvent) collector.events.get(2)).getMessage());
        assertEquals(LogLevel.IMPORTANT, ((LoggingEvent) collector.events.get(0)).getLevel());
    }

    @Test
    public void loggerMadeByAnotherFactoryIsReachedThroughTheDelegate() {
        org.apache.log4j.Logger plain = org.apache.log4j.Logger.getLogger("test.logging.plain");
        Collector collector = new Collector();
        plain.addAppender(collector);
        plain.setAdditivity(false);
        plain.setLevel(LogLevel.INFO);

        Logger logger = LogManager.getLogger("test.logging.plain");
        assertTrue(logger instanceof SolbevexLoggerDelegate);
        logger.log(LogLevel.DEBUG, "below the level");
        logger.log(LogLevel.ERROR, "reported", "someone");

        assertEquals(1, collector.events.size());
        LoggingEvent event = (LoggingEvent) collector.events.get(0);
        assertEquals("reported", event.getMessage());
        assertEquals("someone", event.getNDC());
        assertEquals("test.logging.plain", event.getLoggerName());
    }
}
