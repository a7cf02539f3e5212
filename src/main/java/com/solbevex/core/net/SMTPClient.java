package com.solbevex.core.net;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.Server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.MimeUtility;

/**
 * This class is used to send mail messages to one or many recipients.
 */
public class SMTPClient
{


   protected static Logger logger = LogManager.getLogger("com.solbevex.core.notifications");
   protected String smtpHost;
   protected String sender;
   protected String subject;
   protected String contentType;
   protected String ToString;
   protected String CcString;
   protected String ReplyTo;
   protected Vector messages;
   protected Vector recipients;
   public static final String CRLF = "\r\n"; // Carriage return/line feed
   private String reply; // Reply from SMTP host
   private int SMTPServerType = 0;
   private static final String STR_MS_SMTP = "Microsoft ESMTP MAIL Service";
   private static final int MS_SMTP = 1;
   private boolean isSMTP_RFC_Compliance;
   private boolean isSMTP_WINDOW_Add_Period;
   private String returnCode; // Reply code from SMTP host
   private int replyCode;
   private Vector invalidEmails;
   protected static int MAX_REPLY_TRIES = 200;
   protected static int WAIT_TIME = 50;
   // Socket and data streams for communication with SMTP host
   private Socket socket;
   private DataInputStream din;
   private PrintWriter ps;
   /**
    * Produces dates such as "Tue, 3 Mar 2009 14:05:09 -0800" for the Date header.
    */
   private static SimpleDateFormat SMTPDateFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z");


   /**
    * Constructs a basic SMTP client class.
    */
   public SMTPClient(String host)
   {
      smtpHost = host;
      recipients = new Vector();
      messages = new Vector();
      invalidEmails = new Vector();
      try
      {
          // Both flags control how write() changes outgoing text; if they cannot be read, CRLF
          // formatting stays off and dot-adding defaults to on.
          isSMTP_RFC_Compliance = Server.getBooleanServerProperty("SMTP_RFC_COMPLIANCE");   
          isSMTP_WINDOW_Add_Period = Server.getBooleanServerProperty("SMTP_WINDOWS_ADD_PERIOD");   
      }
      catch (Exception e)
      {
          logger.log(LogLevel.ERROR, e);
          isSMTP_RFC_Compliance = false;
          isSMTP_WINDOW_Add_Period = true;
      }

   }


   public void setContentType(String type)
   {
      contentType = type;
   }


   /**
    * Sets the senders Email address. The sender's
    * email address will be sent out with mail headers
    * regardless of what address the message appears to
    * come from.
 	 *
    * @param sender The address to send the message from.
    */
   public void setSender(String sender)
   {
      this.sender = sender;
   }


   /**
    * Adds a recipient's Email address. The recipient's email
    * address is sent in a RCPT command.
 	 *
    * @param email The address to send the message to.
    */
   public void setRecipient(String email)
   {
      recipients.add(email);
   }


   /**
    * Adds a <code>To:</code> header.
 	 *
    * @param s The To: header information.
    */
   public void addTo(String s)
   {
      if (ToString == null)
      {
         ToString = s;
      }
      else
      {
         ToString = ToString + ", " + s;
      }
   }


   /**
    * Adds a <code>Cc:</code> header.
 	 *
    * @param s The Cc: header information.
    */
   public void addCc(String s)
   {
      if (CcString == null)
      {
         CcString = s;
      }
      else
      {
         CcString = CcString + ", " + s;
      }
   }


   /**
    * Adds a <code>Reply-To:</code> header.
 	 *
    * @param s The Reply-To: header information.
    */
   public void setReplyTo(String s)
   {
      ReplyTo = s;
   }


   /*
	 * Clears the recipients from the list.
	 */
   public void clearRecipients()
   {
      recipients.removeAllElements();
   }


   /*
	 * Sets the text of the message header.
	 */
   public void setSubject(String subject)
   {
      try
      {  	 	
   	   if(subject != null)
   	   {
   	       // Encodes non-ASCII text as an RFC 2047 encoded word using the server's I18N_ENCODING;
   	       // on failure the earlier subject is kept.
   	       this.subject = MimeUtility.encodeText(subject, Server.getStringServerProperty("I18N_ENCODING"), null);
   	   }
   	   else
   	   {
   	       this.subject = subject;
   	   }
      }
      catch(UnsupportedEncodingException uex)
      {
          logger.log(LogLevel.DEBUG, "Error while setting the mail subject: "
                    );
          logger.log(LogLevel.DEBUG, uex);
      }
   }


   /*
	 * Sets the main message text.
	 */
   public void setMessage(String message)
   {
      messages.add(message);
   }


   /**
    * The following text will be automatically prepended to the
    * final output.  If aknowledgements need to be supplied,
    * set the text with this method.  This text comes before
    * the message as set with the <i>setMessage</i> method.
 	 *
    * @param message The text to prepend.
    */
   public void prependMessage(String message)
   {
      // Inserts at the front, so each later call comes before the text added by earlier calls.
      messages.add(0, message);
   }


   /*
	* Write a mail header.
	*/
   private void writeHeader(String header,
                            String value) throws IOException
   {
      if (value != null)
      {
         value = singleLine(value);
         // write out variable length header strings
         // as splitting two strings in the middle produces
         // bad results on the other side.
         if (value.length() < 990)
         {
            // This is shorter than 1000 characters so we won't have too many
            // problems.
            write(header + value + "\r\n");
         }
         else
         {
            // This is a long string we need to split up.
            int linecount = 0;
            // Split only at commas so each continuation line holds whole addresses; a single token
            // over 990 characters still goes out as one long line.
            StringTokenizer tokens = new StringTokenizer(value, ",");
            StringBuffer buf = new StringBuffer(1000);
            String tok;
            while (tokens.hasMoreTokens())
            {
               tok = tokens.nextToken();
               // Lines are flushed once they pass 900 characters, so each written line stays under
               // the 1000-character SMTP line limit, even with the next token not yet added.
               if (buf.length() > 900)
               {
                  // Add a final character and write out this header line.
                  buf.append(",");
                  // Only the first line carries the header name; later lines start with a space so
                  // the receiver reads them as folded continuations of the same header.
                  if (linecount++ == 0)
                  {
                     write(header + buf.toString() + "\r\n");
                  }
                  else
                  {
                     write(" " + buf.toString() + "\r\n");
                  }
                  buf.setLength(0);
               }
               if (buf.length() > 0)
               {
                  buf.append(",");
               }
               buf.append(tok);
            }
            // Writes whatever is left after the last token; if no flush happened, the header goes
            // out as one line just like the short form.
            if (buf.length() > 0)
            {
               if (linecount == 0)
               {
                  write(header + buf.toString() + "\r\n");
               }
               else
               {
                  write(" " + buf.toString() + "\r\n");
               }
            }
         }
      }
   }


   // Replaces line breaks so that a value stays within a single command or header line.
   private static String singleLine(String value)
   {
      if (value == null)
      {
         return null;
      }
      // A CR or LF inside a value would end the command or header early and let the rest be read
      // as a new line, so both are turned into spaces.
      return value.replace('\r', ' ').replace('\n', ' ');
   }


   private int getSMTPServerType(String reply)
   {
      if ((reply.indexOf(STR_MS_SMTP)) != -1)
      {
         return MS_SMTP;
      }
      return 0;
   }


   /**
    * Tries to send the message out to the recipient.
 	 *
    * @return 2 if the mail was sent, otherwise the failure code.
    */
   public int sendMessage()
   {
      logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage START");
      try
      {
         int port;
         port = Server.getIntServerProperty("SMTP_PORT");
         // connect to Socket and data streams
         socket = new Socket(smtpHost, port, true);
         ps = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), Server.getStringServerProperty("I18N_ENCODING")));
         din = new DataInputStream(socket.getInputStream());
         logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage about to getReply");
         getReply(); // Read first reply
         // The server type is taken from the greeting, so it must be set before any write that
         // depends on it.
         SMTPServerType = getSMTPServerType(reply); // determines server type
         // to apply SMTP RFC parameter
         logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage done getReply");
         // Any greeting other than 220 returns 999 without sending QUIT, so the socket stays open
         // on this path.
         if (!"220".equals(returnCode))
         {
            logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage returnCode is not 220, IO_ERROR: " + returnCode);
            // 999 marks a connection-level failure, kept apart from the single-digit reply
            // classes.
            return 999;
         }
         // "HELO " is sent and SMTP host replies
         write("HELO " + smtpHost + CRLF);
         replyCode = getReply();
         if (replyCode != 2)
         {
            logger.log(LogLevel.ERROR, "No Response from SMTP server " + smtpHost + ". Return Code = " + returnCode);
            closeConnections();
            return replyCode;
         }
         // 2 when successful.
         // MAIL FROM: <sender> is sent and SMTP host replies
         write("MAIL From:<" + singleLine(sender) + ">" + CRLF);
         replyCode = getReply();
         if (replyCode != 2)
         {
            logger.log(LogLevel.ERROR, "SMTP command MAIL From:<" + sender + "> failed. Return Code = " + returnCode);
            closeConnections();
            return replyCode;
         }
         logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage HELO and MAIL From done");
         // "RCPT To: <recipient>" sent and SMTP host replies
         for (int i = 0; i < recipients.size(); i++)
         {
            write("RCPT To:<" + singleLine((String)recipients.get(i)) + ">" + CRLF);
            replyCode = getReply();
            // 2 when successful; rejected recipients are collected.
            if (replyCode != 2)
            {
               logger.log(LogLevel.ERROR, "SMTP command RCPT To:<" + (String)recipients.get(i) + "> failed. Return Code = " + returnCode);
               invalidEmails.add(recipients.get(i));
            }
         }
         logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage RCPT done");
         // "DATA" is sent and SMTP host replies
         write("DATA" + CRLF);
         replyCode = getReply();
         logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage DATA done");
         // 3 when successful.
         // Body of mail is sent
         if (replyCode != 3)
         {
            logger.log(LogLevel.ERROR, "SMTP command DATA failed. Return Code = " + returnCode);
            closeConnections();
            return replyCode;
         }
         // Build and send header
         // From Field
         write("From: " + singleLine(sender) + CRLF);
         // Reply To Field
         if (ReplyTo != null)
         {
            write("Reply-To: " + singleLine(ReplyTo) + CRLF);
         }
         // "Content-type: ", "To: " and "Cc: "
         writeHeader("Content-type: ", contentType);
         writeHeader("To: ", ToString);
         writeHeader("Cc: ", CcString);
         // "Subject: "
         write("Subject: " + singleLine(subject) + CRLF);
         // "Date: "
         write("Date: " + getSMTPformattedDate(new java.util.Date()) + CRLF);
         // "Message-ID: <ID>"
         write("Message-ID: <" + System.currentTimeMillis() + "." + Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER") + ">" + CRLF);
         // Message body
         write(CRLF);
         for (int i = 0; i < messages.size(); i++)
         {
            write((String)messages.get(i));
         }
         write(CRLF);
         logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage done writing");
         // Message delimiter
         writeEndMessage("\r\n.\r\n");
         replyCode = getReply();
         // 2 when successful.
         if (replyCode != 2)
         {
            logger.log(LogLevel.ERROR, "Message was not accepted by" + smtpHost + ". Return Code = " + returnCode);
            closeConnections();
            return replyCode;
         }
         logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage closing connections");
         closeConnections();
      }
      catch (IOException e)
      {
         logger.log(LogLevel.ERROR, "IO Exception: ");
         // Socket failures and I/O errors on the stream end up here.
         logger.log(LogLevel.ERROR, e);
         return 999;
      }
      catch (Throwable t)
      {
         logger.log(LogLevel.ERROR, "Unhandled Exception:");
         logger.log(LogLevel.ERROR, t);
         return 999;
      }
      logger.log(LogLevel.DEBUG, "SMTPClient.sendMessage END");
      // 2 is returned only after the final reply to the end-of-message marker started with 2.
      return 2;
   }


   /**
    * This is a message formatter function. It prepends CR before LF when CR does not
    * already exist.
    *
    * @param strMessage unformated mail message.
    */
   private String formatMessage(String strMessage)
   {
      StringBuffer buf = new StringBuffer(strMessage.length() + 5);
      char prevChar = '1';
      char curChar = '1';
      for (int i = 0; i < strMessage.length(); i++)
      {
         curChar = strMessage.charAt(i);
         // If we are looking at LF and prev character wasn't a CR then Add CR
         if ((curChar == '\n') && (prevChar != '\r'))
         {
            buf.append("\r\n");
         }
         else
         {
            buf.append(curChar);
         }
         prevChar = curChar;
      }
      return buf.toString();
   }


   /**
    * This is a message formatter function. It prepends CR before LF when CR does not
    * already exist, and doubles a "." that starts the text or follows a LF.
    *
    * @param strMessage unformated mail message.
    */
   private String formatAppendDotMessage(String strMessage)
   {
      StringBuffer buf = new StringBuffer(strMessage.length() + 5);
      final String endOfMessage = "\r\n.\r\n"; // the last 5 bytes of
      // a mail message
      char prevChar = '1';
      char curChar = '1';
      for (int i = 0; i < strMessage.length(); i++)
      {
         curChar = strMessage.charAt(i);
         // If we are looking at LF and prev character wasn't a CR then Add CR
         if ((curChar == '\n') && (prevChar != '\r'))
         {
            buf.append("\r\n");
         }
         else if (curChar == '.')
         {
            // A leading "." or one right after a LF is doubled so the server does not take the
            // line as the end-of-data marker.
            if (i == 0)
            {
               buf.append("..");
            }
            else if (prevChar == '\n')
            {
               buf.append("..");
            }
            else
            {
               buf.append(curChar);
            }
         }
         else
         {
            buf.append(curChar);
         }
         prevChar = curChar;
      }
      return buf.toString();
   }


   // Doubles a "." that starts the text or follows a LF, leaving line endings as they are.
   private static String stuffDots(String strMessage)
   {
      if (strMessage == null)
      {
         return null;
      }
      StringBuffer buf = new StringBuffer(strMessage.length() + 5);
      for (int i = 0; i < strMessage.length(); i++)
      {
         char curChar = strMessage.charAt(i);
         if (curChar == '.' && (i == 0 || strMessage.charAt(i - 1) == '\n'))
         {
            buf.append('.');
         }
         buf.append(curChar);
      }
      return buf.toString();
   }


   private void writeEndMessage(String strMessage)
   {
      logger.log(LogLevel.DEBUG, "Sent: " + strMessage);
      ps.print(strMessage);
      ps.flush();
   }


   // Write a line of text to the SMTP host
   // Formats the string appropriately as per SMTP RFC
   private void write(String strMessage)
   {
      String msg = null;
      if (isSMTP_RFC_Compliance)
      {
         // Dot-doubling is skipped only when the greeting named the Microsoft service and
         // SMTP_WINDOWS_ADD_PERIOD is off.
         if (SMTPServerType != MS_SMTP || isSMTP_WINDOW_Add_Period)
         {
            msg = formatAppendDotMessage(strMessage);
         }
         else
         {
            msg = formatMessage(strMessage);
         }   	 
      }
      else if (SMTPServerType != MS_SMTP || isSMTP_WINDOW_Add_Period)
      {
         msg = stuffDots(strMessage);
      }
      else
      {
         msg = strMessage;
      }
      logger.log(LogLevel.DEBUG, "Sent: " + msg);
      ps.print(msg);
      ps.flush();
   }


   // Returns the integer code and string of the reply that came from the host
   int getReply() throws IOException
   {
      logger.log(LogLevel.DEBUG, "SMTPClient.getReply START");
      try
      {
         reply = null;
         returnCode = null;
         // Polls at most MAX_REPLY_TRIES times with WAIT_TIME ms sleeps, about 200 * 50 = 10
         // seconds, before giving up with reply still null.
         for (int loopcount = MAX_REPLY_TRIES; loopcount > 0; loopcount--)
         {
            int availableChars = din.available();
            if (availableChars > 0)
            {
               logger.log(LogLevel.DEBUG, "SMTPClient.getReply input is available: " + availableChars);
               reply = din.readLine();
               // We found a good reply, break out.
               if (reply != null)
               {
                  logger.log(LogLevel.DEBUG, "SMTPClient.getReply reply was valid");
                  // Setting loopcount to 0 ends the loop once a line is read, since the decrement
                  // then makes the loop condition false.
                  loopcount = 0;
               }
               else
               {
                  logger.log(LogLevel.DEBUG, "SMTPClient.getReply reply was NULL, try again");
               }
            }
            else
            {
               Thread.currentThread().sleep(WAIT_TIME);
            }
         }
         if (reply == null || reply.length() < 3)
         {
            logger.log(LogLevel.ERROR, "ERROR: Invalid Reply");
            logger.log(LogLevel.ERROR, " [reply] = [" + reply + "]");
            // A missing or too-short reply is reported as 5, the same first digit as a permanent
            // SMTP failure.
            return 5;
         }
         // Verify the structure of the reply.
         // Check for multi-line reply
         if (reply.length() >= 4 && reply.charAt(3) == '-')
         {
            logger.log(LogLevel.DEBUG, "multi-line reply: " + reply);
            return getReply();
         }
         // returnCode keeps the full three-digit code for logging, while the method returns only
         // the first digit, e.g. "354 Start" gives 3.
         returnCode = reply.substring(0, 3);
         logger.log(LogLevel.DEBUG, "got reply: " + reply);
         try
         {
            logger.log(LogLevel.DEBUG, "SMTPClient.getReply END");
            return Integer.parseInt(reply.substring(0, 1));
         }
         catch (NumberFormatException nfe)
         {
            logger.log(LogLevel.ERROR, "ERROR: Invalid Reply. Header should be numeric.");
            logger.log(LogLevel.ERROR, " [reply] = [" + reply + "]");
            return 5;
         }
      }
      catch (IOException ioe)
      {
         throw ioe;
      }
      catch (Throwable t)
      {
         logger.log(LogLevel.ERROR, "Error in getReply()");
         logger.log(LogLevel.ERROR, t);
         return 5;
      }
   }


   // Closes all opened connections.  Executes if sendMail fails or succeeds.
   int closeConnections()
   {
      try
      {
         // QUIT is sent and its reply read before the streams close; the reply code is returned
         // but callers above ignore it.
         write("QUIT" + CRLF);
         int rc = getReply();
         din.close();
         ps.close();
         socket.close();
         return rc;
      }
      catch (IOException e)
      {
         logger.log(LogLevel.ERROR, "IO exception while closing: " + e.getMessage());
         return 999;
      }
      catch (Throwable t)
      {
         logger.log(LogLevel.ERROR, "ERROR: closeConnections failed");
         logger.log(LogLevel.ERROR, t);
         return 5;
      }
   }


   public String getSMTPHost()
   {
      return smtpHost;
   }


   public String getSender()
   {
      return sender;
   }


   /**
    * Returns the live internal vector, so changes made by the caller change what gets sent.
    */
   public List getRecipients()
   {
      return recipients;
   }


   public String getSubject()
   {
      return subject;
   }


   public List getMessages()
   {
      return messages;
   }


   public List getInvalidEmails()
   {
      return invalidEmails;
   }


   private String getSMTPformattedDate(java.util.Date date)
   {
      String s;
      // SimpleDateFormat is not thread-safe, and this instance is shared by all clients, so every
      // use is locked.
      synchronized (SMTPDateFormat)
      {
         s = SMTPDateFormat.format(date);
      }
      return s;
   }


}
