/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.nodeapps;

import oracle.ops.mgmt.cluster.Registry;

/**
 * The virtual IP of a node. It runs on one node of the cluster at a time, normally its own;
 * "vip/<node>/running" holds that node.
 */
public class VIP
{
  private String m_node;
  private String m_home;
  private String m_key;

  public VIP(String node) throws VirtualIPException
  {
    this(node, null);
  }

  public VIP(String node, String home) throws VirtualIPException
  {
    if (!Registry.isNode(node))
      throw new VirtualIPException("Node " + node + " is not a node of the cluster");
    m_node = node;
    m_home = home;
    m_key = "vip/" + node;
  }

  public void create(VIPAddress addr) throws VirtualIPException
  {
    Registry reg = Registry.read();
    if (reg.has(m_key + "/ip"))
      throw new VirtualIPException("VIP already exists on node " + m_node);
    reg.set(m_key + "/home", m_home);
    store(reg, addr);
  }

  public void modifyAddress(VIPAddress addr) throws VirtualIPException
  {
    store(existing(), addr);
  }

  private void store(Registry reg, VIPAddress addr)
  {
    reg.set(m_key + "/name", addr.getIPAddress().getHostName());
    reg.set(m_key + "/ip", addr.getIPAddress().getHostAddress());
    reg.set(m_key + "/netmask", addr.getNetmask());
    reg.set(m_key + "/ifs", addr.getInterfaces() == null ? null
                                : String.join("|", addr.getInterfaces()));
    reg.write();
  }

  public void remove() throws VirtualIPException
  {
    remove(false);
  }

  public void remove(boolean force) throws VirtualIPException
  {
    Registry reg = existing();
    if (reg.has(m_key + "/running") && !force)
      throw new VirtualIPException("VIP of node " + m_node + " is running; stop it first");
    reg.removeTree(m_key);
    reg.write();
  }

  public boolean exists()
  {
    return Registry.read().has(m_key + "/ip");
  }

  /**
   * The address, or null when the node has no VIP.
   */
  public VIPAddress getVIPAddress() throws VirtualIPException
  {
    Registry reg = Registry.read();
    if (!reg.has(m_key + "/ip"))
      return null;
    String ifs = reg.get(m_key + "/ifs");
    return new VIPAddress(reg.get(m_key + "/name"), reg.get(m_key + "/ip"),
                          reg.get(m_key + "/netmask"),
                          ifs == null ? null : ifs.split("\\|"));
  }

  public boolean isRunning() throws VirtualIPException
  {
    return nodeRunning() != null;
  }

  /**
   * The node the VIP runs on, or null when it is stopped.
   */
  public String nodeRunning()
  {
    return Registry.read().get(m_key + "/running");
  }

  public void start() throws VirtualIPException
  {
    runOn(existing(), m_node);
  }

  public void stop() throws VirtualIPException
  {
    stop(false);
  }

  public void stop(boolean force) throws VirtualIPException
  {
    runOn(existing(), null);
  }

  /**
   * Moves the VIP to node.
   */
  public boolean relocate(String node) throws VirtualIPException
  {
    if (!Registry.isNode(node))
      throw new VirtualIPException("Node " + node + " is not a node of the cluster");
    runOn(existing(), node);
    return true;
  }

  /**
   * Moves the running VIP off its own node to another node of the cluster; false when there is
   * none.
   */
  public boolean relocate(boolean force) throws VirtualIPException
  {
    Registry reg = existing();
    String current = reg.get(m_key + "/running");
    String[] nodes = Registry.nodes();
    for (int i = 0; current != null && i < nodes.length; i++)
    {
      if (!nodes[i].equals(m_node))
      {
        runOn(reg, nodes[i]);
        return true;
      }
    }
    return false;
  }

  private void runOn(Registry reg, String node)
  {
    reg.set(m_key + "/running", node);
    reg.write();
  }

  private Registry existing() throws VirtualIPException
  {
    Registry reg = Registry.read();
    if (!reg.has(m_key + "/ip"))
      throw new VirtualIPException("VIP does not exist on node " + m_node);
    return reg;
  }
}
