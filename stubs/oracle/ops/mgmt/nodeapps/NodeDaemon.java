/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.nodeapps;

import oracle.ops.mgmt.cluster.Registry;

/**
 * A daemon that node applications run on one node (GSD, ONS): whether it exists, is created with
 * a home, and whether it runs, kept under "<kind>/<node>" in the registry.
 */
abstract class NodeDaemon<E extends Exception>
{
  private String m_key;
  private String m_label;
  private String m_node;
  private String m_home;

  NodeDaemon(String kind, String label, String node, String home) throws E
  {
    if (!Registry.isNode(node))
      throw error("Node " + node + " is not a node of the cluster");
    m_key = kind + "/" + node;
    m_label = label;
    m_node = node;
    m_home = home;
  }

  abstract E error(String mesg);

  public void create() throws E
  {
    Registry reg = Registry.read();
    if (reg.has(m_key))
      throw error(m_label + " already exists on node " + m_node);
    reg.set(m_key, m_home == null ? "" : m_home);
    reg.write();
  }

  public void remove() throws E
  {
    Registry reg = existing();
    reg.removeTree(m_key);
    reg.write();
  }

  public boolean exists()
  {
    return Registry.read().has(m_key);
  }

  public boolean isRunning() throws E
  {
    return Registry.read().isTrue(m_key + "/running");
  }

  public void start() throws E
  {
    Registry reg = existing();
    reg.set(m_key + "/running", true);
    reg.write();
  }

  public void stop() throws E
  {
    Registry reg = existing();
    reg.set(m_key + "/running", null);
    reg.write();
  }

  private Registry existing() throws E
  {
    Registry reg = Registry.read();
    if (!reg.has(m_key))
      throw error(m_label + " does not exist on node " + m_node);
    return reg;
  }
}
