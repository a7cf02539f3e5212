/*
 * Runs a polling loop that repeatedly reads due scheduled tasks from the database, locks each task
 * or its whole group on a dedicated session, works out the next recurrence time, and hands the
 * locked rows to a WorkerThread subclass loaded by class name. The loop sleeps for interval
 * between polls; wakeUp() can end that sleep early, and terminate() ends the loop. Workers report
 * back through taskSucceeded, taskFailed or taskKilled. Each of these goes through finish, which
 * commits the worker's session, returns it to the broker and drops the worker from currentWorkers.
 * That list is shared with isRunning, waitForAvailableWorker and dbConnectionLost.
 */
package com.solbevex.core.server.scheduler;

import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.capsule.ScheduledTaskRecurCapsule;
import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DatabaseDependent;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SafeVectorEnumerator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Runs as the thread named "Scheduler"; through DatabaseDependent it also takes the
 * dbConnectionLost and dbConnectionRestart calls, and it reports itself as not restartable.
 */
public class SchedulerThread extends Thread implements DatabaseDependent {
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.scheduler");
   /**
    * Touched from several threads: run adds to it and reads it, and finish removes from it when
    * worker callbacks arrive. Vector's synchronized methods keep the individual add and remove
    * calls consistent.
    */
   private Vector currentWorkers;  /* of WorkerThread */
   /**
    * Held in milliseconds after the constructor scales it. It is both the sleep between polls and,
    * divided by five, the sleep while waiting for a free worker slot.
    */
   private long interval;
   private int maxWorkerThreads;
   private ISIntegrityServerImpl server;
   private DBConnectionBroker dbConBroker;
   /**
    * Volatile so that a terminate() call made on another thread is seen by the run loop without
    * any locking.
    */
   private volatile boolean terminate = false;

   /**
    * The query SQL to search for scheduled tasks
    */
   private static String SCHEDULED_TASKS_QUERY = new StringBuffer()
      .append(DBUtils.buildSelect(ScheduledTaskCapsule.COL_INFO, true))
      .append("from knta_scheduled_tasks st1 ")
      .append("where SCHEDULED_TIME - CURRENT_DATE <= 0  and ")
      .append("st1.scheduled_task_id = ( ")
      .append("   select min(st2.scheduled_task_id) ")
      .append("    from knta_scheduled_tasks st2 ")
      .append("    where NVL(st1.group_id, st1.scheduled_task_id) = ")
      .append("          NVL(st2.group_id, st2.scheduled_task_id) ")
      .append( ")")
      .append("order by priority_sequence, scheduled_task_id")
      .toString();

   /**
    * The query SQL used to lock the tasks. We need a second smaller query as part of
    * the for update statement needs to go at the end.
    */
    private static String LOCK_QUERY = new StringBuffer()
       .append(DBUtils.buildSelect(ScheduledTaskCapsule.COL_INFO, true))
       .append("from KNTA_SCHEDULED_TASKS ")
       .toString();


   /**
    * Used for tasks without a group. NOWAIT makes the select fail at once with an SQLException
    * when another session already holds the row, and lock() turns that failure into a skip.
    */
   private static String LOCK_QUERY_BY_TASK_ID = new StringBuffer()
      .append(LOCK_QUERY)
      .append(" where SCHEDULED_TASK_ID = ?")
      .append(" order by SCHEDULED_TASK_ID ")
      .append(" for update nowait ")
      .toString();

   /**
    * Locks every row of the group, returned in task id order. The first row is therefore the
    * group's lowest id, which is the same row SCHEDULED_TASKS_QUERY returns for the group and the
    * one isRunning compares against.
    */
   private static String LOCK_QUERY_BY_GROUP_ID = new StringBuffer()
      .append(LOCK_QUERY)
      .append(" where GROUP_ID = ?")
      .append(" order by SCHEDULED_TASK_ID ")
      .append(" for update nowait ")
      .toString();

   /**
    * the recurring table entry for a given recurrence id
    */
   private static String SCHEDULED_TASK_RECUR_QUERY = new StringBuffer()
      .append(DBUtils.buildSelect(ScheduledTaskRecurCapsule.COL_INFO, true))
      .append("from KNTA_SCHEDULED_TASK_RECUR ")
      .append("where SCHEDULED_TASK_RECUR_ID = ?")
      .toString(); 

   /**
    * deletes the recurring table entry for a given recurrence id
    */
   private static String DELETE_SCHEDULED_TASK_RECUR =
      "delete from KNTA_SCHEDULED_TASK_RECUR where SCHEDULED_TASK_RECUR_ID = ?";

    /**
     * The server must be non-null, because its connection broker is fetched here. Worker sessions
     * and polling sessions all come from that broker.
     */
    public SchedulerThread(int maxWorkerThreads,
                           long interval,
                           ISIntegrityServerImpl server) {
       // initialize elements in schedThread

       super("Scheduler");
       this.maxWorkerThreads = maxWorkerThreads;
       // The argument is in seconds, so 60 becomes 60000 ms. A value of 0 makes wait(0) in run
       // block until wakeUp or an interrupt, and makes waitForAvailableWorker spin with sleep(0).
       this.interval = interval * 1000;  // realize it in milis
       this.server = server;
       // Sets only the initial capacity. The worker limit itself is enforced by
       // waitForAvailableWorker.
       currentWorkers = new Vector(this.maxWorkerThreads);
       dbConBroker = this.server.getDBConnectionBroker();
    }

   /**
    * Callback for a worker whose tasks completed. Apart from the log text it is identical to
    * taskFailed and taskKilled.
    */
   public void taskSucceeded(WorkerThread worker) {

      logger.log(LogLevel.DEBUG, new StringBuffer()
                           .append("Tasks(")
                           .append(worker.getTaskIDsString())
                           .append(") succeeded. ")
                           .toString());
      finish(worker);
   }

   /**
    * Shared end-of-work path for a worker. The commit ends the worker's transaction, which
    * releases the FOR UPDATE rows locked in lock() and makes any recurrence delete from
    * deleteRecurInfo permanent.
    */
   private void finish(WorkerThread worker) {

      // unlock the tasks in db, release the dbsession and remove worker from current worker list
      DBSession dbSessionOfWorker = worker.getDBSession();
      try {
         // A failed commit is logged only at DEBUG, and the session is still released afterwards.
         dbSessionOfWorker.getConnection().commit();
      } catch (SQLException ex) {
         logger.log(LogLevel.DEBUG, ex);
      }
      dbConBroker.releaseDBSession(dbSessionOfWorker);
      // Returns false when dbConnectionLost has already cleared the list, so a late callback from
      // a terminated worker only produces a log line.
      if (!currentWorkers.removeElement(worker)) {
         logger.log(LogLevel.DEBUG, new StringBuffer()
                              .append("Unable to remove tasks (")
                              .append(worker.getTaskIDsString())
                              .append(") from currentWorkers !!!")
                              .toString());
      }
   }

   /**
    * Same cleanup as success; nothing here distinguishes a failed worker apart from the log
    * message.
    */
   public void taskFailed(WorkerThread worker) {
      logger.log(LogLevel.DEBUG, new StringBuffer()
                           .append("Tasks(")
                           .append(worker.getTaskIDsString())
                           .append(") failed.")
                           .toString());
      finish(worker);
   }

   /**
    * Same cleanup as success and failure; only the log message differs.
    */
   public void taskKilled(WorkerThread worker) {
      logger.log(LogLevel.DEBUG, new StringBuffer()
                           .append("Tasks(")
                           .append(worker.getTaskIDsString())
                           .append(") killed.")
                           .toString());
      finish(worker);
   }

   /**
    * Always false; dbConnectionRestart is accordingly empty, and after a lost connection this
    * thread stays down.
    */
   public boolean isRestartable() {
      return false;
   }

   /**
    * Terminates every known worker, empties the list and then stops this thread. A
    * SecurityException from one worker is logged, and that worker is left out of the killed count.
    */
   public void dbConnectionLost() {

      // Kill all the current worker threads
      int killedThreads = 0;
      for (int i=0; i < currentWorkers.size(); i++) {
         try {
            WorkerThread worker = (WorkerThread)currentWorkers.get(i);
            worker.terminate();
            killedThreads++;
         } catch (SecurityException se) {
            logger.log(LogLevel.ERROR, se);
         }
      }
      // Clear the list of current workers
      currentWorkers.removeAllElements();
      logger.log(LogLevel.ERROR, new StringBuffer()
                           .append("Scheduler Thread: killed ")
                           .append(killedThreads)
                           .append(" workers")
                           .toString());
      // Shutdown ourselves
      terminate();
   }

   public void dbConnectionRestart() {
   }

   /**
    * Both steps are needed. The interrupt breaks wait(interval) in run, but catching
    * InterruptedException clears the interrupted status, so it is the flag that makes the loop
    * condition fail on the next check.
    */
   public void terminate() {
      // Indicate that we should terminate and interrupt our thread to ensure
      // that we are not loafing
      terminate = true;
      interrupt();
   }

   /**
    * Each pass through the loop gets a polling session, dispatches every due task it can lock,
    * releases the polling session and waits. An Exception in one pass is logged and the loop
    * continues; ThreadDeath and other Throwables end it.
    */
   public void run()  {
      try {
         logger.log(LogLevel.DEBUG,  "Started scheduler thread");
         while (!isInterrupted() && !terminate) {
            try {

               // get tasks from db
               DBSession dbSession = waitForDBSession();
               // This session serves only for the poll query and is released before the wait. Each
               // dispatched task gets its own session further down.
               List schedTaskCaps = getTasksFromDB(dbSession);

               for (int i=0; i<schedTaskCaps.size(); i++) {
                  ScheduledTaskCapsule stc = (ScheduledTaskCapsule)schedTaskCaps.get(i);      
                  // filter out those runing tasks
                  if (isRunning(stc)) {
                     continue;
                  } 

				  
                  // A separate session per worker is required, because the row locks belong to
                  // that session's transaction and must be held until finish commits it.
                  DBSession dbSessionOfWorker = waitForDBSession();

                  // lock tasks in db
                  List tasksOfWorker = lock(dbSessionOfWorker, stc);
                  // Null means the lock failed, for example because NOWAIT hit rows held
                  // elsewhere. Empty means the rows disappeared between the poll and the lock. In
                  // either case no worker is started.
                  if ((tasksOfWorker == null) || tasksOfWorker.isEmpty()) {
                     // just release the db connection 
                     dbConBroker.releaseDBSession(dbSessionOfWorker);
                     continue;
                  }
                  
                  // if task is recurred, calculate the next due; otherwise, null
                  java.sql.Timestamp nextTime = null;
                  Integer recurID = (java.lang.Integer)stc.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_RECUR_ID);
                  // A null or non-positive recurrence id marks a one-off task, and the worker then
                  // receives a null nextTime.
                  if ((recurID != null) && (recurID.intValue() > 0)) {
                     // This may also delete the recurrence row on the worker's session, so that
                     // delete is committed or dropped together with the worker's work.
                     nextTime = nextTime(dbSessionOfWorker, stc);
                  }

                  // spawn a worker 
                  try {
	                  // Blocks the whole dispatch loop until a slot frees. During the wait the
	                  // rows just locked stay held by dbSessionOfWorker.
	                  waitForAvailableWorker();
	                  // The worker class comes from the task row. A missing class, a failing
	                  // constructor or a class that is not a WorkerThread ends up in the catch
	                  // below, which releases the session.
	                  String className = (String)stc.getFieldAt(ScheduledTaskCapsule.WORKER_CLASS);
	
	                  // create a worker and start it
	                  WorkerThread worker =
	                     (WorkerThread) Class.forName(className).newInstance();
	                  worker.init(this, dbSessionOfWorker, nextTime, tasksOfWorker);
	                  // The worker is added before start() so that a worker finishing very quickly
	                  // still finds itself in the list when finish removes it.
	                  currentWorkers.add(worker);
	                  worker.start();
	
	                  logger.log(LogLevel.DEBUG, new StringBuffer()
	                                       .append("spawned a worker of class")
	                                       .append(className)
	                                       .append(" for tasks: ")
	                                       .append(worker.getTaskIDsString())
	                                       .toString());                                       
                  
                  //
                  // handle the exepction
                  //
                  } catch (Exception ex) {
                     // Reached for a failed class load, init or start. The task's session goes
                     // back to the broker without the commit that finish performs.
                     logger.log(LogLevel.ERROR, ex);
                     // just release the db connection 
                     dbConBroker.releaseDBSession(dbSessionOfWorker);
                     continue;
                  }
               }
               
                     try {
                        // The polling session is released before the wait, so it is not held
                        // during the idle interval.
                        dbConBroker.releaseDBSession(dbSession);

                        logger.log(LogLevel.DEBUG,  "no more scheduled tasks; go to sleep .........");
                        // wait() requires this object's monitor. wakeUp() notifies the same
                        // monitor, ending the wait early so a new poll starts at once.
                        synchronized (this) {
                           // Sleep for the interval unless told to terminate or interrupted
                           wait(interval);
                        }
                     } catch (InterruptedException ex) {
                        // The interrupted status is cleared here. After terminate(), the volatile
                        // flag is what ends the loop.
                        logger.log(LogLevel.ERROR, new StringBuffer()
                              .append(getName())
                              .append(" is interrupted, exiting")
                              .toString());
                     }
                     
            } catch (Exception e) {
               logger.log(LogLevel.ERROR, new StringBuffer()
                                    .append("Exception (")
                                    .append(e.toString())
                                    .append(") in scheduler thread, scheduler recovers.")
                                    .toString(),
                                    e);
            } catch ( ThreadDeath e )  {
               logger.log(LogLevel.ERROR, e);
               // Rethrown so that Thread.stop still ends the thread; the finally below still runs.
               throw e;
            } catch (Throwable e) {
               // Errors and other non-Exception throwables are treated as fatal and leave the
               // loop.
               logger.log(LogLevel.ERROR, new StringBuffer()
                                    .append("Exception (")
                                    .append(e.toString())
                                    .append(") in scheduler thread, the scheduler is going down.")
                                    .toString(),
                          e);
               break;
            }  
         }
      } finally {
         // Runs on every exit path, including ThreadDeath and the break above.
         Logger.cleanupForThread();
      }
   }

   /**
    * Ends the current wait(interval) in run early. Calls made while run is not waiting have no
    * effect.
    */
   public synchronized void wakeUp() {
      notify();
   }

   /**
    * Returns only with a session that has a lock point set. Broker failures (AppException) retry
    * after 30 seconds. A failure to set the lock point releases the session and retries
    * immediately. An interrupt during the sleep is logged and the retry goes on, so terminate()
    * does not stop this loop.
    */
   private DBSession waitForDBSession() {

      DBSession dbSession = null;
      while(true) {
         try {
            dbSession = dbConBroker.getNewDBSession(null);
            dbSession.setLockPoint();
            return dbSession;
         } catch (AppException ex) {
            logger.log(LogLevel.DEBUG, ex);
            try {
               logger.log(LogLevel.DEBUG, "waitForDBSession: sleeping...");
               java.lang.Thread.sleep( 30000 );
            } catch (InterruptedException ex2) {
               logger.log(LogLevel.ERROR, ex2);
            }
         } catch (SQLException ex) {
            dbConBroker.releaseDBSession(dbSession);
            logger.log(LogLevel.ERROR, "Unable to set lock point !!!");
         }
      }
   }


   /**
    * Returns due tasks, at most one per group, ordered by priority_sequence and then task id. The
    * query keys each row by NVL(group_id, task_id): tasks 5 and 7 in group 3 share key 3, whose
    * minimum is 5, so only task 5 is returned, and only when it is due; task 7 is picked up when
    * lock() locks the group. An SQLException returns the rows read so far and never null.
    */
   private List getTasksFromDB(DBSession dbSession) {

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Vector v = new Vector(10);
      try {
         //
         // get top-level scheduled tasks
         //
         pstmt = dbSession
                  .getConnection()
                  .prepareStatement(SCHEDULED_TASKS_QUERY);
         // The database time is fetched only for the log line. If it cannot be read, a plainer
         // message is logged and polling continues.
         try {
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
                                                           DateFormat.LONG,
                                                           getServer().getInstallationLocale());
            Timestamp currTime = getCurrentTimeFromDB(dbSession);
            logger.log(LogLevel.DEBUG,  new StringBuffer()
                                 .append("Polling scheduled tasks (")
                                 .append(df.format(currTime))
                                 .append(") ...")
                                 .toString());
         } catch (AppException e) {
            logger.log(LogLevel.DEBUG,  "Polling scheduled tasks ...");
         }

         rs = pstmt.executeQuery();

         while (rs.next()) {

            ScheduledTaskCapsule c = new ScheduledTaskCapsule();
            c.setFields(rs, c.getColumnInfo(), true);
            v.add(c);
            logger.log(LogLevel.DEBUG,  new StringBuffer()
                                 .append("got task ")
                                 .append(c.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID))
                                 .append(" from db")
                                 .toString());
         }
         // Nulling after close leaves nothing for the finally block's hardClose on the normal
         // path.
         pstmt.close();
         pstmt = null;
      } catch (SQLException ex) {
        logger.log(LogLevel.ERROR, ex);
      } finally {
         DBUtils.hardClose(rs);
         DBUtils.hardClose(pstmt);
      }

      return v;
   }


   /**
    * Locks the task alone, or all rows of its group, on the given session. It returns the locked
    * capsules, or null on any SQLException, including a NOWAIT refusal.
    */
   private List lock(DBSession dbSession,
                       ScheduledTaskCapsule stc) {

      PreparedStatement  pstmt = null;
      ResultSet          rs = null;
      Vector             v = new Vector(10);
      String             msg = null;

      try {

         Integer groupID = (Integer)stc.getFieldAt(ScheduledTaskCapsule.GROUP_ID);
         Integer taskID = (Integer)stc.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID);
         // A null or non-positive group id is treated as no group, matching how
         // SCHEDULED_TASKS_QUERY falls back to the task id.
         if ((groupID == null) || (groupID.intValue() <= 0)) {
            pstmt = dbSession
                      .getConnection()
                      .prepareStatement(LOCK_QUERY_BY_TASK_ID);
            pstmt.setInt(1, taskID.intValue());
            // The message is built before the query runs so that a failure log names the task or
            // group.
            msg = new StringBuffer().append("task ")
                  .append(taskID).toString();
         } else {
            pstmt = dbSession
                      .getConnection()
                      .prepareStatement(LOCK_QUERY_BY_GROUP_ID);
            pstmt.setInt(1, groupID.intValue());
            msg = new StringBuffer().append("task group ")
                  .append(groupID).toString();
         }

         rs = pstmt.executeQuery();

         while (rs.next()) {

            ScheduledTaskCapsule c = new ScheduledTaskCapsule();
            c.setFields(rs, c.getColumnInfo(), true);
            v.add(c);
            logger.log(LogLevel.DEBUG,  new StringBuffer()
                                 .append("locked task")
                                 .append(c.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID))
                                 .toString());
         }
         pstmt.close();
         pstmt = null;

      } catch (SQLException ex) {
         logger.log(LogLevel.DEBUG, new StringBuffer()
                              .append("Unable to lock ")
                              .append(msg)
                              .toString());
         v = null;
      } finally {
         DBUtils.hardClose(pstmt);
         DBUtils.hardClose(rs);
      }

      return v;
   }


   /**
    * Computes the next due time from the task's own SCHEDULED_TIME rather than from the current
    * time, stepping by the recurrence pattern and frequency. It returns null when the recurrence
    * row is missing, when the result is past REPEAT_UNTIL_DATE, or on an SQLException. A pattern
    * code not listed below leaves the calendar unchanged, so the result equals the current
    * scheduled time.
    */
   private Timestamp nextTime(DBSession dbSession,
         ScheduledTaskCapsule stc) {

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Timestamp nextTime;

      try {
         pstmt = dbSession
                   .getConnection()
                   .prepareStatement(SCHEDULED_TASK_RECUR_QUERY);

         pstmt.setInt(1, ((Integer)stc.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_RECUR_ID)).intValue());

         rs = pstmt.executeQuery();
         if (rs.next()) {

            ScheduledTaskRecurCapsule strc
               = new ScheduledTaskRecurCapsule();
            strc.setFields(rs, strc.getColumnInfo(), true);

            String recurrencePatternCode = (String)strc.getFieldAt(ScheduledTaskRecurCapsule.RECURRENCE_PATTERN_CODE);
            int repeatFrequency = ((Integer)strc.getFieldAt(ScheduledTaskRecurCapsule.REPEAT_FREQUENCY)).intValue();
            Timestamp nextTime1 = (Timestamp)stc.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME);

            // Uses the JVM default time zone, so the hour and date arithmetic below follows that
            // zone's calendar.
            Calendar cal = Calendar.getInstance();
            cal.setTime(nextTime1);

            // calculate the next time
            if (recurrencePatternCode.equalsIgnoreCase("minutely")) {
               cal.add(Calendar.MINUTE, repeatFrequency);
            } else if (recurrencePatternCode.equalsIgnoreCase("hourly")) {
               cal.add(Calendar.HOUR, repeatFrequency);
            } else if (recurrencePatternCode.equalsIgnoreCase("daily")) {
               cal.add(Calendar.DATE, repeatFrequency);
            } else if (recurrencePatternCode.equalsIgnoreCase("weekdays")) {
               // Steps one calendar day per unit and pushes Saturday and Sunday forward to Monday.
               // A Friday with frequency 1 goes to Saturday, then to Monday; with frequency 2 it
               // continues to Tuesday.
               for (int i=0; i<repeatFrequency; i++) {
                  // advance one weekday at a time, skipping weekends
                  cal.add(Calendar.DATE, 1);
                  int dow = cal.get(Calendar.DAY_OF_WEEK);
                  if (dow == Calendar.SATURDAY) {
                     cal.add(Calendar.DATE, 2);
                  } else if (dow == Calendar.SUNDAY) {
                     cal.add(Calendar.DATE, 1);
                  }
               }
            } else if (recurrencePatternCode.equalsIgnoreCase("weekly")) {
               // One week is seven calendar days in the default zone.
               cal.add(Calendar.WEEK_OF_YEAR, repeatFrequency);
            } else if (recurrencePatternCode.equalsIgnoreCase("monthly")) {
               // Calendar clamps the day of month, so the 31st plus one month lands on the last
               // day of a shorter month.
               cal.add(Calendar.MONTH, repeatFrequency);
            }

            nextTime = new java.sql.Timestamp(cal.getTime().getTime());
			
			// The current run still happens, but there is no further one. A daily task due on its
			// until date gets a next time one day later, which is after the until date, so it
			// becomes null and the recurrence row is deleted.
			if  ((nextTime).after((java.sql.Timestamp)strc.getFieldAt(ScheduledTaskRecurCapsule.REPEAT_UNTIL_DATE))) {
				nextTime = null;
				deleteRecurInfo(dbSession, strc);
			}
         } else {
        	//
        	// No ScheduledTaskRecurCapsule row for the given id can be found
        	// either this should never occurs or simply we do not want to 
        	// set the task to be recurred any longer;
        	//
            nextTime = null;
         }
         pstmt.close();
         pstmt = null;
      } catch (SQLException ex) {
         logger.log(LogLevel.ERROR, ex);
         nextTime = null;
      } finally {
         DBUtils.hardClose(rs);
         DBUtils.hardClose(pstmt);
      }

      return nextTime;
   }

   /**
    * Runs on the worker's session, so the delete becomes permanent only when finish commits that
    * session.
    */
   private void deleteRecurInfo(DBSession dbSession,
		   ScheduledTaskRecurCapsule strc) {

	      PreparedStatement pstmt = null;
	      Integer recurID = (Integer)strc.getFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_RECUR_ID);
	      try {
	          pstmt = dbSession
	                    .getConnection()
	                    .prepareStatement(DELETE_SCHEDULED_TASK_RECUR);
	        pstmt.setInt(1, recurID.intValue());
	        pstmt.executeUpdate();
	        // The delete is committed with the worker session in finish(), so the row locks taken in
	        // lock() stay held; the new lock point keeps later rollbacks from reaching past it.
			dbSession.setLockPoint();
	        pstmt.close();
	        pstmt = null;
	      } catch (SQLException ex) {
	    	logger.log(LogLevel.ERROR, ex);
	      } finally {
	         DBUtils.hardClose(pstmt);
	         logger.log(LogLevel.DEBUG, new StringBuffer()
	                              .append("deleted recurrence row ")
	                              .append(recurID)
	                              .toString());
	        
	      }
   }

   /**
    * Compares primary keys with each worker's first capsule, which for a group is the lowest task
    * id, the same row the poll returns. The enumeration goes through SafeVectorEnumerator because
    * workers may leave currentWorkers while it runs.
    */
   private boolean isRunning(ScheduledTaskCapsule stc) {

      Enumeration iter = new SafeVectorEnumerator(currentWorkers);
      while (iter.hasMoreElements()) {
        WorkerThread worker = (WorkerThread)iter.nextElement();
        ScheduledTaskCapsule stc2 =
          (ScheduledTaskCapsule)worker.schedTaskCapsules.get(0);
        if (stc.getPrimaryKeyValue().equals(stc2.getPrimaryKeyValue()))
          return true;
      }
      return false;
     }

   /**
    * Polls every interval/5 ms; with a 60-second interval that is 12000 ms. An interrupt is logged
    * and the wait continues.
    */
   private void waitForAvailableWorker() {
     while (currentWorkers.size() >= maxWorkerThreads) {
      try {
        logger.log(LogLevel.DEBUG,"sleep for an available worker .........");
        dumpCurrentWorkers();
        sleep(interval/5);
      } catch (InterruptedException ex) {
        logger.log(LogLevel.DEBUG, ex);
      }
    }
  }

   /**
    * Logs the first task key of each current worker, in list order, while the scheduler is waiting
    * for a free slot.
    */
   private void dumpCurrentWorkers() {

      String msg = "\tcurrentWorkers: ";
      for (int i=0; i<currentWorkers.size(); i++) {
         WorkerThread worker = (WorkerThread)currentWorkers.get(i);
         ScheduledTaskCapsule stc =
            (ScheduledTaskCapsule)worker.schedTaskCapsules.get(0);
         msg = new StringBuffer()
            .append(msg)
            .append(stc.getPrimaryKeyValue())
            .append(" ")
            .toString();
      }
      logger.log(LogLevel.DEBUG, msg);
   }

   public ISIntegrityServerImpl getServer() {
     return server;
   }

   /**
    * Reads the time from the database clock rather than the JVM clock. Returns null when no row
    * comes back, and wraps SQL errors in AppException.
    */
   public Timestamp getCurrentTimeFromDB(DBSession dbSession)
      throws AppException {

      Statement stmt = null;
      try {
         stmt = dbSession.getConnection().createStatement();
         java.sql.ResultSet rs = stmt.executeQuery(
            "select CURRENT_DATE from SYS.DUAL");
        if (rs.next()) {
           // The finally block still closes the statement, and closing a JDBC statement also
           // closes its result set.
           return rs.getTimestamp("CURRENT_DATE");
        }
        stmt.close();
        stmt = null;
      } catch (SQLException ex) {
          throw new AppException(ex);
      } finally {
          DBUtils.hardClose(stmt);
      }
      return null;
  }
}
