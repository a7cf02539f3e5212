/*
 * Shows a Swing progress dialog while a field security preparse runs. The constructor registers
 * this object with the preparse source and sets up a 1-second timer. preparseStart must come
 * first: it builds a new ProgressMonitor, starts the timer and tells the parent a save is
 * starting. preparseUpdate only stores the latest progress, message and done flag, and each timer
 * tick copies them to the dialog. When a tick sees the done flag, it closes the dialog, stops the
 * timer and tells the parent the save has finished.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.FieldSecurityPreparseBoss;
import com.solbevex.core.client.FieldSecurityPreparseEvent;
import com.solbevex.core.client.FieldSecurityPreparseListener;
import com.solbevex.core.packet.FieldSecurityPreparseReturnPacket;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 *   Class that uses a Swing Timer and the FieldSecurityPreparseListener
 *   interface in order to pop up a status dialog when the Field Security prepase
 *   takes longer than a defined threshold.
 */
public class FieldSecurityProgressMonitor implements FieldSecurityPreparseListener, ActionListener {

    ProgressMonitor fieldSecurityPMon;
    Timer fieldSecurityPMonTimer;
    int taskProgress;
    boolean taskDone;
    String taskMessage;
    String taskLabel;
    FieldSecurityPreparseParent parent;
    boolean inProgress;
    public FieldSecurityProgressMonitor(FieldSecurityPreparseParent parent, FieldSecurityPreparseBoss boss, String taskLabel) {
        boss.addFieldSecurityPreparseListener(this);
        this.parent = parent;
        // Ticks every 1000 ms, so the dialog lags the last update by up to one second.
        fieldSecurityPMonTimer = new Timer(1000, this);
        taskDone = false;
        taskProgress = 0;
        taskMessage = "";
        taskLabel = "";
        inProgress = false;
    }
    public void preparseStart(FieldSecurityPreparseEvent e) {
        taskProgress = 0;
        taskDone = false;
        // A new monitor on each start, with progress from 0 to 100; it pops up only if the task
        // still looks unfinished after 500 ms.
        fieldSecurityPMon = new ProgressMonitor(parent.getParentComponent(), taskLabel, taskMessage, 0, 100);
        fieldSecurityPMon.setProgress(taskProgress);
        fieldSecurityPMon.setMillisToDecideToPopup(500);
        setInProgress(true);
        fieldSecurityPMonTimer.start();
        parent.asynchSaveStart();
    }
    public void preparseUpdate(FieldSecurityPreparseEvent e) {
       // Only stores the values; actionPerformed shows them on the next tick.
       FieldSecurityPreparseReturnPacket returnPacket = e.getReturnPacket();
       taskProgress = returnPacket.getTaskProgress();
       taskMessage = returnPacket.getTaskMessage();
       taskDone = returnPacket.isTaskDone();
    }

    public void actionPerformed(ActionEvent evt) {
        // The done check comes first, so a finished task never writes its last message or progress
        // to the dialog.
        if (taskDone) {
            fieldSecurityPMon.close();
            fieldSecurityPMonTimer.stop();
            setInProgress(false);
            parent.asynchSaveFinish();
        } else {
            fieldSecurityPMon.setNote(taskMessage);
            fieldSecurityPMon.setProgress(taskProgress);
            parent.setPreparseMessage("Calculating Field Security Information...");
        }
    }

    /**
     * Both accessors synchronize on this object, so a read never overlaps a write of the flag.
     */
    public synchronized boolean inProgress() {
        return inProgress;
    }

    protected synchronized void setInProgress(boolean b) {
        inProgress = b;
    }


}
