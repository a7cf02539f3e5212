/*
 * Finds UnitTestCase subclasses by walking the class-file directories under the class loader's
 * "com" resource. It runs them within a web request and hands each test the server connection
 * taken from the caller's session. Discovery results are cached in a static set that the first
 * getAllUnitTests call fills. executeAllUnitTests walks that set and calls executeUnitTest for
 * each class name. executeUnitTest builds the test by reflection, injects the connection and calls
 * executeAll. The first test that throws stops the loop; extractException then digs out the
 * innermost cause for display.
 */
package com.solbevex.test;

import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class WebUnitTestRunner {

    /**
     * Fully qualified names of the discovered test classes. It is static, so every runner instance
     * shares it, and it stays null until the first discovery.
     */
    private static Set unitTests = null;

    /**
     * UnitTestCase loaded on first use by findAllUnitTests and reused on later calls.
     */
    static Class unitTestCaseClass;

    public Set getAllUnitTests() {
        // The lock is this runner instance, held around the check-and-fill of the static cache.
        synchronized (this) {
            if (unitTests == null) {
                unitTests = findAllUnitTests();
            }
            return unitTests;
        }
    }


    /**
     * Scans outward from the "com" resource. This works only when that resource resolves to a
     * directory on disk; if it is missing, getResource returns null and the File constructor
     * fails.
     */
    public Set findAllUnitTests() {
        Set result;

        try {
            ClassLoader l = this.getClass().getClassLoader();
            URL baseUrl = l.getResource("com");
            File baseDir = new File(baseUrl.getFile());
            // The walk starts at package "com", and the conditional loads UnitTestCase only when
            // the static field is still null.
            result = findSubClassOf(baseDir,
                    "com",
                    unitTestCaseClass == null ?
                            unitTestCaseClass = loadClassByName("com.solbevex.test.UnitTestCase") :
                            unitTestCaseClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("UnitTestCase doesn't exist");
        }

        return result;
    }


    public void executeAllUnitTests(HttpServletRequest request) throws UnitTestSetupException {
        // Uses the cached set, so test classes added after the first discovery are not picked up
        // while this class stays loaded.
        Set tests = getAllUnitTests();
        Iterator iter = tests.iterator();
        while (iter.hasNext()) {
            String classname = (String) iter.next();
            // Any exception from one test class ends the loop, leaving later classes unrun; the
            // HashSet gives no fixed order.
            this.executeUnitTest(request, classname);
        }
    }


    public void executeUnitTest(HttpServletRequest request, String classname) throws UnitTestSetupException {
        ServerConnectionImpl serverCon = null;
        try {
            // getSession(false) takes the caller's existing session without creating a new one.
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
            // The cast requires the connection to be a ServerConnectionImpl, or ClassCastException
            // is thrown.
            serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        } catch (RemoteException e) {
            throw new UnitTestSetupException("Unexpected RemoteException while running Unit Test " + classname); 
        }

        try {
            // newInstance needs a no-argument constructor it can access. An abstract class that
            // passed discovery ends up as "cannot be instantiated".
            UnitTestCase test = (UnitTestCase) Class.forName(classname).newInstance();
            test.setServerCon(serverCon);
            // A UnitTestRunException from the test passes through unchanged to the caller.
            test.executeAll();
        } catch (InstantiationException e) {
            throw new UnitTestSetupException("Unit Test " + classname + " cannot be instantiated");
        } catch (ClassNotFoundException e) {
            throw new UnitTestSetupException("Unit Test " + classname + " does not exist");
        } catch (IllegalAccessException e) {
            throw new UnitTestSetupException("Unit Test " + classname + " cannot be accessed");
        }
    }


    /**
     * Depth-first walk in which packageName mirrors the directory path; for example, the directory
     * com/solbevex/test gives "com.solbevex.test". Results from subdirectories are merged into the
     * current directory's set.
     */
    private Set findSubClassOf(File dir, String packageName, Class superclass) throws ClassNotFoundException {
        Set classes = findSubClassInPackage(dir, packageName, superclass);

        File files[] = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            // recurse into subdirectories
            if (files[i].isDirectory()) {
                classes.addAll(findSubClassOf(files[i],
                                              packageName + "." + files[i].getName(),
                                              superclass));
            }
        }

        return classes;
    }


    /**
     * Only file names ending in "Test.class" are considered, so a UnitTestCase subclass named
     * otherwise is not discovered.
     */
    private Set findSubClassInPackage(File directory, String packageName, Class superclass) {
        Set classes = new HashSet();

        if (directory.exists()) {
            String[] files = directory.list();
            for (int i = 0; i < files.length; i++) {
                if (files[i].endsWith("Test.class")) {
                    // strip the ".class" extension
                    String classname = files[i].substring(0, files[i].length() - 6);
                    try {
                        // Class.forName initializes the class, so the static initializers of every
                        // matching class run during discovery.
                        Class c = Class.forName(packageName + "." + classname);
                        if (isSubclass(superclass, c)) {
                            classes.add(c.getName());
                        }
                    } catch (ClassNotFoundException cnfex) {
                        // Classes that fail to load are printed to standard error and skipped, so
                        // one bad class does not stop discovery.
                        System.err.println(cnfex);
                    } catch (NoClassDefFoundError er) {
                        System.err.println(er);
                    }
                }
            }
        }

        return classes;
    }


    /**
     * Climbs the superclass chain and compares by name rather than identity. For example, FooTest
     * extends BarBase extends UnitTestCase matches on the second step. Abstract subclasses match
     * too.
     */
    private boolean isSubclass(Class superclass, Class testClass) {
        // Object and interfaces have no superclass, which ends the climb with false.
        if (testClass.getSuperclass() == null) {
            return false;
        }

        Class parent = testClass.getSuperclass();

        if (parent.getName().equals(superclass.getName())) {
            return true;
        } else {
            return isSubclass(superclass, parent);
        }
    }


    /**
     * Follows the cause chain to its end. A test that threw an IOException yields
     * UnitTestRunException then IOException, and this returns the IOException; an exception with
     * no cause is returned itself.
     */
    public Throwable extractException(UnitTestRunException e) {
        Throwable exp = e;
        while (exp.getCause() != null) {
            exp = exp.getCause();
        }
        return exp;
    }


    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError and keeps its message.
     */
    static Class loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
