/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.asm;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.InstanceException;

/**
 * The ASM instances of a node, and the dependency of database instances on them.
 */
public class ASM
{
  public static String[] getInstances(String node, Version v) throws ASMConfigurationException
  {
    if (!Registry.isNode(node))
      throw new ASMConfigurationException("Node " + node + " is not a node of the cluster");
    return Registry.read().getList("asm/" + node);
  }

  public static String getOracleHome(String inst, String node, Version v)
    throws ASMConfigurationException, ASMInstanceNotExistException
  {
    if (!Registry.contains(getInstances(node, v), inst))
      throw new ASMInstanceNotExistException("ASM instance " + inst + " does not exist on node "
                                             + node);
    return Registry.read().get("asm/" + node + "/" + inst + "/home");
  }

  public static void enable(String node) throws ASMInstanceException
  {
    String[] insts = instances(node);
    for (int i = 0; i < insts.length; i++)
      instance(insts[i], node).enable();
  }

  public static void disable(String node) throws ASMInstanceException
  {
    String[] insts = instances(node);
    for (int i = 0; i < insts.length; i++)
      instance(insts[i], node).disable();
  }

  /**
   * Starts every enabled ASM instance of the node.
   */
  public static void start(String node, Credentials creds, ASMInstanceMode mode, Version v)
    throws ASMInstanceException
  {
    String[] insts = instances(node);
    for (int i = 0; i < insts.length; i++)
    {
      ASMInstance inst = instance(insts[i], node);
      if (Registry.read().isTrue("asm/" + node + "/" + insts[i] + "/enabled"))
        inst.start(mode, creds, null);
    }
  }

  public static void stop(String node, Credentials creds, ASMInstanceMode mode, Version v)
    throws ASMInstanceException
  {
    String[] insts = instances(node);
    for (int i = 0; i < insts.length; i++)
      instance(insts[i], node).stop(mode, creds);
  }

  /**
   * Removes the ASM instances of the node; running ones stay unless force.
   */
  public static void remove(String node, boolean force) throws ASMInstanceException
  {
    String[] insts = instances(node);
    StringBuffer failed = new StringBuffer();
    for (int i = 0; i < insts.length; i++)
    {
      try
      {
        instance(insts[i], node).remove(force);
      }
      catch (ASMInstanceException e)
      {
        failed.append((failed.length() > 0 ? "\n" : "") + e.getMessage());
      }
    }
    if (failed.length() > 0)
      throw new ASMInstanceException(failed.toString());
  }

  /**
   * Sets the spfile of the ASM instance, on whichever node it is.
   */
  public static void setSPFile(String inst, String spfile, Version v)
    throws ASMInstanceException
  {
    String[] nodes = Registry.nodes();
    for (int i = 0; i < nodes.length; i++)
    {
      if (Registry.read().inList("asm/" + nodes[i], inst))
      {
        instance(inst, nodes[i]).setSPFile(spfile);
        return;
      }
    }
    throw new ASMInstanceNotExistException("ASM instance " + inst + " does not exist");
  }

  /**
   * Makes instance dbInst of database db depend on the ASM instance asmInst of its node, or on
   * none when asmInst is null.
   */
  public static void modify(String db, String dbInst, String asmInst)
    throws ASMInstanceException, InstanceException
  {
    Registry reg = Registry.read();
    String key = "db/" + db + "/inst/" + dbInst;
    if (!reg.inList("db/" + db + "/insts", dbInst))
      throw new InstanceException("Instance " + dbInst + " does not exist in database " + db);
    String node = reg.get(key + "/node");
    if (asmInst != null && !reg.inList("asm/" + node, asmInst))
      throw new ASMInstanceNotExistException("ASM instance " + asmInst
                                             + " does not exist on node " + node);
    reg.set(key + "/asm", asmInst);
    reg.write();
  }

  private static String[] instances(String node) throws ASMInstanceException
  {
    try
    {
      return getInstances(node, null);
    }
    catch (ASMConfigurationException e)
    {
      throw new ASMInstanceException(e.getMessage());
    }
  }

  private static ASMInstance instance(String inst, String node)
  {
    return new ASMInstance(inst, node, null, null);
  }
}
