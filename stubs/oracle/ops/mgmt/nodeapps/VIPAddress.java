/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.nodeapps;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * A virtual IP address: host name, dotted IPv4 address, netmask and the interfaces it may use.
 */
public class VIPAddress
{
  private String m_name;
  private String m_ip;
  private String m_netmask;
  private String[] m_ifs;
  private InetAddress m_addr;

  public VIPAddress(String name, String ip, String netmask, String[] ifs)
    throws VirtualIPException
  {
    if (toBytes(netmask) == null)
      throw new VirtualIPException("Invalid netmask " + netmask);
    try
    {
      m_addr = InetAddress.getByAddress(name, toBytes(ip));
    }
    catch (UnknownHostException e)
    {
      throw new VirtualIPException("Invalid IP address " + ip);
    }
    m_name = name;
    m_ip = ip;
    m_netmask = netmask;
    m_ifs = ifs;
  }

  /**
   * The address with its name, made without any lookup.
   */
  public InetAddress getIPAddress()
  {
    return m_addr;
  }

  public String getNetmask()
  {
    return m_netmask;
  }

  public String[] getInterfaces()
  {
    return m_ifs;
  }

  public String toString()
  {
    return m_name + "/" + m_ip + "/" + m_netmask + (m_ifs == null ? "" : "/" + String.join("|", m_ifs));
  }

  // the four bytes of a dotted quad, or null
  private static byte[] toBytes(String quad)
  {
    if (quad == null)
      return null;
    StringTokenizer st = new StringTokenizer(quad, ".", true);
    byte[] bytes = new byte[4];
    try
    {
      for (int i = 0; i < 4; i++)
      {
        if (i > 0 && !st.nextToken().equals("."))
          return null;
        int b = Integer.parseInt(st.nextToken());
        if (b < 0 || b > 255)
          return null;
        bytes[i] = (byte) b;
      }
    }
    catch (RuntimeException e)
    {
      return null;
    }
    return st.hasMoreTokens() ? null : bytes;
  }
}
