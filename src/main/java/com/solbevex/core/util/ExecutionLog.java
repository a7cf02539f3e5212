package com.solbevex.core.util;

import com.solbevex.core.logging.LogConfigurator;
import com.solbevex.core.server.BaseException;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log that writes HTML-marked text through a PrintWriter. Which constructor is used decides the
 * sink: an in-memory string, the console plus an optional file via a MultiWriter, or a
 * caller-supplied PrintWriter. The toggles below only act when a MultiWriter exists.
 */
public class ExecutionLog {
   /**
    * Tracks whether a "debug_hidden" div is open, so start/stop never nest or emit an unmatched
    * closing tag.
    */
   protected boolean inDebugMode = false;

   private LogFileWriter logFileWriter;

   protected HtmlFilterWriter htmlFilterWriter;

   protected StringWriter stringWriter;

   protected PrintWriter printWriter;

   protected boolean filterHtml;

   MultiWriter multiWriter;

   OutputStreamWriter consoleWriter;

   /**
    * Constructs an ExecutionLog for writing to non terminal. All output is kept in an in-memory string.
    * 
    */
   public ExecutionLog() {

      stringWriter = new StringWriter();
      htmlFilterWriter = new HtmlFilterWriter(stringWriter);
      filterHtml = false;
      htmlFilterWriter.setFilter(filterHtml);
      // Autoflush is on, so each println pushes text through the filter to the target at once.
      printWriter = new PrintWriter(htmlFilterWriter, true);
   }

   /**
    * Constructs an ExecutionLog for writing To both a terminal and a file
    * 
    * @param filename
    * @param deleteExisting
    */
   public ExecutionLog(String filename, boolean deleteExisting) {

      if (filename != null) {
         logFileWriter = new LogFileWriter(filename, deleteExisting);
      }
      else {
         logFileWriter = null;
      }

      // The console writer is always added, even when console logging is disabled, so it can be
      // switched on later by setEnableConsoleLogging.
      consoleWriter = new OutputStreamWriter(System.out);

      multiWriter = new MultiWriter();
      multiWriter.addWriter(consoleWriter, LogConfigurator.isExecutionConsoleLoggingEnabled());

      if (logFileWriter != null) {
         multiWriter.addWriter(logFileWriter, true);
      }

      htmlFilterWriter = new HtmlFilterWriter(multiWriter);
      filterHtml = false;
      htmlFilterWriter.setFilter(filterHtml);

      printWriter = new PrintWriter(htmlFilterWriter, true);
      // String capture starts off here; setEnableStringWriting adds a StringWriter on demand.
      stringWriter = null;
   }

   /**
    * Constructs an ExecutionLog that just writes to a PrintWriter.
    * 
    * @param printWriter
    */
   public ExecutionLog(PrintWriter printWriter) {
      // No HtmlFilterWriter exists in this mode, so setFilterHtml and a print with an isHTML value
      // that differs from filterHtml would throw NullPointerException.
      this.printWriter = printWriter;
      multiWriter = null;
      logFileWriter = null;
      stringWriter = null;
      filterHtml = false;
   }

   /**
    * 
    * @return true if there is no log file or the log file is new
    */
   public boolean isNew() {
      if (logFileWriter == null) {
         return true;
      }
      return logFileWriter.isNew();
   }

   public boolean canWrite() {
      if (logFileWriter == null) {
         return false;
      }
      return logFileWriter.canWrite();
   }

   /**
    * Enable the log to print line by line to console
    * 
    * @param enabled
    */
   public void setEnableConsoleLogging(boolean enabled) {
      if (multiWriter != null) {
         multiWriter.setWriterEnabled(consoleWriter, enabled);
      }
   }

   /**
    * Enable the log to cache all output into a string that can be retrieved at any time using the getStringBuffer method.
    * 
    * @param enabled
    */
   public void setEnableStringWriting(boolean enabled) {

      // Has no effect for the in-memory and PrintWriter constructors; the first already captures
      // into stringWriter.
      if (multiWriter == null) {
         return;
      }
      // The StringWriter is added only once; later calls just enable or disable it, keeping
      // earlier text.
      if (stringWriter == null) {
         stringWriter = new StringWriter();
         multiWriter.addWriter(stringWriter, true);
      }
      multiWriter.setWriterEnabled(stringWriter, enabled);
   }

   /**
    * Returns the string buffer that is used to cache the text that is printed to the log. This allows for the contents of the log to
    * be retrieved and searched at anytime.
    * 
    * @return the cached text, or null if string writing was never enabled
    */
   public StringBuffer getStringBuffer() {
      return stringWriter == null ? null : stringWriter.getBuffer();
   }

   /**
    * Enable the log file to print output line by line to the log file
    * 
    * @param enabled
    */
   public void setEnableLogFileWriting(boolean enabled) {
      // With no file name, logFileWriter is null and is passed to the MultiWriter as is.
      if (multiWriter != null) {
         multiWriter.setWriterEnabled(logFileWriter, enabled);
      }
   }

   public void print(String str) {
      printWriter.print(str);
   }

   public void print(int i) {
      printWriter.print(i);
   }

   public void println(int i) {
      printWriter.println(i);
   }

   public void print(Integer i) {
      printWriter.print(i);
   }

   public void println(Integer i) {
      printWriter.println(i);
   }

   public void print(char c) {
      printWriter.print(c);
   }

   public void eprint(String str) {
      // Closes any open hidden debug div first so error text is always visible.
      stopDebugging();
      printWriter.print("<b><font color='red'>");
      printWriter.print(str);
      printWriter.print("</font></b>");
   }

   public void println(String str) {
      printWriter.println(str);
   }

   public void eprintln(String str) {
      // Closed before the null check so even a null message ends debug mode and still emits a line
      // break.
      stopDebugging();
      if (str != null) {
         eprint(str);
      }
      printWriter.println("");
   }

   public void print(String str, boolean isHTML) {
      if (str != null) {
         // The filter is changed only when the mode differs, and the new mode stays in effect for
         // later plain print calls.
         if (isHTML != filterHtml) {
            htmlFilterWriter.setFilter(isHTML);
            filterHtml = isHTML;
         }

         printWriter.print(str);
      }
   }

   public void println(String str, boolean isHTML) {
      if (str != null) {
         if (isHTML != filterHtml) {
            htmlFilterWriter.setFilter(isHTML);
            filterHtml = isHTML;
         }

         printWriter.println(str);
      }
   }

   public void print(Throwable t) {
      this.stopDebugging();
      String msg = t.getMessage();
      // BaseException supplies a fuller message than getMessage.
      if (t instanceof BaseException) {
         msg = ((BaseException) t).getMessageWithDetails();
      }
      // A throwable without a message, such as a NullPointerException, is named by its class.
      if (msg == null) {
         msg = t.toString();
      }
      if (msg != null) {
         this.println(msg);
         // The stack trace goes inside a hidden debug div that the page's toggle button can
         // reveal.
         this.startDebugging();
         this.print(StringUtils.getStackTrace(t));
         this.stopDebugging();
      }
   }

   public void eprint(Throwable t) {
      this.stopDebugging();
      String msg = t.getMessage();
      if (t instanceof BaseException) {
         msg = ((BaseException) t).getMessageWithDetails();
      }
      if (msg == null) {
         msg = t.toString();
      }
      if (msg != null) {
         this.eprintln(msg);
         this.startDebugging();
         this.print(StringUtils.getStackTrace(t));
         this.stopDebugging();
      }
   }

   public void println(Throwable t) {
      this.print(t);
      this.println("");
   }

   public void eprintln(Throwable t) {
      this.eprint(t);
      this.println("");
   }

   /**
    * Unlike print(String, boolean), this does not update filterHtml, so the two can disagree until
    * the next print with an explicit mode.
    */
   public void setFilterHtml(boolean filter) {
      htmlFilterWriter.setFilter(filter);
   }

   public void close() {
      if (multiWriter != null) {
         try {
            // The console writer is detached before closing so closing the PrintWriter does not
            // close System.out.
            multiWriter.removeWriter(consoleWriter);
         }
         // this is for weird writer that never got added
         catch (IllegalArgumentException iae) {
         }
      }
      // Closing cascades through the filter and MultiWriter to any writers still attached,
      // including the log file.
      printWriter.close();
   }

   public void flush() {
      printWriter.flush();
   }

   public PrintWriter getPrintWriter() {
      return printWriter;
   }

   public void insertDebugButton() {
      ExecutionLogUtils.printDebugButton(this);
   }

   public void setUpHeader() {
      ExecutionLogUtils.printHeaderStylesAndDebugJavascript(this);
   }

   public void startDebugging() {
      if (!inDebugMode) {
         inDebugMode = true;
         // The class name must match the CSS and the toggle script written by
         // printHeaderStylesAndDebugJavascript.
         print("<div class=\"debug_hidden\">");
      }
   }

   public void stopDebugging() {
      if (inDebugMode) {
         inDebugMode = false;
         print("</div>");
      }
   }

   public boolean isDebug() {
      return inDebugMode;
   }
}
