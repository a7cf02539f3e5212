package com.solbevex.core.logging;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A Logger of this package for a log4j logger that another factory created under the same
 * name: levels, appenders and the hierarchy are those of the wrapped logger, and the messages
 * logged here go to its appenders.
 */
public class SolbevexLoggerDelegate extends Logger {

    /**
     * The wrapped logger. Every overridden method forwards to it, so levels and appenders set
     * through either object are shared.
     */
    private final org.apache.log4j.Logger delegate;

    public SolbevexLoggerDelegate(org.apache.log4j.Logger delegate) {
        super(delegate.getName());
        this.delegate = delegate;
        // Copied from the wrapped logger so this logger reports the same repository and parent as
        // it does.
        this.repository = delegate.getLoggerRepository();
        this.parent = delegate.getParent();
    }

    public org.apache.log4j.Logger getDelegate() {
        return delegate;
    }

    public Level getEffectiveLevel() {
        return delegate.getEffectiveLevel();
    }

    public void setLevel(Level level) {
        delegate.setLevel(level);
    }

    public boolean getAdditivity() {
        return delegate.getAdditivity();
    }

    public void setAdditivity(boolean additive) {
        delegate.setAdditivity(additive);
    }

    public void addAppender(Appender appender) {
        delegate.addAppender(appender);
    }

    public void removeAppender(Appender appender) {
        delegate.removeAppender(appender);
    }

    public void removeAllAppenders() {
        delegate.removeAllAppenders();
    }

    public Enumeration getAllAppenders() {
        return delegate.getAllAppenders();
    }

    public Appender getAppender(String name) {
        return delegate.getAppender(name);
    }

    public void callAppenders(LoggingEvent event) {
        delegate.callAppenders(event);
    }

    /**
     * The event names the wrapped logger as its source, so appenders see that logger's name. The
     * fqcn is passed through unchanged so caller location is still found.
     */
    protected void forcedLog(String fqcn, Priority level, Object message, Throwable t) {
        delegate.callAppenders(new LoggingEvent(fqcn, delegate, level, message, t));
    }
}
