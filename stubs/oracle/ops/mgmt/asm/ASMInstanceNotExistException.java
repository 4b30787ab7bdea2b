/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.asm;

/**
 * The node has no ASM instance of that name.
 */
public class ASMInstanceNotExistException extends ASMInstanceException
{
  public ASMInstanceNotExistException(String mesg)
  {
    super(mesg);
  }
}
