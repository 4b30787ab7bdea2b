/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

/**
 * An instance of a database as configured: its name, node and enabled flag.
 */
public class Instance
{
  private String m_name;
  private String m_node;
  private boolean m_enabled;

  Instance(String name, String node, boolean enabled)
  {
    m_name = name;
    m_node = node;
    m_enabled = enabled;
  }

  public String getName()
  {
    return m_name;
  }

  public String getNode()
  {
    return m_node;
  }

  public boolean isEnabled()
  {
    return m_enabled;
  }
}
