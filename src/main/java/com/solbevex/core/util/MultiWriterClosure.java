package com.solbevex.core.util;

class MultiWriterClosure implements Runnable {
    final MultiWriter writer;

    MultiWriterClosure(MultiWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        // Loops until the MultiWriter is closed and flushes each of its writers about every 5
        // seconds. Exceptions are swallowed so the loop keeps running.
        while (!writer.isClosed()) {
            try {
                // Reads the writers array without holding the MultiWriter lock, so it can see the
                // old array while writers are being added or removed.
                for (int i = 0; i < writer.writers.length; i++) {
                    try {
                        writer.flushWriter(writer.writers[i]);
                    } catch (Exception ignore) {}
                }
                try {
                    Thread.sleep(1000 * 5);
                } catch (Exception e) {}
            } catch (Exception ignore) {}
        }
    }

}
