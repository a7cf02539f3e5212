/*
 * Runs DistPkgStatusPanelBoss.doCancelLines in the worker's construct step and returns its result
 * as the worker's value.
 */
package com.solbevex.wf.client;

import com.solbevex.core.util.SwingWorker;

class DistPkgStatusPanelBossClosure2 extends SwingWorker {
    private final DistPkgStatusPanelBoss boss;

    DistPkgStatusPanelBossClosure2(DistPkgStatusPanelBoss boss) {
        this.boss = boss;
    }

    public Object construct() {
        return boss.doCancelLines();
    }
}
