/*
 * Reads a file of virtual user definitions, creates and starts the users, and times the run. run
 * parses each definition into count instances of a named VirtualUser class. All instances of one
 * definition share one Properties and one TimerGroup, which is registered with timeUtil.
 * startClients then starts them, with an optional pause between starts. notifyLogonCompleted and
 * notifyLogoffCompleted are one-shot barriers: callers wait until the call count reaches the
 * client count, and the last caller records startTime or stopTime. main waits for the other
 * threads in its group to end and then prints the stats.
 */
package com.solbevex.core.server.tools.load;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class LoadTestDriver {
  /**
   * Must be set before run, since readClientDef registers groups with it; main assigns it right
   * after construction.
   */
  TimeUtil timeUtil;
  List clients;
  String url;
  /**
   * Static so main can print the difference once run returns; each one is written by the last
   * caller of its barrier.
   */
  static long startTime;
  static long stopTime;
  Object notifyLogonLock = new Object();
  int notifyLogonCount = 0;
  Object notifyLogoffLock = new Object();
  int notifyLogoffCount = 0;

  public LoadTestDriver(String url) {
    this.url = url;
  }

  public void run(String filename) {
    clients = new ArrayList();
    try {
      BufferedReader in = new BufferedReader(new FileReader(filename));
      // mark and reset let readClientDef read the header line again. A header line longer than the
      // 100-character read-ahead limit can make reset fail.
      in.mark(100);
      String line;
      while ((line = in.readLine()) != null) {
        if (line.startsWith("#")) {
          System.out.println(line);
        } else if (!isBlank(line)) {
          in.reset();
          readClientDef(in);
        }
        in.mark(100);
      }
      startClients();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private boolean isBlank(String line) {
    for (int i = 0; i < line.length(); ++i) {
      if (!Character.isWhitespace(line.charAt(i)))
        return false;
    }
    return true;
  }

  /**
   * Expects a header "ClassName count {", where count is optional and defaults to 1, followed by
   * name=value lines up to "}". Example: "SimpleDLVUser 5 {" yields five instances, since tokens
   * are split on spaces and '{'.
   */
  private void readClientDef(BufferedReader in) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, AppException {
    String line = in.readLine();
    StringTokenizer tokens = new StringTokenizer(line, " {");
    String className = tokens.nextToken();
    String instCount = tokens.hasMoreTokens() ? tokens.nextToken() : null;
    if (instCount == null)
      instCount = "1";
    int count = Integer.parseInt(instCount);
    Properties props = readProperties(in);
    TimerGroup timerGroup = new TimerGroup();
    // Groups and names are appended together so that TimeUtil can pair them by index.
    timeUtil.addTimerGroup(timerGroup);
    timeUtil.addTimerGroupName(className);
    for (int i = 0; i < count; ++i) {
      // The class needs a public no-argument constructor. Each instance gets its own Timer but
      // shares props with the others.
      VirtualUser vc = (VirtualUser) Class.forName(className).newInstance();
      Timer timer = new Timer();
      timerGroup.addTimer(timer);
      vc.init(url, props, timer, this);
      clients.add(vc);
    }
  }

  private void startClients() {
    synchronized (clients) {
      for (int i = 0; i < clients.size(); ++i) {
        VirtualUser vc = (VirtualUser) clients.get(i);
        vc.start();
        // The value is a pause in milliseconds between starts. An interrupt stops the remaining
        // clients from being started, and a non-numeric value exits the process.
        if (System.getProperty("com.solbevex.core.test.load.delay") != null) {
          try {
            Thread.currentThread().sleep(Integer.parseInt(System.getProperty("com.solbevex.core.test.load.delay")));
          } catch (InterruptedException ignore) {
            return;
          } catch (NumberFormatException ex) {
            System.err.println("Error: bad value for com.solbevex.core.test.load.delay");
            System.exit(1);
          }
        }
      }
    }
  }

  /**
   * With 3 clients, the first two callers wait and the third wakes them and sets startTime. The
   * counter is never reset, so the barrier works only once.
   */
  public void notifyLogonCompleted(VirtualUser vc) throws InterruptedException {
    synchronized (notifyLogonLock) {
      ++notifyLogonCount;
      if (notifyLogonCount == clients.size()) {
        notifyLogonLock.notifyAll();
        startTime = System.currentTimeMillis();
        System.out.println("Start time = " + startTime);
      } else {
        notifyLogonLock.wait();
      }
    }
  }

  public void notifyLogoffCompleted(VirtualUser vc) throws InterruptedException {
    synchronized (notifyLogoffLock) {
      ++notifyLogoffCount;
      if (notifyLogoffCount == clients.size()) {
        notifyLogoffLock.notifyAll();
        stopTime = System.currentTimeMillis();
        System.out.println("Stop time = " + stopTime);
      } else {
        notifyLogoffLock.wait();
      }
    }
  }

  private Properties readProperties(BufferedReader in) throws IOException {
    Properties props = new Properties();
    String line;
    while ((line = in.readLine()) != null) {
      // The closing brace must stand alone with no spaces around it, because this check comes
      // before the trim.
      if (line.equals("}"))
        break;
      line = line.trim();
      addToProperties(line, props);
    }
    return props;
  }

  /**
   * Splitting on "=" keeps only the text up to a second '=', so "a=b=c" stores "b". A line with no
   * '=' throws NoSuchElementException.
   */
  private void addToProperties(String line, Properties props) {
    StringTokenizer tokens = new StringTokenizer(line, "=");
    String propName = tokens.nextToken().trim();
    String propValue = tokens.nextToken().trim();
    props.put(propName, propValue);
  }

  public static void main(String[] args) {
    if (args == null || args.length != 2)
      throw new IllegalArgumentException("usage: <program> url filename");
    try {
      PasswordManager.setPublicKey(new ElGamalPublicKey("security/public_key.txt"));
      LoadTestDriver driver = new LoadTestDriver(args[0]);
      driver.timeUtil = new TimeUtil();
      driver.run(args[1]);
      // Polls once a second until main is the only active thread left in its group.
      ThreadGroup tg = Thread.currentThread().getThreadGroup();
      while (tg.activeCount() > 1)
        Thread.currentThread().sleep(1000);
      driver.timeUtil.showStats();
      System.out.println("total time (without logon/off) = " + (stopTime - startTime) + " ms");
    } catch (Exception ex) {
      ex.printStackTrace();
      System.exit(1);
    }
  }
}
