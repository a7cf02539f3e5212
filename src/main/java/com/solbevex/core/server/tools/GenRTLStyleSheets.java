/*
 * Creates right-to-left copies of style sheets. For each server named on the command line, or each
 * entry under server/, it walks deploy/itg.war/web recursively and collects the .css files. For
 * every one of those files it writes a sibling _rtl.css file, with left and right paddings,
 * margins, borders, text-align values and "center left/right" swapped line by line. The static
 * fileCount is reset for each server and counts the files written.
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates right-to-left style sheets.
 */
public class GenRTLStyleSheets
{
    /**
     * Shared across calls. main resets it for each server and genCSSFile increments it after each
     * file is written.
     */
    private static int fileCount = 0;

    public static void main(String args[])
    {
        int argIndex = 0;
        String solbevexHome = ".";
        // The argument handling matches GenConfFiles: "-solbevexHome <dir>" has to come first, and
        // it defaults to the current directory.
        if ((args.length >= 2) && ("-solbevexHome".equalsIgnoreCase(args[0])))
        {
            solbevexHome = args[1];
            argIndex = 2;
        }

        // find the name(s) of server(s) passed in or look up names in server/*
        String servers[] = new String[args.length - argIndex];
        for (int i = argIndex; i < args.length; i++)
        {
            servers[i - argIndex] = args[i];
        }
        if (servers.length == 0)
        {
            System.err.println("Generating right-to-left style sheets for all deployed ITG servers");
            // Unlike GenConfFiles, plain files under server/ are also taken as names. They have no
            // web directory, so they report 0 files.
            servers = discoverServersFromDirectories(solbevexHome);
        }

        // for each server
        for (int i = 0; i < servers.length; i++)
        {
            System.err.println("Generating right-to-left style sheets for " + servers[i]);
            File webDirectory = new File(solbevexHome + "/server/" + servers[i] + "/deploy/itg.war/web");
            fileCount = 0;
            // A server without deploy/itg.war/web is skipped, and 0 files is printed for it.
            if (webDirectory != null && webDirectory.isDirectory())
            {
                List fileList = new ArrayList(20);
                getAllFiles(fileList, webDirectory);
                for (int f = 0; f < fileList.size(); f++)
                {
                    genCSSFile((File)fileList.get(f));
                }
            }
            System.err.println(fileCount + " files created.");
        }
    }
    
    protected static String[] discoverServersFromDirectories(String solbevexHome)
    {
        // The entries are all names under server/, files included. The result is null when server/
        // is not a directory.
        File serverDirectory = new File(new StringBuffer(solbevexHome).append("/server").toString());
        return serverDirectory.list();
    }

    /**
     * Recursively gets all css files in a directory
     * 
     * @param fileList
     *        the <code>List</code> for storing the files.
     * @param dir
     *        the directory
     */
    public static void getAllFiles(List fileList, File dir)
    {
        // A null, missing or non-directory argument adds nothing, which also stops the recursion.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                // Subdirectories are searched depth-first, so files from nested directories are
                // added in between those of their parent.
                getAllFiles(fileList, files[i]);
            }
            else if (files[i].isFile() && files[i].getName().endsWith(".css"))
            {
                fileList.add(files[i]);
            }
        }
    }

    /**
     * Generate a right-to-left css file from the given left-to-right css file.
     * 
     * @param cssFile
     *        the left-to-right css file
     */
    public static void genCSSFile(File cssFile)
    {
        // Existing _rtl.css files are skipped, so a second run rewrites main_rtl.css instead of
        // creating main_rtl_rtl.css.
        if (cssFile == null || !cssFile.exists() || !cssFile.isFile() || !cssFile.getName().endsWith(".css") || cssFile.getName().endsWith("_rtl.css"))
            return;
        String fileName = cssFile.getAbsolutePath();
        PrintWriter ps = null;
        BufferedReader in = null;
        try
        {
            // The output name is the path up to the first ".css", followed by "_rtl.css":
            // /w/main.css gives /w/main_rtl.css, and an existing file with that name is
            // overwritten.
            int fileIndex = fileName.indexOf(".css");
            ps = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName.substring(0, fileIndex) + "_rtl.css")));
            in = new BufferedReader(new FileReader(fileName));

            String line;
            // Each swap goes through a placeholder, because replacing left with right directly
            // would leave both sides as right. For example, "padding-left:1px;padding-right:2px"
            // becomes "#@#PAD_LEFT#@#:1px;padding-right:2px", then
            // "#@#PAD_LEFT#@#:1px;padding-left:2px", and finally
            // "padding-right:1px;padding-left:2px". Matching is on plain substrings, so
            // "border-left-width" is swapped as well.
            while ((line = in.readLine()) != null)
            {
                // Swap: padding-left -<->- padding-right
                line = StringUtils.replaceString(line, "padding-left", "#@#PAD_LEFT#@#");
                line = StringUtils.replaceString(line, "padding-right", "padding-left");
                line = StringUtils.replaceString(line, "#@#PAD_LEFT#@#", "padding-right");

                // Swap: center right-<->-center left
                line = StringUtils.replaceString(line, "center right", "#@#CTR_RIGHT#@#");
                line = StringUtils.replaceString(line, "center left", "center right");
                line = StringUtils.replaceString(line, "#@#CTR_RIGHT#@#", "center left");

                // Swap: border-left -<->- border-right
                line = StringUtils.replaceString(line, "border-left", "#@#BD_LEFT#@#");
                line = StringUtils.replaceString(line, "border-right", "border-left");
                line = StringUtils.replaceString(line, "#@#BD_LEFT#@#", "border-right");

                // Swap: margin-left -<->- margin-right
                line = StringUtils.replaceString(line, "margin-left", "#@#MARGIN_LEFT#@#");
                line = StringUtils.replaceString(line, "margin-right", "margin-left");
                line = StringUtils.replaceString(line, "#@#MARGIN_LEFT#@#", "margin-right");

                // Swap: text-align: left -<->- text-align: right
                line = StringUtils.replaceString(line, "text-align: left", "#@#TEXT_LEFT#@#");
                line = StringUtils.replaceString(line, "text-align: right", "text-align: left");
                line = StringUtils.replaceString(line, "#@#TEXT_LEFT#@#", "text-align: right");

                // Swap: text-align:left -<->- text-align:right
                line = StringUtils.replaceString(line, "text-align:left", "#@#TEXT_LEFT#@#");
                // The TEXT_LEFT marker can be reused here because the previous three steps already
                // turned every marker back into text. Only the single-space and no-space forms of
                // text-align are handled.
                line = StringUtils.replaceString(line, "text-align:right", "text-align:left");
                line = StringUtils.replaceString(line, "#@#TEXT_LEFT#@#", "text-align:right");

                // Lines are written with the platform line separator and default encoding.
                ps.println(line);
            }
            ps.close();
            // The count goes up only when the whole file has been copied without an exception.
            fileCount++;
        }
        catch (FileNotFoundException e)
        {
            System.err.println("FileNotFoundException caught: " + e);
        }
        catch (IOException e)
        {
            System.err.println("IOException caught while trying to generate css file: " + e);
        }
    }


}
