/*
 * Command that renames one file from the upper-case form of its name to the lower-case form, in
 * the same directory. parse takes the argument after the command word, strips one pair of matching
 * surrounding quotes, and splits the argument at the last separator into path and filename.
 * execute then renames path/FILENAME to path/filename.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.io.File;
import java.sql.ResultSet;

public class CvtFileNameToLowerCaseCommand extends BaseCommand {
    public String path;
    public String filename;

      public boolean isTimeable() {
         return false;
      }

    private boolean isQuoteChar(char c) {
            return ( c == '"' || c == '\'');
    }

    public void parse(String command, ResultSet rs) throws ParseException {

        path = null;
        int index = command.indexOf(' ');

        if(index >= 0)
            command = command.substring(index + 1);

        command = command.trim();

        // Removes the quotes only when the first and last characters are the same quote character,
        // so an argument that opens with ' and closes with " keeps both.
        if (command.length() > 1 &&
            isQuoteChar(command.charAt(0)) &&
            command.charAt(0) == command.charAt(command.length()-1)) {
          command = command.substring(1, command.length() -1);
          }

        index = command.lastIndexOf(File.separatorChar);
        // Rejects index 0 as well as -1. A file directly under the root, such as /x, is refused
        // along with relative names.
        if (index <= 0) {
            throw new ParseException("argument does not seem to be an absolute path name: " + command);
            }

        path     = command.substring(0, index);
        filename = command.substring(index+1);

        if (filename.length() == 0) {
           throw new ParseException("filename should not end with '" + File.separatorChar + "': " + command);
           }
      }

   public ExecutionResults execute() {

       ExecutionResults exeResults = new ExecutionResults (exeContext, commandExecutionAgent.getExecutionBatchID());

       // For /opt/app/Readme.TXT this renames /opt/app/README.TXT to /opt/app/readme.txt.
       // File.renameTo returns false instead of throwing when the rename does not happen, and that
       // false becomes a failed result.
       File f1 = new File(path + File.separatorChar + this.filename.toUpperCase());
       File f2 = new File(path + File.separatorChar + this.filename.toLowerCase());

       this.printHeader(exeLog, MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "CONVERT_FILEPATH_TO_LOWERCASE.TXT"), new String[] {"" + f1.getAbsolutePath()}));

       if (f1.renameTo(f2)) {
           exeResults.succeed();
       } else {
           exeResults.fail();
       }

       return exeResults;
   }
}
