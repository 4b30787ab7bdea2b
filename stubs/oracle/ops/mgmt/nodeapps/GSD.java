/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.nodeapps;

/**
 * The GSD of a node, one of its node applications.
 */
public class GSD extends NodeDaemon<DaemonException>
{
  public GSD(String node) throws DaemonException
  {
    this(node, null);
  }

  public GSD(String node, String home) throws DaemonException
  {
    super("gsd", "GSD", node, home);
  }

  DaemonException error(String mesg)
  {
    return new DaemonException(mesg);
  }
}
