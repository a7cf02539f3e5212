package com.solbevex.core.net;

import java.io.Serializable;

/**
 * The content of one file fetched from a URL: its name and its bytes.
 */
public class FileContent implements Serializable {

    /**
     * Both fields stay null until set. getData returns the stored array itself, not a copy.
     */
    private String name;
    private byte[] data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
