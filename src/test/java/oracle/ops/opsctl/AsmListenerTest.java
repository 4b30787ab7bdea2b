/*
 * Drives the srvctl asm and listener commands through the Srvctl harness on a two-node cluster,
 * then checks the printed output, the exit status and the stored registry. Each test builds its
 * state on a fresh Srvctl from asm() or listeners() and runs its commands in order, because each
 * assertion depends on the enable, start and stop steps before it. Status 1 means the parser
 * rejected the command line, and status 2 means the action failed. registry() reads the property
 * file behind a Srvctl, which lets tests check values that config does not print.
 */
package oracle.ops.opsctl;

import static oracle.ops.opsctl.Srvctl.assertResult;
import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * ASM instances and listeners of a node.
 */
public class AsmListenerTest
{
  /**
   * Puts two ASM instances on node1 and none on node2. Only +ASM1 gets an spfile through -p, so
   * add is run both with and without that option.
   */
  private static Srvctl asm() throws Exception
  {
    Srvctl s = new Srvctl("srvm.nodes=node1,node2");
    s.ok("add", "asm", "-n", "node1", "-i", "+ASM1", "-o", "/asm1", "-p", "/sp1");
    s.ok("add", "asm", "-n", "node1", "-i", "+ASM3", "-o", "/asm3");
    return s;
  }

  /**
   * Builds the status line for one instance on node1. A disabled instance uses a different
   * sentence shape, while running and not running share one: status("+ASM3", "running") gives "ASM
   * instance +ASM3 is running on node node1.\n".
   */
  private static String status(String inst, String state)
  {
    return state.equals("disabled") ? "ASM instance " + inst + " on node node1 is disabled.\n"
      : "ASM instance " + inst + " is " + state + " on node node1.\n";
  }


  @Test
  public void addAndConfigAsm() throws Exception
  {
    Srvctl s = asm();
    // config prints each instance as name and home, in the order the instances were added. A node
    // with no instances prints nothing.
    assertEquals("+ASM1 /asm1\n+ASM3 /asm3\n", s.ok("config", "asm", "-n", "node1"));
    assertEquals("", s.ok("config", "asm", "-n", "node2"));
    assertResult(s.run("add", "asm", "-n", "node1", "-i", "+ASM1", "-o", "/asm1"), 2,
                 "ASM instance +ASM1 already exists on node node1\n");
  }

  @Test
  public void enableAndDisable() throws Exception
  {
    Srvctl s = asm();
    // After a disable, config prints the disabled notice directly under that instance's own line.
    s.ok("disable", "asm", "-n", "node1", "-i", "+ASM1");
    assertEquals("+ASM1 /asm1\nASM instance +ASM1 on node node1 is disabled.\n+ASM3 /asm3\n",
                 s.ok("config", "asm", "-n", "node1"));
    assertEquals(status("+ASM1", "disabled") + status("+ASM3", "not running"),
                 s.ok("status", "asm", "-n", "node1"));
    // Without -i, enable and disable act on every ASM instance of the node.
    s.ok("enable", "asm", "-n", "node1");
    assertEquals(status("+ASM1", "not running") + status("+ASM3", "not running"),
                 s.ok("status", "asm", "-n", "node1"));
    s.ok("disable", "asm", "-n", "node1");
    assertEquals(status("+ASM1", "disabled") + status("+ASM3", "disabled"),
                 s.ok("status", "asm", "-n", "node1"));
    s.ok("enable", "asm", "-n", "node1", "-i", "+ASM3");
    assertEquals(status("+ASM1", "disabled") + status("+ASM3", "not running"),
                 s.ok("status", "asm", "-n", "node1"));
    assertResult(s.run("enable", "asm", "-n", "node1", "-i", "+ASM7"), 2,
                 "ASM instance +ASM7 does not exist on node node1\n");
  }

  @Test
  public void startAndStop() throws Exception
  {
    Srvctl s = asm();
    s.ok("disable", "asm", "-n", "node1", "-i", "+ASM1");
    // start without -i starts only the enabled instances and succeeds with no output, so +ASM1
    // stays disabled while +ASM3 runs.
    assertEquals("", s.ok("start", "asm", "-n", "node1"));
    assertEquals(status("+ASM1", "disabled") + status("+ASM3", "running"),
                 s.ok("status", "asm", "-n", "node1"));
    // Starting a disabled instance named with -i is an action error (status 2), not a parser
    // error.
    assertResult(s.run("start", "asm", "-n", "node1", "-i", "+ASM1"), 2,
                 "ASM instance +ASM1 on node node1 is disabled\n");
    s.ok("enable", "asm", "-n", "node1", "-i", "+ASM1");
    s.ok("start", "asm", "-n", "node1", "-i", "+ASM1", "-o", "mount");
    s.ok("stop", "asm", "-n", "node1", "-i", "+ASM3", "-o", "immediate");
    assertEquals(status("+ASM1", "running") + status("+ASM3", "not running"),
                 s.ok("status", "asm", "-n", "node1"));
    s.ok("stop", "asm", "-n", "node1");
    assertEquals(status("+ASM1", "not running") + status("+ASM3", "not running"),
                 s.ok("status", "asm", "-n", "node1"));
    // open is rejected for stop with status 1, so the parser refuses it before any instance is
    // touched.
    assertResult(s.run("stop", "asm", "-n", "node1", "-o", "open"), 1,
                 "PRKO-2003 : Invalid command line option value: open\n");
    assertResult(s.run("start", "asm", "-n", "node1", "-i", "+ASM7"), 2,
                 "ASM instance +ASM7 does not exist on node node1\n");
  }

  @Test
  public void modifyAsm() throws Exception
  {
    Srvctl s = asm();
    s.ok("modify", "asm", "-n", "node1", "-i", "+ASM1", "-o", "/asm1b", "-p", "/sp2");
    assertEquals("+ASM1 /asm1b\n+ASM3 /asm3\n", s.ok("config", "asm", "-n", "node1"));
    assertResult(s.run("modify", "asm", "-n", "node2", "-i", "+ASM1", "-o", "/x"), 2,
                 "ASM instance +ASM1 does not exist on node node2\n");
  }

  @Test
  public void removeAsm() throws Exception
  {
    Srvctl s = asm();
    s.ok("start", "asm", "-n", "node1", "-i", "+ASM1");
    // remove refuses an instance that is running, and +ASM1 was started just above.
    assertResult(s.run("remove", "asm", "-n", "node1", "-i", "+ASM1"), 2,
                 "ASM instance +ASM1 is running on node node1; stop it first\n");
    assertResult(s.run("remove", "asm", "-n", "node1", "-i", "+ASM7"), 2,
                 "ASM instance +ASM7 does not exist on node node1\n");
    // With -f, removing an instance that does not exist succeeds silently.
    s.ok("remove", "asm", "-n", "node1", "-i", "+ASM7", "-f");
    // The config that follows shows +ASM3 already gone while the running +ASM1 remains, so a
    // failure on one instance does not block the removal of the other.
    assertResult(s.run("remove", "asm", "-n", "node1"), 2,
                 "ASM instance +ASM1 is running on node node1; stop it first\n");
    assertEquals("+ASM1 /asm1\n", s.ok("config", "asm", "-n", "node1"));
    // With -f even the running instance is removed, which leaves node1 with no instances.
    s.ok("remove", "asm", "-n", "node1", "-f");
    assertEquals("", s.ok("config", "asm", "-n", "node1"));
  }

  /**
   * Loads the file at the harness's m_registry path as Java properties, so stored keys can be read
   * directly.
   */
  private static Properties registry(Srvctl s) throws Exception
  {
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(s.m_registry))
    {
      p.load(in);
    }
    return p;
  }

  private static Srvctl listeners() throws Exception
  {
    // The listener added without -l takes the name LISTENER_NODE1, as config shows, and L1 and L2
    // are named explicitly.
    Srvctl s = new Srvctl("srvm.nodes=node1,node2");
    s.ok("add", "listener", "-n", "node1", "-o", "/oh");
    s.ok("add", "listener", "-n", "node1", "-o", "/oh", "-l", "L1");
    s.ok("add", "listener", "-n", "node1", "-o", "/oh", "-l", "L2");
    return s;
  }

  @Test
  public void addAndConfigListener() throws Exception
  {
    Srvctl s = listeners();
    assertEquals("node1 LISTENER_NODE1\nnode1 L1\nnode1 L2\n", s.ok("config", "listener", "-n", "node1"));
    assertEquals("", s.ok("config", "listener", "-n", "node2"));
    assertResult(s.run("add", "listener", "-n", "node1", "-o", "/oh", "-l", "L1"), 2,
                 "Listener L1 already exists on node node1\n");
  }

  @Test
  public void startAndStopListeners() throws Exception
  {
    Srvctl s = listeners();
    s.ok("start", "listener", "-n", "node1");
    // The split is on a lookbehind for newline, so each piece keeps its newline, and element 2 is
    // the third line of status nodeapps: the listener line.
    assertEquals("Listener is running on node: node1\n",
                 s.ok("status", "nodeapps", "-n", "node1").split("(?<=\n)")[2]);
    // The error for the missing LX is printed, yet ok() still accepts the run.
    assertEquals("Listener LX does not exist on node node1\n",
                 s.ok("start", "listener", "-n", "node1", "-l", "L1,LX,L2"));
    s.ok("stop", "listener", "-n", "node1");
    // A stop list that contains the unknown LX still succeeds.
    s.ok("stop", "listener", "-n", "node1", "-l", "LX,L1");
    assertEquals("Listener is not running on node: node1\n",
                 s.ok("status", "nodeapps", "-n", "node1").split("(?<=\n)")[2]);
    // L2 started although LX failed before it; L1 stopped although LX came first
    assertResult(s.run("remove", "listener", "-n", "node1", "-l", "L2"), 2,
                 "PRKO-2203 : Listener is running on node: node1\n");
    // L1 was stopped by the line above, so its removal succeeds with no output.
    assertEquals("", s.ok("remove", "listener", "-n", "node1", "-l", "L1"));
  }

  @Test
  public void modifyListenerHomes() throws Exception
  {
    Srvctl s = listeners();
    s.ok("modify", "listener", "-n", "node1", "-o", "/oh2");
    // Each listed listener that exists is still updated even though LX makes the run end with
    // status 2, as the registry values below show.
    assertResult(s.run("modify", "listener", "-n", "node1", "-o", "/oh3", "-l", "L1,LX,L2"), 2,
                 "Listener LX does not exist on node node1\n");
    // A home is stored under the key lsnr/<node>/<listener>/home. Without -l, only the default
    // listener received /oh2.
    Properties p = registry(s);
    assertEquals("/oh2", p.getProperty("lsnr/node1/LISTENER_NODE1/home"));
    assertEquals("/oh3", p.getProperty("lsnr/node1/L1/home"));
    assertEquals("/oh3", p.getProperty("lsnr/node1/L2/home"));
  }

  @Test
  public void removeListener() throws Exception
  {
    Srvctl s = listeners();
    // start without -l starts only LISTENER_NODE1, so L1 stays stopped and can be removed below,
    // while the default listener blocks its own removal.
    s.ok("start", "listener", "-n", "node1");
    assertResult(s.run("remove", "listener", "-n", "node1"), 2,
                 "PRKO-2203 : Listener is running on node: node1\n");
    s.ok("remove", "listener", "-n", "node1", "-l", "L1");
    assertEquals("node1 LISTENER_NODE1\nnode1 L2\n", s.ok("config", "listener", "-n", "node1"));
    s.ok("stop", "listener", "-n", "node1");
    // Without -l, only LISTENER_NODE1 is removed, so L2 stays configured.
    s.ok("remove", "listener", "-n", "node1");
    assertEquals("node1 L2\n", s.ok("config", "listener", "-n", "node1"));
    assertResult(s.run("remove", "listener", "-n", "node1", "-l", "LX"), 2,
                 "Listener LX does not exist on node node1\n");
  }
}
