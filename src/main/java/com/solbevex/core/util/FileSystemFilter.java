/*
 * Turns the text of a directory listing into lists of FileChooserPseudoCapsule rows for a file
 * chooser. Each public extractor splits the listing on newlines and parses it line by line. Lines
 * in UNIX long-listing form go through parseLineIntoCapsule, while a header line switches every
 * later line to one of the mainframe parsers. The directory extractors put a ".." CDUP capsule
 * first, and every capsule built here has its update flag set.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.server.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A class used to filter the output of the FileSystem class methods. UNIX-style
 * long listings and mainframe dataset listings are parsed into file chooser
 * capsules. Unqualified MVS datasets are reported as an error.
 * 
 * Capsule field indexes: 0 name, 1 size, 2 type, 3 date/time, 4 properties, 5 owner.
 */
public class FileSystemFilter {
    /**
     * Returns file rows only; before any mainframe header, a line is kept only if it starts with
     * "-", the regular-file mark in the permissions column.
     */
    public static List extractFileList(String longList) throws AppException {
    	List capsules = new ArrayList();
    	boolean mainframe = false;
    	StringTokenizer st = new StringTokenizer(longList, "\n");

    	while (st.hasMoreTokens()) {
    		String line = st.nextToken();
    		
    		// The " Name " header itself yields no capsule; every line after it is parsed as a
    		// mainframe dataset row.
    		if (line.startsWith(" Name ")) {
    			mainframe = true;
    			continue;
    		} else if (line.startsWith("Volume ")) {
    			// Throwing here discards any capsules already collected for this listing.
    			throw new AppException("KNTA_Messages", "MAINFRAME_DSN_UNQUALIFIED");
    		}
    		
    		if (mainframe)
    			capsules.add(parseMainframeFileIntoCapsule(line));
    		else if (line.startsWith("-"))
    		    capsules.add(parseLineIntoCapsule(line, FileChooserPseudoCapsule.FILE));
    	}
    	
    	return capsules;
    }
    
    
    public static List extractDirectoryList(String longList) {
        List capsules = new ArrayList();
        boolean mainframe = false;
    	FileChooserPseudoCapsule capsule;
        
        //create the pseudo-capsule that allows us to go up a dir
        capsules.add(createCDUPCapsule());

        StringTokenizer st = new StringTokenizer(longList, "\n");

        while (st.hasMoreTokens()) {
        	String line = st.nextToken();
        	
        	// In directory listings the "Volume " header marks a mainframe listing, whereas
        	// extractFileList treats the same header as an error.
        	if (line.startsWith("Volume ")) {
        		mainframe = true;
        		continue;
        	}
        	
        	if (mainframe) {
        		capsules.add(parseMainframeDirIntoCapsule(line));
        	} else if (line.startsWith("d")) {
            	capsule = parseLineIntoCapsule(line, FileChooserPseudoCapsule.DIRECTORY);
            	String name = (String) capsule.getFieldAt(FileChooserPseudoCapsule.NAME);
            	// The "." and ".." entries are dropped because the CDUP capsule added above
            	// already gives the way up.
            	if (!name.equals(".") &&
            		!name.equals("..")) {
                	capsules.add(capsule);
            	}
        	}
        }
        
        return capsules;
    }
    
     
    /**
     * Same as extractDirectoryList except that "." is kept as a row; only ".." is dropped.
     */
    public static List extractDirectoryListForHTML(String longList) {
        List capsules = new ArrayList();
        boolean mainframe = false;
    	FileChooserPseudoCapsule capsule;
        
        //create the pseudo-capsule that allows us to go up a dir
        capsules.add(createCDUPCapsule());

        StringTokenizer st = new StringTokenizer(longList, "\n");

        while (st.hasMoreTokens()) {
        	String line = st.nextToken();

        	if (line.startsWith("Volume ")) {
        		mainframe = true;
        		continue;
        	}
        	
        	if (mainframe) {
        		capsules.add(parseMainframeDirIntoCapsule(line));
            } else if (line.startsWith("d")) {
            	capsule = parseLineIntoCapsule(line, FileChooserPseudoCapsule.DIRECTORY);
            	String name = (String) capsule.getFieldAt(FileChooserPseudoCapsule.NAME);
            	if (!name.equals("..")) {
                	capsules.add(capsule);
            	}
        	}
        }
        
        return capsules;
    }
    
   
    //Parses one line of a UNIX-style long listing:
    //properties, link count, owner, group, size, month, day, time (or year), name
    private static FileChooserPseudoCapsule parseLineIntoCapsule(String line, String type) {
        int index = 0;
        String group = null;
        String size = null;
        boolean isTrueSize = false;
        FileChooserPseudoCapsule fcpc = new FileChooserPseudoCapsule();
        
    	StringTokenizer st = new StringTokenizer(line);
    	String properties = st.nextToken();
    	st.nextToken();
    	String owner = st.nextToken();
    	
    	// Owner length decides the column layout: an owner of at most 9 characters is followed by
    	// its own group token, and a group of at most 9 characters by its own size token. An owner
    	// of 10 to 18 characters is taken to be merged with its group, so the next token is the
    	// size. A longer owner token is taken to hold owner, group and size together, and no
    	// further tokens are read here.
    	if (owner.length() <= 9) {
    		group = st.nextToken();
    		if (group.length() <= 9) {
    			size = st.nextToken();
    		}
    	} else if (owner.length() <= 18) {
    		size = st.nextToken();
    	}

    	String month;
    	
    	// Exactly three tokens left means day, time and name remain, so the token read as size was
    	// the month. For example, in "-rw-r--r-- 1 alice 1234 Jan 5 10:00 a.txt" the group is
    	// "1234" and the size is "Jan", so they shift to size 1234 and month Jan.
    	if (st.countTokens() == 3) {
    		month = size;
    		size = group;
    	} else {
    		month = st.nextToken();
    	}
    	
    	String day = st.nextToken();
    	String time = st.nextToken();
    	
    	String datablock = null;

    	// When no separate size token was read, the size is taken from the merged token instead:
    	// the owner token if no group was read, otherwise the group token.
    	if (group == null && size == null)
    		datablock = owner;
    	else if (size == null) 
    		datablock = group;
    	else {
    		datablock = size;
    		isTrueSize = true;
    	}

        // Switching the delimiters to CR/LF takes the rest of the line as the name, so a name with
        // spaces such as "my file.txt" stays whole; trim removes the leading blank.
        String name = st.nextToken("\r\n").trim();
        fcpc.setFieldAt(FileChooserPseudoCapsule.TYPE, type);
        fcpc.setFieldAt(FileChooserPseudoCapsule.NAME, name);
                
        fcpc.setFieldAt(FileChooserPseudoCapsule.PROPERTIES, properties);
        fcpc.setFieldAt(FileChooserPseudoCapsule.DATE_MODIFIED, month + " " + day + " " + time);
        
        // A merged owner/group token is cut to its first 9 characters.
        if (owner.length() <= 9)
        	fcpc.setFieldAt(FileChooserPseudoCapsule.OWNER, owner);
		else 
        	fcpc.setFieldAt(FileChooserPseudoCapsule.OWNER, owner.substring(0, 9));
        
        if (isTrueSize) {
            fcpc.setFieldAt(FileChooserPseudoCapsule.SIZE, size);
        } else {
            //Extract the size value from the trailing digits of this datablock
            int i = datablock.length();
            // The scan stops on the last non-digit, or at -1. For "staffgroup12345", i stops on
            // "p", so the size is "12345"; a block ending in a non-digit gives an empty size.
            for (--i; i >= 0 && Character.isDigit(datablock.charAt(i)); --i);
            
            fcpc.setFieldAt(FileChooserPseudoCapsule.SIZE, datablock.substring(i + 1));
        }
                
        //turn on the capsule's update flag
        fcpc.setUpdate(true);

        return fcpc;
    }

    
    private static FileChooserPseudoCapsule parseMainframeDirIntoCapsule(String line) {
        FileChooserPseudoCapsule fcpc = new FileChooserPseudoCapsule();
        
    	StringTokenizer st = new StringTokenizer(line);
    	
    	// The dataset name is the tenth whitespace-separated column; the nine before it are
    	// skipped.
    	for (int i=0; i<9; i++) {
    		st.nextToken();
    	}
    	
    	String dsname = st.nextToken();
    	
    	// Only the first qualifier is kept as the directory name, so "ABC.DEF.GHI" becomes "ABC".
    	if (dsname.indexOf(".") != -1)
    		dsname = dsname.substring(0, dsname.indexOf("."));

        fcpc.setFieldAt(FileChooserPseudoCapsule.NAME, dsname);
        fcpc.setFieldAt(FileChooserPseudoCapsule.TYPE, FileChooserPseudoCapsule.DIRECTORY);
        fcpc.setFieldAt(FileChooserPseudoCapsule.PROPERTIES, "");
        fcpc.setFieldAt(FileChooserPseudoCapsule.DATE_MODIFIED, "-");
        fcpc.setFieldAt(FileChooserPseudoCapsule.OWNER, "-");
        fcpc.setFieldAt(FileChooserPseudoCapsule.SIZE, "-");
                
        //turn on the capsule's update flag
        fcpc.setUpdate(true);

        return fcpc;
    }
    
    private static FileChooserPseudoCapsule parseMainframeFileIntoCapsule(String line) {
        FileChooserPseudoCapsule fcpc = new FileChooserPseudoCapsule();
    	String changed = "-";
    	String time = "-";
    	String size = "-";
        
    	StringTokenizer st = new StringTokenizer(line);
    	
   		// After the name, the columns are read by position: two are skipped, then the change date,
   		// the time and the size. Each read is guarded, so a short line keeps "-" for any field it
   		// lacks; the last three skips do not affect the capsule.
   		String name = st.nextToken();
   		
    	if (st.hasMoreTokens())
    		st.nextToken();
   		
    	if (st.hasMoreTokens())
    		st.nextToken();
    	
    	if (st.hasMoreTokens())
    		changed = st.nextToken();
    	
    	if (st.hasMoreTokens())
    		time = st.nextToken();

    	if (st.hasMoreTokens())
    		size = st.nextToken();

    	if (st.hasMoreTokens())
    		st.nextToken();

    	if (st.hasMoreTokens())
    		st.nextToken();

    	if (st.hasMoreTokens())
    		st.nextToken();

        fcpc.setFieldAt(FileChooserPseudoCapsule.NAME, name);
        fcpc.setFieldAt(FileChooserPseudoCapsule.TYPE, FileChooserPseudoCapsule.FILE);
        fcpc.setFieldAt(FileChooserPseudoCapsule.PROPERTIES, "");
        fcpc.setFieldAt(FileChooserPseudoCapsule.DATE_MODIFIED, changed + " " + time);
        fcpc.setFieldAt(FileChooserPseudoCapsule.OWNER, "-");
        fcpc.setFieldAt(FileChooserPseudoCapsule.SIZE, size);
                
        //turn on the capsule's update flag
        fcpc.setUpdate(true);

        return fcpc;
    }
    
    
    private static FileChooserPseudoCapsule createCDUPCapsule() {
    	FileChooserPseudoCapsule fcpc = new FileChooserPseudoCapsule();
    		
		fcpc.setFieldAt(FileChooserPseudoCapsule.TYPE,
			FileChooserPseudoCapsule.CDUP);
		    
		fcpc.setFieldAt(FileChooserPseudoCapsule.NAME, "..");
		// EMPTY_STRING is a single space, so the size and date cells of the ".." row show as blank
		// rather than empty; no owner or properties are set for it.
		fcpc.setFieldAt(FileChooserPseudoCapsule.SIZE, EMPTY_STRING);
		fcpc.setFieldAt(FileChooserPseudoCapsule.DATE_MODIFIED, EMPTY_STRING);
		fcpc.setUpdate(true);
		return fcpc;
    }
    
       
    //Placeholder for blank table cells
    private static String EMPTY_STRING = " ";
}
