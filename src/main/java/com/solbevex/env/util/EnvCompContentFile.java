package com.solbevex.env.util;

import com.solbevex.core.server.AppException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <p>
 * This class represents the Content File
 * </p>
 */

public class EnvCompContentFile {

    protected RandomAccessFile file;

    protected String fileName;

    protected EnvCompConfigManager configManager;

    protected boolean read;

    public EnvCompContentFile(EnvCompConfigManager cm, String fileName, boolean read) throws IOException {
        this.fileName = fileName;
        this.read = read;
        this.configManager = cm;

        // Any existing file is deleted first, because "rw" mode keeps old bytes past the new end,
        // and those would be read back after the -1 marker.
        if (!this.read) {
            //if the read flag is not set, we should make sure that we dont start appending to a file that already exisits
            File f = new File(this.fileName);
            if (f.exists()) {
                f.delete();
            }
            this.file = new RandomAccessFile(this.fileName, "rw");
        } else {
            //well have to read it isntead
            this.file = new RandomAccessFile(this.fileName, "r");
        }
    }

    /**
     * This method will write a single object row to the temporary object file
     *
     * @param row the row to write
     * @throws AppException
     * @throws IOException
     */
    public void writeObjectRow(EnvCompContentFileRow row) throws AppException, IOException {

        if (row == null) {
            return;
        }

        // Leaf types come from the current config, so reading a file back needs the same leaf set
        // and order as when it was written.
        int[] types = this.configManager.getLeafTypes(row.getConfigID());

        this.file.writeInt(row.getLevel());
        // writeUTF throws on a null name or on a name longer than 65535 encoded bytes.
        this.file.writeUTF(row.getName());
        this.file.writeInt(row.getConfigID());

        // The row must hold at least as many objects as the config has leaves, or getObject goes
        // out of bounds.
        for (int i = 0; i < types.length; i++) {
            TypeUtils.writeObject(this.file, row.getObject(i), types[i]);
        }
    }

    /**
     * This method will read a single object row from the temporary object file
     *
     * @return the row read, or null at the end marker
     * @throws AppException
     * @throws IOException
     */
    public EnvCompContentFileRow readObjectRow() throws AppException, IOException {

        EnvCompContentFileRow row = null;

        // A level of -1 is the end marker that close writes, so -1 can never be a real level.
        int level = this.file.readInt(); //read this so we know how much data to expect
        if (level == -1) {
            return row;
        }

        String name = this.file.readUTF();
        int configID = this.file.readInt();

        //how many children does this object have
        int numberOfLeaves = this.configManager.getNumberOfLeafChildren(configID);

        //add them to the EnvCompContentFileRow
        row = new EnvCompContentFileRow(level, name, configID, numberOfLeaves);

        //need the leaf types - for readin
        int[] types = this.configManager.getLeafTypes(configID);

        // The value count is never stored in the file; it is taken from the config.
        for (int i = 0; i < numberOfLeaves; i++) {
            row.setObject(i, TypeUtils.readObject(this.file, types[i]));
        }
        return row;
    }

    public void close() throws IOException {
        if (!this.read) {
            // The marker is written only in write mode, so a file closed without this call has no
            // terminator, and reading past its last row hits end of file.
            this.file.writeInt(-1); //just incase there is another write to this file. It wont read correct or try to read past there
        }
        this.file.close();
    }
}
