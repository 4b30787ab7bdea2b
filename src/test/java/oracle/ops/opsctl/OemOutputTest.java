/*
 * Tests check the "#@=" tagged records that status and config print with -S 1, on three nodes with
 * db1 and instances i1 to i3. cluster() builds the database, the instances and service s1 fresh
 * for each test. header() builds the expected config block that precedes instance status results.
 * Each result record follows its plain text line and refers to an instance by its index in that
 * block.
 */
package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The "#@=" records that status and config print for the EM console with -S.
 */
public class OemOutputTest
{
  /**
   * The opening record of every status output; config output opens with operation={config}
   * instead.
   */
  private static final String INFO_STATUS = "#@=info: operation={status} config={full} ver={11.0}\n";

  // db1 (domain dom, DB_NAME DB1) with i1..i3 on node1..node3; s1 prefers i1,i2, i3 available
  private Srvctl cluster(String... addDatabaseOptions) throws Exception
  {
    // No crs home is set here. Extra options follow the fixed words:
    // cluster("-m","dom","-n","DB1") runs add database -d db1 -o /oh -m dom -n DB1.
    Srvctl s = new Srvctl("srvm.nodes=node1,node2,node3");
    String[] add = { "add", "database", "-d", "db1", "-o", "/oh" };
    String[] args = new String[add.length + addDatabaseOptions.length];
    System.arraycopy(add, 0, args, 0, add.length);
    System.arraycopy(addDatabaseOptions, 0, args, add.length, addDatabaseOptions.length);
    s.ok(args);
    // Instance i<k> goes on node<k> for k = 1 to 3.
    for (int i = 1; i <= 3; i++)
      s.ok("add", "instance", "-d", "db1", "-i", "i" + i, "-n", "node" + i);
    s.ok("add", "service", "-d", "db1", "-s", "s1", "-r", "i1,i2", "-a", "i3", "-P", "BASIC");
    return s;
  }

  private static String header(String... insts)
  {
    // Builds one inst record per name in the given order, with the node taken from the name's
    // digits. header("i3","i2") gives inst[0] i3 on node3 and inst[1] i2 on node2.
    StringBuffer sb = new StringBuffer(INFO_STATUS + "#@=stage[0]: abbrev={inst} desc={Instance}\n");
    for (int i = 0; i < insts.length; i++)
      sb.append("#@=inst[" + i + "]: name={" + insts[i] + "} node={node" + insts[i].substring(1)
                + "} oh={/oh}\n");
    // The endconfig record and a blank line close the config block before any results.
    return sb.append("#@=endconfig:\n\n").toString();
  }

  @Test
  public void statusDatabase() throws Exception
  {
    Srvctl s = cluster();
    s.ok("start", "instance", "-d", "db1", "-i", "i1,i3");
    // up and down hold each instance's index in the header list (i1 0, i2 1, i3 2), and result[0]
    // is the stage index. done closes with status 0.
    assertEquals(header("i1", "i2", "i3")
                 + "Instance i1 is running on node node1\n#@=result[0]: up={0}\n"
                 + "Instance i2 is not running on node node2\n#@=result[0]: down={1}\n"
                 + "Instance i3 is running on node node3\n#@=result[0]: up={2}\n"
                 + "#@=done: status={0}\n",
                 s.ok("status", "database", "-d", "db1", "-S", "1"));
    // with -v a running instance keeps its record
    s.ok("start", "service", "-d", "db1", "-s", "s1", "-i", "i1");
    // With -v, a running instance's line lists its online services and ends with a space before
    // the newline.
    assertEquals(header("i1", "i2", "i3")
                 + "Instance i1 is running on node node1 with online services s1 \n#@=result[0]: up={0}\n"
                 + "Instance i2 is not running on node node2\n#@=result[0]: down={1}\n"
                 + "Instance i3 is running on node node3\n#@=result[0]: up={2}\n"
                 + "#@=done: status={0}\n",
                 s.ok("status", "database", "-d", "db1", "-v", "-S", "1"));
  }

  @Test
  public void statusInstance() throws Exception
  {
    Srvctl s = cluster();
    s.ok("start", "instance", "-d", "db1", "-i", "i3");
    // Order follows the -i list, so i3 is index 0 and i2 index 1.
    assertEquals(header("i3", "i2")
                 + "Instance i3 is running on node node3\n#@=result[0]: up={0}\n"
                 + "Instance i2 is not running on node node2\n#@=result[0]: down={1}\n"
                 + "#@=done: status={0}\n",
                 s.ok("status", "instance", "-d", "db1", "-i", "i3,i2", "-S", "1"));
  }

  @Test
  public void statusService() throws Exception
  {
    Srvctl s = cluster("-m", "dom", "-n", "DB1");
    s.ok("add", "service", "-d", "db1", "-s", "s2", "-r", "i3");
    s.ok("disable", "service", "-d", "db1", "-s", "s1", "-i", "i2");
    s.ok("start", "service", "-d", "db1", "-s", "s1");
    // Every service's config record comes first, including an internal service named
    // DB_NAME.domain that prefers all instances. s1 stays down on i2, which is also listed as
    // disabled. The internal service prints no text line, and its up list is the running instance
    // i1.
    assertEquals(INFO_STATUS
                 + "#@=service[0]: name={s1} enabled={true} pref={i1, i2} avail={i3} disabled_insts={i2} tafpolicy={BASIC} type={user}\n"
                 + "#@=service[1]: name={s2} enabled={true} pref={i3} avail={} disabled_insts={} tafpolicy={NONE} type={user}\n"
                 + "#@=service[2]: name={DB1.dom} enabled={true} pref={i1, i2, i3} avail={} disabled_insts={} tafpolicy={NONE} type={internal}\n"
                 + "Service s1 is running on instance(s) i1\n"
                 + "#@=result[0]: up={i1} down={i2, i3} disabled={i2} unknown={}\n"
                 + "Service s2 is not running.\n"
                 + "#@=result[1]: up={} down={i3} disabled={} unknown={}\n"
                 + "#@=result[2]: up={i1} down={i2, i3} disabled={} unknown={}\n"
                 + "#@=done: status={0}\n",
                 s.ok("status", "service", "-d", "db1", "-S", "1"));
    // With -s s2, the internal service is still included, and the indexes restart: s2 is 0 and the
    // internal service is 1.
    assertEquals(INFO_STATUS
                 + "#@=service[0]: name={s2} enabled={true} pref={i3} avail={} disabled_insts={} tafpolicy={NONE} type={user}\n"
                 + "#@=service[1]: name={DB1.dom} enabled={true} pref={i1, i2, i3} avail={} disabled_insts={} tafpolicy={NONE} type={internal}\n"
                 + "Service s2 is not running.\n"
                 + "#@=result[0]: up={} down={i3} disabled={} unknown={}\n"
                 + "#@=result[1]: up={i1} down={i2, i3} disabled={} unknown={}\n"
                 + "#@=done: status={0}\n",
                 s.ok("status", "service", "-d", "db1", "-s", "s2", "-S", "1"));
  }

  @Test
  public void configService() throws Exception
  {
    Srvctl s = cluster();
    // In config output, each text line precedes its record. There are no result or done records,
    // only endconfig.
    String s1 = "s1 PREF: i1 i2 AVAIL: i3\n"
      + "#@=service[0]: name={s1} enabled={true} pref={i1, i2} avail={i3} disabled_insts={} tafpolicy={BASIC} type={user}\n";
    // Without -m and -n the internal service is named db1. It appears only when no -s is given.
    assertEquals("#@=info: operation={config} config={full} ver={11.0}\n" + s1
                 + "#@=service[1]: name={db1} enabled={true} pref={i1, i2, i3} avail={} disabled_insts={} tafpolicy={NONE} type={internal}\n"
                 + "#@=endconfig:\n\n",
                 s.ok("config", "service", "-d", "db1", "-S", "1"));
    assertEquals("#@=info: operation={config} config={full} ver={11.0}\n" + s1 + "#@=endconfig:\n\n",
                 s.ok("config", "service", "-d", "db1", "-s", "s1", "-S", "1"));
  }

  @Test
  public void aDisabledServiceListsEveryMemberAsDisabled() throws Exception
  {
    Srvctl s = cluster();
    // Disabling the whole service gives enabled={false} and puts every preferred and available
    // instance into disabled_insts.
    s.ok("disable", "service", "-d", "db1", "-s", "s1");
    assertEquals("#@=info: operation={config} config={full} ver={11.0}\n"
                 + "s1 PREF: i1 i2 AVAIL: i3\nService s1 is disabled.\n"
                 + "#@=service[0]: name={s1} enabled={false} pref={i1, i2} avail={i3} disabled_insts={i1, i2, i3} tafpolicy={BASIC} type={user}\n"
                 + "#@=endconfig:\n\n",
                 s.ok("config", "service", "-d", "db1", "-s", "s1", "-S", "1"));
  }
}
