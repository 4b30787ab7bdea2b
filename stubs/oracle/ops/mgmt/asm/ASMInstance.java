/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.asm;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;

/**
 * An ASM instance on a node, kept under "asm/<node>/<inst>" in the registry.
 */
public class ASMInstance
{
  private String m_inst;
  private String m_node;
  private String m_home;
  private String m_key;

  public ASMInstance(String inst, String node, String home, Version version)
  {
    m_inst = inst;
    m_node = node;
    m_home = home;
    m_key = "asm/" + node + "/" + inst;
  }

  /**
   * Registers the instance, enabled, on a node of the cluster.
   */
  public void create() throws ASMInstanceException
  {
    if (!Registry.isNode(m_node))
      throw new ASMInstanceException("Node " + m_node + " is not a node of the cluster");
    Registry reg = Registry.read();
    if (reg.inList("asm/" + m_node, m_inst))
      throw new ASMInstanceException("ASM instance " + m_inst + " already exists on node "
                                     + m_node);
    reg.addToList("asm/" + m_node, m_inst);
    reg.set(m_key + "/home", m_home);
    reg.set(m_key + "/enabled", true);
    reg.write();
  }

  public void setSPFile(String spfile) throws ASMInstanceException
  {
    set("spfile", spfile);
  }

  public void setOracleHome(String home) throws ASMInstanceException
  {
    set("home", home);
  }

  public boolean isEnabled() throws ASMInstanceException, ASMConfigurationException
  {
    return existing().isTrue(m_key + "/enabled");
  }

  public void enable() throws ASMInstanceException
  {
    set("enabled", "true");
  }

  public void disable() throws ASMInstanceException
  {
    set("enabled", "false");
  }

  /**
   * Runs the instance, unless it is disabled.
   */
  public void start(ASMInstanceMode mode, Credentials creds, String pfile)
    throws ASMInstanceException
  {
    if (!existing().isTrue(m_key + "/enabled"))
      throw new ASMInstanceException("ASM instance " + m_inst + " on node " + m_node
                                     + " is disabled");
    set("running", "true");
  }

  public void stop(ASMInstanceMode mode, Credentials creds) throws ASMInstanceException
  {
    set("running", null);
  }

  public boolean isRunning()
  {
    return Registry.read().isTrue(m_key + "/running");
  }

  /**
   * Unregisters the instance; a running one stays unless force.
   */
  public void remove(boolean force) throws ASMInstanceException
  {
    Registry reg = Registry.read();
    if (!reg.inList("asm/" + m_node, m_inst) && force)
      return;
    existing();
    if (reg.isTrue(m_key + "/running") && !force)
      throw new ASMInstanceException("ASM instance " + m_inst + " is running on node " + m_node
                                     + "; stop it first");
    reg.removeFromList("asm/" + m_node, m_inst);
    reg.removeTree(m_key);
    reg.write();
  }

  private void set(String attr, String value) throws ASMInstanceException
  {
    Registry reg = existing();
    reg.set(m_key + "/" + attr, value);
    reg.write();
  }

  private Registry existing() throws ASMInstanceException
  {
    Registry reg = Registry.read();
    if (!reg.inList("asm/" + m_node, m_inst))
      throw new ASMInstanceNotExistException("ASM instance " + m_inst + " does not exist on node "
                                             + m_node);
    return reg;
  }
}
