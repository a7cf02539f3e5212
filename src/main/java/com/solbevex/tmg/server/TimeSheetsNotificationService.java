package com.solbevex.tmg.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.TimeBasedNotificationService;
import com.solbevex.tmg.util.TMGNotificationUtils;

import java.sql.Date;

/**
 * <p>This is time based service which determines and sends out notifications based on
 * time sheet policy and resource policy assignment. 
 * 
 * <p>This service wakes up every TMG_DATE_NOTIFICATION_INTERVAL (value in minutes) 
 * minutes.
 * 
 */
public class TimeSheetsNotificationService extends TimeBasedNotificationService {

	protected static Logger logger = LogManager.getLogger("com.solbevex.services.tmgNotifications");
	
    /**
     * <p>Constructor sets the wake-up interval from the
     * TMG_DATE_NOTIFICATION_INTERVAL server property.</p>
     */
    public TimeSheetsNotificationService() 
    {
        logger.log(LogLevel.DEBUG, "--<TMG Notificaion Service Initialization---------------------");
        
        // interval property is in minutes
        setIntervalInSeconds(Server.getIntServerProperty("TMG_DATE_NOTIFICATION_INTERVAL") * 60);

    }

    /**
     * <p>checkAndSendNotifications: sends any pending notifications if the
     * previous run time lies before the current time.</p>
     */

    protected void checkAndSendNotifications()
    {
        logger.log(LogLevel.DEBUG, "--<TMG Notification Service - Wake up>-----------------------------------");
        try{   
		     
			  /* get the last time the service was kicked in the 
			     past for TMG based date notificaions */
	          Date prevRunTime = getPreviousLastRunTime();
	          		          	    
		      java.util.Date currentTime = new java.util.Date(System.currentTimeMillis()); 
		 		
		      // Runs only when the previous run lies strictly before now; otherwise the wake-up is
		      // skipped and logged.
		      if (prevRunTime.before(currentTime)) 
		           
		      {	  
				  logger.log(LogLevel.DEBUG,"Notification Service Start Time:"+ new java.util.Date());
				 
				  /* check and send the pending notifications */
				  TMGNotificationUtils.checkAndSendNotification(getServerConnection());

                  logger.log(LogLevel.DEBUG,"Notification Service Finish Time:"+ new java.util.Date());
	          }
	          
	          else 
	          {
			     logger.log(LogLevel.DEBUG, "Service NOT run.  It has ran earlier today.");
			  }      
        }
        
         catch (AppException e)
          {
			  // Errors are logged and swallowed so one failed run does not stop the service from
			  // waking up again.
			  logger.log(LogLevel.ERROR, e);
          }   
         
    }//end of checkAndSendNotifications

    
}// end of timesheet notification service class
