package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.trace.Trace;

/**
 * This is a concrete class representing an 'Add' action. Others include:
 *   add database
 *   add instance
 *   add service
 *   add nodeapps
 *   add asm
 *   add listener
 */
public class AddAction extends Action implements Constants, HALiterals {

  /**
   * Constructor
   */
  public AddAction(int noun, CommandLineParser cmdline,
                   MessageBundle msgBndl) {

    super(noun, cmdline, msgBndl);
  }

  /**
   * Override execute for each noun application
   */
  public void executeDatabase() throws FrameworkException {

    // Get parameters needed
    String spName = m_cmdline.getOptionVal('d');

    String ohome = m_cmdline.getOptionVal('o');

    String domainName = null;
    if (m_cmdline.isOptionSet('m')) {
      domainName = m_cmdline.getOptionVal('m');
    }

    String spfile = null;
    if (m_cmdline.isOptionSet('p')) {
      spfile = m_cmdline.getOptionVal('p');
    }

    String dbName = null;
    if (m_cmdline.isOptionSet('n')) {
      dbName = m_cmdline.getOptionVal('n');
    }

    String role = null;
    if (m_cmdline.isOptionSet('r')) {
      role = m_cmdline.getOptionVal('r');
    }

    String startOpt = null;
    if (m_cmdline.isOptionSet('s')) {
      startOpt = m_cmdline.getOptionVal('s');
    }

    String policy = null;
    if (m_cmdline.isOptionSet('y')) {
      policy = m_cmdline.getOptionVal('y');
    }
    else {
      // The management policy defaults to AUTOMATIC when -y is absent. The other optional values
      // stay null and are passed to create as null.
      policy = AUTOMATIC;
    }

    //create database
    try {
      // The -m domain selects which init overload is used.
      if (domainName == null)
        m_ops = ParallelServer.init(spName, new Version());
      else
        m_ops = ParallelServer.init(spName, domainName, new Version());
    }
    catch (ConfigurationException ce) {
      throw new FrameworkException(ce.getMessage());
    }

    // Add the db specific parameters
    VIPAddress addr = null;
    try {
      if (m_cmdline.isOptionSet('A')) {
        // A VIP address is passed to create only when -A is set. Otherwise it is null.
        addr = m_cmdline.getVIPAddress();
      }

      Trace.out("calling PS.create(" + ohome + ","
                + spfile + "," + addr + "," + dbName
                + "," + role + "," + startOpt + ")");

      m_ops.create(ohome, spfile, addr, dbName, role, startOpt, policy);
    }
    catch (DatabaseException e) {
      throw new FrameworkException(e.getMessage());
    }

    return;
  }

  /**
   * Override execute for each noun application
   * need the following parameters:
   *  -d <db name>
   *  -i <instance name>
   *  -n <node name>
   */
  public void executeInstance() throws FrameworkException {

    //Get the database for this instance
    String dbName = m_cmdline.getOptionVal('d');
    // m_ops must be loaded before createInstance is called on it.
    getOPS(dbName);

    //Get the instance parameters
    String instName = m_cmdline.getOptionVal('i');
    String nodeName = m_cmdline.getOptionVal('n');

    //Create the instance
    try {
      m_ops.createInstance(instName, nodeName);
    }
    catch (InstanceException e) {
      // The node name is appended to the message so the failing node shows up in the error.
      String mesg = m_msgBndl.getMessage("2010",
                                         true) + nodeName + LINE_SEPARATOR +
          e.getMessage();
      throw new FrameworkException(mesg);
    }

    return;
  }

  /**
   * Override execute for each noun application
   */
  public void executeService() throws FrameworkException {

    // Get the database for this service
    String dbName = m_cmdline.getOptionVal('d'); 
    // This must run before the Service is built, since a non-null m_opsConfig selects the
    // constructor below.
    getOPSConfig(dbName);

    // Get the service parameters
    String servName = m_cmdline.getOptionVal('s');

    Service serv = null;

    String newPrefInst = null; // these are for an 'update' case ..
    String newAvailInst = null;

    String[] preferredArray = null;
    String[] availableArray = null;
    String tafPolicy = TAF_NONE; // NONE is default

    // With -u, -r and -a each name a single instance to append. Without -u they are
    // comma-separated lists for a new service.
    if (m_cmdline.isOptionSet('u')) {
      if (m_cmdline.isOptionSet('r')) {
        // instance we're going to add to preferred list
        newPrefInst = m_cmdline.getOptionVal('r');
      }
      if (m_cmdline.isOptionSet('a')) {
        // instance we're going to add to avail list
        newAvailInst = m_cmdline.getOptionVal('a');
      }
    }
    else {
      if (m_cmdline.isOptionSet('r')) {

        // Get the preferred list to create the service over
        Vector prefs = new Vector();
        list2Vector(m_cmdline.getOptionVal('r'),
                    prefs);
        preferredArray = new String[prefs.size()];
        prefs.copyInto(preferredArray);
      }

      if (m_cmdline.isOptionSet('a')) {
        // Get the available instances list if provided
        Vector avails = new Vector();
        list2Vector(m_cmdline.getOptionVal('a'),
                    avails);
        availableArray = new String[avails.size()];
        avails.copyInto(availableArray);
      }

      if (m_cmdline.isOptionSet('P')) {
        // Get the TAF policy
        tafPolicy = m_cmdline.getOptionVal('P');
      }
    }

    try {
      Trace.out("constructing service object");
      /* If opsConfig was obtained, use it, as it can contain a
         modified domain list. Otherwise construct based on the
         parallel server. */
      serv = (null != m_opsConfig ? new Service(servName, m_ops, m_opsConfig) :
                          new Service(servName, m_ops));

      if (m_cmdline.isOptionSet('u')) {
        // add the given instance to the end of the service's
        // preferred (-r) or available (-a) instance list.
        Trace.out("updating service");
        // The service's existing TAF policy is kept here. -P applies only on create, where the
        // default is NONE.
        updateService(servName, serv, newPrefInst, newAvailInst);
      }
      else {
        Trace.out("creating service");
        serv.create(preferredArray, availableArray, tafPolicy);
      }
    }
    catch (ServiceException se) {
      Trace.out(se);
      throw new FrameworkException(se.getMessage());
    }

    return;
  }

  /**
   * Update service requires a different set of inputs than creating.
   * throws if invalid.
   */
  private void updateService(String servName,
                             Service serv,
                             String newPrefInst,
                             String newAvailInst) throws ServiceException {

    // Both duplicate checks run, even though only one of the two names is added below.
    if (serv.isPreferred(newPrefInst)) {
      Object args[] = {
        newPrefInst, servName};
      throw new ServiceException(m_msgBndl.getMessage("2113",
          true, args));
    } // end if that preferred instance we want to add is already preferred already

    if (serv.isAvailable(newAvailInst)) {
      Object args[] = {
        newAvailInst, servName};
      throw new ServiceException(m_msgBndl.getMessage("2114",
          true, args));
    } // end if that availabler instance we want to add is already available

    String prefList[] = serv.getPreferred(),
        availList[] = serv.getAvailable();
    String tafPolicy = serv.getTAFPolicy();

    // When -r and -a are both given with -u, only the preferred instance is appended. A null list
    // counts as empty, so appending "c" to [a,b] gives [a,b,c].
    if (newPrefInst != null) {
      if (prefList == null) {
        prefList = new String[0];
      }

      String newList[] = new String[prefList.length + 1];
      for (int i = 0; i < prefList.length; i++) {
        newList[i] = prefList[i];
      }

      newList[prefList.length] = newPrefInst;
      prefList = newList;
    }
    else if (newAvailInst != null) {
      if (availList == null) {
        availList = new String[0];
      }

      String newList[] = new String[availList.length + 1];
      for (int i = 0; i < availList.length; i++) {
        newList[i] = availList[i];
      }

      newList[availList.length] = newAvailInst;
      availList = newList;
    }
    else {
      // no new stuff
      Trace.out("nothing to add to service config");
      // modify is not called when neither instance was given.
      return;
    }

    // The list that was not extended is written back exactly as it was read.
    serv.modify(prefList, availList, tafPolicy);

    return;
  }

  /**
   * Override execute for each noun application
   */
  public void executeNodeApps() throws FrameworkException {

    // Setting the system property srvm.vip.no_root_check to true skips the HA privilege check.
    boolean checkRoot =
        ! Boolean.getBoolean("srvm.vip.no_root_check");
    //Get the VIP parameters needed
    String nodeName = m_cmdline.getOptionVal('n');

    String ohome = null;

    // setup base vipaddress, we pass in subnet here
    VIPAddress vipAddr = m_cmdline.getVIPAddress();

    Util hasUtl = null;

    try {
      hasUtl = new Util();

      // check if the user has HA Manager privilege
      if (checkRoot && !hasUtl.hasHAPrivilege()) {
        throw new FrameworkException(m_msgBndl.getMessage("2117",
            true));
      }
      // Nodeapps always use the CRS home reported by Util, not an -o option.
      ohome = hasUtl.getCRSHome();
      Trace.out("Oracle home used for nodeapps: " + ohome);
    }
    catch (UtilException e) {
      throw new FrameworkException(e.getMessage());
    }

    VIP vip = null;
    GSD gsd = null;
    ONS ons = null;

    // CONTRACT: VIP, GSD, and ONS must all be successfully created,
    //  or we undo this entire operation
    try {
      Trace.out("creating new VIP");
      // VIP, GSD and ONS are created in this order. Each later failure removes the ones already
      // created. Removal errors are only traced, and the original creation error is what gets
      // thrown.
      vip = new VIP(nodeName, ohome);
      vip.create(vipAddr);
      Trace.out("created new VIP");
    }
    catch (VirtualIPException e) {
      // Nothing has been created yet, so there is nothing to roll back.
      throw new FrameworkException(e.getMessage());
    }

    try {
      Trace.out("creating new GSD");
      gsd = new GSD(nodeName, ohome);
      gsd.create();
      Trace.out("created new GSD");
    }
    catch (DaemonException de) {
      Trace.out("GSD creation failed. rolling back VIP creation");
      try {
        vip.remove();
      }
      catch (VirtualIPException ve) {
        Trace.out("VIP removal failed.");
      }
      throw new FrameworkException(de.getMessage());
    }

    try {
      Trace.out("creating new ONS");
      ons = new ONS(nodeName, ohome);
      ons.create();
      Trace.out("created new ONS");
    }
    catch (ONSException oe) {
      Trace.out("ONS creation failed. rolling back VIP/GSD/OEM creation");
      try {
        vip.remove();
      }
      catch (VirtualIPException ve) {
        Trace.out("VIP removal failed.");
      }
      try {
        gsd.remove();
      }
      catch (DaemonException de) {
        Trace.out("GSD removal failed.");
      }
      throw new FrameworkException(oe.getMessage());
    }

    return;
  }

  /**
   * Add ASM instance
   */
  public void executeASM() throws FrameworkException {

    String node = m_cmdline.getOptionVal('n');
    String inst = m_cmdline.getOptionVal('i');
    String oh = m_cmdline.getOptionVal('o');
    String spfile = null;
    if (m_cmdline.isOptionSet('p')) {
      spfile = m_cmdline.getOptionVal('p');
    }

    ASMInstance asmInst = new ASMInstance(inst, node, oh, new Version());
    try {
      asmInst.create();
      // The spfile is set only after create has succeeded.
      if (m_cmdline.isOptionSet('p')) {
        asmInst.setSPFile(spfile);
      }
    }
    catch (ASMInstanceException e) {
      throw new FrameworkException(e.getMessage());
    }
    return;
  }

  /**
   * Add a listener
   */
  public void executeListener() throws FrameworkException {

    //Get the listener parameters needed
    String nodeName = m_cmdline.getOptionVal('n');
    String ohome = m_cmdline.getOptionVal('o');
    String listenerName = null;
    if (m_cmdline.isOptionSet('l')) {
      listenerName = m_cmdline.getOptionVal('l');
    }

    //create the listener
    Listener listener = null;
    try {
      Trace.out("creating new listener");

      // With -l the named constructor is used. Without it, the Listener is built from just the
      // node and home.
      if (listenerName != null) {
        listener = new Listener(listenerName, nodeName, ohome, true);
      }
      else {
        listener = new Listener(nodeName, ohome);
      }

      listener.create();
      Trace.out("created new listener");
    }
    catch (ListenerException e) {
      throw new FrameworkException(e.getMessage());
    }

    return;
  }

} // end of class
