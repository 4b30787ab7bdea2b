package oracle.ops.opsctl;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.database.ActionAdapter;
import oracle.ops.mgmt.database.ActionEvent;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.has.ClusterLock;
import oracle.ops.mgmt.has.ClusterLockException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

/**
 * Base class for for all Opsctl actions
 */
public abstract class Action extends ActionAdapter implements Constants {

  /**
   * Shared with the command-line parser: getOPS and getOPSConfig fetch the database objects
   * through it and cache them in m_ops and m_opsConfig.
   */
  protected CommandLineParser m_cmdline;
  protected MessageBundle m_msgBndl;
  protected ParallelServer m_ops = null;
  protected ParallelServerConfig m_opsConfig = null;
  protected Credentials m_credentials;
  protected ClusterLock m_clusterLock;

  private int m_noun;
  protected int m_stageIndex = -1;  // stage index used to write
                                    // output to op repos + OEM
  protected Vector m_nodesMapping = null; // list of real nodenames to node args
                                          // that user passed in.

  /**
   * Constructor for all Actions
   */
  public Action(int noun, CommandLineParser cmdline, MessageBundle msgBndl) {
    m_noun = noun;
    m_cmdline = cmdline;
    m_msgBndl = msgBndl;
    m_credentials = null;
  }

  /**
   * Perfom database noun actions
   */
  public void executeDatabase() throws FrameworkException {
  }

  /**
   * Perfom instance noun actions
   */
  public void executeInstance() throws FrameworkException {
  }

  /**
   * Perfom service noun actions
   */
  public void executeService() throws FrameworkException {
  }

  /**
   * Perfom nodeapps noun actions
   */
  public void executeNodeApps() throws FrameworkException {
  }


  /**
   * Perfom asm noun actions
   */
  public void executeASM() throws FrameworkException {
  }

  /**
   * Perfom listener noun actions
   */
  public void executeListener() throws FrameworkException {
  }

  /**
   * Perfom noun actions
   */
  public void execute() throws FrameworkException {

    // Noun codes not listed here, such as 105, fall through and do nothing. A subclass that does
    // not override the matching executeX method also does nothing, because the base versions are
    // empty.
    switch (m_noun) {
      case NOUN_DATABASE : // database
        executeDatabase();
        break;
      case NOUN_INSTANCE : // instance
        executeInstance();
        break;
      case NOUN_SERVICE : // service
        executeService();
        break;
      case NOUN_NODEAPPS : // nodeapps
        executeNodeApps();
        break;
      case NOUN_ASM : // asm
        executeASM();
        break;
      case NOUN_LISTENER : // listener
        executeListener();
        break;
    }

  }


  /**
   * Get OPS given DB name
   */
  protected void getOPS(String dbName) throws FrameworkException {
    getOPS(dbName, false);
  }
  /**
   * Always asks the parser to obtain the database, passing force on, then replaces m_ops with
   * whatever the parser now holds.
   */
  protected void getOPS(String dbName, boolean force) throws FrameworkException {
    m_cmdline.obtainOPS(dbName, force);
    m_ops = m_cmdline.getOPS();
  }

  /**
   * Get OPSConfig given DB name
   */
  protected void getOPSConfig(String opsName) throws FrameworkException {
    getOPSConfig(opsName, false);
  }
  protected void getOPSConfig(String opsName,
                              boolean force) throws FrameworkException {
    // obtained OPSConfig already? no need to get it again unless forced
    if (force || (m_cmdline.getOPSConfig() == null)) {
      Trace.out("get db config for: " + opsName);
      m_cmdline.obtainOPSConfig(opsName);
    }
    m_ops = m_cmdline.getOPS(); // updates m_ops
    m_opsConfig = m_cmdline.getOPSConfig();
  }

  /**
   * Convert comma separated list to vector
   */
  protected void list2Vector(String elementList, Vector elementVector) {

    StringTokenizer st = new StringTokenizer(elementList, ",");
    // Empty tokens are skipped, so "a,,b" adds only "a" and "b". An empty string adds nothing.
    while (st.hasMoreTokens()) {
      elementVector.addElement(st.nextToken());
    }
  }

  /**
   * Set the credentials that will be used to log in to databases.
   */
  protected void setCredentials(String connStr) {
    // Accepts "user[/password] [AS role]". For example, "scott/tiger as sysdba" gives user
    // "scott", password "tiger" and role 1. Whenever the text after the first space is not a
    // well-formed "AS <role>", the method returns early and m_credentials is left as it was.
    String user = "";
    String password = "";
    String roleStr = "";
    String usrPwdStr = "";
    int role = 0;

    // no connection string given, leave credentials unset
    if (connStr == null) {
      return;
    }

    connStr = connStr.trim();

    if (connStr.length() == 0) {
      return;
    }

    // search for role stuff first

    int i = connStr.indexOf(' ');
    boolean toCheckRole = false;

    if (i == -1) {
      usrPwdStr = connStr;
    }
    else {
      usrPwdStr = connStr.substring(0, i);
      toCheckRole = true;
    }

    /*
       If user never specified role or put in as part of "AS <ROLE>"
       keyword, instead of
       having a non-trivial default of SYSDBA, assume NORMAL.
     */
    if (toCheckRole) {
      connStr = connStr.substring(i);
      connStr = connStr.trim();
      if (connStr.length() != 0) {
        // A lone word after the user part, such as "scott/tiger as", has no space after it, so no
        // credentials are set.
        i = connStr.indexOf(' ');
        if (i == -1) {
          return;
        }

        String nextStr = connStr.substring(0, i);
        if (!nextStr.equalsIgnoreCase("AS")) {
          return;
        }

        connStr = connStr.substring(i + 1);
        connStr = connStr.trim();
        if (connStr.length() == 0) {
          return;
        }

        // Everything after AS is kept as the role. "as sysdba x" therefore yields "sysdba x",
        // which is rejected below.
        roleStr = connStr;
      }
    }

    // at this point, we have useful strings, need to break down
    i = usrPwdStr.indexOf('/');

    // The split happens at the first slash only, so "a/b/c" gives password "b/c". With no slash
    // the password stays "".
    if (i == -1) {
      user = usrPwdStr;
    }
    else {
      user = usrPwdStr.substring(0, i);
      password = usrPwdStr.substring(i + 1);
    }

    // No role given leaves role 0. SYSDBA maps to 1 and SYSOPER to 2, matched without regard to
    // case.
    if (roleStr.length() != 0) {
      if (roleStr.equalsIgnoreCase("SYSDBA")) {
        role = 1;
      }
      else if (roleStr.equalsIgnoreCase("SYSOPER")) {
        role = 2;
      }
      else {
        // any other role is invalid
        return;
      }
    }

    Trace.out("got credentials: user=" + user + " passwd=******" +
              " role=" + role);

    m_credentials = new Credentials(user, password, role);
  }

  /**
   * Append the database domain to a service name that has none
   */
  protected String getFullyQualifedServiceName(String servName) {

    if (servName == null) {
      return null;
    }

    if (m_opsConfig == null) {
      Trace.out("opsConfig is null!");
      return servName;
    }

    String servDomainName = servName;

    // A name containing any dot is taken as already qualified. For example, "sales" with domain
    // "dom" becomes "sales.dom", while "sales.x" is returned unchanged. A null or empty domain
    // also leaves the name unchanged.
    if (servName.indexOf(".") == -1) {
      String dbDomain = m_opsConfig.getDomain();
      if (dbDomain != null && dbDomain.length() > 0)
        servDomainName = servName + "." + dbDomain;
    }

    return servDomainName;
  }

  /**
   * Process action events
   */
  public void performEvent(ActionEvent ev) {

    // Output is tagged with m_stageIndex, so a subclass must set it before events arrive.
    // Otherwise the default -1 is sent.
    switch (ev.getEventType()) {

      case 2003 :
        Output.action2OEM(m_cmdline.toDisplay2OEM(),
                          VERB_START,
                          m_stageIndex,
                          ev.getNodeIndex());
        break;

      case 2004 :
        Output.action2OEM(m_cmdline.toDisplay2OEM(),
                          VERB_STOP,
                          m_stageIndex,
                          ev.getNodeIndex());
        break;

      case 2005 :
        Output.result2OEM(m_cmdline.toDisplay2OEM(),
                          m_stageIndex,
                          ev.getNodeIndex(),
                          ev.getOperationResult(),
                          ev.getStageStatus());
        break;

      default :
        Trace.out("emm, something wrong with this event .. what is that event type ?!");
        break;
    } // end switch

  } // end of performEvent(ActionEvent)


  /**
   * The ClusterLock is created on first use and reused for every later acquire and release. A
   * failure is traced and reported as false, not thrown.
   */
  boolean acquireLock(String lockName, boolean bShared) {
    boolean bLocked;
    try {
      if(m_clusterLock == null)
        m_clusterLock = new ClusterLock();
      Trace.out("Acquiring CSS lock " + lockName);
      if(bShared) 
        m_clusterLock.acquireShared(lockName);
      else
        m_clusterLock.acquire(lockName);
      bLocked = true;
    } catch (ClusterLockException e) {
      Trace.out(e);
      bLocked = false;
    }
    return bLocked;
  }

  void releaseLock(String lockName) {
    try {
      // Releasing before any acquire is a no-op. Release failures are only traced.
      if(m_clusterLock != null) {
        Trace.out("Release CSS lock " + lockName);
        m_clusterLock.release(lockName);
      }
    } catch (ClusterLockException e) {
      Trace.out(e);
    }
  }
  
} // end of class
