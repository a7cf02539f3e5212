package com.melsaro.itg.core;

import com.melsaro.itg.core.model.Context;

/**
 * Hands each thread its own Context, made on first use.
 */
public final class ContextFactory {

    private static final ThreadLocal CONTEXT = new ThreadLocal();

    private ContextFactory() {
    }

    public static Context getThreadContext() {
        Context ctx = (Context) CONTEXT.get();
        if (ctx == null) {
            // Made lazily, so a thread never gets null. Values put by one thread are not visible
            // to another.
            ctx = new Context();
            CONTEXT.set(ctx);
        }
        return ctx;
    }

    /**
     * Drops the current thread's context, for a pooled thread that ends its work.
     */
    public static void removeThreadContext() {
        // The next getThreadContext on this thread then makes an empty context.
        CONTEXT.remove();
    }
}
