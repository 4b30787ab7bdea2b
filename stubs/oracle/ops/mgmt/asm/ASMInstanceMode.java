/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.asm;

/**
 * How an ASM instance starts or stops: the start or stop option to use.
 */
public class ASMInstanceMode
{
  private String m_mode;

  public ASMInstanceMode(boolean starting)
  {
    m_mode = starting ? "OPEN" : "NORMAL";
  }

  public void setMode(String mode)
  {
    m_mode = mode;
  }
}
