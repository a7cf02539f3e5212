package com.hp.ppm.aws.s3;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ConfigurationFileTools {
    private static final String UNIX_SEPARATOR="/";
    private static final String TEXT_PLAIN="text-plain";
    public static final String MSG_AWS_S3_BUCKET_ERROR = "S3 bucket doesn't exist or no access to the bucket.";
    public static final String MSG_AWS_S3_BUCKET_KEY_ERROR = "the key doesn't exist in the bucket.";
    private static final String EMPTY = "";

    public static final String INSTALL_LOG = "installLogs";
    public static final String UPGRADE_LOG = "upgradeLogs";
    public static final String DIR_S3_INDEX = "s3://";
    public static final String DIR_S3_DELIMITER = "/";
    public static final int DIR_S3_INDEX_LENGTH = DIR_S3_INDEX.length();

    public static boolean writeFile(InputStream inputStream, String dir)
            throws IOException {
        // Passing a null content type means no metadata is attached to an S3 upload.
        return writeFile(inputStream, dir, null, 0);
    }

    public static boolean writeFile(InputStream inputStream, String dir,
            String contentType, long contentLength) throws IOException {
        // A null or empty path throws a RuntimeException here, before either branch runs.
        checkDirNotEmpty(dir);
        if (dir.startsWith(DIR_S3_INDEX)) {
            String[] bucketAndKey = getBucketAndKey(dir);
            AmazonS3 s3 = AmazonS3ClientBuilder.defaultClient();

            try {
                // Only the bucket is checked, because the key being written may not exist yet; any
                // failure of the check, including an SDK exception, becomes the same IOException.
                if (!checkBucketOrKeyExists(bucketAndKey[0])) {
                    throw new IOException(MSG_AWS_S3_BUCKET_KEY_ERROR);
                }
            } catch (Exception e) {
                throw new IOException(MSG_AWS_S3_BUCKET_KEY_ERROR);
            }

            ObjectMetadata metadata = null;
            // Content type and length are set together and only when a non-empty type is given;
            // with a null or empty type the SDK receives null metadata.
            if (contentType != null && !EMPTY.equals(contentType)) {
                metadata = new ObjectMetadata();
                metadata.setContentType(contentType);
                metadata.setContentLength(contentLength);
            }
            s3.putObject(bucketAndKey[0], bucketAndKey[1], inputStream,
                    metadata);
        } else {
            FileOutputStream fs = null;
            try {
                File destFile = new File(dir);
                // A relative name such as "out.txt" has no parent, so the null check avoids
                // creating directories for it.
                if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }
                fs = new FileOutputStream(destFile);
                // If either stream is null this copies nothing, and the method still returns true.
                inputStreamToOutStream(inputStream, fs);

            } finally {
                if (fs != null) {
                    fs.close();
                    fs.flush();
                }
            }
        }
        return true;
    }

    /**
     * For S3 the returned stream reads the object's content directly, so the caller owns it and
     * must close it.
     */
    public static InputStream readFile(String dir) throws IOException {
        InputStream inputStream = null;
        checkDirNotEmpty(dir);
        if (dir.startsWith(DIR_S3_INDEX)) {
            String[] bucketAndKey = getBucketAndKey(dir);
            AmazonS3 s3 = AmazonS3ClientBuilder.defaultClient();
            // Checks the bucket first and then the key, so a missing object is reported as an
            // IOException before getObject runs.
            verifyBucketAndKey(bucketAndKey);
            inputStream = getS3ObjectStream(bucketAndKey, s3);
        } else {
            inputStream = new FileInputStream(dir);
        }
        return inputStream;
    }

    public static String readFileAsString(String dir) throws IOException {
        StringBuffer content = new StringBuffer();
        checkDirNotEmpty(dir);
        if (dir.startsWith(DIR_S3_INDEX)) {
            String[] bucketAndKey = getBucketAndKey(dir);
            AmazonS3 s3 = AmazonS3ClientBuilder.defaultClient();
            verifyBucketAndKey(bucketAndKey);
            content.append(s3.getObjectAsString(bucketAndKey[0],
                    bucketAndKey[1]));
        } else {
            File file = new File(dir);
            // A missing local file is not an error: the method returns an empty string.
            if (file.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(dir));
                    String string = null;
                    // Each line is re-joined with "\n", so line endings are normalised and a
                    // trailing newline is always added, even when the file had none.
                    while ((string = reader.readLine()) != null) {
                        String newLine = "\n";
                        content.append(string + newLine);
                    }
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        }
        return content.toString();
    }

    private static InputStream getS3ObjectStream(String[] bucketAndKey,
            AmazonS3 s3) {
        S3Object object = s3.getObject(bucketAndKey[0], bucketAndKey[1]);
        InputStream inputStream = object.getObjectContent();
        return inputStream;
    }

    private static void checkDirNotEmpty(String dir) {
        if (dir == null || EMPTY.equals(dir)) {
            throw new RuntimeException("Directory: " + dir
                    + " can not be null!");
        }
    }

    public static void writeFilesToS3(String srcDir, String s3Dir)
            throws IOException {
        checkDirNotEmpty(srcDir);
        checkDirNotEmpty(s3Dir);

        File srcDirFile = new File(srcDir);
        if (!srcDirFile.exists() || !srcDirFile.isDirectory()) {
            throw new IllegalArgumentException("Source : " + srcDir
                    + " is not a directory");
        }
        // The absolute form with a trailing separator gives the exact prefix length that
        // getChildFilePath strips from each file's absolute path.
        srcDir = srcDirFile.getAbsolutePath();
        if (!srcDir.endsWith(UNIX_SEPARATOR)) {
            srcDir = srcDir + UNIX_SEPARATOR;
        }

        if (s3Dir == null || !s3Dir.startsWith(DIR_S3_INDEX)) {
            throw new IllegalArgumentException(
                    "S3 bucket should be started with s3://");
        }

        // Appending "/" keeps the relative file name from being glued onto the last folder name of
        // the key.
        if (!s3Dir.endsWith(UNIX_SEPARATOR)) {
            s3Dir = s3Dir + UNIX_SEPARATOR;
        }
        // The prefix length stays fixed through the recursion, so nested files keep their
        // subfolder names.
        writeFilesToS3(srcDirFile, srcDir.length(), s3Dir);
    }

    private static void writeFilesToS3(File srcDirFile, int parentDirLength,
            String s3Dir) throws IOException {
        File[] subFiles = srcDirFile.listFiles();
        // listFiles returns null when the folder cannot be read, so such a folder is skipped
        // silently.
        if (subFiles != null) {
            for (File f : subFiles) {
                if (f.isDirectory()) {
                    writeFilesToS3(f, parentDirLength, s3Dir);
                } else {
                    // Each file goes through writeFile, so each upload repeats the bucket check
                    // and builds its own client.
                    writeFile(new FileInputStream(f), s3Dir
                            + getChildFilePath(f, parentDirLength),
                            TEXT_PLAIN, f.length());
                }
            }
        }
    }

    private static String getChildFilePath(File child, int length) {
        // For "/tmp/conf/a/b.xml" and a length of 10 (from "/tmp/conf/") this returns "a/b.xml".
        String childName = child.getAbsolutePath().substring(length);
        return childName;
    }

    public static boolean copyFile(String sourceKey, String destinationKey)
            throws IOException {
        String[] sourceBucketAndKey = getBucketAndKey(sourceKey);
        String[] destBucketAndKey = getBucketAndKey(destinationKey);
        verifyBucketAndKey(sourceBucketAndKey);
        try {
            if (!checkBucketOrKeyExists(destBucketAndKey[0])) {
                throw new IOException(MSG_AWS_S3_BUCKET_KEY_ERROR);
            }
        } catch (Exception e) {
            // The cause is wrapped, so the caller sees either the missing-bucket message or the
            // SDK error.
            throw new IOException(e);
        }
        AmazonS3 s3 = AmazonS3ClientBuilder.defaultClient();
        CopyObjectRequest copyObjRequest = new CopyObjectRequest(
                sourceBucketAndKey[0], sourceBucketAndKey[1],
                destBucketAndKey[0], destBucketAndKey[1]);
        s3.copyObject(copyObjRequest);

        return true;
    }

    /**
     * Copies a folder into destDir, which must already be a local directory; the source can be an
     * S3 prefix or a local folder.
     */
    public static void copyFiles(String srcDir, String destDir)
            throws IOException {
        checkDirNotEmpty(srcDir);
        checkDirNotEmpty(destDir);
        if (!srcDir.endsWith(UNIX_SEPARATOR)) {
            srcDir = srcDir + UNIX_SEPARATOR;
        }

        File destDirFile = new File(destDir);
        // This check runs before the source is looked at, so even an S3 download needs an existing
        // local target folder.
        if (!destDirFile.exists() || !destDirFile.isDirectory()) {
            throw new IllegalArgumentException("Destination : " + destDir
                    + " is not a directory");
        }
        if (!destDir.endsWith(UNIX_SEPARATOR)) {
            destDir = destDir + UNIX_SEPARATOR;
        }
        if (srcDir.startsWith(DIR_S3_INDEX)) {
            String[] bucketAndKey = getBucketAndKey(srcDir);
            try {
                if (!checkBucketOrKeyExists(bucketAndKey[0])) {
                    throw new IOException(MSG_AWS_S3_BUCKET_KEY_ERROR);
                }
            } catch (Exception e) {
                throw new IOException(MSG_AWS_S3_BUCKET_KEY_ERROR, e);
            }

            AmazonS3 s3 = AmazonS3ClientBuilder.defaultClient();
            // The trailing "/" limits the listing to keys inside that folder; without it a prefix
            // of "conf" would also match "config/...".
            String bucketPrefix=bucketAndKey[1].endsWith(DIR_S3_DELIMITER)?bucketAndKey[1]:bucketAndKey[1]+DIR_S3_DELIMITER;
            ListObjectsRequest lor = new ListObjectsRequest()
                    .withBucketName(bucketAndKey[0]).withPrefix(bucketPrefix);

            // Only the keys in this single listing response are processed; no further pages are
            // requested.
            ObjectListing objectListing = s3.listObjects(lor);
            for (S3ObjectSummary summary : objectListing.getObjectSummaries()) {
        	// Keys ending in "/" are folder markers, so they become empty local folders rather
        	// than files.
        	if (summary.getKey().endsWith("/")) {
            	   String subDirDest = buildDestinationPathFromS3Key(destDir, summary, bucketPrefix);
            	   // Rejects keys that resolve outside destDir, for example one containing "../",
            	   // before anything is created.
            	   checkInsideDirectory(destDir, subDirDest);
            	   new File (subDirDest).mkdirs();
        	} else {
        	    String[] subFileBucketAndKey = new String[] {
                        summary.getBucketName(), summary.getKey() };

                String subFileDest	= buildDestinationPathFromS3Key(destDir, summary,
                                bucketPrefix);
                checkInsideDirectory(destDir, subFileDest);
                InputStream input = getS3ObjectStream(subFileBucketAndKey, s3);
                File destFile = new File(subFileDest);
		// Parent folders are created because a file key such as "x/y.xml" may come without a
		// folder-marker key for "x/".
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}

                try {
                    FileOutputStream output = new FileOutputStream(destFile);
                    try {
                        IOUtils.copy(input, output);
                    } finally {
                        // The output is closed before the input, and both are closed even when the
                        // copy throws.
                        IOUtils.closeQuietly(output);
                    }
                } finally {
                    IOUtils.closeQuietly(input);
                }

        	}
	    }
        } else {
            // Commons IO copies the source folder as a subfolder of destDir, so "/a/conf" copied
            // to "/out/" ends up in "/out/conf".
            FileUtils.copyDirectoryToDirectory(new File(srcDir), new File(
                    destDir));
        }

    }

    /**
     * Lists "server...conf" backups in the bucket's top level; the delimiter "/" leaves keys that
     * have a "/" after the prefix out of the object summaries.
     */
    public static List<String> getServerConfBackupList(String bucket, String backupFormat)
            throws IOException {

        String prefix = "server";
        String extension = "conf";
        
        if(backupFormat==null){
         	 // A null format is treated as empty, so only the exact key "serverconf" could match.
         	 backupFormat = "";
        }
        List<String> fileList = new ArrayList<String>();
        try {
            if (!checkBucketOrKeyExists(bucket)) {
                throw new IOException(
                        MSG_AWS_S3_BUCKET_KEY_ERROR);
            }
        } catch (Exception e) {
            throw new IOException(MSG_AWS_S3_BUCKET_KEY_ERROR);
        }

        ListObjectsRequest lor = new ListObjectsRequest().withBucketName(bucket).withPrefix(
                prefix).withDelimiter("/");

        AmazonS3 s3 = AmazonS3ClientBuilder.defaultClient();
        ObjectListing objectListing = s3.listObjects(lor);
        // The length test accepts keys whose length is 6 + the format length + 4; with an
        // 8-character format only keys of exactly 18 characters that start with "server" and end
        // with "conf" are kept.
        for (S3ObjectSummary summary : objectListing.getObjectSummaries()) {
        	//check if the conf backup file matches the backup version
            if (summary.getKey().endsWith(extension) &&
                    summary.getKey().length() ==  prefix.length() + backupFormat.length() + extension.length())
                fileList.add(summary.getKey());
        }

        return fileList;
    }

    private static String buildDestinationPathFromS3Key(String destDir,
                    S3ObjectSummary summary, String bucketPrefix) {
        // For destDir "/opt/out/", prefix "conf/" and key "conf/x/y.xml" this gives
        // "/opt/out/x/y.xml"; keys outside the prefix keep their full name.
        if (summary.getKey().startsWith(bucketPrefix)) {
                return destDir + summary.getKey().substring(bucketPrefix.length());
        } else {
                return destDir + summary.getKey();
        }
    }

    private static void checkInsideDirectory(String baseDir, String path)
            throws IOException {
        // Canonical paths resolve "..", "." and symbolic links, and Path.startsWith compares whole
        // name parts, so "/opt/outside" does not count as being under "/opt/out".
        Path base = new File(baseDir).getCanonicalFile().toPath();
        Path target = new File(path).getCanonicalFile().toPath();
        if (!target.startsWith(base)) {
            throw new IOException("Destination : " + path
                    + " is outside of " + baseDir);
        }
    }

    private static void verifyBucketAndKey(String[] bucketAndKey)
            throws IOException {
        try {
            // The bucket is checked before the key, so each failure gets its own message, and the
            // original exception is kept as the cause.
            if (!checkBucketOrKeyExists(bucketAndKey[0])) {
                throw new IOException(MSG_AWS_S3_BUCKET_KEY_ERROR);
            }
        } catch (Exception e) {
            throw new IOException(MSG_AWS_S3_BUCKET_KEY_ERROR, e);
        }

        try {
            if (!checkBucketOrKeyExists(bucketAndKey[0], bucketAndKey[1])) {
                throw new IOException(MSG_AWS_S3_BUCKET_ERROR);
            }

        } catch (Exception e) {
            throw new IOException(MSG_AWS_S3_BUCKET_ERROR, e);
        }
    }

    /**
     * Local deletion reports failure only as an IOException with no message, for example when the
     * file is missing or locked.
     */
    public static boolean deleteFile(String dir) throws IOException {
        if (dir.startsWith(DIR_S3_INDEX)) {
            String[] bucketAndKey = getBucketAndKey(dir);
            AmazonS3 s3 = AmazonS3ClientBuilder.defaultClient();
            verifyBucketAndKey(bucketAndKey);
            s3.deleteObject(bucketAndKey[0], bucketAndKey[1]);
        } else {
            File file = new File(dir);
            if (!file.delete()) {
                throw new IOException();
            }
        }
        return true;
    }

    private static void inputStreamToOutStream(InputStream inputStream,
            OutputStream outputStream) throws IOException {
        if (inputStream == null || outputStream == null) {
            return;
        }
        int byteread = 0;
        // The buffer size only affects how many bytes each read takes; the loop ends when read
        // returns -1.
        byte[] buffer = new byte[1444];
        while ((byteread = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, byteread);
        }
    }

    /**
     * Builds a new default client on every call; a null key is replaced by an empty string before
     * the SDK call.
     */
    public static boolean checkBucketOrKeyExists(String bucket, String key)
            throws Exception {
        AmazonS3 s3 = AmazonS3ClientBuilder.defaultClient();
        if (key == null) {
            key = EMPTY;
        }
        return s3.doesObjectExist(bucket, key);

    }

    public static boolean checkBucketOrKeyExists(String bucket)
            throws Exception {
        return checkBucketOrKeyExists(bucket, EMPTY);
    }

    private static String[] getBucketAndKey(String dir) {
        String[] bucketAndKey = new String[2];
        try {
            String tempString = dir.substring(DIR_S3_INDEX_LENGTH);
            int index = tempString.indexOf(DIR_S3_DELIMITER.charAt(0));
            bucketAndKey[0] = tempString.substring(0, index);
            bucketAndKey[1] = tempString.substring(index);
            
            // normalize the key path and strip its leading separator
            String basePath = "c:/";
            // Joining the key to a fixed base and relativising against that base yields the key
            // without its leading "/", so "/a/b.txt" becomes "a/b.txt", with platform separators
            // turned back into "/".
            Path pathAbsolute = Paths.get(basePath+bucketAndKey[1]);
            Path pathBase = Paths.get(basePath);
             bucketAndKey[1] = pathBase.relativize(pathAbsolute).toString().replace(File.separator, DIR_S3_DELIMITER);

            return bucketAndKey;
        } catch (Exception e) {
            throw new RuntimeException("Invalid s3 dir:" + dir);
        }
    }
}
