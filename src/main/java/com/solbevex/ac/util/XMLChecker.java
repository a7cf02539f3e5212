/*
 * Checks an XML file for well-formedness or, with an option, validity against its DTD, either from
 * the command line through main or as a batch command through parse followed by execute. The
 * arguments name the file, its directory, a system id and option flags. A SAX parser is built by
 * class name and given a document handler that does nothing and a CustomErrorHandler that records
 * each error message and line number. After parsing, the recorded errors become HTML-marked output
 * with line anchors, and with tracing on the file itself is listed with those lines marked. Flags
 * and error lists are static and shared, so execute locks on the class and clears the lists first.
 */
package com.solbevex.ac.util;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Command to check XML validity
 * The command arguments are:
 *     -name filename  File name to check
 *     [-id system-id] system id of the input source
 *  [-t Y]  turn tracing on; default is off
 *  [-v Y]  validate; default is to check well-formedness only
 *  [-w N]  turn the well-formed check off
 *  [-sub]  location of the filename so that it know where to look for dtd
 */
public class XMLChecker
extends BaseCommand
implements DocumentHandler {
	
	/**
	 * Each flag is followed by its value as the next argument; -sub names the directory the file
	 * name is resolved against.
	 */
	private static final String NAME_PARAM = "-name";
	private static final String VALID_PARAM = "-v"; 
	private static final String WELL_FORMED_PARAM = "-w";
	private static final String TRACE_ON_PARAM = "-t";
	private static final String SYS_ID_PARAM = "-id";
	private static final String SUB_PARAM = "-sub";
	
    private static Logger logger = LogManager.getLogger(XMLChecker.class);

    /**
     * Static option flags, reset to these defaults by setOptions and read by main and execute;
     * every instance shares them.
     */
    private static boolean validChecked = false;
    private static boolean wellFormedChecked = true;
    private static boolean traceOn = false;
    /**
     * errorString and lineNumber are parallel lists: entry i of each describes the same parser
     * error, and CustomErrorHandler appends to both together.
     */
    private static Vector errorString = new Vector();
    private static Vector lineNumber = new Vector();
    /**
     * Set by parse and read by execute; each stays null when its flag is absent.
     */
    private String systemID;
    private String filename;
    private String subDir;

    public XMLChecker() {
    }

    public static void main(String argv[]) throws IOException {
        String systemID = getSystemId(argv);
        String filename = getFileName(argv);
        String subDir = getSubDir(argv);
        setOptions(argv);
        // A null subDir makes the File constructor resolve filename on its own, relative to the
        // working directory.
        File file = filename == null ? null : new File(subDir, filename);
        try {
            // main exits here with status 1, so file is never used while null.
            if (filename == null) {
                System.err.println("Please specify file name.");
                System.exit(1);
            }
            System.out.println("\n******** Parsing file: " + filename + "\n\n");
            InputSource input = new InputSource(new FileInputStream(file));
            // The system id is the base the parser uses to resolve relative references such as the
            // DTD.
            input.setSystemId(systemID);
            Parser parser;
            if (validChecked) {
                System.out.println("Parsing with validating parser...");
                parser =
                    ParserFactory.makeParser(
                        "com.sun.xml.parser.ValidatingParser");
            } else {
                System.out.println("Parsing with non validating parser...");
                parser =
                    ParserFactory.makeParser("com.sun.xml.parser.Parser");
            }
            // A fresh XMLChecker serves only as a document handler whose callbacks are empty; the
            // outcome comes from the error handler alone.
            parser.setDocumentHandler(new XMLChecker());
            parser.setErrorHandler(new CustomErrorHandler());
            parser.parse(input);
        } catch (SAXException e) {
            // Unwraps an embedded exception so the stack trace shows the root cause.
            Exception ex = e;
            if (e.getException() != null)
                ex = e.getException();
            ex.printStackTrace();
            System.exit(1);
        } catch (java.io.FileNotFoundException e) {
            System.out.print("<b><font color=\"#FF0000\">");
            System.out.println(
                "\njava.io.FileNotFoundException: " + e.getMessage());
            System.out.println("</font></b>");
            System.out.println(
                "\n\nPlease be sure to reference the dtd file using http protocol.");
            System.out.println(
                "If you've already done so, please make sure the url is correct.\n\n");
            System.exit(1);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        // Only errors and fatal errors are recorded; warnings are just logged, so a file with
        // warnings alone still succeeds.
        if (errorString.size() != 0) {
            System.out.println(
                "\n\n***** Parsing <font color=\"#FF0000\">error</font> .......");
            for (int i = 0; i < errorString.size(); i++) {
                Integer line = (Integer) lineNumber.get(i);
                System.out.print("<A HREF=\"");
                System.out.print("#" + line + "\">line  ");
                System.out.println("" + line + "</A>");
                System.out.print("<b><font color=\"#FF0000\">");
                printHTMLFormat(errorString.get(i).toString());
                System.out.println("</font></b>");
            }
            System.out.println("\n\n");
            if (traceOn) {
                emitOriginalFile(file);
            }
            System.exit(1);
        } else if (validChecked) {
            System.out.println("\n<b>********* SUCCESS</b>");
            System.out.println(
                "\n********* File: " + filename + " is valid *********");
        } else if (wellFormedChecked) {
            System.out.println("\n<b>********* SUCCESS</b>");
            System.out.println(
                "\n********* File: " + filename + " is wellformed *********");
        }
        System.exit(0);
    }
    
	public boolean isTimeable() {
		return false;
	}        
    

	public ExecutionResults execute()
		throws AppException, SQLException {
		// Locking on the class keeps concurrent runs from mixing the static flags and error lists;
		// clearing drops errors from the previous run.
		synchronized (XMLChecker.class) {
		errorString.clear();
		lineNumber.clear();
		// Built from the execution context and batch id inherited from BaseCommand.
		ExecutionResults res =
			new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());		
        File file = filename == null ? null : new File(subDir, filename);
		try {
			if (filename == null) {
				logger.error("Please specify file name.");
				// This AppException is caught by the Throwable clause below, logged and wrapped
				// again in a new AppException.
				throw new AppException(10, "Please specify file name.");
			}
			logger.info("******** Parsing file: " + filename);
			InputSource input = new InputSource(new FileInputStream(file));		
			input.setSystemId(systemID);
			Parser parser = null;
			if (validChecked) {
				logger.info("Parsing with validating parser...");
				parser = ParserFactory.makeParser("com.sun.xml.parser.ValidatingParser");
			} else {
				logger.info("Parsing with non validating parser...");
				parser =  ParserFactory.makeParser("com.sun.xml.parser.Parser");
			}
			parser.setDocumentHandler(new XMLChecker());
			parser.setErrorHandler(new CustomErrorHandler());
			parser.parse(input);
		} catch (SAXException e) {
			Exception ex = e;
			if (e.getException() != null)
				ex = e.getException();
			ex.printStackTrace();
			throw new AppException(e);			
		} catch (java.io.FileNotFoundException e) {
			String error = "<b><font color=\"#FF0000\">\njava.io.FileNotFoundException: " +
				e.getMessage() +
				"</font></b>" +
				"\n\nPlease be sure to reference the dtd file using http protocol." +
				"If you've already done so, please make sure the url is correct.\n\n";
			logger.error(error);
			throw new AppException(e);
		} catch (Throwable t) {
			logger.error(t.getMessage());
			throw new AppException(t);
		}
		// Builds one HTML-marked summary and logs it; each error's escaped message is logged
		// separately by printHTMLFormat during the loop.
		if (errorString.size() != 0) {
			StringBuffer sb = new StringBuffer("\n\n***** Parsing <font color=\"#FF0000\">error</font> .......");
			for (int i = 0; i < errorString.size(); i++) {
				Integer line = (Integer) lineNumber.get(i);
				sb.append("<A HREF=\"");
				sb.append("#" + line + "\">line  ");
				sb.append("" + line + "</A>");
				sb.append("<b><font color=\"#FF0000\">");
				printHTMLFormat(errorString.get(i).toString());
				sb.append("</font></b>");
			}
			sb.append( "\n\n");
			logger.error(sb);

			if (traceOn) {
				// An IOException from the listing is ignored, so the outcome stays a plain
				// failure.
				try {
					emitOriginalFile(file);
				} catch (IOException e) {
				}
			}
			res.fail();
		} else {
			// Set the msg for the ExecutionResults
			String msg = "";
			if (validChecked) {
				msg = "\n<b>********* SUCCESS</b> \n********* File: " + filename + " is valid *********";
			} else if (wellFormedChecked) {
				msg = "\n<b>********* SUCCESS</b> \n********* File: " + filename + " is wellformed *********";
			}
			res.setMessage(msg);			
				
			res.succeed();
		}	
		return res;
		}
	}
	
	public void parse(String command, ResultSet rs)
	throws ParseException, SQLException {
		// Splits on single spaces, so a value cannot contain a space; doubled spaces give empty
		// tokens that match no flag.
		String [] argv = command.split(" ");
		systemID = getSystemId(argv);
		filename = getFileName(argv);
		subDir  = getSubDir(argv);
		// setOptions resets every flag before applying the new ones, so options from an earlier
		// command do not carry over.
		setOptions( argv);		
	}	

  private static void setOptions(String argv[]) {
        // A flag consumes the next token as its value by advancing i, so the loop skips the value;
        // for "-v y -t N" validChecked becomes true, matched case-insensitively, and traceOn stays
        // false because only Y enables it.
        validChecked = false;
        wellFormedChecked = true;
        traceOn = false;
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals(VALID_PARAM)) {
                i++;
                if (argv[i].equalsIgnoreCase("Y"))
                    validChecked = true;
            } else if (argv[i].equals(WELL_FORMED_PARAM)) {
                i++;
                if (argv[i].equalsIgnoreCase("N"))
                    wellFormedChecked = false;
            } else if (argv[i].equals(TRACE_ON_PARAM)) {
                i++;
                if (argv[i].equalsIgnoreCase("Y"))
                    traceOn = true;
            }
        }
    }

    /**
     * Returns the token after the first -id and ignores later ones; the two lookups below work the
     * same way for -name and -sub.
     */
    private static String getSystemId(String argv[]) {
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals(SYS_ID_PARAM)) {
                i++;
                return argv[i];
            }
        }
        return null;
    }

    private static String getFileName(String argv[]) {
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals(NAME_PARAM)) {
                i++;
                return argv[i];
            }
        }
        return null;
    }

    private static String getSubDir(String argv[]) {
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals(SUB_PARAM)) {
                i++;
                return argv[i];
            }
        }
        return null;
    }

    /**
     * Numbers lines from 1; lines found in lineNumber get a red number and a named anchor matching
     * the summary links, and each line's text is logged escaped by printHTMLFormat.
     */
    private static void emitOriginalFile(File file)
        throws FileNotFoundException, IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        String line;
        int index = 1;
        StringBuffer error = new StringBuffer("<p><b>--------- Original File: " + file.getName() + "</b><br>");

        while ((line = in.readLine()) != null) {
            if (lineNumber.contains(new Integer(index))) {
                error.append("<br><font color=\"#FF0000\"><A NAME=\"");
                error.append("" + index + "\"></A>" + index + "</font>   ");
            } else {
            	error.append("<br>" + index + "   ");
            }
            printHTMLFormat(line);
            error.append("");
            index++;
        }
        // After the loop index is one past the last line, for example 21 for a 20-line file, so an
        // error reported at end of input still gets an anchor.
        if (lineNumber.contains(new Integer(index))) {
        	error.append("<br><font color=\"#FF0000\"><A NAME=\"");
            error.append("" + index + "\"></A>" + index + "</font>   ");
        }
        logger.error(error);
        in.close();
    }

    /**
     * Escapes only '<' so the text is not read as tags, then logs it at error level; "<a>" becomes
     * "&lt;a>".
     */
    private static void printHTMLFormat(String line) {
        String error = "";
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '<')
                error += "&lt;";
            else
                error += c;
        }
        logger.error(error);
    }

    // DocumentHandler implementation
    public void setDocumentLocator(Locator l) {
    }
    /**
     * Document content is not needed, only whether parsing reports errors, so these callbacks are
     * empty.
     */
    public void startDocument() throws SAXException {
    }
    public void endDocument() throws SAXException {
    }
    public void startElement(String name, AttributeList attrs)
        throws SAXException {
    }
    public void endElement(String name) throws SAXException {
    }
    public void characters(char[] buf, int offset, int len)
        throws SAXException {
    }
    public void ignorableWhitespace(char[] buf, int offset, int len)
        throws SAXException {
    }
    public void processingInstruction(String target, String data)
        throws SAXException {
    }

    //-------------------------------------
    // Error Handler.
    //-------------------------------------
    static class CustomErrorHandler extends HandlerBase {
        /**
         * Warnings are logged with their line but not recorded, so they never make a check fail.
         */
        public void warning(SAXParseException saxEx) throws SAXParseException {
            String warning =
                "<b>** Warning</b>line "
                    + saxEx.getLineNumber()
                    + "   "
                    + saxEx.getMessage();
            logger.warn(warning);
        }

        /**
         * Appends the message and its line at the same index of both lists and returns normally,
         * so more errors can be collected in one run.
         */
        public void error(SAXParseException e) throws SAXParseException {
            String temp = "Validation error: " + e.getMessage();
            errorString.add(temp);
            lineNumber.add(new Integer(e.getLineNumber()));
        }

        /**
         * Recorded the same way as error, with the "Fatal error" prefix.
         */
        public void fatalError(SAXParseException e) throws SAXException {
            String temp = "Fatal error: " + e.getMessage();
            errorString.add(temp);
            lineNumber.add(new Integer(e.getLineNumber()));

        }
    }
}
