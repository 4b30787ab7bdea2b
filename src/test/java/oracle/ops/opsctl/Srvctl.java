package oracle.ops.opsctl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Runs bin/srvctl the way a user does, against a registry file of its own, so every test starts
 * from an empty cluster. Settings are passed as system properties through JAVA_OPTS.
 */
public class Srvctl
{
  public final File m_registry;
  private Vector m_opts = new Vector();

  /**
   * settings are "name=value" system properties, e.g. "srvm.nodes=node1,node2".
   */
  public Srvctl(String... settings) throws IOException
  {
    m_registry = File.createTempFile("srvctl-registry", ".properties");
    m_registry.delete();
    m_registry.deleteOnExit();
    m_opts.addElement("-Dsrvm.registry=" + m_registry);
    m_opts.addElement("-Duser.language=en");
    m_opts.addElement("-XX:TieredStopAtLevel=1");
    for (int i = 0; i < settings.length; i++)
      m_opts.addElement("-D" + settings[i]);
  }

  /**
   * Output of one run: exit status, standard output and standard error.
   */
  public static class Result
  {
    public int m_rc;
    public String m_out;
    public String m_err;

    public String toString()
    {
      return "rc=" + m_rc + "\n" + m_out + m_err;
    }
  }

  public Result run(String... args) throws Exception
  {
    return runWithInput("", args);
  }

  /**
   * Runs srvctl with input on its standard input, e.g. the answer to a prompt.
   */
  public Result runWithInput(String input, String... args) throws Exception
  {
    Vector cmd = new Vector();
    cmd.addElement(new File("bin/srvctl").getAbsolutePath());
    for (int i = 0; i < args.length; i++)
      cmd.addElement(args[i]);
    ProcessBuilder pb = new ProcessBuilder(cmd);
    pb.environment().put("JAVA_OPTS", String.join(" ", m_opts));
    File err = File.createTempFile("srvctl", ".err");
    pb.redirectError(err);
    Process p = pb.start();
    OutputStream in = p.getOutputStream();
    in.write(input.getBytes(StandardCharsets.UTF_8));
    in.close();
    Result r = new Result();
    r.m_out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    r.m_rc = p.waitFor();
    r.m_err = Files.readString(err.toPath());
    err.delete();
    return r;
  }

  /**
   * Fails unless the run exited with rc and printed exactly out.
   */
  public static void assertResult(Result r, int rc, String out)
  {
    org.junit.Assert.assertEquals(r.toString(), rc, r.m_rc);
    org.junit.Assert.assertEquals(r.toString(), out, r.m_out);
  }

  /**
   * Runs srvctl and fails unless it exits with status 0; gives its standard output.
   */
  public String ok(String... args) throws Exception
  {
    Result r = run(args);
    if (r.m_rc != 0)
      throw new AssertionError("srvctl " + String.join(" ", args) + " failed: " + r);
    return r.m_out;
  }
}
