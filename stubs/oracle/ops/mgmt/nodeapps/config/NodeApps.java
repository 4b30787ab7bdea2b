/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.nodeapps.config;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * The environment that the node applications of a node run with.
 */
public class NodeApps
{
  private String m_node;
  private String m_key;

  public NodeApps(String node)
  {
    m_node = node;
    m_key = "nodeapps/" + node + "/env";
  }

  public void setEnv(String[] names, String[] values) throws NodeException
  {
    Registry reg = registry();
    reg.setEnv(m_key, names, values);
    reg.write();
  }

  public void unsetEnv(String name) throws NodeException
  {
    Registry reg = registry();
    if (!reg.unsetEnv(m_key, name))
      throw new NodeException("Environment variable " + name + " is not set for the node"
                              + " applications of node " + m_node);
    reg.write();
  }

  public String[] getEnv() throws NodeException
  {
    return getEnv(null);
  }

  public String[] getEnv(String[] names) throws NodeException
  {
    return registry().getEnv(m_key, names);
  }

  private Registry registry() throws NodeException
  {
    if (!Registry.isNode(m_node))
      throw new NodeException("Node " + m_node + " is not a node of the cluster");
    return Registry.read();
  }
}
