/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.cluster;

import java.util.Collection;
import java.util.Vector;

/**
 * A release of the cluster software. new Version() is the current one, 11.0.
 */
public class Version
{
  private static final String CURRENT = "11.0";
  private static final String[] PREVIOUS = { "10.2", "10.1", "9.2" };

  private String m_number;

  public Version()
  {
    this(CURRENT);
  }

  private Version(String number)
  {
    m_number = number;
  }

  /**
   * The earlier releases, newest first.
   */
  public static Collection getPrevVersions()
  {
    Vector versions = new Vector();
    for (int i = 0; i < PREVIOUS.length; i++)
      versions.addElement(new Version(PREVIOUS[i]));
    return versions;
  }

  public String toString()
  {
    return m_number;
  }
}
