/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.asm;

public class ASMConfigurationException extends Exception
{
  public ASMConfigurationException(String mesg)
  {
    super(mesg);
  }
}
