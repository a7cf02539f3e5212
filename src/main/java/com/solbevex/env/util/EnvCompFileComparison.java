package com.solbevex.env.util;

import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.net.FileTransferClient;
import com.solbevex.core.net.FtpClient;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.FileSystemFilter;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.env.server.EnvCompFilesystemParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * This class compares two file directories
 */
public class EnvCompFileComparison {
    /**
     * Indices into a listing capsule's fields; PROPERTY holds the entry kind, compared against
     * FileChooserPseudoCapsule.DIRECTORY and FILE.
     */
    public static final int DATE = 0;
    public static final int SIZE = 1;
    public static final int PROPERTY = 2;
    public static final int OWNER = 3;

    static final char SLASH = '/';
    /**
     * Index 0 prefixes the left side's temporary download and index 1 the right side's; the report
     * ID is appended so concurrent comparisons do not share file names.
     */
    final static String TEMP_FILE_NAME[] = {"DiffTempLeftFile__", "DiffTempRightFile__"};

    private String leftDirectory;
    private String rightDirectory;
    private FileTransferClient leftFileClient;
    private FileTransferClient rightFileClient;
    private ConsolidatedFile consolidatedFile;
    private EnvCompConfigManager configManager;
    private String tempDirectory = System.getProperties().getProperty("user.dir");
    /**
     * Suffix for temporary file names; compareFileContent raises it after each pair so every pair
     * gets fresh names.
     */
    private int reportID = 100;

    int setNumber;

    // parameters set by EnvCompFilesystemParameters through this class object
    boolean recursive;
    boolean showOnlyDifference;
    boolean compPermission;
    boolean compContent;
    boolean compOwner;
    boolean includeAllDirectoriesExcept;
    boolean includeAllFileTypesExcept;
    String[] includedExcludedDirectories;
    String[] includedExcludedFileTypes;

    public EnvCompFileComparison(){
    }

    /**
     * Constructor
     *
     * @param manager Configuration Manager
     * @param consolidatedFileName Consolidated File Name
     * @param params EnvCompFilesystemParameters object
     * @exception IOException
     */
    public EnvCompFileComparison(EnvCompConfigManager manager, String consolidatedFileName, EnvCompFilesystemParameters params) throws IOException {
        // The manager must be set before createConsolidatedFile runs below, because the
        // consolidated file is built with it.
        this.configManager = manager;

        // for handling other formats for DIR output in WarFTPd
        FtpClient.setNonDomainServices("WarFTPd|WAR-FTPD");

        // set user ID and password for the File Transfer Client
        String username0 = params.getUsername(0);
        String username1 = params.getUsername(1);

        // These are compared with equals, so a null domain from params throws NullPointerException
        // here.
        String ntDomain0 = params.getNTDomain(0);
        String ntDomain1 = params.getNTDomain(1);

        // empty domains are passed on as null domains
        if(ntDomain0.equals(""))
            ntDomain0 = null;
        if(ntDomain1.equals(""))
            ntDomain1 = null;

        // create the FileTransferClient
        this.createFirstFileClient(params.getHostName(0), username0, PasswordManager.decrypt(params.getPassword(0)), ntDomain0, params.getTransferProtocolClass(0));
        this.createSecondFileClient(params.getHostName(1), username1, PasswordManager.decrypt(params.getPassword(1)), ntDomain1, params.getTransferProtocolClass(1));

        // grab base path information for comparison
        this.setFirstFileClientBaseDirectory(params.getBasePath(0));
        this.setSecondFileClientBaseDirectory(params.getBasePath(1));

        // grab temp directory information for report output
        this.tempDirectory = params.getTempDirectory();
        // Strips trailing separators so that appending one separator and a name later gives a
        // single separator. The loop stops at index 2, so a short root such as "C:\" keeps its
        // separator; "/tmp//" becomes "/tmp".
        int leng = this.tempDirectory.length();
        char c = File.separatorChar;
        for (int i = leng-1; i > 1; i--)
        {
            if (this.tempDirectory.charAt(i) == c)
            {
                this.tempDirectory = this.tempDirectory.substring(0, i);
            }
            else
                break;
        }

        // set the report id for this file comparison
        this.reportID = params.getReportID();

        // create consolidated file using initialized parameters
        this.createConsolidatedFile(consolidatedFileName, params.getNumberOfEnvironments());

        // set the report-specific parameters
        this.setRecursive(params.getRecurseSubdirectories());
        this.setShowOnlyDifference(params.getReportOnlyDifferences());
        this.setCompareContent(params.getCompareContent());
        this.setCompareOwner(params.getCompareOwner());
        this.setComparePermission(params.getComparePermissions());
        this.setIncludedExcludedDirectories(params.getDirChoice(), params.getDirectories());
        this.setIncludedExcludedFileTypes(params.getFileTypeChoice(), params.getFileTypes());
    }

    public void setConfigManager(EnvCompConfigManager manager) {
        this.configManager = manager;
    }

    /**
     * Compares the objects in these two (on filesystem) directories provided in the constructor.
     *
     * @exception IOException
     * @exception AppException
     */
    public void compare() throws IOException, AppException {
        // Level 0 marks the base directories; the consolidated file is closed only after the whole
        // tree is written, and is left open if the comparison throws.
        this.compare(this.leftDirectory, this.rightDirectory, 0);
        // close the consolidated file
        this.consolidatedFile.close();
    }

    /**
     * Initializes the Left File Client
     *
     * @param  hostName      Machine Name
     * @param  userName      Username
     * @param  passWord      Password
     * @param ntDomain NTDomain
     * @param transferProtocolClass Transfer Protocol Class
     * @exception IOException
     */
    public void createFirstFileClient(String hostName, String userName, String passWord, String ntDomain, String transferProtocolClass) throws IOException {
        // changes the SCP option to FTP because SCP does not work with this utility
        if (transferProtocolClass.equals("com.solbevex.core.net.SCPClient")) {
            System.out.println("WARNING: The file comparison Utility " +
                    "does not work with SCP...defaulting to FTP.");
            transferProtocolClass = "com.solbevex.core.net.FtpClient";
        }

        // create a file transfer client based on the preferred protocol
        try {
            this.leftFileClient = FileUtils.createFileTransferClient(transferProtocolClass);
        }
        catch (Throwable t) {
            // Any creation failure, including a class that cannot be loaded, is reported as a bare
            // IOException with no cause attached.
            throw new IOException();
        }

        this.leftFileClient.connect(hostName, new ExecutionLog(null, true));
        System.out.println("userName: " + userName);

        // A rejected login is treated like a connection failure, so construction aborts before any
        // scanning.
        if (!this.leftFileClient.login(userName, passWord, ntDomain)) {
            throw new IOException();
        }
    }

    /**
     * Initializes the Right File Client
     *
     * @param  hostName      Machine Name
     * @param  userName      Username
     * @param  passWord      Password
     * @param ntDomain
     * @param transferProtocolClass
     * @exception IOException
     */
    public void createSecondFileClient(String hostName, String userName, String passWord, String ntDomain, String transferProtocolClass) throws IOException {
        // changes the SCP option to FTP because SCP does not work with this utility
        if (transferProtocolClass.equals("com.solbevex.core.net.SCPClient")) {
            System.out.println("WARNING: The file comparison Utility " +
                    "does not work with SCP...defaulting to FTP.");
            transferProtocolClass = "com.solbevex.core.net.FtpClient";
        }

        // create a file transfer client based on the preferred protocol
        try {
            this.rightFileClient = FileUtils.createFileTransferClient(transferProtocolClass);
        }
        catch (Throwable t) {
            throw new IOException();
        }

        this.rightFileClient.connect(hostName, new ExecutionLog(null, true));
        if (!this.rightFileClient.login(userName, passWord, ntDomain)) {
            throw new IOException();
        }
    }

    public void setFirstFileClientBaseDirectory(String directory) {
        this.leftDirectory = directory;
    }

    public void setSecondFileClientBaseDirectory(String directory) {
        this.rightDirectory = directory;
    }

    /**
     * setNumber is the number of environments, taken from params.getNumberOfEnvironments().
     */
    public void createConsolidatedFile(String name, int setNumber) throws IOException {
        this.setNumber = setNumber;
        this.consolidatedFile = new ConsolidatedFile(name, false, setNumber,  this.configManager);
    }

    public void setRecursive(boolean b) {
        this.recursive = b;
    }

    public void setShowOnlyDifference(boolean b) {
        this.showOnlyDifference = b;
    }

    public void setComparePermission(boolean b) {
        this.compPermission = b;
    }

    public void setCompareContent(boolean b) {
        this.compContent = b;
    }

    public void setCompareOwner(boolean b){
        this.compOwner = b;
    }

    public void setIncludedExcludedDirectories(boolean includeAllDirectoriesExcept, String[] directories) {
        this.includeAllDirectoriesExcept = includeAllDirectoriesExcept;
        this.includedExcludedDirectories = directories;
    }

    public void setIncludedExcludedFileTypes(boolean includeAllFileTypesExcept, String[] fileTypes) {
        this.includeAllFileTypesExcept = includeAllFileTypesExcept;
        this.includedExcludedFileTypes = fileTypes;
    }

    /**
     * Get an array holding the list of directories and the list of files in a specified directory
     */
    protected List[] scan(FileTransferClient transClient, String directoryName) throws AppException {
        String fileDirs;
        List[] resultArray;

        // get directory and file strings
        try {
            transClient.changeDirectory(directoryName);
            fileDirs = transClient.getLongFileList("");
        }
        catch (IOException e) {
            System.out.println(e);
            return null;
        }

        // separate the directory information into a list of directories
        List directoryList = FileSystemFilter.extractDirectoryList(fileDirs);

        // get rid of the ".." entry in the directory list
        // NOTE: this step is performed here and not when the directory lists
        // are being compared (in scanAndOutput() method) because there might be a
        // subdirectory in one of the filesystems that is either not matched with
        // an appropriate subdirectory in the other filesystem or is not alphabetically
        // sorted correctly, which would yield the wrong comparison for the ".." entry

        if (directoryList != null) {
            // Only the first ".." found from the end is removed.
            for (int i=directoryList.size()-1; i>=0; i--) {
                FileChooserPseudoCapsule cap = (FileChooserPseudoCapsule)directoryList.get(i);
                String fName = (String)cap.getFieldAt(FileChooserPseudoCapsule.NAME);
                if (fName.equals("..")) {
                    directoryList.remove(i);
                    break;
                }
            }
        }

        // put the directory and file lists into an array
        resultArray = new List[2];
        resultArray[0] = directoryList;
        resultArray[1] = FileSystemFilter.extractFileList(fileDirs);
        return resultArray;
    }

    /**
     * Comparison of two Objects
     */
    protected boolean isDifferent(FileChooserPseudoCapsule leftCap, FileChooserPseudoCapsule rightCap, int fieldID) {
        // Defaults to different, so a field that is null on either side, including both sides,
        // counts as a difference.
        boolean ret = true;

        Object o1 = leftCap.getFieldAt(fieldID);
        Object o2 = rightCap.getFieldAt(fieldID);
        if ((o1 != null) && (o2 != null)) {
            if (o1.equals(o2))
                ret = false;
        }
        return ret;
    }

    /**
     * Verifies if file sizes are different
     */
    protected boolean isSizeDifferent(FileChooserPseudoCapsule leftCap, FileChooserPseudoCapsule rightCap) {
        // Directories never differ by size. Only the left side is checked, so a left directory
        // matched by a right file is also reported as equal in size.
        if (leftCap != null && rightCap != null) {
            if (leftCap.getFieldAt(PROPERTY).equals(FileChooserPseudoCapsule.DIRECTORY))
                return false;
        }
        return isDifferent(leftCap, rightCap, this.SIZE);
    }

    /**
     * Verifies if file owners are different
     */
    protected boolean isOwnerDifferent(FileChooserPseudoCapsule leftCap, FileChooserPseudoCapsule rightCap) {
        if(this.compOwner)
            return isDifferent(leftCap, rightCap, 5);
        else
            return false;
    }

    /**
     * Verifies if UNIX properties of files are different
     */
    protected boolean isPropertiesDifferent(FileChooserPseudoCapsule leftCap, FileChooserPseudoCapsule rightCap) {
        if(this.compPermission)
            return isDifferent(leftCap, rightCap, 4);
        else
            return false;
    }

    /**
     * Compare the contents of two files that exist on the file system.
     */
    protected boolean compareFileContent(String name) {
        boolean ret = true;
        String tempName;

        // temp file to store the left file content on FTP, which is used for comparison
        File leftFile = null;

        // temp file to store the right file content on FTP, which is used for comparison
        File rightFile = null;

        try {
            // get file contents of the left file and store temporarily
            tempName = this.TEMP_FILE_NAME[0] + reportID;
            boolean bGet = this.leftFileClient.get(null, name, "I", this.tempDirectory, tempName);

            if (bGet) {
                // create a file object with the temporary left file
                leftFile = new File(new StringBuffer().append(this.tempDirectory)
                        .append(File.separatorChar)
                        .append(tempName)
                        .toString());
                // The post-increment happens only after the left download succeeds, so the left
                // and right temp names share one ID.
                tempName = this.TEMP_FILE_NAME[1] + reportID++;

                // get file contents of the right file and store temporarily
                bGet = this.rightFileClient.get(null, name, "I", this.tempDirectory, tempName);

                if (bGet) {
                    rightFile = new File(new StringBuffer().append(this.tempDirectory)
                            .append(File.separatorChar)
                            .append(tempName)
                            .toString());

                    // create file readers for the temporary files
                    InputStreamReader lfr = new InputStreamReader(new FileInputStream(leftFile), "ISO-8859-1");
                    BufferedReader lbr = new BufferedReader(lfr);
                    InputStreamReader rfr = new InputStreamReader(new FileInputStream(rightFile), "ISO-8859-1");
                    BufferedReader rbr = new BufferedReader(rfr);

                    // compare the two files character by character
                    char leftLine[] = new char[1024];
                    char rightLine[] = new char[1024];

                    int len;
                    // Compares the first len characters of each chunk. A shorter chunk read on the
                    // right could still leave matching stale characters in its buffer.
                    while((len = lbr.read(leftLine, 0, 1024)) != -1) {
                        if (rbr.read(rightLine, 0, 1024) != -1) {
                            // compare the two lines
                            if (!this.compareTwoLines(leftLine, rightLine, len)) {
                                ret = false;
                                break;
                            }
                        }
                        else
                            break;
                    }

                    // clean up
                    try {
                        lfr.close();
                    } catch (IOException e1) {
                        System.out.println(e1);
                        ret = false;
                    }
                    try {
                        lbr.close();
                    } catch (IOException e2) {
                        System.out.println(e2);
                        ret = false;
                    }
                    try {
                        rfr.close();
                    } catch (IOException e3) {
                        System.out.println(e3);
                        ret = false;
                    }
                    try {
                        rbr.close();
                    } catch (IOException e4) {
                        System.out.println(e4);
                        ret = false;
                    }
                    try {
                        leftFile.delete();
                    } catch (Exception e5) {
                        System.out.println(e5);
                        ret = false;
                    }
                    try {
                        rightFile.delete();
                    } catch (Exception e6) {
                        System.out.println(e6);
                        ret = false;
                    }
                }

                else
                    ret = false;
            }

            else
                ret = false;
        }

        catch (IOException e) {
            System.out.println(e);
            ret = false;
        }

        return ret;
    }

    /**
     * Returns true when the first len characters of both buffers are equal; len must not exceed
     * either array's length.
     */
    protected boolean compareTwoLines(char leftLine[], char rightLine[], int len) {
        boolean ret = true;
        for (int i=0; i<len; i++) {
            if (leftLine[i] != rightLine[i]) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Compares two File objects
     */
    protected DifferenceFlags compareAttributes(FileChooserPseudoCapsule leftCap, FileChooserPseudoCapsule rightCap) {
        // A null side means the entry exists on only one side, and no attribute checks run.
        DifferenceFlags flags = new DifferenceFlags();
        if (leftCap == null)
        {
            flags.setRightOnly();
        }
        else if (rightCap == null)
        {
            flags.setLeftOnly();
        }
        else {
            if (this.isOwnerDifferent(leftCap, rightCap))
                flags.setDifferentAt(this.OWNER);

            // Content is compared only when the sizes are equal, which avoids downloading files
            // already known to differ.
            if(this.isSizeDifferent(leftCap, rightCap)){
                flags.setDifferentAt(this.SIZE);
            }
            else if(this.compContent) {
                // compare the contents of the two files (by size is out)
                if (leftCap.getFieldAt(this.PROPERTY).equals(FileChooserPseudoCapsule.FILE) && leftCap.getFieldAt(this.PROPERTY).equals(FileChooserPseudoCapsule.FILE)) {
                    String name = (String)leftCap.getFieldAt(FileChooserPseudoCapsule.NAME);
                    if (!this.compareFileContent(name))
                    {
                        flags.setDifferent();
                    }
                }
            }
            if (this.isPropertiesDifferent(leftCap, rightCap))
                flags.setDifferentAt(this.PROPERTY);
        }
        return flags;
    }

    /**
     * Recursively scans the directories and outputs them
     */
    protected void scanAndOutput(FileTransferClient fileClient, String directoryName, int level, boolean left) throws IOException, AppException {
        List directories = null;
        List files = null;

        List[] v = scan(fileClient, directoryName);
        if ( v != null ) {
            directories = v[0];
            files = v[1];
        }

        // if the directories list is not null, scan and output each directory entry
        if (directories != null) {
            for (int i=0; i < directories.size(); i++) {
                FileChooserPseudoCapsule cap = (FileChooserPseudoCapsule)directories.get(i);
                if(left)
                    this.outputComparison(cap, null, level, true, 1000);
                else
                    this.outputComparison(null, cap, level, true, 1000);
                this.scanAndOutput(fileClient, new StringBuffer().append(directoryName).append(this.SLASH).append((String)cap.getFieldAt(FileChooserPseudoCapsule.NAME)).toString(), level+1, left);
            }
        }

        // if the files list is not null, output each file in the list
        if (files != null) {
            for (int i=0; i<files.size(); i++) {
                FileChooserPseudoCapsule cap = (FileChooserPseudoCapsule)files.get(i);
                if(left)
                    this.outputComparison(cap, null, level, false, 1000);
                else
                    this.outputComparison(null, cap, level, false, 1000);
            }
        }
    }

    /**
     * Comparison method
     */
    protected void outputComparison(FileChooserPseudoCapsule leftCap, FileChooserPseudoCapsule rightCap, int level, boolean branch, int configID) throws IOException, AppException {
        // Nothing is written when both sides are null, or when a file's type is filtered out. When
        // only differences are shown, matching files are skipped, but directories are always
        // written so the tree structure is kept.
        if(leftCap==null && rightCap==null)
            return;

        // Record layout: 0 level, 1 name, 2 branch, 3 flags, 4 configID, 5 display flags, 6–9 left
        // fields 3/1/4/5, 10–13 the same for the right side. Slots for a missing side stay null.
        Object objects[] = new Object[14];

        objects[0] = new Integer(level);

        if(leftCap!=null)
            objects[1] = leftCap.getFieldAt(FileChooserPseudoCapsule.NAME);
        else
            objects[1] = rightCap.getFieldAt(FileChooserPseudoCapsule.NAME);

        if(!branch && !this.shouldWeCompareThisFile((String)objects[1]))
        {
            return;
        }
        objects[2] = new Boolean(branch);

        // check the attributes of the File Capsules
        DifferenceFlags difference = this.compareAttributes(leftCap, rightCap);
        if(this.showOnlyDifference && !branch && !difference.isDifferent())
        {
            objects = null;
            return;
        }
        objects[3] = difference;
        objects[4] = new Integer(configID);

        DisplayFlags displayAttribute = new DisplayFlags();
        displayAttribute.setDisplayAll();
        objects[5] = displayAttribute;

        if(leftCap!=null) {
            objects[6] = leftCap.getFieldAt(FileChooserPseudoCapsule.DATE_MODIFIED);
            // Size is re-parsed as an Integer, so a size that is not numeric or exceeds int throws
            // NumberFormatException.
            objects[7] = Integer.valueOf(leftCap.getFieldAt(FileChooserPseudoCapsule.SIZE).toString());
            objects[8] = leftCap.getFieldAt(FileChooserPseudoCapsule.PROPERTIES);
            objects[9] = leftCap.getFieldAt(FileChooserPseudoCapsule.OWNER);
        }
        if(rightCap!=null) {
            objects[10] = rightCap.getFieldAt(FileChooserPseudoCapsule.DATE_MODIFIED);
            objects[11] = Integer.valueOf(rightCap.getFieldAt(FileChooserPseudoCapsule.SIZE).toString());
            objects[12] = rightCap.getFieldAt(FileChooserPseudoCapsule.PROPERTIES);
            objects[13] = rightCap.getFieldAt(FileChooserPseudoCapsule.OWNER);
        }

        this.consolidatedFile.writeRecord(objects);
    }

    /**
     * Case-insensitive match; a null string or null array gives false.
     */
    protected boolean isThisInTheArray(String s, String[] array) {
        boolean ist = false;
        if (array != null && s != null)
            for(int i=0;i<array.length;i++)
                if(s.equalsIgnoreCase(array[i]))
                {
                    ist = true;
                    break;
                }
        return ist;
    }

    /**
     * Returns the text after the last dot, or null when there is none or the name ends in a dot.
     * For example "a.tar.gz" gives "gz".
     */
    protected String getFileType(String name) {
        String type = null;
        int index = name.lastIndexOf('.');
        if (index != -1)
            if (index < name.length()-1)
                type = name.substring(index+1);
        return type;
    }

    protected boolean shouldWeCompareThis(String name, boolean includeAllExcept, String[] array) {
        boolean ist = this.isThisInTheArray(name, array);
        // With includeAllExcept the array lists exclusions, otherwise inclusions. A null type is
        // never in the array, so extensionless files are kept only in exclusion mode.
        if( (includeAllExcept && !ist) || (!includeAllExcept && ist))
            return true;
        else
            return false;
    }

    protected boolean shouldWeCompareThisDirectory(String name) {
        return this.shouldWeCompareThis(name, this.includeAllDirectoriesExcept, this.includedExcludedDirectories);
    }

    protected boolean shouldWeCompareThisFile(String name) {
        return this.shouldWeCompareThis(this.getFileType(name), this.includeAllFileTypesExcept, this.includedExcludedFileTypes);
    }

    protected void outputOneSideOnly(FileChooserPseudoCapsule cap, int level, boolean branch, String dirName, boolean left) throws IOException, AppException {
        String name = cap.getFieldAt(FileChooserPseudoCapsule.NAME).toString();
        // Only directories are filtered by name here; files are filtered inside outputComparison.
        if(branch && !this.shouldWeCompareThisDirectory(name))
        {
            return;
        }

        if(left)
            this.outputComparison(cap, null, level, branch, 1000);
        else
            this.outputComparison(null, cap, level, branch, 1000);

        if(branch && this.recursive) {
            String fileName = (String)cap.getFieldAt(FileChooserPseudoCapsule.NAME);
            if(left)
                this.scanAndOutput(this.leftFileClient, new StringBuffer().append(dirName).append(this.SLASH).append(fileName).toString(), level+1, true);
            else
                this.scanAndOutput(this.rightFileClient, new StringBuffer().append(dirName).append(this.SLASH).append(fileName).toString(), level+1, false);
        }
    }

    /**
     * Compare two lists of directories or files
     */
    protected void matching(List leftList, List rightList, boolean branch, String leftDirName, String rightDirName, int level) throws IOException, AppException {
        // the pointer for both entries
        FileChooserPseudoCapsule leftCap = null;
        FileChooserPseudoCapsule rightCap = null;

        // index into the list
        int leftIndex = 0;
        int rightIndex = 0;

        int leftMaxIndex = -1;
        int rightMaxIndex = -1;

        // last valid index of each list
        if (leftList!=null)
            leftMaxIndex = leftList.size()-1;
        if (rightList!=null)
            rightMaxIndex = rightList.size()-1;

        // the actual comparison of list entries
        while(leftIndex <= leftMaxIndex || rightIndex <= rightMaxIndex) {
            // get entry from the left list
            if ( leftCap == null && leftIndex <= leftMaxIndex )
                leftCap = (FileChooserPseudoCapsule)leftList.get(leftIndex++);

            // get entry from the right list
            if (rightCap == null && rightIndex <= rightMaxIndex )
                rightCap = (FileChooserPseudoCapsule)rightList.get(rightIndex++);

            // check for files or directories that only exist in the left filesystem
            if (rightCap==null)
            {
                // This and the matching branch below both run only when the other list is
                // exhausted.
                this.outputOneSideOnly(leftCap, level, branch, leftDirName, true);
                leftCap = null;
                continue;
            }

            // check for files or directories that only exist in the right filesystem
            if (leftCap==null)
            {
                this.outputOneSideOnly(rightCap, level, branch, rightDirName, false);
                rightCap = null;
                continue;
            }

            // the actual comparison of the corresponding entries in the two filesystems
            String fileName = (String)leftCap.getFieldAt(FileChooserPseudoCapsule.NAME);
            int compRet = fileName.compareTo((String)rightCap.getFieldAt(FileChooserPseudoCapsule.NAME));
            if (compRet < 0)
            {
                this.outputOneSideOnly(leftCap, level, branch, leftDirName, true);
                leftCap = null;
                continue;
            }
            else if (compRet > 0)
            {
                this.outputOneSideOnly(rightCap, level, branch, rightDirName, false);
                rightCap = null;
                continue;
            }

            // compare the files since they exist in both filesystems only if we're NOT concerned about excluding the directory during the recursive check.
            if(!branch || this.shouldWeCompareThisDirectory(fileName)) {
                // the entry exists on both sides; check for differences and record results
                this.outputComparison(leftCap, rightCap, level, branch, 1000);

                // if "recursive" is selected, recurse down the two directories
                if(branch && this.recursive)
                    this.compare(new StringBuffer().append(leftDirName).append(this.SLASH).append(fileName).toString(),
                            new StringBuffer().append(rightDirName).append(this.SLASH).append(fileName).toString(), level+1);
            }
            // Both slots are cleared so the next pass advances each list.
            leftCap = null;
            rightCap = null;
        }
    }

    /**
     * Compare two directories
     */
    protected void compare(String leftDirectoryName, String rightDirectoryName, int level) throws IOException, AppException {

        List leftDirectories = null;
        List leftFiles = null;
        List rightDirectories = null;
        List rightFiles = null;

        List[] vArray = scan(this.leftFileClient, leftDirectoryName);
        if ( vArray != null ) {
            leftDirectories = vArray[0];
            leftFiles = vArray[1];
        }

        vArray = scan(this.rightFileClient, rightDirectoryName);
        if ( vArray != null ) {
            rightDirectories = vArray[0];
            rightFiles = vArray[1];
        }

        this.matching(leftDirectories, rightDirectories, true, leftDirectoryName, rightDirectoryName, level);

        // change back to the compared directories on both clients
        try {
            // If changing back fails, the files at this level are skipped with no error raised.
            this.leftFileClient.changeDirectory(leftDirectoryName);
            this.rightFileClient.changeDirectory(rightDirectoryName);
        }
        catch (IOException e) {
            System.out.println(e);
            return;
        }

        this.matching(leftFiles, rightFiles, false, leftDirectoryName, rightDirectoryName, level);
    }
}
