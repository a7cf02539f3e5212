/*
 * Holds an archive's base filename, name, version and type strings, each set and read
 * independently.
 */
package com.solbevex.core.util;

public class ArchiveInfo {
    protected String baseFilename;
    protected String archiveName;
    protected String version;
    protected String type;

    public ArchiveInfo() {
        super();
    }

    public void setBaseFilename(String baseFilename) {
        this.baseFilename = baseFilename;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBaseFilename() {
        return baseFilename;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    /**
     * Concatenates type then archiveName with no separator, so type "a" and name "b" give "ab"; a
     * null part is appended as the text "null".
     */
    public String getCombinedName() {
        return new StringBuffer().append(type).append(archiveName).toString();
    }

}
