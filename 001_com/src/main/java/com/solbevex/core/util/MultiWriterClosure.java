package com.solbevex.core.util;

class MultiWriterClosure implements Runnable {
    final MultiWriter writer;

    MultiWriterClosure(MultiWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        // Loops until access$000 returns true and applies access$100 to each writer about every 5
        // seconds. Exceptions are swallowed so the loop keeps running.
        while (!MultiWriter.access$000(writer)) {
            try {
                // Reads the writers array without holding the MultiWriter lock, so it can see the
                // old array while writers are being added or removed.
                for (int i = 0; i < writer.writers.length; i++) {
                    try {
                        MultiWriter.access$100(writer, writer.writers[i]);
                    } catch (Exception ignore) {}
                }
                try {
                    Thread.sleep(1000 * 5);
                } catch (Exception e) {}
            } catch (Exception ignore) {}
        }
    }

}
