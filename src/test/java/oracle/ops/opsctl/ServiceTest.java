/*
 * Tests run srvctl service commands against database db1, with i1 to i3 on node1 to node3, built
 * fresh by cluster() together with services from compact specs. config() and status() wrap the two
 * reads checked most often. In these tests rc 1 goes with syntax or option value errors
 * (PRKO-2001, PRKO-2003), and rc 2 with requests the current state refuses. Config or status
 * checks after failures show the setup unchanged.
 */
package oracle.ops.opsctl;

import static oracle.ops.opsctl.Srvctl.assertResult;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Services: add, config, enable/disable, start/stop, status, relocate, modify, remove and their
 * environment, on a database db1 with instances i1, i2, i3 on node1, node2, node3.
 */
public class ServiceTest
{
  /**
   * Printed for option combinations that are refused as a whole, always with rc 1 here.
   */
  private static final String SYNTAX = "PRKO-2001 : Invalid command line syntax\n";

  private Srvctl cluster(String... services) throws Exception
  {
    // No crs home is set for these tests.
    Srvctl s = new Srvctl("srvm.nodes=node1,node2,node3");
    s.ok("add", "database", "-d", "db1", "-o", "/oh");
    for (int i = 1; i <= 3; i++)
      s.ok("add", "instance", "-d", "db1", "-i", "i" + i, "-n", "node" + i);
    // "s1:i1,i2:i3" adds s1 preferring i1,i2 and available on i3
    for (int i = 0; i < services.length; i++)
    {
      // The spec is name:preferred[:available]. "s1:i1,i2:i3" splits into three fields and adds -a
      // i3, while "s2:i1" gives two and adds only -r i1.
      String[] f = (services[i] + ":").split(":");
      if (f.length > 2)
        s.ok("add", "service", "-d", "db1", "-s", f[0], "-r", f[1], "-a", f[2]);
      else
        s.ok("add", "service", "-d", "db1", "-s", f[0], "-r", f[1]);
    }
    return s;
  }


  private static String config(Srvctl s) throws Exception
  {
    // -a adds a TAF column to each service line.
    return s.ok("config", "service", "-d", "db1", "-a");
  }

  private static String status(Srvctl s) throws Exception
  {
    return s.ok("status", "service", "-d", "db1");
  }

  @Test
  public void addService() throws Exception
  {
    Srvctl s = cluster("s2:i1");
    // -u extends an existing service: -r i2 joins s1's preferred list and -a i2 joins s2's
    // available list. Config lists s2 first, since it was added first.
    s.ok("add", "service", "-d", "db1", "-s", "s1", "-r", "i1", "-a", "i3", "-P", "BASIC");
    s.ok("add", "service", "-d", "db1", "-s", "s1", "-u", "-r", "i2");
    s.ok("add", "service", "-d", "db1", "-s", "s2", "-u", "-a", "i2");
    assertEquals("s2 PREF: i1 AVAIL: i2 TAF: NONE\ns1 PREF: i1 i2 AVAIL: i3 TAF: BASIC\n", config(s));
  }

  @Test
  public void addServiceErrors() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3");
    // With -u, one role is changed at a time. Repeating an instance already in that role gives rc
    // 2.
    assertResult(s.run("add", "service", "-d", "db1", "-s", "s1", "-u", "-r", "i2"), 2,
              "PRKO-2113 : Instance i2 is already a preferred instance for service s1.\n");
    assertResult(s.run("add", "service", "-d", "db1", "-s", "s1", "-u", "-a", "i3"), 2,
              "PRKO-2114 : Instance i3 is already an available instance for service s1.\n");
    // Syntax errors: -a without -r on a new service, and -u combined with both -r and -a or with
    // -P.
    assertResult(s.run("add", "service", "-d", "db1", "-s", "s2", "-a", "i1"), 1, SYNTAX);
    assertResult(s.run("add", "service", "-d", "db1", "-s", "s1", "-u", "-r", "i1", "-a", "i3"), 1,
              SYNTAX);
    assertResult(s.run("add", "service", "-d", "db1", "-s", "s1", "-u", "-a", "i3", "-P", "BASIC"),
              1, SYNTAX);
    // BASIC and NONE appear as TAF policies in these tests; FAST is rejected as a value.
    assertResult(s.run("add", "service", "-d", "db1", "-s", "s2", "-r", "i1", "-P", "FAST"), 1,
              "PRKO-2003 : Invalid command line option value: FAST\n");
    // rc 2 for a second add of s1 without -u, for the unknown i9, and for one instance both
    // preferred and available. Config shows s1 unchanged.
    assertEquals(2, s.run("add", "service", "-d", "db1", "-s", "s1", "-r", "i3").m_rc);
    assertEquals(2, s.run("add", "service", "-d", "db1", "-s", "s2", "-r", "i1,i9").m_rc);
    assertEquals(2, s.run("add", "service", "-d", "db1", "-s", "s2", "-r", "i1", "-a", "i1").m_rc);
    assertEquals("s1 PREF: i1 i2 AVAIL: i3 TAF: NONE\n", config(s));
  }

  @Test
  public void configService() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3", "s2:i3:i1");
    s.ok("disable", "service", "-d", "db1", "-s", "s2");
    s.ok("disable", "service", "-d", "db1", "-s", "s1", "-i", "i2");
    // Without -a there is no TAF column. A fully disabled service gets one line, and a partly
    // disabled one lists its instances.
    assertEquals("s1 PREF: i1 i2 AVAIL: i3\nService s1 is disabled on instance(s) i2.\n"
                 + "s2 PREF: i3 AVAIL: i1\nService s2 is disabled.\n",
                 s.ok("config", "service", "-d", "db1"));
    assertEquals("s2 PREF: i3 AVAIL: i1 TAF: NONE\nService s2 is disabled.\n",
                 s.ok("config", "service", "-d", "db1", "-s", "s2", "-a"));
    // -n: only the services that prefer the node's instance (s2 has i1 only as available)
    assertEquals("s1 PREF: i1 i2 AVAIL: i3\nService s1 is disabled on instance(s) i2.\n",
                 s.ok("config", "service", "-d", "db1", "-n", "node1"));
    // An unknown service gives rc 2 with PRKO-2017.
    assertResult(s.run("config", "service", "-d", "db1", "-s", "x"), 2,
              "PRKO-2017 : Service x does not exist for database db1.\n");
  }

  @Test
  public void enableAndDisableService() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3", "s2:i3");
    // Disable and enable take comma lists. s2 has no available instances, so its line ends with
    // "AVAIL: ".
    s.ok("disable", "service", "-d", "db1", "-s", "s1,s2");
    assertEquals("s1 PREF: i1 i2 AVAIL: i3\nService s1 is disabled.\n"
                 + "s2 PREF: i3 AVAIL: \nService s2 is disabled.\n",
                 s.ok("config", "service", "-d", "db1"));
    // an unknown service is reported and the others are still enabled
    Srvctl.Result r = s.run("enable", "service", "-d", "db1", "-s", "s1,x,s2");
    // r.toString() is the failure message. rc stays 0 although x does not exist, and s1 and s2 are
    // both enabled again.
    assertEquals(r.toString(), 0, r.m_rc);
    assertEquals("s1 PREF: i1 i2 AVAIL: i3\ns2 PREF: i3 AVAIL: \n",
                 s.ok("config", "service", "-d", "db1"));
    // Per-instance disables add up: after enabling i2, only i3 remains disabled.
    s.ok("disable", "service", "-d", "db1", "-s", "s1", "-i", "i2");
    s.ok("disable", "service", "-d", "db1", "-s", "s1", "-i", "i3");
    s.ok("enable", "service", "-d", "db1", "-s", "s1", "-i", "i2");
    assertEquals("s1 PREF: i1 i2 AVAIL: i3\nService s1 is disabled on instance(s) i3.\n",
                 s.ok("config", "service", "-d", "db1", "-s", "s1"));
    // With -i, only a single service is allowed. Disabling s2 on i1, which is not one of its
    // instances, gives rc 2.
    assertResult(s.run("disable", "service", "-d", "db1", "-s", "s1,s2", "-i", "i1"), 1,
              "PRKO-2003 : Invalid command line option value: s1,s2\n");
    assertEquals(2, s.run("disable", "service", "-d", "db1", "-s", "s2", "-i", "i1").m_rc);
  }

  @Test
  public void startAndStopService() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3", "s2:i3:i1");
    // Starting s1 runs it on its preferred i1 and i2 and starts those instances. The
    // available-only i3 stays down.
    s.ok("start", "service", "-d", "db1", "-s", "s1", "-o", "open");
    assertEquals("Service s1 is running on instance(s) i1, i2\nService s2 is not running.\n",
                 status(s));
    assertEquals("Instance i1 is running on node node1\nInstance i2 is running on node node2\n"
                 + "Instance i3 is not running on node node3\n",
                 s.ok("status", "database", "-d", "db1"));
    // Stopping on one instance leaves s1 on i1, and s2 can be started on its available i1.
    s.ok("stop", "service", "-d", "db1", "-s", "s1", "-i", "i2");
    s.ok("start", "service", "-d", "db1", "-s", "s2", "-i", "i1");
    assertEquals("Service s1 is running on instance(s) i1\nService s2 is running on instance(s) i1\n",
                 status(s));
    // Stop accepts a list with -f, and both services end not running.
    s.ok("stop", "service", "-d", "db1", "-s", "s1,s2", "-f");
    assertEquals("Service s1 is not running.\nService s2 is not running.\n", status(s));
    // With no -s, every service starts on its preferred instances, so s2 runs on i3.
    s.ok("start", "service", "-d", "db1");
    assertEquals("Service s1 is running on instance(s) i1, i2\nService s2 is running on instance(s) i3\n",
                 status(s));
    s.ok("stop", "service", "-d", "db1");
    assertEquals("Service s1 is not running.\nService s2 is not running.\n", status(s));
  }

  @Test
  public void startAndStopServiceRules() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3", "s2:i3");
    // a disabled service, a member it is disabled on and a disabled instance do not start
    s.ok("disable", "service", "-d", "db1", "-s", "s2");
    // Start still returns rc 0, although s2 is disabled, i1 is disabled and s1 is disabled on i3.
    // Only i2 ends up running s1.
    s.ok("disable", "service", "-d", "db1", "-s", "s1", "-i", "i3");
    s.ok("disable", "instance", "-d", "db1", "-i", "i1");
    assertEquals(0, s.run("start", "service", "-d", "db1").m_rc);
    assertEquals(0, s.run("start", "service", "-d", "db1", "-s", "s1", "-i", "i3").m_rc);
    assertEquals("Service s1 is running on instance(s) i2\nService s2 is not running.\n", status(s));
    // stopping an instance takes the service down there
    s.ok("stop", "instance", "-d", "db1", "-i", "i2");
    assertEquals("Service s1 is not running.\nService s2 is not running.\n", status(s));
    // -i without -s is a syntax error. Start takes only one instance, and abort is not a start
    // option.
    assertResult(s.run("stop", "service", "-d", "db1", "-i", "i1"), 1, SYNTAX);
    assertResult(s.run("start", "service", "-d", "db1", "-s", "s1", "-i", "i1,i2"), 1,
              "PRKO-2003 : Invalid command line option value: i1,i2\n");
    assertResult(s.run("start", "service", "-d", "db1", "-o", "abort"), 1,
              "PRKO-2003 : Invalid command line option value: abort\n");
  }

  @Test
  public void statusService() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3", "s2:i3");
    s.ok("start", "service", "-d", "db1", "-s", "s1");
    s.ok("disable", "service", "-d", "db1", "-s", "s1,s2");
    // Output follows the -s order, and the unknown x is reported inline while ok still succeeds.
    // Disabled state is hidden here.
    assertEquals("Service s2 is not running.\n"
                 + "PRKO-2017 : Service x does not exist for database db1.\n"
                 + "Service s1 is running on instance(s) i1, i2\n",
                 s.ok("status", "service", "-d", "db1", "-s", "s2,x,s1"));
    // With -f, each service also gets its disabled line before its running line.
    assertEquals("Service s1 is disabled.\nService s1 is running on instance(s) i1, i2\n"
                 + "Service s2 is disabled.\nService s2 is not running.\n",
                 s.ok("status", "service", "-d", "db1", "-f"));
  }

  @Test
  public void relocateService() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3", "s2:i2:i1");
    s.ok("start", "service", "-d", "db1", "-s", "s1");
    // Moves s1 from i1 to i3, which is an available instance that was stopped.
    s.ok("relocate", "service", "-d", "db1", "-s", "s1", "-i", "i1", "-t", "i3");
    assertEquals("Service s1 is running on instance(s) i2, i3\n",
                 s.ok("status", "service", "-d", "db1", "-s", "s1"));
    // the stopped target instance was started
    assertEquals("Instance i3 is running on node node3\n",
                 s.ok("status", "instance", "-d", "db1", "-i", "i3"));
    // -f is accepted, and s1 moves from i2 to the stopped-then-running i1.
    s.ok("relocate", "service", "-d", "db1", "-s", "s1", "-i", "i2", "-t", "i1", "-f");
    assertEquals("Service s1 is running on instance(s) i1, i3\n",
                 s.ok("status", "service", "-d", "db1", "-s", "s1"));
  }

  @Test
  public void relocateServiceErrors() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3", "s2:i2:i1");
    s.ok("start", "service", "-d", "db1", "-s", "s1");
    // rc 2 when the target already runs the service (PRKO-2301 names where it runs), when the
    // target is not an instance of the service (PRKO-2102), and when the target is disabled
    // (PRKO-2101).
    assertResult(s.run("relocate", "service", "-d", "db1", "-s", "s1", "-i", "i1", "-t", "i2"), 2,
              "PRKO-2301 : Service s1 is running on instance(s) i2\n");
    s.ok("start", "service", "-d", "db1", "-s", "s2");
    assertResult(s.run("relocate", "service", "-d", "db1", "-s", "s2", "-i", "i2", "-t", "i3"), 2,
              "PRKO-2102 : Service s2 is not supported on instance i3.\n");
    s.ok("disable", "instance", "-d", "db1", "-i", "i3");
    assertResult(s.run("relocate", "service", "-d", "db1", "-s", "s1", "-i", "i1", "-t", "i3"), 2,
              "PRKO-2101 : Instance is disabled: i3\n");
    // the source must run the service
    assertEquals(2, s.run("relocate", "service", "-d", "db1", "-s", "s2", "-i", "i1", "-t", "i1").m_rc);
    // None of the refused relocations changed where the services run.
    assertEquals("Service s1 is running on instance(s) i1, i2\nService s2 is running on instance(s) i2\n",
                 status(s));
  }

  @Test
  public void modifyService() throws Exception
  {
    Srvctl s = cluster("s1:i1:i2");
    // -t hands i1's preferred role to i3. Below, -r turns the available i2 into a preferred
    // instance, leaving "AVAIL:  TAF" with two spaces.
    s.ok("modify", "service", "-d", "db1", "-s", "s1", "-i", "i1", "-t", "i3");
    assertEquals("s1 PREF: i3 AVAIL: i2 TAF: NONE\n", config(s));
    s.ok("modify", "service", "-d", "db1", "-s", "s1", "-i", "i2", "-r");
    assertEquals("s1 PREF: i3 i2 AVAIL:  TAF: NONE\n", config(s));
    // -n with -i and -a replaces both lists, giving preferred i1 and available i2 i3. -P changes
    // only TAF, and -n -i alone leaves nothing available.
    s.ok("modify", "service", "-d", "db1", "-s", "s1", "-n", "-i", "i1", "-a", "i2,i3");
    assertEquals("s1 PREF: i1 AVAIL: i2 i3 TAF: NONE\n", config(s));
    s.ok("modify", "service", "-d", "db1", "-s", "s1", "-P", "BASIC");
    assertEquals("s1 PREF: i1 AVAIL: i2 i3 TAF: BASIC\n", config(s));
    s.ok("modify", "service", "-d", "db1", "-s", "s1", "-n", "-i", "i2");
    assertEquals("s1 PREF: i2 AVAIL:  TAF: BASIC\n", config(s));
  }

  @Test
  public void modifyServiceErrors() throws Exception
  {
    Srvctl s = cluster("s1:i1:i2");
    // A target that is already an instance gives PRKO-2318 even when the source i3 is not one. A
    // source and target both outside the service give PRKO-2102.
    assertResult(s.run("modify", "service", "-d", "db1", "-s", "s1", "-i", "i1", "-t", "i2"), 2,
              "PRKO-2318 : Target instance i2 already supports service s1.\n");
    assertResult(s.run("modify", "service", "-d", "db1", "-s", "s1", "-i", "i3", "-t", "i2"), 2,
              "PRKO-2318 : Target instance i2 already supports service s1.\n");
    assertResult(s.run("modify", "service", "-d", "db1", "-s", "s1", "-i", "i3", "-t", "i3"), 2,
              "PRKO-2102 : Service s1 is not supported on instance i3.\n");
    // -r needs an available instance, so the preferred i1 is refused.
    assertResult(s.run("modify", "service", "-d", "db1", "-s", "s1", "-i", "i1", "-r"), 2,
              "PRKO-2319 : Instance i1 is not an available instance for service s1.\n");
    // -t cannot be combined with -r or -n, and -i alone is incomplete; all of these give rc 1.
    assertResult(s.run("modify", "service", "-d", "db1", "-s", "s1", "-i", "i1", "-t", "i3", "-r"), 1,
              SYNTAX);
    assertResult(s.run("modify", "service", "-d", "db1", "-s", "s1", "-i", "i1", "-t", "i3", "-n"), 1,
              SYNTAX);
    assertResult(s.run("modify", "service", "-d", "db1", "-s", "s1", "-i", "i1"), 1, SYNTAX);
    assertResult(s.run("modify", "service", "-d", "db1", "-s", "s1", "-P", "FAST"), 1,
              "PRKO-2003 : Invalid command line option value: FAST\n");
    // The same instance as preferred and available gives rc 2, and config is still the original.
    assertEquals(2, s.run("modify", "service", "-d", "db1", "-s", "s1", "-n", "-i", "i1", "-a", "i1").m_rc);
    assertEquals("s1 PREF: i1 AVAIL: i2 TAF: NONE\n", config(s));
  }

  @Test
  public void removeService() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3", "s2:i3");
    String shown = "s1 PREF: i1 i2 AVAIL: i3\n";
    // Remove prints the config line, then the prompt; n cancels the removal. Below, -i asks about
    // the one instance and y removes it.
    assertResult(s.runWithInput("n\n", "remove", "service", "-d", "db1", "-s", "s1"), 0,
              shown + "Remove service s1 from the database db1? (y/[n]) Service removal cancelled.\n");
    assertResult(s.runWithInput("y\n", "remove", "service", "-d", "db1", "-s", "s1", "-i", "i2"), 0,
              shown + "Remove service s1 from the instance i2? (y/[n]) ");
    // -f removes without asking. Removing i2 again then gives PRKO-2102, and capital Y confirms
    // removing s2.
    s.ok("remove", "service", "-d", "db1", "-s", "s1", "-i", "i3", "-f");
    assertEquals("s1 PREF: i1 AVAIL:  TAF: NONE\ns2 PREF: i3 AVAIL:  TAF: NONE\n", config(s));
    assertResult(s.run("remove", "service", "-d", "db1", "-s", "s1", "-i", "i2", "-f"), 2,
              "PRKO-2102 : Service s1 is not supported on instance i2.\n");
    s.runWithInput("Y\n", "remove", "service", "-d", "db1", "-s", "s2");
    assertEquals("s1 PREF: i1 AVAIL:  TAF: NONE\n", config(s));
  }

  @Test
  public void removeRunningService() throws Exception
  {
    Srvctl s = cluster("s1:i1,i2:i3");
    s.ok("start", "service", "-d", "db1", "-s", "s1");
    // While s1 runs, removal is refused with rc 2 even after y. -f removes i2 and stops the
    // service there, and after s1 is removed, status prints nothing.
    assertEquals(2, s.runWithInput("y\n", "remove", "service", "-d", "db1", "-s", "s1", "-i", "i2").m_rc);
    assertEquals(2, s.runWithInput("y\n", "remove", "service", "-d", "db1", "-s", "s1").m_rc);
    s.ok("remove", "service", "-d", "db1", "-s", "s1", "-i", "i2", "-f");
    assertEquals("Service s1 is running on instance(s) i1\n", status(s));
    s.ok("remove", "service", "-d", "db1", "-s", "s1", "-f");
    assertEquals("", status(s));
  }

  @Test
  public void serviceEnvironment() throws Exception
  {
    Srvctl s = cluster("s1:i1", "s2:i2");
    // -t with -s sets variables for one service. -T without -s sets one pair for every service,
    // and its value may contain commas.
    s.ok("setenv", "service", "-d", "db1", "-s", "s1", "-t", "A=1,B=x=y");
    s.ok("setenv", "service", "-d", "db1", "-T", "C=1,2");
    assertEquals("A=1\nB=x=y\nC=1,2\n", s.ok("getenv", "service", "-d", "db1", "-s", "s1"));
    assertEquals("C=1,2\n", s.ok("getenv", "service", "-d", "db1", "-s", "s2"));
    assertEquals("B=x=y\n", s.ok("getenv", "service", "-d", "db1", "-s", "s1", "-t", "B,Z"));
    s.ok("unsetenv", "service", "-d", "db1", "-s", "s1", "-t", "A");
    // -t without -s unsets C for every service. Unsetting A again gives rc 2, and "B" without '='
    // gives PRKO-2009 with rc 1.
    s.ok("unsetenv", "service", "-d", "db1", "-t", "C");
    assertEquals("B=x=y\n", s.ok("getenv", "service", "-d", "db1", "-s", "s1"));
    assertEquals("", s.ok("getenv", "service", "-d", "db1", "-s", "s2"));
    assertEquals(2, s.run("unsetenv", "service", "-d", "db1", "-s", "s1", "-t", "A").m_rc);
    assertResult(s.run("setenv", "service", "-d", "db1", "-s", "s1", "-t", "A=1,B"), 1,
              "PRKO-2009 : Invalid name/value string: A=1,B\n");
  }
}
