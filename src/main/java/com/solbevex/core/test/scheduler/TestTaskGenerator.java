/*
 * Command-line driver that logs on to a remote integrity server and exercises its TestScheduler
 * plugin with one numbered test case. It needs five arguments and a public key file. It encrypts
 * the password with that key, looks the server up through an ObjectBroker, logs on, and closes the
 * broker once logon is done. Two capsules are then prefilled with the same audit fields and
 * timestamps. The chosen case adds, reads, updates or deletes scheduled tasks and recurrence rows,
 * feeding primary keys from one ReturnPacket into the next call. Cases 0 to 6 touch only tasks, 12
 * to 14 only recurrence rows, and 11 and 21 link a task to its recurrence.
 */
package com.solbevex.core.test.scheduler;

import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.capsule.ScheduledTaskRecurCapsule;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.PasswordExpiredException;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.util.LicenseException;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class
TestTaskGenerator
{
    /**
     * Instance field; main declares and uses its own local variable of the same name instead.
     */
    LogonPacket logonPacket = null;
    
    public static void
    main(final String[] args)
	throws PasswordExpiredException, AppException, RemoteException, AuthenticationException, LicenseException, java.sql.SQLException
    {
	// Arguments in order are the lookup URL, the IP address passed to logon, the user, the
	// plaintext password and the test case number; any other count exits with status 1.
	if(args.length != 5)	{
	    System.err.println("Usage: TestTaskGenerator <URL> <ip-address> <user> <password> <test_case_number>");
	    System.exit(1);
	}
	
	// The path is relative to the working directory, so the tool must be started from the folder
	// that holds security/public_key.txt.
	File publicKeyFile = new File("security/public_key.txt");
	if (!publicKeyFile.exists()) {
	    System.err.println("unable to load public key");
	    System.exit(1);
	}
	
	RemoteISIntegrityServer server = null; 
	LogonPacket logonPacket = null;
	ObjectBroker broker = new ObjectBroker();
	
	try	{
	    // The key is installed before encrypt is called on the password below.
	    PasswordManager.setPublicKey(new ElGamalPublicKey(publicKeyFile.toString()));
	    server = (RemoteISIntegrityServer)broker.lookup(args[0]);
	    // args[1] is passed as the third argument of logon, after the encrypted password.
	    logonPacket = server.logon(args[2], PasswordManager.encrypt(args[3]), args[1]);
	}
	catch(Exception e)	{
	    // Any failure in key loading, lookup or logon ends the run with status 1.
	    e.printStackTrace(System.err);
	    System.exit(1);
	}
	finally {
	    // The broker is closed once the try block finishes; every later remote call goes through
	    // the plugin taken from the logon packet.
	    broker.close();
	    broker = null;
	}
	
	// Every case below calls this plugin.
	RemoteTestSchedulerPlugin plugin = (RemoteTestSchedulerPlugin)logonPacket.getPluginByName("TestScheduler");
	
	Calendar cal = Calendar.getInstance();
	// now is captured once, while cal is advanced by each case, so later timestamps are read from
	// cal rather than from now.
	Timestamp now = new Timestamp(cal.getTime().getTime());
	ScheduledTaskCapsule stc = new ScheduledTaskCapsule();
	// Names TestWorkerThread as the worker class of every task this tool adds; both capsules
	// record the value 1 as creator and last updater.
	stc.setFieldAt(ScheduledTaskCapsule.WORKER_CLASS, "com.solbevex.core.test.scheduler.TestWorkerThread");
	stc.setFieldAt(ScheduledTaskCapsule.CREATION_DATE, now);
	stc.setFieldAt(ScheduledTaskCapsule.CREATED_BY, new Integer(1));
	stc.setFieldAt(ScheduledTaskCapsule.LAST_UPDATE_DATE, now);
	stc.setFieldAt(ScheduledTaskCapsule.LAST_UPDATED_BY, new Integer(1));
	stc.setFieldAt(ScheduledTaskCapsule.ENTITY_LAST_UPDATE_DATE, now);
	// Default scheduled time, which each task case overwrites.
	stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, now);
	
	ScheduledTaskRecurCapsule strc = new ScheduledTaskRecurCapsule();
	strc.setFieldAt(ScheduledTaskRecurCapsule.CREATION_DATE, now);
	strc.setFieldAt(ScheduledTaskRecurCapsule.CREATED_BY, new Integer(1));
	strc.setFieldAt(ScheduledTaskRecurCapsule.LAST_UPDATE_DATE, now);
	strc.setFieldAt(ScheduledTaskRecurCapsule.LAST_UPDATED_BY, new Integer(1));
	strc.setFieldAt(ScheduledTaskRecurCapsule.ENTITY_LAST_UPDATE_DATE, now);
	
	// Case numbers are compared as strings, so "00" or " 0" match no case.
	if (args[4].equals("0")) {
	    // cal has not been advanced here, so this time is essentially the same as now.
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
	    ReturnPacket rp = plugin.addScheduledTask(stc); 
	    msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled immediately");
	} else
	if (args[4].equals("1")) {
	    // Example: started at 10:00, the task is scheduled for 10:01.
	    cal.add(Calendar.MINUTE, 1);
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
	    ReturnPacket rp = plugin.addScheduledTask(stc); 
	    msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 1 minute");
	} else
	if (args[4].equals("2")) {
	    cal.add(Calendar.DATE, 5);
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
	    ReturnPacket rp = plugin.addScheduledTask(stc); 
	    msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 5 days");
	} else
	if (args[4].equals("3")) {
	    cal.add(Calendar.MINUTE, 1);
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
	    // The same capsule is sent five times, creating five separate tasks that share group 10
	    // and one scheduled time; their keys are not kept.
	    stc.setFieldAt(ScheduledTaskCapsule.GROUP_ID, new Integer(10));
	    
	    for (int i = 0; i < 5; i++)	{ 
		plugin.addScheduledTask(stc);
	    }
	    msg("added 5 non-repetitive tasks with same group_id 10 scheduled in 1 minute");
	    
	    // Only GROUP_ID changes for the second batch of five.
	    stc.setFieldAt(ScheduledTaskCapsule.GROUP_ID, new Integer(20));
	    for (int i = 0; i < 5; i++)	{ 
		plugin.addScheduledTask(stc);
	    }
	    msg("added 5 non-repetitive tasks with same group_id 20 scheduled in 1 minute");
	} else
	if (args[4].equals("4")) {
	    cal.add(Calendar.DATE, 5);
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
	    ReturnPacket rp = plugin.addScheduledTask(stc); 
	    msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 5 days");
	    
	    // working on the newly added row
	    try {
		msg("sleeping...");
		// Pauses 20 seconds between the add and the delete, a window in which another client may
		// lock the row; a null ReturnPacket from the delete is reported as such a lock.
		Thread.sleep(20000);
	    } catch (InterruptedException ex) {
		ex.printStackTrace();
	    }
	    // The delete is keyed by the primary key returned from the add.
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID, rp.getPrimaryKeyAsInteger());
	    rp = plugin.deleteScheduledTask(stc);
	    if (rp == null)
		msg("failed to delete the row because it is locked by someone else");
	    else
		msg("deleted the row");
		
	} else
	if (args[4].equals("5")) {
	    cal.add(Calendar.DATE, 5);
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
	    ReturnPacket rp = plugin.addScheduledTask(stc); 
	    msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 5 days");
	    
	    // working on the newly added row
	    try {
		msg("sleeping...");
		Thread.sleep(20000);
	    } catch (InterruptedException ex) {
		ex.printStackTrace();
	    }
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID, rp.getPrimaryKeyAsInteger());
	    // Only GROUP_ID changes; every other field is as sent on the add.
	    stc.setFieldAt(ScheduledTaskCapsule.GROUP_ID, new Integer(25));
	    rp = plugin.updateScheduledTask(stc);
	    if (rp == null)
		msg("failed to update the row because it is locked by someone else");
	    else
		msg("updated the row (GROUP_ID set to be 25)");
	} else
	if (args[4].equals("6")) {
	    cal.add(Calendar.MINUTE, 10);
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
	    ReturnPacket rp = plugin.addScheduledTask(stc); 
	    msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 10 minutes");
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID, rp.getPrimaryKeyAsInteger());
	    // test getScheduledTask()
	    ScheduledTaskCapsule stc2 = plugin.getScheduledTask(rp.getPrimaryKeyAsInteger());
	    // Passes when the id in the fetched capsule equals the key returned by the add.
	    if (stc2.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID).equals(rp.getPrimaryKeyAsInteger()))
		msg("getScheduledTask() succeeded");
	    else
		msg("getScheduledTask() failed");
	} else
	if (args[4].equals("11")) {
	    cal.add(Calendar.MINUTE, 1);
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
	    ReturnPacket rp = plugin.addScheduledTask(stc); 
	    msg("added a repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 1 minute");
	    // The recurrence starts at the task's scheduled time and ends 2 minutes later, repeating
	    // minutely with frequency 1: started at 10:00, the start is 10:01 and repeat-until is
	    // 10:03.
	    strc.setFieldAt(ScheduledTaskRecurCapsule.START_DATE, new Timestamp(cal.getTime().getTime()));
	    cal.add(Calendar.MINUTE, 2);
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_UNTIL_DATE, new Timestamp(cal.getTime().getTime()));
	    strc.setFieldAt(ScheduledTaskRecurCapsule.RECURRENCE_PATTERN_CODE, "minutely");
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_FREQUENCY, new Integer(1));
	    
	    // The recurrence row points to the new task, and the update below points the task back at
	    // the recurrence, so both keys must exist before that update.
	    strc.setFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_ID, rp.getPrimaryKeyAsInteger());
	    ReturnPacket rp2 = plugin.addScheduledTaskRecur(strc);
	    msg("\tadded its recurrence info " + rp2.getPrimaryKeyAsInteger());
	    
	    // then set this ScheduledTaskRecur
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID, rp.getPrimaryKeyAsInteger());
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_RECUR_ID, rp2.getPrimaryKeyAsInteger());
	    plugin.updateScheduledTask(stc);
	    msg("\tset the repetitive task's scheduled_task_recur_id");
	} else
	if (args[4].equals("12")) {
	    strc.setFieldAt(ScheduledTaskRecurCapsule.START_DATE, new Timestamp(cal.getTime().getTime()));
	    cal.add(Calendar.MINUTE, 2);
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_UNTIL_DATE, new Timestamp(cal.getTime().getTime()));
	    strc.setFieldAt(ScheduledTaskRecurCapsule.RECURRENCE_PATTERN_CODE, "minutely");
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_FREQUENCY, new Integer(1));
	    
	    // Uses the fixed task id 1000 rather than a task added in this run; cases 13 and 14 do the
	    // same.
	    strc.setFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_ID, new Integer(1000));
	    ReturnPacket rp = plugin.addScheduledTaskRecur(strc);
	    msg("added recurrence info " + rp.getPrimaryKeyAsInteger());
	    
	    // working on the newly added ScheduledTaskRecur
	    try {
		msg("sleeping...");
		Thread.sleep(20000);
	    } catch (InterruptedException ex) {
		ex.printStackTrace();
	    }
	    strc.setFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_RECUR_ID, rp.getPrimaryKeyAsInteger());
	    rp = plugin.deleteScheduledTaskRecur(strc);
	    if (rp == null)
		msg("failed to delete the row because it is locked by someone else");
	    else
		msg("deleted the row");
	} else
	if (args[4].equals("13")) {
	    strc.setFieldAt(ScheduledTaskRecurCapsule.START_DATE, new Timestamp(cal.getTime().getTime()));
	    // The repeat window here is 5 minutes instead of 2.
	    cal.add(Calendar.MINUTE, 5);
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_UNTIL_DATE, new Timestamp(cal.getTime().getTime()));
	    strc.setFieldAt(ScheduledTaskRecurCapsule.RECURRENCE_PATTERN_CODE, "minutely");
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_FREQUENCY, new Integer(1));
	    
	    strc.setFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_ID, new Integer(1000));
	    ReturnPacket rp = plugin.addScheduledTaskRecur(strc);
	    msg("added recurrence info " + rp.getPrimaryKeyAsInteger());
	    
	    // working on the newly added ScheduledTaskRecur
	    try {
		msg("sleeping...");
		Thread.sleep(20000);
	    } catch (InterruptedException ex) {
		ex.printStackTrace();
	    }
	    strc.setFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_RECUR_ID, rp.getPrimaryKeyAsInteger());
	    // Only REPEAT_FREQUENCY changes between the add and the update.
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_FREQUENCY, new Integer(100));
	    rp = plugin.updateScheduledTaskRecur(strc);
	    if (rp == null)
		msg("failed to update the row because it is locked by someone else");
	    else
		msg("updated the row (REPEAT_FREQUENCY set to 100)");
	} else
	if (args[4].equals("14")) {
	    strc.setFieldAt(ScheduledTaskRecurCapsule.START_DATE, new Timestamp(cal.getTime().getTime()));
	    cal.add(Calendar.MINUTE, 2);
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_UNTIL_DATE, new Timestamp(cal.getTime().getTime()));
	    strc.setFieldAt(ScheduledTaskRecurCapsule.RECURRENCE_PATTERN_CODE, "minutely");
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_FREQUENCY, new Integer(1));
	    
	    strc.setFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_ID, new Integer(1000));
	    ReturnPacket rp = plugin.addScheduledTaskRecur(strc);
	    msg("added recurrence info " + rp.getPrimaryKeyAsInteger());
	    
	    ScheduledTaskRecurCapsule strc2 = plugin.getScheduledTaskRecur(rp.getPrimaryKeyAsInteger());
	    if (strc2.getFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_RECUR_ID).equals(rp.getPrimaryKeyAsInteger()))
		msg("getScheduledRecurTask() succeeded");
	    else
		msg("getScheduledRecurTask() failed");
	} else
	if (args[4].equals("21")) {
	    cal.add(Calendar.MINUTE, 1);
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, new Timestamp(cal.getTime().getTime()));
            
            for (int i = 0; i < 10; i++)	{
		// Priorities run from 10 down to 1 across the ten tasks; the last value, 1, stays on the
		// capsule for every later add in this case.
		stc.setFieldAt(ScheduledTaskCapsule.PRIORITY_SEQUENCE, new Integer(10 - i));
		ReturnPacket rp = plugin.addScheduledTask(stc); 
		msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 1 minute (no GROUP_ID, PRIORITY_SEQUENCE " + (10 - i) + ")");
	    }
            
            for (int i = 0; i < 10; i++)	{
		// Groups 1 to 10, one task each.
		stc.setFieldAt(ScheduledTaskCapsule.GROUP_ID, new Integer(i + 1));
		ReturnPacket rp = plugin.addScheduledTask(stc); 
		msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 1 minute (GROUP_ID: " + (i + 1) + ")");
	    }
	    
	    for (int i = 0; i < 10; i++)	{
		// Ten tasks all in group 15.
		stc.setFieldAt(ScheduledTaskCapsule.GROUP_ID, new Integer(15));
		ReturnPacket rp = plugin.addScheduledTask(stc); 
		msg("added a non-repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 1 minute (GROUP_ID: " + 15 + ")");
	    }
	    
            // The final task goes in group 20 and gets a minutely recurrence, linked both ways as
            // in case 11.
            stc.setFieldAt(ScheduledTaskCapsule.GROUP_ID, new Integer(20));
	    ReturnPacket rp = plugin.addScheduledTask(stc); 
	    msg("added a repetitive task " + rp.getPrimaryKeyAsInteger() + " scheduled in 1 minute");
	    strc.setFieldAt(ScheduledTaskRecurCapsule.START_DATE, new Timestamp(cal.getTime().getTime()));
	    cal.add(Calendar.MINUTE, 2);
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_UNTIL_DATE, new Timestamp(cal.getTime().getTime()));
	    strc.setFieldAt(ScheduledTaskRecurCapsule.RECURRENCE_PATTERN_CODE, "minutely");
	    strc.setFieldAt(ScheduledTaskRecurCapsule.REPEAT_FREQUENCY, new Integer(1));
	    
	    strc.setFieldAt(ScheduledTaskRecurCapsule.SCHEDULED_TASK_ID, rp.getPrimaryKeyAsInteger());
	    ReturnPacket rp2 = plugin.addScheduledTaskRecur(strc);
	    msg("\tadded its recurrence info " + rp2.getPrimaryKeyAsInteger());
	    
	    // then set this ScheduledTaskRecur
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID, rp.getPrimaryKeyAsInteger());
	    stc.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_RECUR_ID, rp2.getPrimaryKeyAsInteger());
	    plugin.updateScheduledTask(stc);
	    msg("\tset the repetitive task's scheduled_task_recur_id");
	} else
	    System.err.println("unknow test case number");
	// Exit status is 0 after every case, including an unrecognised case number.
	System.exit(0);
    }
    
    /**
     * Writes progress to standard output, while errors go to standard error.
     */
    private static void msg(String s) {
	System.out.println(s);
    }
}
