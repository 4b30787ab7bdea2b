/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

/**
 * Receives the events of a database operation (see ParallelServer.addEventListener).
 */
public abstract class ActionAdapter
{
  public abstract void performEvent(ActionEvent ev);
}
