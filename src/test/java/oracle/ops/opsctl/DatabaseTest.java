/*
 * Runs the database commands through the Srvctl harness: add, config (including TNS entries),
 * modify, status, remove, setenv, getenv and unsetenv. cluster() and attributes() are shared with
 * InstanceTest; attributes() produces the expected tail of config database -a. A test's later
 * assertions depend on its earlier commands, because every command of one Srvctl changes the same
 * stored configuration. Status 1 means the parser rejected the command and status 2 that the
 * action failed, which splits bad option values from bad database state.
 */
package oracle.ops.opsctl;

import static oracle.ops.opsctl.Srvctl.assertResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The database jobs: add, config, modify, status, remove and the environment of a database.
 */
public class DatabaseTest
{
  /**
   * The error printed for an unknown database name. Other output comes before it, so tests check
   * that the output ends with this text plus the name.
   */
  private static final String PRKO2005 =
    "PRKO-2005 : Application error: Failure in getting Cluster Database Configuration for: ";

  /** db1 in /oh with instances i1 on node1 and i2 on node2 of three nodes. */
  static Srvctl cluster() throws Exception
  {
    // node3 is left free so that tests can add an instance there or move one to it.
    Srvctl s = new Srvctl("srvm.nodes=node1,node2,node3");
    s.ok("add", "database", "-d", "db1", "-o", "/oh");
    s.ok("add", "instance", "-d", "db1", "-i", "i1", "-n", "node1");
    s.ok("add", "instance", "-d", "db1", "-i", "i2", "-n", "node2");
    return s;
  }

  /**
   * Unset attributes print as the word null, and POLICY is followed by two spaces. For example,
   * attributes("DB", ...) starts "DB_UNIQUE_NAME: db1\nDB_NAME: DB\n".
   */
  static String attributes(String name, String home, String spfile, String domain, String role,
                           String start, String policy, String flag)
  {
    return "DB_UNIQUE_NAME: db1\nDB_NAME: " + name + "\nORACLE_HOME: " + home + "\nSPFILE: " + spfile
      + "\nDOMAIN: " + domain + "\nDB_ROLE: " + role + "\nSTART_OPTIONS: " + start + "\nPOLICY:  "
      + policy + "\nENABLE FLAG: " + flag + "\n";
  }


  @Test
  public void addDatabase() throws Exception
  {
    Srvctl s = new Srvctl("srvm.nodes=node1,node2");
    s.ok("add", "database", "-d", "db1", "-o", "/oh", "-m", "dom", "-p", "/sp", "-A",
         "127.0.0.5/255.255.255.0", "-r", "PHYSICAL_STANDBY", "-s", "mount", "-n", "DB", "-y", "MANUAL");
    // The attributes set by add are -n DB_NAME, -m DOMAIN, -p SPFILE, -r DB_ROLE, -s START_OPTIONS
    // and -y POLICY. The address given with -A is not among the printed lines.
    assertEquals(attributes("DB", "/oh", "/sp", "dom", "PHYSICAL_STANDBY", "mount", "MANUAL", "DB ENABLED"),
                 s.ok("config", "database", "-d", "db1", "-a"));
    s.ok("add", "database", "-d", "db2", "-o", "/oh2");
    // Without -y, the policy is AUTOMATIC.
    assertTrue(s.ok("config", "database", "-d", "db2", "-a").contains("\nPOLICY:  AUTOMATIC\n"));
    // Adding an existing name fails with status 2 and keeps the first home, as the next check
    // shows.
    assertEquals(2, s.run("add", "database", "-d", "db1", "-o", "/other").m_rc);
    assertTrue(s.ok("config", "database", "-d", "db1", "-a").contains("ORACLE_HOME: /oh\n"));
  }

  @Test
  public void addDatabaseChecksItsValues() throws Exception
  {
    Srvctl s = new Srvctl("srvm.nodes=node1");
    // The parser checks role, policy and address values. An address without the part after the
    // slash is rejected with PRKO-2109.
    assertResult(s.run("add", "database", "-d", "db1", "-o", "/oh", "-r", "MASTER"), 1,
                 "PRKO-2003 : Invalid command line option value: MASTER\n");
    assertResult(s.run("add", "database", "-d", "db1", "-o", "/oh", "-y", "SOMETIMES"), 1,
                 "PRKO-2003 : Invalid command line option value: SOMETIMES\n");
    assertResult(s.run("add", "database", "-d", "db1", "-o", "/oh", "-A", "127.0.0.5"), 1,
                 "PRKO-2109 : Invalid address string: 127.0.0.5\n");
    // Role and policy are accepted in lowercase.
    s.ok("add", "database", "-d", "db1", "-o", "/oh", "-r", "logical_standby", "-y", "manual");
    assertEquals("db1\n", s.ok("config"));
  }

  @Test
  public void configDatabase() throws Exception
  {
    Srvctl s = cluster();
    s.ok("add", "database", "-d", "db2", "-o", "/oh2");
    // config with no object lists database names, like config database.
    assertEquals("db1\ndb2\n", s.ok("config"));
    assertEquals("db1\ndb2\n", s.ok("config", "database"));
    assertEquals("node1 i1 /oh\nnode2 i2 /oh\n", s.ok("config", "database", "-d", "db1"));
    // -a appends the attributes after the instance lines. A database added with only -o shows null
    // for every other attribute.
    assertEquals("node1 i1 /oh\nnode2 i2 /oh\n"
                 + attributes("null", "/oh", "null", "null", "null", "null", "AUTOMATIC", "DB ENABLED"),
                 s.ok("config", "database", "-d", "db1", "-a"));
    // The config -p -n form shows the instance line for the given node only.
    assertEquals("node2 i2 /oh\n", s.ok("config", "-p", "db1", "-n", "node2"));
    Srvctl.Result r = s.run("config", "database", "-d", "db9");
    assertEquals(2, r.m_rc);
    assertTrue(r.m_out, r.m_out.endsWith("\n" + PRKO2005 + "db9\n"));
  }

  @Test
  public void configDatabaseTnsEntries() throws Exception
  {
    Srvctl s = new Srvctl("srvm.nodes=node1");
    s.ok("add", "database", "-d", "db1", "-o", "/oh", "-m", "dom");
    s.ok("add", "instance", "-d", "db1", "-i", "i1", "-n", "node1");
    // With no services, -t prints nothing.
    assertEquals("", s.ok("config", "database", "-d", "db1", "-t"));
    // Entries follow service order, and each SERVICE_NAME carries the domain from -m. BASIC adds a
    // FAILOVER_MODE; PRECONNECT also adds a <service>_BACKUP_PC_SERVICE entry pointing at
    // <service>_PRECONNECT; no -P adds neither.
    s.ok("add", "service", "-d", "db1", "-s", "a", "-r", "i1", "-P", "BASIC");
    s.ok("add", "service", "-d", "db1", "-s", "b", "-r", "i1", "-P", "PRECONNECT");
    s.ok("add", "service", "-d", "db1", "-s", "c", "-r", "i1");
    String addr = "(ADDRESS=(PROTOCOL=TCP)(HOST=db_vip)(PORT=dedicated_port))";
    assertEquals("Example client-side TNS entry for service a:\n"
                 + "a = (DESCRIPTION=" + addr + "(CONNECT_DATA=(SERVICE_NAME=a.dom)"
                 + "(FAILOVER_MODE=(TYPE=SELECT)(METHOD=BASIC))))\n"
                 + "Example client-side TNS entry for service b:\n"
                 + "b = (DESCRIPTION=" + addr + "(CONNECT_DATA=(SERVICE_NAME=b.dom)(FAILOVER_MODE="
                 + "(BACKUP=b_BACKUP_PC_SERVICE)(TYPE=SELECT)(METHOD=PRECONNECT)(RETRIES=180)(DELAY=5))))\n"
                 + "b_BACKUP_PC_SERVICE = (DESCRIPTION=" + addr
                 + "(CONNECT_DATA=(SERVICE_NAME=b_PRECONNECT.dom)))\n"
                 + "Example client-side TNS entry for service c:\n"
                 + "c = (DESCRIPTION=" + addr + "(CONNECT_DATA=(SERVICE_NAME=c.dom)))\n",
                 s.ok("config", "database", "-d", "db1", "-t"));
  }

  @Test
  public void modifyDatabase() throws Exception
  {
    Srvctl s = cluster();
    String before = s.ok("config", "database", "-d", "db1", "-a");
    // modify with no options leaves every attribute as it was.
    s.ok("modify", "database", "-d", "db1");
    assertEquals(before, s.ok("config", "database", "-d", "db1", "-a"));
    s.ok("modify", "database", "-d", "db1", "-n", "DB", "-s", "open");
    assertEquals("node1 i1 /oh\nnode2 i2 /oh\n"
                 + attributes("DB", "/oh", "null", "null", "null", "open", "AUTOMATIC", "DB ENABLED"),
                 s.ok("config", "database", "-d", "db1", "-a"));
    // A new home given with -o also shows on each instance line.
    s.ok("modify", "database", "-d", "db1", "-o", "/oh2", "-m", "dom", "-p", "/sp", "-r", "PRIMARY",
         "-y", "MANUAL");
    assertEquals("node1 i1 /oh2\nnode2 i2 /oh2\n"
                 + attributes("DB", "/oh2", "/sp", "dom", "PRIMARY", "open", "MANUAL", "DB ENABLED"),
                 s.ok("config", "database", "-d", "db1", "-a"));
    // A bad role fails in the parser with status 1.
    assertResult(s.run("modify", "database", "-d", "db1", "-r", "BOSS"), 1,
                 "PRKO-2003 : Invalid command line option value: BOSS\n");
  }

  @Test
  public void modifyPolicyOfDisabledDatabase() throws Exception
  {
    Srvctl s = cluster();
    s.ok("disable", "database", "-d", "db1");
    // A disabled database rejects -y with status 2. Without -y the same modify succeeds, and the
    // flag then reads DB DISABLED.
    assertResult(s.run("modify", "database", "-d", "db1", "-y", "MANUAL", "-o", "/oh2"), 2,
                 "Cannot change management policy when database is disabled. Either remove -y option"
                 + " or enable database before before running this command\n");
    s.ok("modify", "database", "-d", "db1", "-o", "/oh2");
    assertTrue(s.ok("config", "database", "-d", "db1", "-a").endsWith(
      attributes("null", "/oh2", "null", "null", "null", "null", "AUTOMATIC", "DB DISABLED")));
  }

  @Test
  public void statusDatabase() throws Exception
  {
    Srvctl s = cluster();
    // i3 is started with the database and then disabled. status lists it only with -f, where a
    // disabled running instance gets both a disabled line and a running line.
    s.ok("add", "instance", "-d", "db1", "-i", "i3", "-n", "node3");
    s.ok("add", "service", "-d", "db1", "-s", "s1", "-r", "i1,i2");
    s.ok("add", "service", "-d", "db1", "-s", "s2", "-r", "i1");
    s.ok("start", "database", "-d", "db1");
    s.ok("start", "service", "-d", "db1", "-s", "s1,s2");
    s.ok("stop", "instance", "-d", "db1", "-i", "i2");
    s.ok("disable", "instance", "-d", "db1", "-i", "i3");
    assertEquals("Instance i1 is running on node node1\nInstance i2 is not running on node node2\n",
                 s.ok("status", "database", "-d", "db1"));
    assertEquals("Instance i1 is running on node node1\nInstance i2 is not running on node node2\n"
                 + "Instance i3 is disabled\nInstance i3 is running on node node3\n",
                 s.ok("status", "database", "-d", "db1", "-f"));
    // -v appends each running instance's online services, each followed by a space, so the line
    // ends in a space before the newline.
    assertEquals("Instance i1 is running on node node1 with online services s1 s2 \n"
                 + "Instance i2 is not running on node node2\n"
                 + "Instance i3 is disabled\nInstance i3 is running on node node3\n",
                 s.ok("status", "database", "-d", "db1", "-f", "-v"));
  }

  @Test
  public void removeDatabase() throws Exception
  {
    Srvctl s = cluster();
    s.ok("add", "service", "-d", "db1", "-s", "s1", "-r", "i1");
    s.ok("setenv", "database", "-d", "db1", "-t", "A=1");
    s.ok("setenv", "instance", "-d", "db1", "-t", "B=2");
    // The harness feeds the typed answer to the confirmation prompt. "n" cancels the removal with
    // status 0 and a cancellation message.
    assertResult(s.runWithInput("n\n", "remove", "database", "-d", "db1"), 0,
                 "Remove the database db1? (y/[n]) Database removal cancelled.\n");
    // After a yes answer, nothing is printed past the prompt.
    assertResult(s.runWithInput("y\n", "remove", "database", "-d", "db1"), 0,
                 "Remove the database db1? (y/[n]) ");
    assertEquals("", s.ok("config"));
    // Re-adding db1 shows that removal also cleared its services and both the database and the
    // instance environment.
    s.ok("add", "database", "-d", "db1", "-o", "/oh");
    s.ok("add", "instance", "-d", "db1", "-i", "i1", "-n", "node1");
    assertEquals("node1 i1 /oh\n", s.ok("config", "database", "-d", "db1"));
    assertEquals("", s.ok("config", "service", "-d", "db1"));
    assertEquals("", s.ok("getenv", "database", "-d", "db1"));
    assertEquals("", s.ok("getenv", "instance", "-d", "db1", "-i", "i1"));
    s.ok("start", "database", "-d", "db1");
    // Removing a started database fails with status 2 despite the yes answer, and the database
    // stays listed.
    assertEquals(2, s.runWithInput("Y\n", "remove", "database", "-d", "db1").m_rc);
    assertEquals("db1\n", s.ok("config"));
    // -f removes without a prompt even while the database runs. Repeating it on the now-missing
    // database fails with status 2.
    s.ok("remove", "database", "-d", "db1", "-f");
    assertEquals("", s.ok("config"));
    assertEquals(2, s.run("remove", "database", "-d", "db1", "-f").m_rc);
  }

  @Test
  public void databaseEnvironment() throws Exception
  {
    Srvctl s = cluster();
    // -t splits on commas into name=value pairs, while -T takes a single pair whose value may
    // contain commas, so C gets "3,4".
    s.ok("setenv", "database", "-d", "db1", "-t", "A=1,B=2");
    s.ok("setenv", "database", "-d", "db1", "-T", "C=3,4");
    assertEquals("A=1\nB=2\nC=3,4\n", s.ok("getenv", "database", "-d", "db1"));
    // With -t, getenv prints in the order asked and skips names that are not set, such as Z.
    assertEquals("C=3,4\nA=1\n", s.ok("getenv", "database", "-d", "db1", "-t", "C,A,Z"));
    s.ok("unsetenv", "database", "-d", "db1", "-t", "A,C");
    assertEquals("B=2\n", s.ok("getenv", "database", "-d", "db1"));
    // Database and instance environments are stored apart.
    assertEquals("", s.ok("getenv", "instance", "-d", "db1", "-i", "i1"));
    // Unsetting a name that is no longer set fails with status 2.
    assertEquals(2, s.run("unsetenv", "database", "-d", "db1", "-t", "A").m_rc);
  }

  @Test
  public void environmentNamesAndValuesAreChecked() throws Exception
  {
    Srvctl s = cluster();
    // Each -t item of setenv needs "=", -T needs one too, and unsetenv takes bare names only. All
    // three fail in the parser, and the final getenv shows nothing was stored.
    assertResult(s.run("setenv", "database", "-d", "db1", "-t", "A=1,B"), 1,
                 "PRKO-2009 : Invalid name/value string: A=1,B\n");
    assertResult(s.run("setenv", "instance", "-d", "db1", "-T", "A"), 1,
                 "PRKO-2009 : Invalid name/value string: A\n");
    assertResult(s.run("unsetenv", "database", "-d", "db1", "-t", "A,B=1"), 1,
                 "PRKO-2009 : Invalid name/value string: A,B=1\n");
    assertEquals("", s.ok("getenv", "database", "-d", "db1"));
  }

  @Test
  public void unknownDatabaseFails() throws Exception
  {
    Srvctl s = cluster();
    // Both commands name the missing db9. Each must end with status 2 and the PRKO-2005 line, with
    // r.toString() identifying the failing case.
    String[][] cmds = {
      { "start", "database", "-d", "db9" }, { "modify", "database", "-d", "db9", "-o", "/x" },
    };
    for (int i = 0; i < cmds.length; i++)
    {
      Srvctl.Result r = s.run(cmds[i]);
      assertEquals(r.toString(), 2, r.m_rc);
      assertTrue(r.toString(), r.m_out.endsWith("\n" + PRKO2005 + "db9\n"));
    }
  }
}
