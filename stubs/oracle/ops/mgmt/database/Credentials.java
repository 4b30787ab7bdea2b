/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

/**
 * Who logs in to an instance: user, password and role (1 SYSDBA, 2 SYSOPER, 3 SYSASM).
 */
public class Credentials
{
  private String m_user;
  private String m_password;
  private int m_role;

  public Credentials()
  {
    this("", "", 0);
  }

  public Credentials(String user, String password, int role)
  {
    m_user = user;
    m_password = password;
    m_role = role;
  }

  public void setRole(int role)
  {
    m_role = role;
  }
}
