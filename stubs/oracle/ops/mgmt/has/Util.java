/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.has;

import com.sun.security.auth.module.UnixSystem;

/**
 * Facts about the clusterware on this machine.
 */
public class Util
{
  public Util() throws UtilException
  {
  }

  /**
   * The privilege to manage node applications: the process runs as root.
   */
  public boolean hasHAPrivilege() throws UtilException
  {
    try
    {
      return new UnixSystem().getUid() == 0;
    }
    catch (UnsatisfiedLinkError e)
    {
      throw new UtilException("Cannot determine the user of this process");
    }
  }

  /**
   * The clusterware home, srvm.crs.home.
   */
  public String getCRSHome() throws UtilException
  {
    String home = System.getProperty("srvm.crs.home");
    if (home == null)
      throw new UtilException("The clusterware home is not set (srvm.crs.home)");
    return home;
  }
}
