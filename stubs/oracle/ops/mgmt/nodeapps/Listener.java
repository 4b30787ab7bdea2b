/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.nodeapps;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.database.ListenerException;

/**
 * A listener of a node, with the Oracle home it runs from. A node's default listener, the one
 * made without a name, is LISTENER_<NODE>.
 */
public class Listener
{
  private String m_name;
  private String m_node;
  private String m_home;
  private String m_key;

  public Listener(String node) throws ListenerException
  {
    this(node, null);
  }

  public Listener(String node, String home) throws ListenerException
  {
    this("LISTENER_" + node.toUpperCase(), node, home, true);
  }

  public Listener(String name, String node, String home, boolean named) throws ListenerException
  {
    if (!Registry.isNode(node))
      throw new ListenerException("Node " + node + " is not a node of the cluster");
    m_name = name;
    m_node = node;
    m_home = home;
    m_key = "lsnr/" + node + "/" + name;
  }

  /**
   * The listeners of node.
   */
  public static String[] getListenerNames(String node) throws ListenerException
  {
    if (!Registry.isNode(node))
      throw new ListenerException("Node " + node + " is not a node of the cluster");
    return Registry.read().getList("lsnr/" + node);
  }

  public void create() throws ListenerException
  {
    Registry reg = Registry.read();
    if (reg.has(m_key + "/home"))
      throw new ListenerException("Listener " + m_name + " already exists on node " + m_node);
    reg.addToList("lsnr/" + m_node, m_name);
    reg.set(m_key + "/home", m_home);
    reg.write();
  }

  public void remove() throws ListenerException
  {
    Registry reg = existing();
    reg.removeFromList("lsnr/" + m_node, m_name);
    reg.removeTree(m_key);
    reg.write();
  }

  public boolean exists()
  {
    return Registry.read().has(m_key + "/home");
  }

  public boolean isRunning()
  {
    return Registry.read().isTrue(m_key + "/running");
  }

  public void start() throws ListenerException
  {
    Registry reg = existing();
    reg.set(m_key + "/running", true);
    reg.write();
  }

  public void stop() throws ListenerException
  {
    Registry reg = existing();
    reg.set(m_key + "/running", null);
    reg.write();
  }

  public void modifyHome(String home) throws ListenerException
  {
    Registry reg = existing();
    reg.set(m_key + "/home", home);
    reg.write();
  }

  private Registry existing() throws ListenerException
  {
    Registry reg = Registry.read();
    if (!reg.has(m_key + "/home"))
      throw new ListenerException("Listener " + m_name + " does not exist on node " + m_node);
    return reg;
  }
}
