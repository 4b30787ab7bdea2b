package oracle.ops.opsctl;

/**
 * One stage of an operation as the EM console sees it: a short name, its index and a longer
 * description. Output.configHeader2OEM prints it as "#@=stage[inx]: abbrev={name} desc={detail}".
 */
public class StageDescriptor
{
  private String m_name;
  private int m_inx;
  private String m_detailedName;

  public StageDescriptor(String name, int inx, String detailedName)
  {
    m_name = name;
    m_inx = inx;
    m_detailedName = detailedName;
  }

  public int getStageInx()
  {
    return m_inx;
  }

  public String getStageName()
  {
    return m_name;
  }

  public String getDetailedStageName()
  {
    return m_detailedName;
  }
}
