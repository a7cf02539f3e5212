/*
 * Precompiles JSP pages for one or more server directories under a home directory. main parses
 * options and picks the servers, optionally wiping earlier output. For each server it runs the
 * Jasper JspC tool in a child JVM to turn each of two web applications' JSPs into Java sources,
 * then compiles those sources in-process with the system Java compiler. The second web app is used
 * as is when it is a directory; otherwise it is unzipped into a temporary directory that is
 * removed afterwards. Progress and tool output go to the shared outputLog stream, which -logFile
 * can redirect.
 */
package com.solbevex.core.server.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;


public class JSPCompiler {

	/**
	 * Relative to a server directory; generated sources and their class files go below it in
	 * subdirectories named itg and dashboard.
	 */
	private static final String SCRATCH_DIR = "/work/jboss.web/localhost";

	private static final String ITG_WAR_DIR = "/deploy/itg.war";
	private static final String DASHBOARD_WAR_DIR = "/deploy/dashboard.war";

	/**
	 * Built with the platform separator (web/common on Unix) because it is matched against
	 * absolute paths from getAbsolutePath in compileJava.
	 */
	private static final String COMMON_STUFF_TO_COMPILE_FIRST = new StringBuffer().append("web").append(
			System.getProperty("file.separator")).append("common").toString();

	/**
	 * Shared log target for every method and the output-draining threads; it starts as standard
	 * output and is replaced when -logFile is parsed.
	 */
	protected static PrintStream outputLog = System.out;

	/**
	 * Options must come before server names, because scanning stops at the first argument not
	 * starting with '-'. For example, '-all -solbevexHome /opt/x a b' sets compileAll, uses home
	 * /opt/x and compiles servers a and b. Listed exceptions are logged to outputLog and rethrown.
	 */
	public static void main(String[] args) throws Exception {

		int argIndex = 0;

		try {

			// Default value
			String solbevexHome = ".";
			boolean compileAll = false;

			while (args.length > argIndex && args[argIndex].startsWith("-")) {
				// -solbevexHome and -logFile read the following argument as their value, so they
				// advance by two slots; other options advance by one.
				int argIncrement = 0; // num of args consumed by the
				// option at argIndex
				if ("-solbevexHome".equalsIgnoreCase(args[argIndex])) {
					solbevexHome = args[argIndex + 1];
					argIncrement = 2;
				} else if ("-logFile".equalsIgnoreCase(args[argIndex])) {
					String fileName = args[argIndex + 1];
					File file = new File(fileName);
					// Canonicalizing resolves a relative name like out.log against the working
					// directory, so it has a parent whose missing directories are created before
					// the stream is opened.
					file = file.getCanonicalFile();
					String parent = file.getParent();
					if (parent != null) {
						File dir = new File(parent);
						if (!dir.exists())
							dir.mkdirs();
					}
					outputLog = new PrintStream(new FileOutputStream(fileName));
					argIncrement = 2;
				} else if ("-all".equalsIgnoreCase(args[argIndex])) {
					compileAll = true;
					argIncrement = 1;
				} else {
					System.err.println(new StringBuffer().append("Ignoring incorrect argument: ").append(args[argIndex])
							.toString());
					argIncrement = 1;
				}
				argIndex += argIncrement;
			}

			// Any extra args will be server names we want to precompile for
			String servers[] = new String[args.length - argIndex];
			// Everything after the options is a server name; an empty list triggers discovery
			// below.
			for (int i = argIndex; i < args.length; i++) {
				servers[i - argIndex] = args[i];
				outputLog.println(new StringBuffer().append("server: ").append(servers[i - argIndex]).toString());
			}

			if (servers.length == 0) {
				outputLog.println("Compiling JSP files for all Solbevex servers on this system.");
				// Discovery returns every entry of home/server, plain files included; the
				// isDirectory check in the loop below skips those that are not directories.
				servers = discoverServersFromDirectories(solbevexHome);
			}

			for (int i = 0; i < servers.length; i++) {
				File d = new File(new StringBuffer().append(solbevexHome).append("/server/").append(servers[i])
						.toString());
				if (d.isDirectory()) {
					outputLog.println(new StringBuffer().append("Compiling JSP files for ").append(servers[i])
							.toString());

					// With -all, the earlier JSP output of the itg web app and the server's tmp
					// directory are removed so everything is regenerated; deleteDirectory throws
					// IOException if anything cannot be removed, which aborts the run.
					if (compileAll) {
						outputLog.println("Deleting existing compiled JSP files");
						File scratchDir = new File(new StringBuffer().append(solbevexHome).append("/server/").append(
								servers[i]).append(SCRATCH_DIR).append("/itg").toString());

						if (scratchDir.exists())
							deleteDirectory(scratchDir);

						outputLog.println("Deleting cached classes");
						scratchDir = new File(new StringBuffer().append(solbevexHome).append("/server/").append(
								servers[i]).append("/tmp").toString());

						if (scratchDir.exists())
							deleteDirectory(scratchDir);
					}
					String fullServerPath = new StringBuffer().append(solbevexHome).append("/server/").append(servers[i])
							.toString();

					// Index 0 is always the itg web app and index 1 the dashboard one; each
					// warDirectories entry pairs with the workDirs entry at the same index.
					String warDirectories[] = new String[2];
					String workDirs[] = new String[2];
					warDirectories[0] = new StringBuffer().append(fullServerPath).append(ITG_WAR_DIR).toString();
					workDirs[0] = new StringBuffer().append(fullServerPath).append(SCRATCH_DIR).append("/itg")
							.toString();

					File dashboardWarFile = new File(new StringBuffer().append(fullServerPath).append(DASHBOARD_WAR_DIR)
							.toString());

					// This list will contain any unziped files that will need
					// to
					// be deleted.
					ArrayList directoriesToDelete = new ArrayList(1);

					// If the dashboard.war is a directory, we just add it to
					// the
					// list of war directories.
					if (dashboardWarFile.isDirectory()) {
						warDirectories[1] = dashboardWarFile.getAbsolutePath();
						workDirs[1] = new StringBuffer().append(fullServerPath).append(SCRATCH_DIR).append("/dashboard")
								.toString();
					} else {
						// Create temp directory to use setup for compilation
						File tempUnzipDirectory = File.createTempFile("itg-dashboard-files", "");
						tempUnzipDirectory.delete();
						if (!tempUnzipDirectory.mkdir()) {
							throw new IOException("COULD NOT CREATE THE TEMP DIRECTORY");
						}

						// Unzip into the temp directory
						unzipFile(dashboardWarFile.getAbsolutePath(), tempUnzipDirectory.getAbsolutePath());

						// Add the temp directory to the list of war directories
						warDirectories[1] = tempUnzipDirectory.getAbsolutePath();

						// Setup the working directory
						workDirs[1] = new StringBuffer().append(fullServerPath).append(SCRATCH_DIR).append("/dashboard")
								.toString();

						// Let's add the directory to the list of files that
						// must
						// be deleted.
						directoriesToDelete.add(tempUnzipDirectory.getAbsolutePath());
					}

					// JSP translation must finish first, because compileJava looks for the .java
					// files it writes under workDirs.
					compileJSP(fullServerPath, warDirectories, workDirs);

					compileJava(fullServerPath, warDirectories, workDirs);

					// Now, let's delete any directories that were unziped
					// dynamically.
					for (int j = 0; j < directoriesToDelete.size(); j++)
						recursiveDelete(new File(directoriesToDelete.get(j).toString()));
				}
			}
		} catch (FileNotFoundException fnfe) {
			// Each failure is written to the chosen log before being rethrown, so a log file
			// records it as well.
			fnfe.printStackTrace(outputLog);
			throw fnfe;
		} catch (IOException ioe) {
			ioe.printStackTrace(outputLog);
			throw ioe;
		} catch (InterruptedException ie) {
			ie.printStackTrace(outputLog);
			throw ie;
		}
	}

	/**
	 * Recursive delete to remove any zip entries that were a directory
	 * 
	 * @param fileToDelete
	 */
	protected static void recursiveDelete(File fileToDelete) {
		// Unlike deleteDirectory, failed deletes are ignored; a child that cannot be removed
		// leaves its parent non-empty, and the parent's delete then returns false without notice.
		if (fileToDelete.isDirectory()) {
			File[] children = fileToDelete.listFiles();
			for (int i = 0; i < children.length; i++) {
				recursiveDelete(children[i]);
			}
		}

		// The directory is now empty so delete it.
		fileToDelete.delete();
	}

	/**
	 * File.list returns bare names, which main appends to home/server/ to form each server path.
	 */
	protected static String[] discoverServersFromDirectories(String solbevexHome) {
		File serverDirectory = new File(new StringBuffer().append(solbevexHome).append("/server").toString());
		return serverDirectory.list();
	}

	/**
	 * Builds the classpath in a fixed order: server servlet and JSP API jars, Jasper compiler and
	 * runtime jars with their commons dependencies, ant and portlet jars, then tools.jar under
	 * both java.home/lib and java.home/../lib. Each web app's WEB-INF/classes and WEB-INF/lib jars
	 * come last, except two excluded jar names. The result begins with a path separator because
	 * the first append is to an empty string.
	 */
	protected static String getClasspath(String fullServerPath, String warDirectories[]) {
		String classpath = "";

		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/lib/servlet-api.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/lib/jsp-api.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/deploy/jbossweb-tomcat50.sar/jasper-compiler.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/deploy/jbossweb-tomcat50.sar/jasper-runtime.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/deploy/jbossweb-tomcat50.sar/commons-el.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/deploy/jbossweb-tomcat50.sar/commons-logging.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/deploy/jbossweb-tomcat50.sar/commons-collections.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/deploy/jbossweb-tomcat50.sar/commons-beanutils.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/lib/ant.jar").toString();

		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/lib/pluto-1.0.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/lib/portlet-api-1.0.jar").toString();

		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(fullServerPath).append(
				"/lib/DashboardDataProvider.jar").toString();

		String javaHome = System.getProperty("java.home");
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(javaHome).append(
				File.separator).append("lib").append(File.separator).append("tools.jar").toString();
		classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(javaHome).append(
				File.separator).append("..").append(File.separator).append("lib").append(File.separator).append(
				"tools.jar").toString();

		for (int j = 0; j < warDirectories.length; j++) {
			// File.list gives no guaranteed order, so jar order in the classpath may differ
			// between systems.
			String libs[] = new File(new StringBuffer().append(warDirectories[j]).append("/WEB-INF/lib").toString())
					.list();
			// classpath is already non-empty here, so the separator is always added.
			if (classpath.length() > 0) {
				classpath = new StringBuffer().append(classpath).append(File.pathSeparator).toString();
			}

			classpath = new StringBuffer().append(classpath).append(warDirectories[j]).append("/WEB-INF/classes")
					.toString();

			for (int i = 0; i < libs.length; i++) {
				if (!libs[i].equals("logworkaround.jar") && !libs[i].equals("libraries.jar")) {
					classpath = new StringBuffer().append(classpath).append(File.pathSeparator).append(
							warDirectories[j]).append("/WEB-INF/lib/").append(libs[i]).toString();
				}
			}
		}
		return classpath;
	}

	/**
	 * Depth-first: children are removed before the directory itself, since File.delete only
	 * removes empty directories. Any failure throws at once, and whatever was already deleted
	 * stays gone.
	 */
	protected static void deleteDirectory(File directory) throws IOException {
		File children[] = directory.listFiles();
		for (int i = 0; i < children.length; i++) {
			if (children[i].isDirectory())
				deleteDirectory(children[i]);
			else if (!children[i].delete())
				throw new IOException(new StringBuffer().append("Unable to delete file: ").append(children[i])
						.toString());
		}

		if (!directory.delete())
			throw new IOException(new StringBuffer().append("Unable to delete directory: ").append(directory)
					.toString());
	}

	/**
	 * Each web app gets its own JspC run in a separate JVM taken from the running java.home. The
	 * classpath holds the server jars plus just that web app. Sources are written in ISO-8859-1
	 * into the matching work directory under package org.apache.jsp.
	 */
	protected static void compileJSP(String fullServerPath, String[] warDirectories, String[] workDirs)
			throws IOException, InterruptedException {
		outputLog.println("Generating Java files from JSP files");
		String warDirectory1 = new StringBuffer().append(fullServerPath).append(ITG_WAR_DIR).toString();
		String warDirectory2 = new StringBuffer().append(fullServerPath).append(DASHBOARD_WAR_DIR).toString();

		for (int i = 0; i < warDirectories.length; i++) {
			outputLog.println(new StringBuffer().append("warDirectorys[").append(i).append("]: ").append(
					warDirectories[i]).toString());
			outputLog.println(new StringBuffer().append("workDirs[").append(i).append("]: ").append(workDirs[i])
					.toString());

			String[] compileCommandArgs = { new StringBuffer().append(System.getProperty("java.home")).append(
					"/bin/java").toString(), "-classpath",
					getClasspath(fullServerPath, new String[] { warDirectories[i] }), "org.apache.jasper.JspC",
					"-javaEncoding", "ISO-8859-1", "-webapp", warDirectories[i], "-d",
					workDirs[i], "-p", "org.apache.jsp", "-s", "-poolingEnabled", "false" };

			Process p = Runtime.getRuntime().exec(compileCommandArgs);
			// stdout and stderr are drained on separate threads, since a child process can block
			// once an unread pipe buffer fills. Joining both waits until the child closes its
			// streams, which normally happens when it exits.
			Thread in = new EatOutput(p.getInputStream(), System.out, outputLog);
			Thread err = new EatOutput(p.getErrorStream(), System.err, outputLog);
			in.start();
			err.start();
			in.join();
			err.join();
			p.destroy();
		}
	}

	/**
	 * For each work directory, collects all subdirectories recursively and compiles the .java
	 * files one directory at a time. Directories whose path contains web/common are compiled in a
	 * first pass and again in the full pass, so their classes are already in the scratch tree for
	 * the others. topLevelScratchDir comes from workDirs[0] and is appended to every compile's
	 * classpath.
	 */
	protected static void compileJava(final String fullServerPath, final String warDirectories[], final String[] workDirs)
			throws IOException {
		outputLog.println("Compiling generated Java files");

		outputLog.println(new StringBuffer().append("fullServerPath: ").append(fullServerPath).toString());
		String topLevelScratchDir = ".";
		if (workDirs != null)
			topLevelScratchDir = workDirs[0];

		for (int s = 0; s < workDirs.length; s++) {
			ArrayList javaFileList = new ArrayList(1000);
			ArrayList javaDirectoryList = new ArrayList(100);
			outputLog.println(new StringBuffer().append("workDirs[").append(s).append("]: ").append(workDirs[s])
					.toString());
			// Only subdirectories are collected, so the loops below compile nothing placed
			// directly in workDirs[s] itself.
			findFiles(javaFileList, javaDirectoryList, new File(workDirs[s]));
			for (int i = 0; i < javaDirectoryList.size(); i++) {
				String path = ((File) javaDirectoryList.get(i)).getAbsolutePath();
				if (path.indexOf(COMMON_STUFF_TO_COMPILE_FIRST) != -1) {
					compileJavaDirectory(fullServerPath, warDirectories, (File) javaDirectoryList.get(i),
							topLevelScratchDir);
				}
			}

			for (int i = 0; i < javaDirectoryList.size(); i++) {
				compileJavaDirectory(fullServerPath, warDirectories, (File) javaDirectoryList.get(i),
						topLevelScratchDir);
			}
		}
	}

	/**
	 * Depth-first walk that appends each .java file to files and each subdirectory to directories,
	 * with parents listed before their children. A null listing, from a missing or unreadable
	 * directory, is logged and ends that branch.
	 */
	protected static void findFiles(ArrayList files, ArrayList directories, File directory) {
		if (directory == null)
			return;

		File[] directoryContents = directory.listFiles();
		if (directoryContents == null) {
			outputLog.println(new StringBuffer().append("No file was found under ").append(directory.getName())
					.toString());
			return;
		}

		for (int i = 0; i < directoryContents.length; i++) {
			if (directoryContents[i].isFile() && directoryContents[i].getName().endsWith(".java"))
				files.add(directoryContents[i]);
			else if (directoryContents[i].isDirectory()) {
				directories.add(directoryContents[i]);
				findFiles(files, directories, directoryContents[i]);
			}
		}
	}

	/**
	 * Replaces the first line with 'package org.apache.jsp;', assuming that line holds the package
	 * declaration, and copies the rest unchanged. The temp file is created in the same directory
	 * so renameTo stays on one file system. The original is deleted first because renameTo may
	 * fail while the target exists.
	 */
	protected static void manglePackageName(File javaFile) throws IOException, FileNotFoundException {
		File tempOutputFile = File.createTempFile(javaFile.getName(), ".tmp", javaFile.getParentFile());

		BufferedReader reader = new BufferedReader(new FileReader(javaFile));
		FileOutputStream fos = new FileOutputStream(tempOutputFile);
		PrintWriter writer = new PrintWriter(fos);

		String javaLine = reader.readLine(); // skip the package name

		// Add the new package line
		writer.println("package org.apache.jsp;");

		// Write out the rest of the file
		javaLine = reader.readLine();
		while (javaLine != null) {
			writer.println(javaLine);
			javaLine = reader.readLine();
		}

		reader.close();
		writer.flush();
		writer.close();

		javaFile.delete();
		if (!tempOutputFile.renameTo(javaFile))
			throw new IOException(new StringBuffer().append("Cannot rename temporary file ").append(tempOutputFile)
					.append(" to ").append(javaFile).toString());
	}

	protected static final JavaFilenameFilter javaFilenameFilter = new JavaFilenameFilter();

	/**
	 * Compiles the files of one directory in a single compiler call with debug info (-g). Class
	 * files land beside the sources since no -d is given. The classpath is rebuilt for each
	 * directory from both web apps plus the scratch root.
	 */
	protected static void compileJavaDirectory(String fullServerPath, String warDirectories[], File javaDirectory,
			String topLevelScratchDir) {
		File[] javaFiles = javaDirectory.listFiles(javaFilenameFilter);
		if (javaFiles == null) {
			outputLog.println(new StringBuffer().append("No file was found under ").append(javaDirectory.getName())
					.toString());
			return;
		}

		if (javaFiles.length > 0) {
			String[] javaFileNames = new String[javaFiles.length];

			for (int i = 0; i < javaFiles.length; i++) {
				javaFileNames[i] = javaFiles[i].getAbsolutePath();
			}
			outputLog.println(new StringBuffer().append("Compiling ").append(javaFiles.length).append(
					" java file(s) in directory: ").append(javaDirectory.getAbsolutePath()).toString());
			// getSystemJavaCompiler returns null when no compiler is available, as on a plain JRE.
			javax.tools.JavaCompiler compiler = javax.tools.ToolProvider.getSystemJavaCompiler();
			// Three fixed arguments come before the file names: with 4 files, args has length 7
			// and the names fill indexes 3 to 6.
			String[] args = new String[3 + javaFiles.length];

			args[0] = "-g";
			args[1] = "-classpath";
			args[2] = new StringBuffer().append(getClasspath(fullServerPath, warDirectories)).append(
					File.pathSeparator).append(topLevelScratchDir).toString();
			System.arraycopy(javaFileNames, 0, args, 3, javaFileNames.length);

			// stdin is null and both compiler output and errors go to outputLog; the return code
			// is not checked, so failures only show in the log.
			compiler.run(null, outputLog, outputLog, args);
		}
	}

	private static final int ZIP_BUFFER_SIZE = 2048;

	/**
	 * Extracts in two passes over the entries: the first creates each directory entry's path, and
	 * the second writes each file entry beneath extractionDirectory.
	 */
	protected static void unzipFile(String zipFile, String extractionDirectory) throws IOException {

		java.util.zip.ZipFile zipfile = new java.util.zip.ZipFile(zipFile);
		java.util.zip.ZipEntry entry;

		Enumeration e = zipfile.entries();

		// First pass: create the directory structure
		while (e.hasMoreElements()) {
			entry = (ZipEntry) e.nextElement();
			if (entry.isDirectory()) {
				// Splitting on '/' and calling mkdir for each prefix builds nested directories one
				// level at a time; WEB-INF/lib/ makes /WEB-INF, then /WEB-INF/lib. mkdir on an
				// existing directory just returns false.
				StringTokenizer st = new StringTokenizer(entry.getName(), "/");
				String path = null;

				while (st.hasMoreTokens()) {
					String nt = st.nextToken();
					if (path != null)
						path = new StringBuffer().append(path).append("/").append(nt).toString();
					else
						path = new StringBuffer().append("/").append(nt).toString();

					File f = new File(new StringBuffer().append(extractionDirectory).append(path).toString());
					f.mkdir();
				}
			}
		}

		// Second pass: extract the files
		e = zipfile.entries();
		while (e.hasMoreElements()) {
			entry = (ZipEntry) e.nextElement();
			if (!entry.isDirectory()) {
				BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(entry));
				int count;
				byte data[] = new byte[ZIP_BUFFER_SIZE];

				FileOutputStream fos = new FileOutputStream(new StringBuffer().append(extractionDirectory).append(
						"/").append(entry.getName()).toString());
				BufferedOutputStream dest = new BufferedOutputStream(fos, ZIP_BUFFER_SIZE);

				// Copies in chunks of up to 2048 bytes, writing only the count the last read
				// returned.
				while ((count = is.read(data, 0, ZIP_BUFFER_SIZE)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
				is.close();
			}
		}
	}

	/**
	 * Reads a child process stream until it ends, echoing it to the log; a read error ends the
	 * thread quietly.
	 */
	static class EatOutput extends Thread {
		InputStream in;
		OutputStream out;
		PrintStream log;

		EatOutput(InputStream in, OutputStream out, PrintStream log) {
			this.in = in;
			this.out = out;
			this.log = log;
		}

		public void run() {
			try {
				int c;
				while ((c = in.read()) >= 0) {
					// Each byte is cast to a char on its own, so multi-byte characters are not
					// decoded, while ASCII output passes through unchanged.
					log.print(new Character((char) c).toString());
				}
			} catch (IOException ignore) {
			}
		}
	}
}
