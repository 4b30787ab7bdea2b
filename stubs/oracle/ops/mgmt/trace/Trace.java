/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.trace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Tracing for every part of srvctl. Nothing is written unless tracing is enabled; then lines go to
 * the log file when one is open, else to standard error.
 */
public class Trace
{
  private static boolean s_enabled = false;
  private static int s_level = 16;
  private static PrintStream s_log = null;

  public static void traceEnabled(boolean enabled)
  {
    s_enabled = enabled;
  }

  public static boolean isTraceEnabled()
  {
    return s_enabled;
  }

  public static void setTraceLevel(int level)
  {
    s_level = level;
  }

  /**
   * Appends the trace to the named file from now on; false when it cannot be opened.
   */
  public static boolean enableLogging(String fileName)
  {
    try
    {
      s_log = new PrintStream(new FileOutputStream(fileName, true), true);
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public static synchronized void out(String mesg)
  {
    if (!s_enabled)
      return;
    (s_log != null ? s_log : System.err).println("[srvctl] " + mesg);
  }

  public static synchronized void out(Throwable t)
  {
    if (!s_enabled)
      return;
    out(t.toString());
    t.printStackTrace(s_log != null ? s_log : System.err);
  }

  public static void assertFunc(boolean condition, String expr)
  {
    if (!condition)
      out("assertion failed: " + expr);
  }
}
