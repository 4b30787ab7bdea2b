/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

/**
 * An event of a database operation: 2003 starting, 2004 stopping or 2005 result, for the instance
 * at a node index. A result carries 2006 succeeded or 2007 failed and the stage status 1 up,
 * 3 down or 4 unknown.
 */
public class ActionEvent
{
  private int m_type;
  private int m_nodeIndex;
  private int m_result;
  private int m_status;

  ActionEvent(int type, int nodeIndex, int result, int status)
  {
    m_type = type;
    m_nodeIndex = nodeIndex;
    m_result = result;
    m_status = status;
  }

  public int getEventType()
  {
    return m_type;
  }

  public int getNodeIndex()
  {
    return m_nodeIndex;
  }

  public int getOperationResult()
  {
    return m_result;
  }

  public int getStageStatus()
  {
    return m_status;
  }
}
