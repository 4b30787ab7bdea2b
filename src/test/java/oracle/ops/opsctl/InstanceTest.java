/*
 * Checks instance add, modify, remove, enable, disable, start, stop and environment on
 * DatabaseTest.cluster(), plus database enable, disable, start and stop. status() reads both
 * instances with -f so that disabled ones still appear, and the UP and DOWN constants are its
 * possible lines. Each test runs its commands in order on one Srvctl, so every assertion checks
 * the state left by the commands above it. Parser errors end with status 1 and failed actions with
 * status 2.
 */
package oracle.ops.opsctl;

import static oracle.ops.opsctl.Srvctl.assertResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The instance jobs, and enable, disable, start and stop of databases and instances.
 */
public class InstanceTest
{
  /**
   * Printed when a required option is missing or options conflict, with status 1.
   */
  private static final String SYNTAX = "PRKO-2001 : Invalid command line syntax\n";
  private static final String UP1 = "Instance i1 is running on node node1\n";
  private static final String DOWN1 = "Instance i1 is not running on node node1\n";
  private static final String UP2 = "Instance i2 is running on node node2\n";
  private static final String DOWN2 = "Instance i2 is not running on node node2\n";

  /**
   * -f makes a disabled instance appear as a disabled line followed by its running state.
   */
  private static String status(Srvctl s) throws Exception
  {
    return s.ok("status", "instance", "-d", "db1", "-i", "i1,i2", "-f");
  }

  @Test
  public void addInstance() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    s.ok("add", "instance", "-d", "db1", "-i", "i3", "-n", "node3");
    assertEquals("node1 i1 /oh\nnode2 i2 /oh\nnode3 i3 /oh\n", s.ok("config", "database", "-d", "db1"));
    // An unknown node fails in the parser (status 1). A node that already holds one of db1's
    // instances fails in the action (status 2), starting with PRKO-2010.
    assertResult(s.run("add", "instance", "-d", "db1", "-i", "i4", "-n", "node9"), 1,
                 "PRKO-2006 : Invalid node name: node9\n");
    Srvctl.Result r = s.run("add", "instance", "-d", "db1", "-i", "i4", "-n", "node1");
    assertEquals(2, r.m_rc);
    assertTrue(r.m_out, r.m_out.startsWith("PRKO-2010 : Error in adding instance to node: node1\n"));
    // Reusing an instance name of the same database fails even on the free node3.
    assertEquals(2, s.run("add", "instance", "-d", "db1", "-i", "i1", "-n", "node3").m_rc);
    s.ok("add", "database", "-d", "db2", "-o", "/oh");
    // Instance names belong to their database: db2 may have its own i1 on node1, and db1 is
    // unchanged.
    s.ok("add", "instance", "-d", "db2", "-i", "i1", "-n", "node1");
    assertEquals("node1 i1 /oh\nnode2 i2 /oh\nnode3 i3 /oh\n", s.ok("config", "database", "-d", "db1"));
  }

  @Test
  public void enableAndDisable() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    // The flag line lists the disabled instances, each followed by a space.
    s.ok("disable", "instance", "-d", "db1", "-i", "i1,i2");
    assertTrue(s.ok("config", "database", "-d", "db1", "-a").endsWith(
                 "\nENABLE FLAG: DB ENABLED, INST DISABLED ON i1 i2 \n"));
    s.ok("enable", "instance", "-d", "db1", "-i", "i1");
    // The database flag and the instance flags are independent: disabling the database keeps i2's
    // own mark, and enabling the database does not clear it.
    s.ok("disable", "database", "-d", "db1");
    assertTrue(s.ok("config", "database", "-d", "db1", "-a").endsWith(
                 "\nENABLE FLAG: DB DISABLED, INST DISABLED ON i2 \n"));
    s.ok("enable", "database", "-d", "db1");
    s.ok("enable", "instance", "-d", "db1", "-i", "i2");
    // The INST part is dropped once no instance is disabled.
    assertTrue(s.ok("config", "database", "-d", "db1", "-a").endsWith("\nENABLE FLAG: DB ENABLED\n"));
  }

  @Test
  public void startAndStop() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    s.ok("start", "database", "-d", "db1", "-o", "open");
    assertEquals(UP1 + UP2, status(s));
    s.ok("stop", "database", "-d", "db1", "-o", "immediate");
    assertEquals(DOWN1 + DOWN2, status(s));
    // start instance accepts a list and a start option.
    s.ok("start", "instance", "-d", "db1", "-i", "i1,i2", "-o", "mount");
    assertEquals(UP1 + UP2, status(s));
    s.ok("stop", "instance", "-d", "db1", "-i", "i1", "-o", "abort");
    assertEquals(DOWN1 + UP2, status(s));
  }

  @Test
  public void disabledDatabaseOrInstanceDoesNotStart() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    // A disabled database blocks starting the database and any of its instances, with status 2,
    // and nothing starts.
    s.ok("disable", "database", "-d", "db1");
    Srvctl.Result r = s.run("start", "database", "-d", "db1");
    assertEquals(2, r.m_rc);
    assertTrue(r.m_out, r.m_out.contains("db1 is disabled"));
    assertEquals(2, s.run("start", "instance", "-d", "db1", "-i", "i1").m_rc);
    assertEquals(DOWN1 + DOWN2, status(s));
    s.ok("enable", "database", "-d", "db1");
    s.ok("disable", "instance", "-d", "db1", "-i", "i2");
    // Disabled i2 makes the run end with status 2, yet i1, listed after it, still starts.
    r = s.run("start", "instance", "-d", "db1", "-i", "i2,i1");
    assertEquals(2, r.m_rc);
    assertTrue(r.m_out, r.m_out.contains("i2 is disabled"));
    assertEquals(UP1 + "Instance i2 is disabled\n" + DOWN2, status(s));
    // Starting the whole database skips the disabled i2 without failing.
    s.ok("start", "database", "-d", "db1");
    assertEquals(UP1 + "Instance i2 is disabled\n" + DOWN2, status(s));
  }

  @Test
  public void statusInstance() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    s.ok("add", "instance", "-d", "db1", "-i", "i3", "-n", "node3");
    s.ok("add", "service", "-d", "db1", "-s", "s1", "-r", "i1", "-a", "i2");
    s.ok("start", "database", "-d", "db1");
    s.ok("start", "service", "-d", "db1", "-s", "s1");
    s.ok("disable", "instance", "-d", "db1", "-i", "i3");
    s.ok("stop", "instance", "-d", "db1", "-i", "i2");
    // Without -f, the disabled i3 is left out. The other lines follow the -i order, so i2 comes
    // before i1.
    assertEquals(DOWN2 + UP1, s.ok("status", "instance", "-d", "db1", "-i", "i2,i1,i3"));
    assertEquals("Instance i3 is disabled\nInstance i3 is running on node node3\n" + DOWN2,
                 s.ok("status", "instance", "-d", "db1", "-i", "i3,i2", "-f"));
    assertEquals("Instance i1 is running on node node1 with online services s1 \n"
                 + "Instance i3 is disabled\nInstance i3 is running on node node3\n",
                 s.ok("status", "instance", "-d", "db1", "-i", "i1,i3", "-v", "-f"));
    s.ok("stop", "instance", "-d", "db1", "-i", "i1");
    s.ok("start", "instance", "-d", "db1", "-i", "i1");
    // After i1 is restarted, -v shows no services: the restart brought none back online, and with
    // none online the line has no suffix.
    assertEquals(UP1, s.ok("status", "instance", "-d", "db1", "-i", "i1", "-v"));
  }

  @Test
  public void modifyInstance() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    // -n moves an instance to another node. Moving it to node1, which holds i1, fails with status
    // 2.
    s.ok("modify", "instance", "-d", "db1", "-i", "i2", "-n", "node3");
    assertEquals("node1 i1 /oh\nnode3 i2 /oh\n", s.ok("config", "database", "-d", "db1"));
    assertEquals(2, s.run("modify", "instance", "-d", "db1", "-i", "i2", "-n", "node1").m_rc);
    assertResult(s.run("modify", "instance", "-d", "db1", "-i", "i2", "-n", "node9"), 1,
                 "PRKO-2006 : Invalid node name: node9\n");
    // Giving none of -n, -s or -r, or combining -s with -n or -r, is a syntax error. The
    // configuration stays as before, as the last line shows.
    assertResult(s.run("modify", "instance", "-d", "db1", "-i", "i2"), 1, SYNTAX);
    assertResult(s.run("modify", "instance", "-d", "db1", "-i", "i2", "-s", "+ASM1", "-n", "node2"), 1,
                 SYNTAX);
    assertResult(s.run("modify", "instance", "-d", "db1", "-i", "i2", "-s", "+ASM1", "-r"), 1, SYNTAX);
    assertEquals("node1 i1 /oh\nnode3 i2 /oh\n", s.ok("config", "database", "-d", "db1"));
  }

  @Test
  public void instanceDependsOnAsm() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    // -s must name an existing ASM instance on the instance's node. Once +ASM2 is added on node2,
    // the same modify succeeds.
    assertEquals(2, s.run("modify", "instance", "-d", "db1", "-i", "i2", "-s", "+ASM2").m_rc);
    s.ok("add", "asm", "-n", "node2", "-i", "+ASM2", "-o", "/oh");
    s.ok("modify", "instance", "-d", "db1", "-i", "i2", "-s", "+ASM2");
    // While +ASM2 is stopped, i2 cannot start alone or with the database. The database start still
    // starts i1 and names i2 in its error.
    assertEquals(2, s.run("start", "instance", "-d", "db1", "-i", "i2").m_rc);
    Srvctl.Result r = s.run("start", "database", "-d", "db1");
    assertEquals(2, r.m_rc);
    assertTrue(r.m_out, r.m_out.contains("i2"));
    assertEquals(UP1 + DOWN2, status(s));
    s.ok("start", "asm", "-n", "node2", "-i", "+ASM2");
    s.ok("start", "instance", "-d", "db1", "-i", "i2");
    assertEquals(UP1 + UP2, status(s));
    s.ok("stop", "database", "-d", "db1");
    s.ok("stop", "asm", "-n", "node2");
    // -r removes the ASM dependency, so the database starts fully while +ASM2 stays stopped.
    s.ok("modify", "instance", "-d", "db1", "-i", "i2", "-r");
    s.ok("start", "database", "-d", "db1");
    assertEquals(UP1 + UP2, status(s));
  }

  @Test
  public void removeInstance() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    s.ok("add", "service", "-d", "db1", "-s", "s1", "-r", "i1", "-a", "i2");
    String prompt = "Remove instance i2 from the database db1? (y/[n]) ";
    assertResult(s.runWithInput("n\n", "remove", "instance", "-d", "db1", "-i", "i2"), 0,
                 prompt + "Instance removal cancelled.\n");
    // A yes answer removes i2, printing nothing after the prompt.
    assertResult(s.runWithInput("Y\n", "remove", "instance", "-d", "db1", "-i", "i2"), 0, prompt);
    assertEquals("node1 i1 /oh\n", s.ok("config", "database", "-d", "db1"));
    // i2 is also dropped from s1's available list, and the empty AVAIL: label is still printed.
    assertEquals("s1 PREF: i1 AVAIL: \n", s.ok("config", "service", "-d", "db1"));
    s.ok("add", "instance", "-d", "db1", "-i", "i2", "-n", "node2");
    // A re-added instance starts with no environment.
    assertEquals("", s.ok("getenv", "instance", "-d", "db1", "-i", "i2"));
    s.ok("start", "instance", "-d", "db1", "-i", "i2");
    // With a running instance, a yes answer still returns status 0 but leaves it configured; only
    // -f removes it.
    assertEquals(0, s.runWithInput("y\n", "remove", "instance", "-d", "db1", "-i", "i2").m_rc);
    assertEquals("node1 i1 /oh\nnode2 i2 /oh\n", s.ok("config", "database", "-d", "db1"));
    s.ok("remove", "instance", "-d", "db1", "-i", "i2", "-f");
    assertEquals("node1 i1 /oh\n", s.ok("config", "database", "-d", "db1"));
  }

  @Test
  public void instanceEnvironment() throws Exception
  {
    Srvctl s = DatabaseTest.cluster();
    s.ok("setenv", "instance", "-d", "db1", "-t", "A=1,B=2");
    // Without -i, setenv sets A and B on every instance; with -i it sets only that instance. -T
    // keeps "=" and commas inside the value.
    s.ok("setenv", "instance", "-d", "db1", "-i", "i1", "-T", "C=x=y,z");
    assertEquals("A=1\nB=2\nC=x=y,z\n", s.ok("getenv", "instance", "-d", "db1", "-i", "i1"));
    assertEquals("A=1\nB=2\n", s.ok("getenv", "instance", "-d", "db1", "-i", "i2"));
    // Named lookups print in the order asked.
    assertEquals("C=x=y,z\nB=2\n", s.ok("getenv", "instance", "-d", "db1", "-i", "i1", "-t", "C,B"));
    // Instance values do not appear in the database environment.
    assertEquals("", s.ok("getenv", "database", "-d", "db1"));
    s.ok("unsetenv", "instance", "-d", "db1", "-i", "i1", "-t", "C,A");
    assertEquals("B=2\n", s.ok("getenv", "instance", "-d", "db1", "-i", "i1"));
    // Without -i, B is removed from every instance. A stays on i2 because the earlier unset named
    // only i1.
    s.ok("unsetenv", "instance", "-d", "db1", "-t", "B");
    assertEquals("", s.ok("getenv", "instance", "-d", "db1", "-i", "i1"));
    assertEquals("A=1\n", s.ok("getenv", "instance", "-d", "db1", "-i", "i2"));
    // Unsetting a name that is not set fails with status 2.
    assertEquals(2, s.run("unsetenv", "instance", "-d", "db1", "-i", "i1", "-t", "A").m_rc);
  }
}
