package com.solbevex.env.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Sequential binary file of tree records. Each record is written in the order level, name, branch,
 * difference flags, config id, display flags, then setNumber groups of leaf attributes; the file
 * ends with a level of -1.
 */
public class ConsolidatedFile {

    public static final int HEADER_NUM = 6;

    public static final int LEVEL = 0;
    public static final int NAME = 1;
    public static final int BRANCH = 2;
    public static final int DIFFERENCE = 3;
    public static final int CONFIG_ID = 4;
    public static final int DISPLAY = 5;

    protected RandomAccessFile file;
    protected String consolidFileName;
    protected EnvCompConfigManager configManager;

    protected boolean read;
    protected int setNumber;

    protected List levels = new ArrayList();
    /**
     * Starts below any real level, so the first folder written at level 0 or higher always opens a
     * new level.
     */
    protected int currentFolderLevel = -2;

    /**
     * The difference between this constructor and the other one is that you don't have to specify the set number, i.e. number of sets of attributes.
     * The set number defaults to 2.
     * 
     * @param fileName name of the consolidated file to work with
     * @param read whether the file needs to be opened for read or write
     * @param configManager configuration info for this environment pair
     * 
     * @see ConsolidatedFile#ConsolidatedFile(String, boolean, int, EnvCompConfigManager)
     */
    public ConsolidatedFile(String fileName, boolean read, EnvCompConfigManager configManager) throws IOException {
        this(fileName, read, 2, configManager);
    }

    /**
     * Constructs the ConsolidatedFile object. The constructor needs to know whether the file has to be opened for read or write access,
     * because if the file needs to be written to, the constructor will simply delete any file by the same name and create an
     * entirely new file.
     * 
     * @param fileName name of the consolidated file to work with
     * @param read whether the file needs to be opened for read or write
     * @param setNumber number of sets of attributes to expect, i.e. number of sets of data
     * @param configManager configuration info for this environment pair
     */
    public ConsolidatedFile(String fileName, boolean read, int setNumber, EnvCompConfigManager configManager) throws IOException {
        this.consolidFileName = fileName;
        this.read = read;
        this.setNumber = setNumber;
        this.configManager = configManager;

        // Write mode always starts from an empty file, so any existing file of that name is
        // removed first.
        if (!this.read) {
            File f = new File(consolidFileName);
            if (f.exists())
                f.delete();

            this.file = new RandomAccessFile(consolidFileName, "rw");
        } else {
            this.file = new RandomAccessFile(consolidFileName, "r");
        }
    } // end ConsolidatedFile


    /**
     * Writes a record to the coonsolidated file. The record is represented by an array of Objects, and the types of all the attributes in that
     * array are retrieved from the configuration information. Again, there is no strict type safety here, i.e. you can write any object 
     * corresponding to what you expect to see under the same index. The array of Objects must contain at least 6 attributes specified by the
     * constants of this class.
     * 
     * @param array array of Objects to write into the data file.
     */
    public synchronized void writeRecord(Object[] array) throws IOException, AppException {
        // Arrays shorter than the header are ignored silently, with nothing written.
        if (array == null || array.length < HEADER_NUM)
            return;

        int[] recordTypes = configManager.getLeafTypes((Integer) (array[CONFIG_ID]));
        // Example: 4 leaf types with setNumber 2 need an array of exactly 6 + 8 = 14 entries.
        if (recordTypes == null || recordTypes.length * setNumber != array.length - HEADER_NUM)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue("KENV_Resources",
                    "BAD_ATTRIBUTES_TYPES_OR_INCORRECT_NUMBER_OF_TYPES_ERROR.TXT"));

        // write level
        int level = ((Integer) array[LEVEL]).intValue();
        file.writeInt(level);

        // write name
        file.writeUTF((String) array[NAME]);

        // write branch
        boolean branch = ((Boolean) array[BRANCH]).booleanValue();
        file.writeBoolean(branch);

        // Taken just before the difference flags are written, so this offset later lets the
        // folder's flags be rewritten in place.
        long offset = file.length();

        // write difference flags
        TypeUtils.writeObject(file, array[DIFFERENCE], EIFileDataTypeConstants.DIFFERENCE_FLAG);

        // write config id
        file.writeInt(((Integer) array[CONFIG_ID]).intValue());

        // write display flags
        TypeUtils.writeObject(file, array[DISPLAY], EIFileDataTypeConstants.DISPLAY_FLAG);

        // write attribute values
        for (int j = 0; j < setNumber; j++) {
            for (int i = 0; i < recordTypes.length; i++)
                TypeUtils.writeObject(file, array[j * recordTypes.length + i + HEADER_NUM], recordTypes[i]);
        }

        // if this record is not identical, mark all parent levels
        // so they get flagged as different as well
        if (((DifferenceFlags) array[DIFFERENCE]).getRecordFlag() != DifferenceFlags.IDENTICAL) {
            // Any non-identical record makes every open ancestor folder (levels 0 to level-1) get
            // its flags rewritten as different when it closes.
            markAllParentsDirty(level);
        }

        // if the record to write is a folder, need to delete lower folders
        // and add this level, update folder value
        if (branch) {
            // levels holds one entry per open folder, indexed by level, so a folder can only go
            // one level deeper than the current one without breaking that indexing.
            if (level > this.currentFolderLevel) {
                this.currentFolderLevel = level;
                addLevel(offset);
            }
            // if it's on the same level as the current folder, replace it
            else if (level == this.currentFolderLevel) {
                // A sibling folder closes the previous folder at this level and takes its slot.
                deleteLevels(level);
                addLevel(offset);
            }
            // if it's higher than the current folder, update current folder
            // number to this level
            else {
                this.currentFolderLevel = level;
                deleteLevels(level);
                addLevel(offset);
            }
        }
        // if this is not a folder...
        else {
            // close any folder levels at this level or lower
            if (level <= this.currentFolderLevel) {
                // A leaf at or above the current folder depth closes those folders; the open
                // folder depth becomes the leaf's parent level.
                currentFolderLevel = level - 1;
                deleteLevels(level);
            }
        }

    } // end writeRecord

    /**
     * Reads a record from the consolidated file and places the data inside the array that is returned. 
     * The types of attributes in that record are retrieved from the configuration information and 
     * are used in order to know what to call when reading.
     * 
     * @return an Object[] array where each index corresponds to a single field in the consolidated file
     */
    public Object[] readRecord() throws IOException, AppException {
        // read level
        Integer levelInteger = (Integer) TypeUtils.readObject(file, EIFileDataTypeConstants.INTEGER);
        int level = levelInteger.intValue();

        // -1 is the end marker written by close().
        if (level == -1)
            return null;

        // read name
        Object name = TypeUtils.readObject(file, EIFileDataTypeConstants.STRING);

        // read branch
        Object branch = TypeUtils.readObject(file, EIFileDataTypeConstants.BOOLEAN);

        // read diff flags
        Object diffFlags = TypeUtils.readObject(file, EIFileDataTypeConstants.DIFFERENCE_FLAG);

        // read config id
        Integer configIdInteger = (Integer) TypeUtils.readObject(file, EIFileDataTypeConstants.INTEGER);

        // get the corresponding type ar array
        int[] types = configManager.getLeafTypes(configIdInteger);
        if (types == null)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue("KENV_Resources", "CANNOT_GET_ATTRIBUTE_TYPE_ERROR.TXT"));

        Object dispFlags = TypeUtils.readObject(file, EIFileDataTypeConstants.DISPLAY_FLAG);

        // create the array that will have to be returned
        Object[] array = new Object[HEADER_NUM + types.length * setNumber];

        // place all header values into the array
        array[LEVEL] = levelInteger;
        array[NAME] = name;
        array[BRANCH] = branch;
        array[DIFFERENCE] = diffFlags;
        array[CONFIG_ID] = configIdInteger;
        array[DISPLAY] = dispFlags;

        // read all attribute values and place them
        // into array starting at location 6
        for (int j = 0; j < setNumber; j++) {
            for (int i = 0; i < types.length; i++)
                array[HEADER_NUM + j * types.length + i] = TypeUtils.readObject(file, types[i]);
        }

        return array;
    } // end readRecord

    /**
     * In write mode, appends the end marker and then flushes every still-open folder's pending
     * difference flag before closing.
     */
    public void close() throws IOException {
        if (!this.read) {
            file.writeInt(-1);
            // fix up the parent levels
            deleteLevels(0);
        }
        file.close();
    }

    public void dump() throws IOException, AppException {
        Object[] value = null;
        while (true) {
        	if ((value = readRecord()) != null) {
	            for (int i = 0; i < value.length; i++) {
	            	if (value[i] == null) value[i] = new String("");
	                System.out.print(value[i].toString());
	                System.out.print(" ");
	            }
	            System.out.println();
        	} else return;
        }
    }

    protected void addLevel(long offset) {
        this.levels.add(new LevelInfo(offset));
    }

    protected void deleteLevels(int levelTo) throws IOException {
        int size = levels.size();
        for (int i = size - 1; i >= levelTo; i--) {
            LevelInfo levelInfo = (LevelInfo) levels.get(i);
            levelInfo.writeBack();
            levels.remove(i);
        }
        // Write-back seeks back into the file, so the pointer is returned to the end before any
        // further appends.
        file.seek(file.length());
    }

    protected void markAllParentsDirty(int fromLevel) {
        for (int i = 0; i < fromLevel; i++) {
            LevelInfo levelInfo = (LevelInfo) levels.get(i);
            levelInfo.setDirty();
        }
    }

    /**
     * Tracks one open folder: where its difference flags lie in the file and whether a descendant
     * differed.
     */
    class LevelInfo {

        long offset;
        boolean dirty;

        public LevelInfo(long offset) {
            this.offset = offset;
            this.dirty = false;
        }

        public void setDirty() {
            dirty = true;
        }

        /**
         * Reads, updates and rewrites the flags in place, which needs the encoded flags to keep
         * the same size.
         */
        public void writeBack() throws IOException {
            if (!dirty)
                return;
            file.seek(this.offset);
            DifferenceFlags recordFlags = (DifferenceFlags) TypeUtils.readObject(file, EIFileDataTypeConstants.DIFFERENCE_FLAG);
            recordFlags.setDifferent();
            file.seek(this.offset);
            TypeUtils.writeObject(file, recordFlags, EIFileDataTypeConstants.DIFFERENCE_FLAG);
        }
    } // LevelInfo ends

} // class ends
