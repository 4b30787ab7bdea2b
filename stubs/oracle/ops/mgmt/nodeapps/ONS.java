/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.nodeapps;

/**
 * The ONS daemon of a node, one of its node applications.
 */
public class ONS extends NodeDaemon<ONSException>
{
  public ONS(String node) throws ONSException
  {
    this(node, null);
  }

  public ONS(String node, String home) throws ONSException
  {
    super("ons", "ONS daemon", node, home);
  }

  ONSException error(String mesg)
  {
    return new ONSException(mesg);
  }
}
