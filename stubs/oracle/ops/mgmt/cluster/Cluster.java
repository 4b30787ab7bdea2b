/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.ParallelServer;

/**
 * The cluster: its nodes (srvm.nodes) and the databases registered in it.
 */
public class Cluster
{
  /**
   * The database registered at the current version.
   */
  public static ParallelServer getParallelServer(String db) throws ConfigurationException
  {
    return getParallelServer(db, null, new Version());
  }

  /**
   * The database registered at version v; node is not used.
   */
  public static ParallelServer getParallelServer(String db, String node, Version v)
    throws ConfigurationException
  {
    Registry reg = Registry.read();
    if (!v.toString().equals(reg.get("db/" + db + "/version")))
      throw new ConfigurationException("Database " + db + " is not configured at version " + v);
    return ParallelServer.init(db, reg.get("db/" + db + "/domain"), v);
  }

  public static String getHostName(String node) throws ClusterException
  {
    if (!Registry.isNode(node))
      throw new ClusterException("Node " + node + " is not a node of the cluster");
    return node;
  }

  /**
   * Every registered database, whatever its version.
   */
  public static String[] listParallelServers() throws ConfigurationException
  {
    return Registry.read().getList("dbs");
  }

  public static String getVersionString()
  {
    return new Version().toString();
  }
}
