/*
 * Tests run srvctl through Srvctl helpers against a two-node cluster (node1, node2) whose
 * clusterware home is /crs. They compare the printed text and exit codes for adding, configuring,
 * starting, stopping, relocating, modifying and removing node applications and for their
 * environment. Each test builds its own Srvctl from cluster() or withNodeApps(), so the only state
 * a test sees is that instance's registry file. Expected failures go through run and are checked
 * by exit code and message, while successes go through ok, whose returned output is compared
 * directly. One test reruns the script as another user through setpriv and skips itself when it
 * cannot do that.
 */
package oracle.ops.opsctl;

import static oracle.ops.opsctl.Srvctl.assertResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Node applications: the VIP, GSD and ONS of a node, and the node's default listener.
 */
public class NodeAppsTest
{
  /**
   * Status of node1 with all four parts stopped. startStatusAndStop gets the running form by
   * deleting every "not ", and the relocation test reuses everything after the first line.
   */
  private static final String ALL_DOWN = "VIP is not running on node: node1\n"
    + "GSD is not running on node: node1\n"
    + "Listener is not running on node: node1\n"
    + "ONS daemon is not running on node: node1\n";
  /**
   * Config output for a node with no node applications. The order here puts ONS before Listener,
   * unlike ALL_DOWN.
   */
  private static final String NONE = "VIP does not exist.\nGSD does not exist.\n"
    + "ONS daemon does not exist.\nListener does not exist.\n";

  /**
   * The crs home setting is required: addErrors shows that without it, adding node applications
   * fails with rc 2.
   */
  private static Srvctl cluster() throws Exception
  {
    return new Srvctl("srvm.nodes=node1,node2", "srvm.crs.home=/crs");
  }

  /**
   * The -A value is address/netmask/interfaces, with the interfaces separated by '|'. Config
   * reports them joined by ':', as eth0:eth1.
   */
  private static Srvctl withNodeApps() throws Exception
  {
    Srvctl s = cluster();
    s.ok("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11/255.255.255.0/eth0|eth1");
    return s;
  }

  // the VIP line config shows: its name is whatever the address resolves to on this machine
  private static String vipLine(String ip, String rest) throws Exception
  {
    // A reverse lookup on the local resolver, so the expected name depends on the machine.
    // InetAddress returns the address text itself when no name is found.
    return "VIP exists.: /" + InetAddress.getByName(ip).getHostName() + "/" + ip + "/" + rest + "\n";
  }


  @Test
  public void addCreatesVipGsdAndOns() throws Exception
  {
    Srvctl s = withNodeApps();
    assertEquals(vipLine("127.0.0.11", "255.255.255.0/eth0:eth1") + "GSD exists.\n"
                 + "ONS daemon exists.\nListener does not exist.\n",
                 s.ok("config", "nodeapps", "-n", "node1"));
    // Adding again on a node that already has a VIP fails with rc 2, even when the address carries
    // no interfaces.
    assertResult(s.run("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11/255.255.255.0"), 2,
                 "VIP already exists on node node1\n");
  }

  @Test
  public void addIsAllOrNone() throws Exception
  {
    Srvctl s = cluster();
    // The registry is overwritten with a lone GSD entry so that add meets a conflict. The config
    // -a check afterwards shows no VIP was left behind, so add checks every part before it writes
    // any.
    Files.writeString(s.m_registry.toPath(), "gsd/node1=/crs\n");
    assertResult(s.run("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11/255.255.255.0"), 2,
                 "GSD already exists on node node1\n");
    assertEquals("VIP does not exist.\n", s.ok("config", "nodeapps", "-n", "node1", "-a"));
    // writeString replaces the earlier GSD entry. Here the ONS conflict must leave neither a VIP
    // nor a GSD, which the -a -g query confirms.
    Files.writeString(s.m_registry.toPath(), "ons/node1=/crs\n");
    assertResult(s.run("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11/255.255.255.0"), 2,
                 "ONS daemon already exists on node node1\n");
    assertEquals("VIP does not exist.\nGSD does not exist.\n",
                 s.ok("config", "nodeapps", "-n", "node1", "-a", "-g"));
  }

  @Test
  public void addErrors() throws Exception
  {
    // No crs home is given. Add refuses with rc 2, and config still reports all four parts
    // missing.
    Srvctl s = new Srvctl("srvm.nodes=node1,node2");
    assertResult(s.run("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11/255.255.255.0"), 2,
                 "The clusterware home is not set (srvm.crs.home)\n");
    assertEquals(NONE, s.ok("config", "nodeapps", "-n", "node1"));
    s = cluster();
    // Rejected input gives rc 1 in each of these cases: no netmask, four slash fields, a
    // three-part netmask, and a node that is not in srvm.nodes.
    assertResult(s.run("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11"), 1,
                 "PRKO-2109 : Invalid address string: 127.0.0.11\n");
    assertResult(s.run("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11/255.255.255.0/e0/e1"),
                 1, "PRKO-2109 : Invalid address string: 127.0.0.11/255.255.255.0/e0/e1\n");
    assertResult(s.run("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11/255.255.0"), 1,
                 "Invalid netmask 255.255.0\n");
    assertResult(s.run("add", "nodeapps", "-n", "node9", "-A", "127.0.0.11/255.255.255.0"), 1,
                 "PRKO-2006 : Invalid node name: node9\n");
  }

  // runs srvctl as user nobody, with the settings of cluster() and extra ones
  private static Srvctl.Result asNobody(Srvctl s, String extra, String... args) throws Exception
  {
    // Five prefix words are followed by the srvctl arguments; the 5 here must equal pre.length.
    String[] cmd = new String[args.length + 5];
    // setpriv sets the real and effective user and group IDs and drops supplementary groups. The
    // script path is made absolute against the test's working directory.
    String[] pre = { "setpriv", "--reuid=65534", "--regid=65534", "--clear-groups",
                     new File("bin/srvctl").getAbsolutePath() };
    System.arraycopy(pre, 0, cmd, 0, 5);
    System.arraycopy(args, 0, cmd, 5, args.length);
    // Stderr is thrown away, so m_err is set to empty below and only stdout and the exit code are
    // checked.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD);
    // The settings go through JAVA_OPTS: the same registry file as s, English messages, and the
    // nodes and home of cluster(), followed by the extra text.
    pb.environment().put("JAVA_OPTS", "-Dsrvm.registry=" + s.m_registry + " -Duser.language=en"
                         + " -Dsrvm.nodes=node1,node2 -Dsrvm.crs.home=/crs " + extra);
    Process p = pb.start();
    Srvctl.Result r = new Srvctl.Result();
    // All of stdout is read before waitFor, so the child cannot block on a full pipe.
    r.m_out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    r.m_rc = p.waitFor();
    r.m_err = "";
    return r;
  }

  @Test
  public void nodeAppsNeedTheHAPrivilege() throws Exception
  {
    boolean found = false;
    // The test is skipped, not failed, when no executable setpriv is found on PATH or when the JVM
    // user is not root.
    String[] path = System.getenv("PATH").split(File.pathSeparator);
    for (int i = 0; i < path.length; i++)
      found |= new File(path[i], "setpriv").canExecute();
    assumeTrue("setpriv is missing", found);
    assumeTrue("not run as root", "root".equals(System.getProperty("user.name")));
    Srvctl s = cluster();
    String deny = "PRKO-2117 : This command should be executed as the system privilege user.\n";
    // nobody runs first, so that the registry file it writes is its own
    assertResult(asNobody(s, "-Dsrvm.vip.no_root_check=true", "add", "nodeapps", "-n", "node1",
                          "-A", "127.0.0.11/255.255.255.0"), 0, "");
    // Without the no_root_check setting, add, modify and remove run as that user all fail with rc
    // 2 and the privilege message.
    assertResult(asNobody(s, "", "add", "nodeapps", "-n", "node2", "-A", "127.0.0.12/255.255.255.0"),
                 2, deny);
    assertResult(asNobody(s, "", "modify", "nodeapps", "-n", "node1", "-A",
                          "127.0.0.13/255.255.255.0"), 2, deny);
    assertResult(asNobody(s, "", "remove", "nodeapps", "-n", "node1", "-f"), 2, deny);
    // Read back as the test's own user, node1 still has its .11 VIP and node2 has none, so the
    // denied commands changed nothing.
    assertEquals(vipLine("127.0.0.11", "255.255.255.0"), s.ok("config", "nodeapps", "-n", "node1", "-a"));
    assertEquals("VIP does not exist.\n", s.ok("config", "nodeapps", "-n", "node2", "-a"));
  }

  @Test
  public void configShowsEachPartByItsFlag() throws Exception
  {
    Srvctl s = withNodeApps();
    // The listener needs an Oracle home. After it is added, -a, -g, -s and -l select VIP, GSD, ONS
    // and listener, and with no flag all four are shown.
    s.ok("add", "listener", "-n", "node1", "-o", "/oh");
    assertEquals(vipLine("127.0.0.11", "255.255.255.0/eth0:eth1"),
                 s.ok("config", "nodeapps", "-n", "node1", "-a"));
    assertEquals("GSD exists.\nONS daemon exists.\n", s.ok("config", "nodeapps", "-n", "node1", "-g", "-s"));
    assertEquals("Listener exists.\n", s.ok("config", "nodeapps", "-n", "node1", "-l"));
    assertEquals(NONE, s.ok("config", "nodeapps", "-n", "node2"));
  }

  @Test
  public void startStatusAndStop() throws Exception
  {
    Srvctl s = withNodeApps();
    s.ok("add", "listener", "-n", "node1", "-o", "/oh");
    assertEquals(ALL_DOWN, s.ok("status", "nodeapps", "-n", "node1"));
    // Start and stop print nothing on success; their effect is seen only through status.
    assertEquals("", s.ok("start", "nodeapps", "-n", "node1"));
    assertEquals(ALL_DOWN.replace("not ", ""), s.ok("status", "nodeapps", "-n", "node1"));
    assertEquals("", s.ok("stop", "nodeapps", "-n", "node1"));
    assertEquals(ALL_DOWN, s.ok("status", "nodeapps", "-n", "node1"));
  }

  @Test
  public void startAndStopOfMissingApplicationsReportEach() throws Exception
  {
    Srvctl s = cluster();
    // On a node with nothing added, both commands still succeed and print one line per missing
    // part. Start goes GSD, VIP, ONS, and stop goes ONS, VIP, GSD.
    assertEquals("GSD does not exist on node node1\nVIP does not exist on node node1\n"
                 + "ONS daemon does not exist on node node1\n", s.ok("start", "nodeapps", "-n", "node1"));
    assertEquals("ONS daemon does not exist on node node1\nVIP does not exist on node node1\n"
                 + "GSD does not exist on node node1\n", s.ok("stop", "nodeapps", "-n", "node1"));
  }

  @Test
  public void stopWithRelocationMovesTheVipAndStartBringsItBack() throws Exception
  {
    Srvctl s = withNodeApps();
    s.ok("start", "nodeapps", "-n", "node1");
    // A second stop with -r, when the VIP has already moved, is still accepted by ok.
    s.ok("stop", "nodeapps", "-n", "node1", "-r");
    s.ok("stop", "nodeapps", "-n", "node1", "-r");
    // The VIP now reports node2, and the remaining three lines of ALL_DOWN follow it.
    String moved = "VIP is running on node: node2\n" + ALL_DOWN.substring(ALL_DOWN.indexOf('\n') + 1);
    assertEquals(moved, s.ok("status", "nodeapps", "-n", "node1"));
    // Starting node1 brings its VIP back. Splitting on the lookbehind keeps each line's newline,
    // so only the first line is compared.
    s.ok("start", "nodeapps", "-n", "node1");
    assertEquals("VIP is running on node: node1\n",
                 s.ok("status", "nodeapps", "-n", "node1").split("(?<=\n)")[0]);
    // On a one-node cluster there is no other node to move to, so stop -r leaves the VIP down like
    // the rest.
    Srvctl one = new Srvctl("srvm.nodes=node1", "srvm.crs.home=/crs");
    one.ok("add", "nodeapps", "-n", "node1", "-A", "127.0.0.11/255.255.255.0");
    one.ok("start", "nodeapps", "-n", "node1");
    one.ok("stop", "nodeapps", "-n", "node1", "-r");
    assertEquals(ALL_DOWN, one.ok("status", "nodeapps", "-n", "node1"));
  }

  @Test
  public void modifyChangesTheVipAddress() throws Exception
  {
    Srvctl s = withNodeApps();
    assertEquals("", s.ok("modify", "nodeapps", "-n", "node1", "-A", "127.0.0.12/255.255.0.0"));
    assertEquals(vipLine("127.0.0.12", "255.255.0.0"), s.ok("config", "nodeapps", "-n", "node1", "-a"));
    // For a node without a VIP, the message is printed but ok still succeeds.
    assertEquals("PRKO-2310 : VIP does not exist.\n",
                 s.ok("modify", "nodeapps", "-n", "node2", "-A", "127.0.0.12/255.255.0.0"));
  }

  @Test
  public void removeAsksPerNodeAndSkipsRunningOnes() throws Exception
  {
    Srvctl s = withNodeApps();
    s.ok("add", "nodeapps", "-n", "node2", "-A", "127.0.0.12/255.255.255.0");
    // %s takes the node name. The prompt has no newline, so whatever prints next follows on the
    // same line.
    String ask = "Please confirm that you intend to remove the node-level applications on node %s (y/[n]) ";
    // Answering n keeps node1's applications and prints the refusal after the prompt.
    assertResult(s.runWithInput("n\n", "remove", "nodeapps", "-n", "node1"), 0,
                 String.format(ask, "node1") + "Node-level applications on node node1 are not removed.\n");
    s.ok("start", "nodeapps", "-n", "node1");
    // -f skips the prompts. The running node1 is skipped with PRKO-2108 and rc 0, while node2 is
    // removed, as config shows.
    assertResult(s.run("remove", "nodeapps", "-n", "node1,node2", "-f"), 0,
                 "PRKO-2108 : Node applications are still running on node: node1\n");
    assertEquals(NONE, s.ok("config", "nodeapps", "-n", "node2"));
    s.ok("stop", "nodeapps", "-n", "node1");
    // node2 is re-added so that both nodes have applications. Both y and Y confirm, and the output
    // is just the two prompts.
    s.ok("add", "nodeapps", "-n", "node2", "-A", "127.0.0.12/255.255.255.0");
    assertResult(s.runWithInput("y\nY\n", "remove", "nodeapps", "-n", "node1,node2"), 0,
                 String.format(ask, "node1") + String.format(ask, "node2"));
    assertEquals(NONE, s.ok("config", "nodeapps", "-n", "node1"));
    assertEquals(NONE, s.ok("config", "nodeapps", "-n", "node2"));
  }

  @Test
  public void environment() throws Exception
  {
    Srvctl s = cluster();
    // -t takes comma-separated pairs, split only at the first '=' (B=x=y). -T takes a single pair
    // whose value may contain commas (C=p,q).
    s.ok("setenv", "nodeapps", "-n", "node1", "-t", "A=1,B=x=y");
    s.ok("setenv", "nodeapps", "-n", "node1", "-T", "C=p,q");
    assertEquals("A=1\nB=x=y\nC=p,q\n", s.ok("getenv", "nodeapps", "-n", "node1"));
    // A -t list on getenv filters by name, and the unset Z is skipped silently.
    assertEquals("B=x=y\n", s.ok("getenv", "nodeapps", "-n", "node1", "-t", "B,Z"));
    assertEquals("", s.ok("getenv", "nodeapps", "-n", "node2"));
    s.ok("unsetenv", "nodeapps", "-n", "node1", "-t", "A,C");
    assertEquals("B=x=y\n", s.ok("getenv", "nodeapps", "-n", "node1"));
    // Unsetting a name that is not set fails with rc 2.
    assertResult(s.run("unsetenv", "nodeapps", "-n", "node1", "-t", "Z"), 2,
                 "Environment variable Z is not set for the node applications of node node1\n");
  }
}
