/*
 * Schedules registered Service objects from one controller thread. run repeatedly scans the shared
 * services list under its lock, picks the group due soonest (all overdue services together), waits
 * on the list's monitor until then, and hands the group to runScheduledServices. That method
 * either runs a service inline on the controller thread or starts a ServiceThread named after the
 * service in a shared thread group, skipping it while a thread of that name is alive. addService
 * wakes the waiting loop, stop interrupts the group and the controller, and getServerAdminReport
 * reads the same state to build a status table.
 */
package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class contains a registry of all services that have to be run in defined
 * intervals
 * 
 * All scheduled services must implement the {@link Service}interface.
 * 
 */
public class ServiceController implements Runnable {

    /**
     * Static logger shared by the controller and every ServiceThread.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.services");

    /**
     * addService, removeService and the scheduling loop all lock this list.
     */
    protected List services = new ArrayList();

    /**
     * Set by addService under the list lock and cleared at the start of each scan, so a service
     * added between the scan and the wait makes run skip the wait and rescan.
     */
    private boolean servicesAdded = false;

    /**
     * Non-null while started; run keeps looping only while this refers to the current thread, so
     * clearing it in stop also ends the loop.
     */
    protected Thread runner = null;

    /**
     * Protected, so instances come only from this package or subclasses.
     */
    protected ServiceController() {
    }

    /**
     * Every ServiceThread is created in this group; enumerating it is how the controller tells
     * whether a service is still running, by matching thread names to service names.
     */
    protected static ThreadGroup serviceControllerThreadGroup = new ThreadGroup("ServiceController");

    /**
     * Time the controller last handed a batch to runScheduledServices; null until the first batch,
     * shown in the report.
     */
    protected volatile Date lastRunTime = null;

    /**
     * Static and volatile so the report sees the latest message written by any service thread or
     * the controller.
     */
    protected static volatile String lastError = "none";

    /**
     * Name of the service running inline on the controller thread, or "none"; the report uses it
     * to mark that service as running.
     */
    protected static volatile String serviceInProgress = "none";

    public static void setError(String message) {
        // Prefixes the message with the current time; each call overwrites the previous error, so
        // only the latest is kept.
        lastError = new StringBuffer().append(new Date(System.currentTimeMillis()))
                .append(": ").append(message).toString();
    }

    public void addService(Service service) {
        // Holding the list's monitor is needed for notifyAll, which wakes run if it is waiting on
        // this list so it rescans with the new service.
        synchronized (services) {
            services.add(service);
            servicesAdded = true;
            services.notifyAll();
        }
    }

    public void removeService(Service service) {
        synchronized (services) {
            // Matches by identity rather than equals and removes only the first match; a service
            // not in the list leaves it unchanged.
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i) == service) {
                    services.remove(i);
                    break;
                }
            }
        }
    }

    public void start() {
        // Calling start again while runner is set does nothing.
        if (!isRunning()) {
            runner = new Thread(this, "ServiceController");
            runner.start();
        }
    }

    public void stop() {
        if (isRunning()) {
            logger.log(LogLevel.INFO, "ServiceController.stop() is called.");
            // Five spare slots allow for threads started between activeCount and enumerate;
            // enumerate stores at most the array's length and returns how many it stored.
            Thread[] activeThreads = new Thread[serviceControllerThreadGroup.activeCount() + 5];
            int count = serviceControllerThreadGroup.enumerate(activeThreads);
            for (int i = 0; i < count; i++) {
                logger.log(LogLevel.ERROR, new StringBuffer().append(activeThreads[i].getName())
                        .append(" is interrupted, exiting").toString());
                // Interrupts every live service thread in the group; whether a service actually
                // stops depends on how its runService reacts to the interrupt.
                activeThreads[i].interrupt();
                activeThreads[i] = null;
            }
            // The interrupt wakes the controller out of services.wait, whose InterruptedException
            // ends run; nulling runner also fails the loop test.
            runner.interrupt();
            runner = null;
        }
    }

    public boolean isRunning() {
        return (runner != null);
    }

    /**
     * Runs one service on its own thread; the thread name equals the service name, which is the
     * key used for duplicate-run detection and for the report.
     */
    public static class ServiceThread extends Thread {
        private Service service;

        public ServiceThread(Service service) {
            super(serviceControllerThreadGroup, service.getServiceName());
            this.service = service;
        }

        public void run() {
            try {
                logger.log(LogLevel.DEBUG, new StringBuffer().append(service.getServiceName())
                        .append(": STARTING THREAD").toString());
                service.runService();
            }
            catch (Throwable t) {
                // Any Throwable from the service is recorded in lastError and logged instead of
                // escaping the thread.
                ServiceController.setError(t.toString());

                logger.log(LogLevel.ERROR, "Throwable caught in ServiceThread.run()", t);
            }
            finally {
                logger.log(LogLevel.DEBUG, new StringBuffer().append(service.getServiceName())
                        .append(": FINISHING THREAD").toString());
                // release the per-thread logging state
                Logger.cleanupForThread();
            }
        }
    }

    /**
     * Runs each service of the batch chosen by run, in list order.
     */
    protected void runScheduledServices(List scheduled) {
        for (int i = 0; i < scheduled.size(); i++) {
            Service s = (Service)scheduled.get(i);
            if (s.isRunInSeparateThread()) {
                Thread[] activeThreads = new Thread[serviceControllerThreadGroup.activeCount() + 5];
                int count = serviceControllerThreadGroup.enumerate(activeThreads);
                boolean isRunning = false;
                // see if the service is currently running
                for (int j = 0; j < count; j++) {
                    // A live thread with the service's name means its previous run has not
                    // finished; nextRunTime is still advanced so the next scan does not pick this
                    // service again at once.
                    if (s.getServiceName().equals(activeThreads[j].getName())) {
                        logger.log(LogLevel.DEBUG, new StringBuffer().append("Service ").append(
                                s.getServiceName()).append(" is currently running.  Skipping. ")
                                .toString());
                        s.computeNextRunTime();
                        isRunning = true;
                        break;
                    }
                }
                // Only logs the inconsistency; the scheduling decision below is unchanged.
                if (s.getLastRunTime() > s.getNextRunTime()) {
                    logger.log(LogLevel.INFO, new StringBuffer().append(
                            "ServiceController - Service ").append(s.getServiceName()).append(
                            "; has lastRunTime after nextRunTime.  lastRunTime: ").append(
                            new Date(s.getLastRunTime())).append("; nextRunTime: ").append(
                            new Date(s.getNextRunTime())).toString());
                }
                if (!isRunning) {
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("Running: ").append(
                            s.getServiceName()).toString());
                    // lastRunTime and nextRunTime are updated before the thread starts, so the
                    // next scan already sees the new time while the service is still running.
                    s.setLastRunTime(System.currentTimeMillis());
                    s.computeNextRunTime();
                    ServiceThread t = new ServiceThread(s);
                    t.start();
                }
                else {
                    // Example: with an interval of 60 seconds the limit is 180000 ms, so a run
                    // still alive after three minutes is logged as a warning each time the service
                    // comes due.
                    if ((System.currentTimeMillis() - s.getLastRunTime()) > 3 * 1000
                            * s.getIntervalInSeconds()) { // if
                        // running
                        // for
                        // 3
                        // times
                        // longer
                        // than
                        // needed
                        logger.log(LogLevel.WARN,
                                new StringBuffer()
                                        .append("ServiceController - Service ")
                                        .append(s.getServiceName())
                                        .append(" has been running for ")
                                        .append((System.currentTimeMillis() - s.getLastRunTime())
                                                / 1000).append(" seconds already").toString());
                    }
                }
            }
            ////////////////////////////////////////////
            // Run the Service in the ServiceController Thread
            //////////////////////////////////////////////
            else {
                // Runs inline and blocks the controller, so nothing else is scheduled until
                // runService returns. The controller sets lastRunTime but does not compute
                // nextRunTime here; if the service leaves nextRunTime in the past, the next scan
                // picks it again at once.
                try {
                    logger.log(LogLevel.DEBUG, new StringBuffer().append(s.getServiceName())
                            .append(": STARTING").toString());
                    s.setLastRunTime(System.currentTimeMillis());
                    serviceInProgress = s.getServiceName();
                    s.runService();
                    serviceInProgress = "none";
                    logger.log(LogLevel.DEBUG, new StringBuffer().append(s.getServiceName())
                            .append(": FINISHED").toString());
                }
                catch (Throwable t) {
                    // The failure is recorded and the loop goes on with the next service in the
                    // batch.
                    ServiceController.setError(t.toString());
                    logger.log(LogLevel.ERROR,
                            "Service running on the same thread has caught an exception:", t);
                }
            }
        }
    }

    /**
     * Controller thread body; the batch list and the name buffer are reused on every pass.
     */
    public void run() {
        // pre-define type since we will reuse the array
        List scheduled = new ArrayList();

        // reusable string buffer
        StringBuffer scheduledNames = new StringBuffer(500);

        try {
            // The loop ends when stop clears runner, when the thread is interrupted, or on the
            // break after an interrupted wait.
            while (runner == Thread.currentThread() && !Thread.interrupted()) {
                {
                    // Starting value larger than any expected nap; with no services the loop waits
                    // 10001000 ms after rounding unless addService wakes it.
                    final long SCHEDULER_INTERVAL = 10000000;// use any long
                    // number as the initial
                    // value
                    long scheduledNapTime = SCHEDULER_INTERVAL;

                    scheduled.clear();
                    scheduledNames.delete(0, scheduledNames.length());

                    synchronized (services) {
                        servicesAdded = false;
                        for (int i = 0; i < services.size(); i++) {
                            Service s = (Service)services.get(i);
                            // Positive means milliseconds until the service is due; negative means
                            // it is overdue.
                            long napTime = s.getNextRunTime() - System.currentTimeMillis();
                            // Keeps only the soonest-due group: a smaller non-negative nap, or the
                            // first overdue service, replaces the batch. Example: naps 5000, 2000,
                            // -100 give {A}, then {B}, then {C}.
                            if (napTime >= 0 && napTime < scheduledNapTime || napTime < 0
                                    && scheduledNapTime >= 0) {
                                scheduledNapTime = napTime;
                                scheduled.clear();
                                scheduled.add(s);
                                scheduledNames.delete(0, scheduledNames.length());
                                scheduledNames.append(s.getServiceName()).append("(n=").append(
                                        napTime).append(")");
                            }
                            else if ((napTime >= 0 && napTime == scheduledNapTime)
                                    || (napTime < 0 && scheduledNapTime < 0)) {
                                // Ties join the batch: an equal non-negative nap, or any overdue
                                // service once the batch is overdue, however late each one is.
                                scheduled.add(s);
                                scheduledNames.append(", ").append(s.getServiceName()).append("(n=")
                                        .append(napTime).append(")");
                            }
                        }
                    }
                    // round up scheduledNapTime. Add a second and round it
                    // down to the nearest second.
                    long roundedScheduledNapTime = 1000 + scheduledNapTime
                            - (scheduledNapTime % 1000);

                    try {
                        // A non-positive value runs the batch at once without waiting.
                        if (roundedScheduledNapTime > 0) {
                            long wakeTime = System.currentTimeMillis() + roundedScheduledNapTime;
                            synchronized (services) {
                                // Skips the wait when a service was added after the scan, since
                                // its notifyAll may already have been sent.
                                if (!servicesAdded) {
                                    services.wait(roundedScheduledNapTime);
                                }
                            }
                            // Waking before wakeTime, by notifyAll, a spurious wakeup or a skipped
                            // wait, rescans instead of running the batch, because the due services
                            // may have changed.
                            if (System.currentTimeMillis() < wakeTime) {
                                continue;
                            }
                        }
                        lastRunTime = new Date(System.currentTimeMillis());
                        runScheduledServices(scheduled);
                    }
                    catch (InterruptedException ie) {
                        setError(ie.toString());
                        logger.log(LogLevel.INFO, new StringBuffer().append(
                                "Service Controller Interrupted. scheduled services: ").append(
                                scheduledNames).toString(), ie);
                        break;
                    }
                    catch (Throwable ex) {
                        // Any other failure is recorded and the loop goes on to the next scan.
                        setError(ex.toString());
                        logger.log(LogLevel.ERROR, new StringBuffer().append(
                                "Unexpected error in Service Controller. scheduled services: ")
                                .append(scheduledNames).toString(), ex);
                    }
                }
            }
        }
        catch (Throwable t) {
            // Reached only for errors outside the inner try, such as in the scan; the controller
            // thread then ends.
            setError(t.toString());
            logger.log(LogLevel.ERROR, new StringBuffer().append(
                    "Service Controller stopped due to unexpected error. scheduled services: ")
                    .append(scheduledNames).toString(), t);
        }
        finally {
            // Clears the logger's per-thread state on every exit path.
            Logger.cleanupForThread();
        }
    }

    /**
     * Only report code 9 is defined and any other code throws IllegalArgumentException; when the
     * controller is not running the packet has only its header.
     */
    public ServerAdminPacket getServerAdminReport(int report) {
        ServerAdminPacket sap = null;
        String[] row = null;

        switch (report) {
        case 9: {
            String[] serviceControllerHeader = { ResourceUtil.getValue("KNTA_Resources",
                    "SERVICE_NAME_LABEL.TXT"), "currently running?",
                    ResourceUtil.getValue("KNTA_Resources", "INTERVAL_IN_SECONDS_LABEL.TXT"),
                    ResourceUtil.getValue("KNTA_Resources", "SEPARATE_THREAD_FLAG_LABEL.TXT"),
                    ResourceUtil.getValue("KNTA_Resources", "LAST_RUN_TIME_LABEL.TXT"),
                    ResourceUtil.getValue("KNTA_Resources", "NEXT_RUN_TIME_LABEL.TXT") };
            sap = new ServerAdminPacket(ResourceUtil.getValue("KNTA_Resources",
                    "SERVICE_CONTROLLER_REPORT.TXT"), "ServiceController.getServerAdminReport",
                    serviceControllerHeader, ServerConfigAgent.getServerName(), ServerConfigAgent
                            .getServerURL());
            if (isRunning()) {
                SafeVectorEnumerator safe = new SafeVectorEnumerator(services);
                Thread[] activeThreads = new Thread[serviceControllerThreadGroup.activeCount() + 5];
                // One thread snapshot serves the whole report, so a thread that starts or ends
                // while rows are built is not reflected.
                int count = serviceControllerThreadGroup.enumerate(activeThreads);
                Service s;
                while (safe.hasMoreElements()) {
                    s = (Service)safe.nextElement();
                    row = new String[6];
                    row[0] = s.getServiceName();
                    // check if service is running
                    boolean isRunningInThread = false;
                    for (int j = 0; j < count; j++) {
                        if (s.getServiceName().equals(activeThreads[j].getName())) {
                            isRunningInThread = true;
                        }
                    }
                    // True for a live separate thread with the service's name or for the service
                    // running inline on the controller thread.
                    row[1] = (new Boolean(isRunningInThread || serviceInProgress.equals(s
                            .getServiceName()))).toString();
                    // NOT_APPLICABLE and NEVER are both -1, so each column tests its own constant
                    // and shows its own text.
                    if (s.getIntervalInSeconds() == Service.NOT_APPLICABLE) {
                        row[2] = Service.NOT_APPLICABLE_MEANING;
                    }
                    else {
                        row[2] = String.valueOf(s.getIntervalInSeconds());
                    }
                    row[3] = String.valueOf(s.isRunInSeparateThread());
                    if (s.getLastRunTime() == Service.NEVER) {
                        row[4] = Service.NEVER_MEANING;
                    }
                    else {
                        row[4] = new Date(s.getLastRunTime()).toString();
                    }
                    row[5] = new Date(s.getNextRunTime()).toString();
                    sap.addRow(row);
                }
                // Trailing rows: a blank separator, then label and value rows for the controller's
                // last run, the inline service and the last error, using only the first column.
                row = new String[] { "", "", "", "", "", "" };
                sap.addRow(row);
                row = new String[] { "** last controller run time:", "", "", "", "", "" };
                sap.addRow(row);
                row = new String[] { lastRunTime == null ? "" : lastRunTime.toString(), "", "", "",
                        "", "" };
                sap.addRow(row);
                row = new String[] { "** Service running in controller thread:", "", "", "", "",
                        "" };
                sap.addRow(row);
                row = new String[] { serviceInProgress, "", "", "", "", "" };
                sap.addRow(row);
                row = new String[] { "** last error if exists:", "", "", "", "", "" };
                sap.addRow(row);
                row = new String[] { lastError, "", "", "", "", "" };
                sap.addRow(row);
            }
            break;
        }
        default:
            throw new IllegalArgumentException(new StringBuffer().append(
                    "ServiceController.getServerAdminReport: unknown report code ").append(report)
                    .toString());
        }
        return sap;
    }
}
