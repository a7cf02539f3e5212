package com.solbevex.env.util;

import com.solbevex.core.server.AppException;
import com.solbevex.env.server.EnvCompDBParameters;

import java.io.File;
import java.io.IOException;

/**
 * Database comparison engine.  Compares EnvCompContentFiles from two different databases and outputs data to a ConsolidatedFile
 * containing the merged info.  Attributes whose compare flag is off are not marked as different.  Aligns 
 * left and right sides, detects left or right only entries.
 */
public class EnvCompDBComparison {

    /**
     * Index 0 of the content files is the ref stream and index 1 the comp stream. compareRows
     * reads only these two, so any further environment files are opened and deleted but never
     * compared.
     */
    private static final int RIGHT_SIDE = 0;
    private static final int LEFT_SIDE = 1;

    /**
     * Level of top-level objects. Only rows at this level set or reset parentDifferent.
     */
    private static final int PARENT_OBJECT_LEVEL = 0;
    
    // internal params
    EnvCompConfigManager cm;
    EnvCompDBParameters param;
    String filenames;
    String consolidatedFilename;

    // loop construct cache
    Object[] output;

    /**
     * Default constructor
     * 
     * @param param
     *          db comparison params
     * @param configManager
     *          config manager
     * @param filenames
     *          relevant filenames, without extensions (both environments)
     * @param consolidatedFilename
     *          consolidated output filename
     */
    public EnvCompDBComparison(EnvCompDBParameters param, EnvCompConfigManager configManager, String filenames, String consolidatedFilename) throws AppException {
        cm = configManager;
        this.param = param;
        this.filenames = filenames;
        this.consolidatedFilename = consolidatedFilename;
    }

    /**
     * Gets database content descriptor and finds differences. Saves differences
     * to consolidated output file
     */
    public void compare() throws AppException {
        // master config
        int[] configIDs = param.getConfigIDs();
        boolean[] compares = param.getCompares();
        String[] objectNames = param.getObjectNames();
        
        try {
            ConsolidatedFile file = new ConsolidatedFile(consolidatedFilename, false, cm);

            for (int i = 0; i < configIDs.length; i++) {
                // skip to dont-compare objects
                if (!compares[i]) {
                    continue;
                }
                EnvCompContentFile[] contentFiles = new EnvCompContentFile[param.getNumberOfEnvironments()];
                String[] contentFileNames = new String[param.getNumberOfEnvironments()]; 
                
                // open each file to compare
                for (int j = 0; j < param.getNumberOfEnvironments(); j++) {
                    // Builds filenames_j.objectName. The extractor writes filename + "." +
                    // objectName, so the two names match when the extractor for environment j was
                    // given filenames_j.
                    contentFileNames[j] = new StringBuffer().append(filenames).append("_").append(j).append(".").append(objectNames[i]).toString();
                    contentFiles[j] = new EnvCompContentFile(cm, contentFileNames[j], true);
                }
                // compare objects, save differences and go to next type
                compareRows(file, contentFiles);

                // close live files, delete temps
                for (int j = 0; j < param.getNumberOfEnvironments(); j++) {
                    contentFiles[j].close();
                    // The content files are deleted once compared, so a second compare() call
                    // finds none. File.delete reports a failure only by returning false.
                    new File(contentFileNames[j]).delete();
                }
            }

            file.close();

        } catch (IOException ioe) {
            throw new AppException(ioe);
        }
    }

    /**
     * Compares all rows for each object type, left and right side.
     * 
     * @param file consolidated file in question 
     * @param contentFiles EnvCompContentFile[] to compare
     * @throws AppException if encountered an IO error somewhere
     */
    private void compareRows(ConsolidatedFile file, EnvCompContentFile[] contentFiles) throws AppException {
        int refLevel = PARENT_OBJECT_LEVEL;
        boolean parentDifferent = false;

        // merged output line for matched objects
        Object[] output = null;

        try {
            // This is a merge walk over two sorted row streams. Each stream must list a parent
            // before its children, and names within a level in ascending String.compareTo order.
            // The row that sorts first is written as one-sided and only its stream advances. Equal
            // rows are merged and both streams advance. A database sort order that differs from
            // compareTo makes matching objects appear one-sided.
            EnvCompContentFileRow refObjects = contentFiles[RIGHT_SIDE].readObjectRow();
            EnvCompContentFileRow compObjects = contentFiles[LEFT_SIDE].readObjectRow();

            while ((refObjects != null) || (compObjects != null)) {

                // if only one side is not null, write and skip
                if (refObjects == null) {
                    // The ref stream is exhausted, so every remaining comp row is one-sided.
                    parentDifferent = writeSideOnlyLine(file, compObjects, RIGHT_SIDE, parentDifferent);
                    compObjects = contentFiles[LEFT_SIDE].readObjectRow();
                    continue;
                }
                if (compObjects == null) {
                    parentDifferent = writeSideOnlyLine(file, refObjects, LEFT_SIDE, parentDifferent);
                    refObjects = contentFiles[RIGHT_SIDE].readObjectRow();
                    continue;
                }

                refLevel = refObjects.getLevel();
                String refName = refObjects.getName();
                int refConfigID = refObjects.getConfigID();

                // if only one side is not matching level, write and skip in order as Level>LevelComp
                if (refLevel > compObjects.getLevel()) {
                    // A row found only in the ref stream is passed LEFT_SIDE. It gets setLeftOnly,
                    // and its values land in the first half, the slots ref values use in a merged
                    // line. Comp-only rows get RIGHT_SIDE and the second half.
                    parentDifferent = writeSideOnlyLine(file, refObjects, LEFT_SIDE, parentDifferent);
                    refObjects = contentFiles[RIGHT_SIDE].readObjectRow();
                    continue;
                } else if (refLevel < compObjects.getLevel()) {
                    parentDifferent = writeSideOnlyLine(file, compObjects, RIGHT_SIDE, parentDifferent);
                    compObjects = contentFiles[LEFT_SIDE].readObjectRow();
                    continue;
                }

                // if correct level, now need to match object names, skipping in order to correct ones
                if (refName.compareTo(compObjects.getName()) > 0) {
                    parentDifferent = writeSideOnlyLine(file, compObjects, RIGHT_SIDE, parentDifferent);
                    compObjects = contentFiles[LEFT_SIDE].readObjectRow();
                    continue;
                } else if (refName.compareTo(compObjects.getName()) < 0) {
                    parentDifferent = writeSideOnlyLine(file, refObjects, LEFT_SIDE, parentDifferent);
                    refObjects = contentFiles[RIGHT_SIDE].readObjectRow();
                    continue;
                }

                // passed criteria, merge and output line.  Must observe the "compare" flag of each attribute

                // ref = right, comp = left

                output = new Object[6 + (2 * refObjects.getObjectsLength())];
                // Layout: [0] level, [1] name, [2] compared, [3] difference flags, [4] config ID,
                // [5] display flags, then n ref values, then n comp values. For n = 3 the array
                // has 12 slots: ref at 6..8, comp at 9..11. Rows are matched on level and name
                // only, and n and the config ID come from the ref row.
                output[0] = new Integer(refLevel);
                output[1] = shortenObjectLength(refName, cm.getObjectAttributeConfigID(refConfigID)); // right name
                output[2] = new Boolean(true); // if reached here object is compared 

                // regardless of referring side, this is the proper order: both or right
                output[4] = new Integer(refConfigID);

                DifferenceFlags diff = new DifferenceFlags(); // difference presence
                DisplayFlags disp = new DisplayFlags(); // displayed attributes

                // compare each attribute
                Integer[] configIDs = cm.getLeafIDs(refConfigID);
                for (int i = 0; i < refObjects.getObjectsLength(); i++) {
                    // Shortened copies go to the output, but the test below uses the original
                    // values. Strings that differ only past the configured length are still
                    // flagged.
                    output[6 + i + refObjects.getObjectsLength()] = shortenObjectLength(compObjects.getObject(i), configIDs[i]); // left
                    output[6 + i] = shortenObjectLength(refObjects.getObject(i), configIDs[i]); // right

                    // no compare at all if both sides are null
                    if ((refObjects.getObject(i) != null) || (compObjects.getObject(i) != null)) {

                        // only on compSide case (treated as compare)
                        if (refObjects.getObject(i) == null) {
                            // A value missing on one side is flagged regardless of the attribute's
                            // compare flag. Only a change between two non-null values obeys that
                            // flag.
                            diff.setRightOnlyAt(i);
                        } else if (compObjects.getObject(i) == null) {
                            // only on refSide case (treated as compare)
                            diff.setLeftOnlyAt(i);
                        } else if (!(refObjects.getObject(i)).equals(compObjects.getObject(i))) {
                            if (cm.getAttributeCompareFlag(configIDs[i])) {
                                diff.setDifferentAt(i);
                            }
                        }
                    }

                    // mark for display.  Out-of-diff attributes belong to user selection 
                    if ((diff.getFlagAt(i) > 0) || (cm.getAttributeDisplayFlag(configIDs[i])) || !param.reportDifferences()) {
                        // Outside differences-only mode every attribute is displayed.
                        disp.setDisplayAt(i);
                    }
                }

                // output stored values and move on
                output[3] = diff;
                output[5] = disp;

                // write only if different, if all lines are reported, or if the object has branch children
                if ((diff.isDifferent()) || !param.reportDifferences() || cm.hasBranchChildren(refConfigID)) {
                    // A row with branch children is written even when equal, so differing children
                    // that follow still appear under a parent line.
                    file.writeRecord(output);
                }

                // advance pointers
                if (refLevel == PARENT_OBJECT_LEVEL) {
                    // Only a merged top-level row resets the flag. Merged child rows keep the
                    // value set for their parent.
                    parentDifferent = diff.isDifferent();
                }
                refObjects = contentFiles[RIGHT_SIDE].readObjectRow();
                compObjects = contentFiles[LEFT_SIDE].readObjectRow();
            }

        } catch (IOException ioe) {
            throw new AppException(ioe);
        }
    }

    /**
     * Write an output line for an object bearing on one side only
     * 
     * @param file consolidatedfile to add data
     * @param objects object row
     * @param side RIGHT or LEFT side
     * @param parentDifferent flag to allow printing or not
     * @return updated flag
     * @throws AppException if config error
     * @throws IOException if read error
     */
    private boolean writeSideOnlyLine(ConsolidatedFile file, EnvCompContentFileRow objects, int side, boolean parentDifferent) throws AppException, IOException {
        // dont print child objects if differences-only is on and parent object is already different
        if (param.reportDifferences() && (objects.getLevel() > 0) && parentDifferent) {
            return parentDifferent;
        }

        DifferenceFlags diff = new DifferenceFlags(); // difference presence
        DisplayFlags disp = new DisplayFlags(); // displayed attributes

        // This assigns the class field, not the local of the same name in compareRows. A new array
        // is built on each call.
        output = new Object[6 + (2 * objects.getObjectsLength())];
        output[0] = new Integer(objects.getLevel());
        output[1] = shortenObjectLength(objects.getName(), cm.getObjectAttributeConfigID(objects.getConfigID()));
        output[2] = new Boolean(true); // if reached here object is compared

        if (side == RIGHT_SIDE) {
            diff.setRightOnly();
        } else {
            diff.setLeftOnly();
        }

        output[3] = diff;

        // One-sided rows display every attribute.
        disp.setDisplayAll(); // force display of everything in this case

        output[5] = disp;

        output[4] = new Integer(objects.getConfigID());

        Integer[] configIDs = cm.getLeafIDs(objects.getConfigID());
        if (side == RIGHT_SIDE) {
            for (int i = 0; i < objects.getObjectsLength(); i++) {
                output[6 + i + objects.getObjectsLength()] = shortenObjectLength(objects.getObject(i), configIDs[i]);
            }
        } else { // left side records occupy first half of record
            for (int i = 0; i < objects.getObjectsLength(); i++) {
                output[6 + i] = shortenObjectLength(objects.getObject(i), configIDs[i]);
            }
        }

        file.writeRecord(output);

        if (objects.getLevel() == PARENT_OBJECT_LEVEL) {
            // A one-sided top-level row marks its subtree as different for the child rows that
            // follow.
            return true;
        } else {
            return parentDifferent;
        }
    }
    
    /**
     * Fixes attribute lengths if required according to user config
     * 
     * @param o
     *          original String object
     * @param configID
     *          config ID
     * @return new String if too long, original otherwise
     * @throws AppException
     *           config error
     */
    private Object shortenObjectLength(Object o, Integer configID) throws AppException {
        // attribute type 1 holds string values
        if (cm.getAttributeType(configID.intValue()) == 1) {
            // Type 1 values are cast to String, so a non-String value under such a config throws
            // ClassCastException.
            String objectString = (String) o;
            if (o != null && objectString.length() > cm.getAttributeLength(configID)) {
                // A string longer than the configured length L is cut to L - 1 characters. With L
                // = 10, a 15-character value becomes 9 characters. Values of length L or less are
                // returned unchanged.
                return objectString.substring(0, cm.getAttributeLength(configID.intValue()) - 1);
            }
        }
        return o;
    }
}
