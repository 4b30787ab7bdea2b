package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.database.config.ServiceInstance;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class handles the Status action, which is the action represented
 * by the srvctl verb "status"
 * The syntax for the status verb is:
 * <PRE>
 * status database -d <db-name>
 * status service  -d <db-name> [-s \"<serv_list>\"]
 * status instance -d <db-name> [-i \"<inst_list_or_node_list>\"]
 * status nodeapps -n <node-name>
 * status asm -n <node_name>
 * </PRE>
 */
public class StatusAction extends Action
{
    // private instance variables *************************************************
    private boolean m_bLocked;

    // constructors ***************************************************************
    // constructor for this class
    public StatusAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
    { 
        super(noun, cmdline, msgBndl); 
        m_stageIndex = 0;
    }

    // public instance methods ****************************************************

    // Execute the database status command.
    @Override
    public void executeDatabase() throws FrameworkException
    {  
        String lockName;

        boolean displayService  = m_cmdline.isOptionSet('v');

        boolean displayDisabled = m_cmdline.isOptionSet('f');

        // get the db name option
        String dbName = m_cmdline.getOptionVal('d');

        // always get the OPS config since internalDisplayInstanceStatus may need it
        this.getOPSConfig(dbName);

        //acquire lock if necessary
        lockName = "SRVM." + dbName;
        // The lock is taken only with -v, because only the per-instance service listing builds
        // Service objects. m_bLocked records whether the lock was obtained, and that decides which
        // Service constructor is used later.
        m_bLocked = (displayService) ? this.acquireLock(lockName, true) : false;

        // get the top level list of instances defined for the given DB
        Vector instances = m_opsConfig.getInstances();
        String[] instNames = m_opsConfig.enumerateInstances();
        displayDBHeader2OEM(m_cmdline.toDisplay2OEM(), instances, m_opsConfig.getOracleHome());
        try
        {
            // get the running status of the database instances
            String[] runningStatus = m_ops.isRunningInstances(instNames, displayDisabled);

            // runningStatus is read by the same index as instNames, so both arrays must stay in
            // the same order and length.
            internalDisplayInstanceStatus(instNames, runningStatus, displayDisabled, displayService);
        }
        catch(DatabaseException e)
        {
            throw new FrameworkException(e.getMessage());
        }
        finally
        {
            // The lock is released even when the status query throws. Clearing the flag keeps
            // later calls on this object from choosing the locked Service constructor.
            if (m_bLocked)
            {
                releaseLock(lockName);
                m_bLocked = false;
            }
        }
        
        // if we get this far, we need to call done
        Output.done2OEM(m_cmdline.toDisplay2OEM(), 0);
    }

        // Execute the instance status command.
    @Override
    public void executeInstance() throws FrameworkException
    {
        String lockName;

        boolean displayDisabled = m_cmdline.isOptionSet('f');

        boolean displayService  = m_cmdline.isOptionSet('v');

        // get the db name option
        String dbName = m_cmdline.getOptionVal('d');

        // Without XML output and without -v, only the database handle is loaded and m_opsConfig is
        // not loaded here. internalDisplayInstanceStatus then reads node and enabled state through
        // m_ops instead.
        if(!m_cmdline.toDisplay2OEM() && !displayService)
            this.getOPS(dbName);
        else
        // the OPS config is needed for the XML output and the service display
            this.getOPSConfig(dbName);

        //acquire lock if necessary
        lockName = "SRVM." + dbName;
        m_bLocked = (displayService) ? this.acquireLock(lockName, true) : false;

        // get the list of instances to display status for
        Vector instNames = new Vector();
        // The -i value is split into separate instance names, and the statuses come back in that
        // order.
        list2Vector(m_cmdline.getOptionVal('i'), instNames);

        // build the array of instance names
        String[] instNameArray = new String[instNames.size()];
        instNames.copyInto(instNameArray);
        
        if(m_cmdline.toDisplay2OEM())
        {
            Vector insts = new Vector();
            for(int i = 0; i < instNameArray.length; i++)
                insts.addElement(m_opsConfig.getInstance(instNameArray[i]));
            displayDBHeader2OEM(m_cmdline.toDisplay2OEM(), insts, m_opsConfig.getOracleHome());
        }
        try
        {
            // get the running status of the database instances
            String[] runningStatus = m_ops.isRunningInstances(instNameArray, displayDisabled);

            // display the running status of the instances
            internalDisplayInstanceStatus(instNameArray, runningStatus, displayDisabled, displayService);
        }
        catch(DatabaseException e)
        {
            throw new FrameworkException(e.getMessage());
        }
        finally
        {
            if (m_bLocked)
            {
                releaseLock(lockName);
                m_bLocked = false;
            }
        }
        
        // if we get this far, we need to call done
        Output.done2OEM(m_cmdline.toDisplay2OEM(), 0);
    }

    // Execute the service status command.
    @Override
    public void executeService() throws FrameworkException
    {
        String lockName;

        boolean displayDisabled = m_cmdline.isOptionSet('f');

        // get the db name option
        String dbName = m_cmdline.getOptionVal('d');

        this.getOPSConfig(dbName);

        //acquire lock
        lockName = "SRVM." + dbName;
        // Unlike database and instance status, service status always tries to lock, since every
        // branch here builds Service objects.
        m_bLocked = this.acquireLock(lockName, true);

        String[] servNameArray = null;

        // get the optional list of services
        if(m_cmdline.isOptionSet('s'))
        {
            Vector servNames = new Vector();
            list2Vector(m_cmdline.getOptionVal('s'), servNames);

            servNameArray = new String[servNames.size()];
            servNames.copyInto(servNameArray);
        }
        else
            // if no services specified, get all services for
            // this db
            servNameArray = m_opsConfig.enumerateServices();

        try
        {
            // write the service headers, then determine the running
            // status for each service
            Output.info2OEM(m_cmdline.toDisplay2OEM(), VERB_STATUS);
            // The counter advances for every service even when displayServiceHeader2OEM writes
            // nothing, so service i always gets index i. With three services the headers use 0, 1
            // and 2, and the default service that follows gets index 3.
            int servIndx = 0; // used by OEM
            for(int s = 0; s < servNameArray.length; s++)
                displayServiceHeader2OEM(m_cmdline.toDisplay2OEM(),
                                     servNameArray[s], servIndx++);
            String dbNameDefServ;
            // The default service uses the configured DB name when it is set and falls back to the
            // config name otherwise.
            if(m_opsConfig.getDBName() != null)
                dbNameDefServ = m_opsConfig.getDBName();
            else
                dbNameDefServ = m_opsConfig.getName();
            Output.configServiceDef2OEM(m_cmdline.toDisplay2OEM(), servIndx,
                                    dbNameDefServ,
                                    m_opsConfig.getDomain(),
                                    m_opsConfig.enumerateInstances());
            boolean servIsRunning = false;
            for(int i = 0; i < servNameArray.length; i++)
            {
                ServiceComposite sc = m_opsConfig.getService(servNameArray[i]);
                // the specified service was not defined
                if(sc == null)
                {
                    // invalid service specified
                    Object[] args = { servNameArray[i], dbName };
                    String mesg = m_msgBndl.getMessage("2017", true, args);
                    Output.msg(mesg);
                    // A result with all-null lists still occupies index i, so service results stay
                    // aligned with their header indices.
                    Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), i, 
                                         null, null, null, null);
                }
                else
                {
                    // create the service object
                    Service serv = null;
                    try
                    {
                        // Service gets the loaded config only while the lock is held; without the
                        // lock it is built from m_ops alone. This decision must stay tied to
                        // m_bLocked, which the finally block clears.
                        serv = (m_bLocked)
                         ? new Service(servNameArray[i], m_ops, m_opsConfig)
                         : new Service(servNameArray[i], m_ops);
                    }
                    catch(ServiceException se)
                    {
                        // invalid service specified
                        Object[] args = { servNameArray[i], dbName };
                        String mesg = m_msgBndl.getMessage("2017", true, args);
                        Output.msg(mesg);
                        Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), i, 
                                             null, null, null, null);
                        // This skips the running checks because no Service object exists for this
                        // name.
                        continue; // move on to the next
                    }
                    String[] insts = serv.getInstances();
                    // if the service is disabled
                    // print a warning that it's disabled, as long
                    // as the -f option was used to indicate that
                    // disabled services should be displayed
                    if(sc.isEnabled()== false && displayDisabled)
                    {
                        Object[] args = { servNameArray[i] };
                        String mesg = m_msgBndl.getMessage("2326", false, args);
                        Output.msg(mesg);
                    }
                    // check if the service is running somewhere first
                    try
                    {
                        servIsRunning = serv.isRunning();
                    }
                    catch(ServiceException e)
                    {
                        // print this message but continue
                        Output.msg(e.getMessage());
                        Output.msg(m_msgBndl.getMessage("2104", true) + servNameArray[i]);
                        // When the overall check fails, the whole instance list goes in the
                        // unknown position, so every instance is reported as unknown.
                        Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), i, 
                                                 null, null, null, insts);
                        continue;
                    }
                    // the service is running on at least one instance
                    if(servIsRunning)
                    {
                        Vector upMembers       = new Vector();
                        Vector downMembers     = new Vector();
                        Vector disabledMembers = new Vector();
                        Vector unknownMembers  = new Vector();
                        
                        // look at status for each instance of the service
                        // in order to know on which instances the service
                        // is not running
                        for(int j = 0; j < insts.length; j++)
                        {
                            try
                            {
                                Trace.out("checking serv on inst " + insts[j]);
                                // An instance goes into the up or the down list, and it can also
                                // be listed as disabled. When the check throws, it lands in the
                                // unknown list instead.
                                if(serv.isRunning(insts[j]))
                                    upMembers.addElement(insts[j]);
                                else // service is not currently running on this instance
                                    downMembers.addElement(insts[j]);
                                // ask the config object if the service is enabled on that instance
                                if(sc.isEnabled(insts[j]) == false)
                                    disabledMembers.addElement(insts[j]);
                            }
                            // the status of the service on this instance
                            // could not be determined
                            catch(ServiceException e)
                            {
                                Trace.out(e);
                                unknownMembers.addElement(insts[j]);
                            }
                        }
                        // convert the member lists to arrays
                        String[] upArray = new String[upMembers.size()];
                        upMembers.copyInto(upArray);
                        String[] downArray = new String[downMembers.size()];
                        downMembers.copyInto(downArray);
                        String[] disabledArray = new String[disabledMembers.size()];
                        disabledMembers.copyInto(disabledArray);
                        String[] unknownArray = new String[unknownMembers.size()];
                        unknownMembers.copyInto(unknownArray);

                        // build up the List of instances in the string
                        // "inst1, inst2, inst3"
                        String activeNodesList =  "";
                        // This builds a comma-separated list with no trailing separator; up
                        // members a and b give "a, b".
                        for(int j = 0; j < upMembers.size(); j++)
                        {
                            activeNodesList += upMembers.elementAt(j);
                            if(j + 1 < upMembers.size()) activeNodesList += ", ";
                        }
                        // display which instances this service is active on
                        Trace.out("activeNodesList is " + activeNodesList);
                        Object[] args = { servNameArray[i], activeNodesList };
                        String msg = m_msgBndl.getMessage("2301", false, args);
                        Output.msg(msg);
                        Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), i, 
                                    upArray, downArray, disabledArray, unknownArray);
                    } 
                    else // service is not running anywhere, tell the user so
                    {
                        Object[] args = { servNameArray[i] };
                        String msg = m_msgBndl.getMessage("2302", false, args);
                        Output.msg(msg);

                        // build up a list of disabled instances for this service
                        Vector disabledMembers = new Vector();
                        for(int j = 0; j < insts.length; j++)
                        {
                            // ask the config object if the service is enabled on that instance
                            if(sc.isEnabled(insts[j]) == false)
                                disabledMembers.addElement(insts[j]);
                        }
                        // all instances the service is defined on are down, but
                        // we still want to see them all in the xml output
                        // convert the Vector to an array
                        String[] disabledArray = new String[disabledMembers.size()];
                        disabledMembers.copyInto(disabledArray);
                        // When the service runs nowhere, every defined instance is passed as down,
                        // along with the disabled subset.
                        Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), i, 
                                                 null, insts, disabledArray, null);
                    }
                }
            } // done with this serv
            // now find out the status of all instances for the default service
            String[] allDbInsts = m_opsConfig.enumerateInstances();
            Vector defUpInstsVec = new Vector();
            Vector defDownInstsVec = new Vector();
            Vector defUnknownInstsVec = new Vector();

            // The default service is reported per database instance from m_ops alone. An instance
            // whose check throws is listed as unknown, not dropped.
            for(int i = 0; i < allDbInsts.length; i++)
            {
                try
                {
                    if(m_ops.isRunning(allDbInsts[i]))
                        defUpInstsVec.addElement(allDbInsts[i]);
                    else
                        defDownInstsVec.addElement(allDbInsts[i]);
                }
                catch(DatabaseException e)
                {
                    defUnknownInstsVec.addElement(allDbInsts[i]);
                }
            }
            // convert the instance lists to arrays
            String[] defUpArray = new String[defUpInstsVec.size()];
            defUpInstsVec.copyInto(defUpArray);
            String[] defDownArray = new String[defDownInstsVec.size()];
            defDownInstsVec.copyInto(defDownArray);
            String[] defUnknownArray = new String[defUnknownInstsVec.size()];
            defUnknownInstsVec.copyInto(defUnknownArray);
 
            // The default service's result goes under index servNameArray.length, matching the
            // index its definition was written with through servIndx. With three services both use
            // index 3.
            Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), servNameArray.length,
                                  defUpArray, defDownArray, null, defUnknownArray);
            Output.done2OEM(m_cmdline.toDisplay2OEM(), 0);
        }
        finally
        {
            if (m_bLocked)
            {
                releaseLock(lockName);
                m_bLocked = false;
            }
        }
    }

    // status nodeapps
    @Override
    public void executeNodeApps() throws FrameworkException
    {
        // get the node name
        String nodeName = m_cmdline.getOptionVal('n');
        // check if the VIP for the node is running 
        try
        {
            // nodeRunning returns the node currently hosting the VIP, which can differ from the
            // requested node. That node is printed, and the requested node is printed only when
            // the VIP is not running.
            VIP vip = new VIP(nodeName);
            String onlineNode = vip.nodeRunning();
            if(onlineNode != null)
                Output.msg(m_msgBndl.getMessage("2303", false) + onlineNode);
            else
                Output.msg(m_msgBndl.getMessage("2304", false) + nodeName);
        }
        catch(VirtualIPException e)
        {
            Output.msg(m_msgBndl.getMessage("2105", true) + nodeName);
        }
        // check if the GSD for the node is running 
        try
        {
            // Each node application is checked in its own try block, so one failure prints a
            // message and the remaining checks still run.
            GSD gsd = new GSD(nodeName);
            if(gsd.isRunning())
                Output.msg(m_msgBndl.getMessage("2305", false) + nodeName);
            else
                Output.msg(m_msgBndl.getMessage("2306", false) + nodeName);
        }
        catch(DaemonException e)
        {
            Output.msg(m_msgBndl.getMessage("2106", true) + nodeName);
        }
        // check the listener status for the node 
        try
        {
            Listener lsnr = new Listener(nodeName);
            if(lsnr.isRunning())
                Output.msg(m_msgBndl.getMessage("2203", false) + nodeName);
            else
                Output.msg(m_msgBndl.getMessage("2205", false) + nodeName);
        }
        // any listener error gets the same message
        catch(ListenerException e)
        {
            // The listener exception text goes only to the trace; the user sees one fixed message
            // for every listener error.
            Trace.out("exception mesg = [" + e.getMessage() + "]");
            Output.msg(m_msgBndl.getMessage("2016", true) + nodeName);
        }
        // check if the ONS for the node is running 
        try
        {
            ONS ons = new ONS(nodeName);
            if(ons.isRunning())
                Output.msg(m_msgBndl.getMessage("2332", false) + nodeName);
            else
                Output.msg(m_msgBndl.getMessage("2333", false) + nodeName);
        }
        catch(ONSException e)
        {
            Output.msg(m_msgBndl.getMessage("2116", true) + nodeName);
        }
    } 
    // ------------------------------------------------------------------------
    // Purpose   : Displays status of the ASM instances on the given node
    // ------------------------------------------------------------------------
    @Override
    public void executeASM() throws FrameworkException
    {
        String node = m_cmdline.getOptionVal('n');

        String insts[] = null;
        try
        {
            // A configuration error while listing instances aborts the command. Errors on a single
            // instance below only print a message.
            insts = ASM.getInstances(node, new Version());
        }
        catch(ASMConfigurationException e)
        {
            throw new FrameworkException(e.getMessage());
        }

        String oh = null;
        ASMInstance asmInst = null;

        // A null instance list ends the command without any output.
        if(insts == null) // something's wrong
        {
            return;
        }

        for(int i = 0; i < insts.length; i++)
        {
            Object[] args = { insts[i], node };
            try
            {
                // Each instance's Oracle home is looked up first, because the ASMInstance is built
                // from it.
                oh = ASM.getOracleHome(insts[i], node, new Version());

                asmInst = new ASMInstance(insts[i], node, oh, new Version());

                // A disabled ASM instance is reported as disabled and never queried for its
                // running state.
                if(asmInst.isEnabled() == false)
                {
                    Output.msg(m_msgBndl.getMessage("2336", false, args));
                }
                else if(asmInst.isRunning())
                    Output.msg(m_msgBndl.getMessage("2334", false, args));
                else
                    Output.msg(m_msgBndl.getMessage("2335", false, args));
            }
            catch(ASMInstanceException e)
            {
                Output.msg(m_msgBndl.getMessage("2118", true, args));
            }
            catch(ASMConfigurationException e)
            {
                Output.msg(m_msgBndl.getMessage("2118", true, args));
            }
        }
    }

    // private instance methods ***************************************************
    // handles status for an array of instances
    private void internalDisplayInstanceStatus(String[] instNames, String[] runningStatus,
                                               boolean displayDisabled, boolean displayService)
    {
        // show the status for each instance in array
        for(int i = 0; i < instNames.length; i++)
        {
            // no node is known for this instance until its lookup succeeds
            String node = "";
            Trace.out("displaying status for instance " + instNames[i]);
            boolean isEnabled;
            // no config loaded: ask the database directly
            if(m_opsConfig == null)
            {
                try
                {
                    node = m_ops.getNode(instNames[i]);
                    isEnabled = m_ops.isEnabled(instNames[i]);
                }
                catch(InstanceException e)
                {
                    Output.msg(e.getMessage());
                    Output.msg(m_msgBndl.getMessage("2015", true) + node);
                    // do not exit in the middle
                    Output.result2OEM(m_cmdline.toDisplay2OEM(), 0, i,
                                  2008,
                                  4);
                    continue; // move to the next one
                }
            }
            else
            {
                node = m_opsConfig.getNode(instNames[i]);
                Instance inst = m_opsConfig.getInstance(instNames[i]);
                isEnabled = inst.isEnabled();
            }

            // print a message if the instance is disabled
            if(isEnabled == false && displayDisabled)
                Output.msg("Instance " + instNames[i] + " is disabled");

            // display the status of that instance
            if(runningStatus[i].equals("UP"))
            {
                // list the services running on this instance
                if(displayService)
                {
                    // Reached only with -v, and both callers load the config whenever -v is set,
                    // so m_opsConfig is available here.
                    String[] servNameArray = m_opsConfig.enumerateServices();
                    StringBuffer runningServs = new StringBuffer();
                    for(int j = 0; j < servNameArray.length; j++)
                    {
                        try
                        {
                            Service serv = (m_bLocked) ? 
                                    new Service(servNameArray[j], m_ops, m_opsConfig) :
                                    new Service(servNameArray[j], m_ops);
                            if(serv.isRunning(instNames[i]))
                            {
                                runningServs.append(servNameArray[j]);
                                runningServs.append(" ");
                            }
                        }
                        catch(ServiceException e)
                        {
                            Trace.out(e);
                        }
                    }
                    // Each matching service name is followed by a space, so a non-empty buffer
                    // means at least one service runs on this instance.
                    if(runningServs.toString().length() > 0)
                    {
                        Object[] args = { instNames[i], node, runningServs.toString() };
                        String msg = m_msgBndl.getMessage("2317", false, args);
                        Output.msg(msg);
                    }
                    else
                    {
                        Object[] args = { instNames[i], node };
                        String msg = m_msgBndl.getMessage("2202", false, args);
                        Output.msg(msg);
                    }
                }
                else
                {
                    Object[] args = { instNames[i], node };
                    String msg = m_msgBndl.getMessage("2202", false, args);
                    Output.msg(msg);
                }
                Output.result2OEM(m_cmdline.toDisplay2OEM(), 0, i,
                                  2008,
                                  1);
            }
            else if(runningStatus[i].equals("DOWN"))
            {
                Object[] args = { instNames[i], node };
                String msg = m_msgBndl.getMessage("2204", false, args);
                Output.msg(msg);
                // add running status to the XML
                Output.result2OEM(m_cmdline.toDisplay2OEM(), 0, i,
                                  2008,
                                  3);
            }
            else if(runningStatus[i].equals("UNKNOWN"))
            {
                Output.msg(m_msgBndl.getMessage("2015", true) + node);
                Output.result2OEM(m_cmdline.toDisplay2OEM(), 0, i,
                                  2008,
                                  4);
            }
            else if(runningStatus[i].equals("DISABLED"))
            {
                // disabled instances get no status output
            }
            else
                Trace.out("Should never see this!");
        }
    }
    // display this info so OEM can parse it on the client side 
    private void displayDBHeader2OEM(boolean toDisplay, Vector instances, String oh)
    {
        // The database header declares one stage, "inst", at index 0; the instance results written
        // with index 0 refer to it.
        Output.info2OEM(toDisplay, VERB_STATUS);
        StageDescriptor[] stages = new StageDescriptor[1];
        stages[0] = new StageDescriptor("inst", 0, "Instance");
        Output.configHeader2OEM(toDisplay, stages, instances, oh);
    } 
    // writes the XML configuration of a service, deciding first
    // whether to display it for the given node
    private void displayServiceHeader2OEM(boolean toDisplay, String servName, int servIndex) throws FrameworkException
    {
        //  don't do any logic if this XML is not needed.
        if(!toDisplay)
            return;
        // get the node name and instance name from the cmdline
        String nodeName = null;
        String instName = null;
        if(m_cmdline.isOptionSet('n'))
        {
            nodeName = m_cmdline.getOptionVal('n');
            // With -n, the node is mapped to its instance name, and only that instance is matched
            // against the preferred list.
            instName = m_opsConfig.getInstanceName(nodeName);
        }         
        Service serv;
        try
        {
            serv = (m_bLocked)
                     ? new Service(servName, m_ops, m_opsConfig)
                     : new Service(servName, m_ops);
            if(!serv.exists())
            {
                String dbName = m_cmdline.getOptionVal('d');
                Object[] args = { servName, dbName };
                // A service that does not exist aborts the whole command here. The later loop in
                // executeService only prints a message for it and moves on.
                throw new FrameworkException(m_msgBndl.getMessage("2017", true, args));
            }
        }
        catch(ServiceException e)
        {
            throw new FrameworkException(e.getMessage());
        }
        String[] prefArray = serv.getPreferred();
        String[] availArray = serv.getAvailable();

        boolean displayForNode = false;
        String prefStr = "";
        String availStr = "";
        // With -n, a service is shown only if that node's instance is among its preferred
        // instances. A service with no preferred list is therefore never shown under -n.
        if(prefArray != null)
        {
            for(int i = 0; i < prefArray.length; i++)
            {
                prefStr += prefArray[i] + " ";
                // the -n option acts as a filter for what to display:
                // show the service if any of its preferred instances
                // is the instance on the specified node
                if(m_cmdline.isOptionSet('n'))
                {
                    if(prefArray[i].equals(instName))
                        displayForNode = true;
                }
            }
        }
        else prefStr = "";

        if(availArray != null)
            for(int i = 0; i < availArray.length; i++)
                availStr += availArray[i] + " ";
        else availStr = "";
        // if the -n <node> is specified, check to see if the service is
        // defined to use that instance; if not, don't display
        if(m_cmdline.isOptionSet('n') && displayForNode == false)
        {
            // nothing to display for this node
            return;
        }
        ServiceComposite sc = m_opsConfig.getService(servName);
        Vector servInsts = sc.getServiceInstances();
        Vector disabledVec = new Vector();

        // an instance counts as disabled for the service if it is
        // disabled itself or the service as a whole is disabled
        String disabledStr = "";
        // When the service as a whole is disabled, every one of its instances is listed as
        // disabled.
        for(int i = 0; i < servInsts.size(); i++)
        {
            ServiceInstance si = (ServiceInstance)servInsts.elementAt(i);
            Trace.out("service instance " + si.getInstanceName() +
                         " enabled=" + si.getEnabled());
            // now handle the middle-level components
            if(sc.isEnabled() && si.getEnabled())
                ; // this instance is enabled for the service
            else // service or instance is not enabled
            {
                disabledVec.addElement(si.getInstanceName());
                disabledStr += si.getInstanceName() + " ";
            }
        }
        // This removes the trailing space added after the last name.
        disabledStr = disabledStr.trim();
        String[] disabledArray = new String[disabledVec.size()];
        disabledVec.copyInto(disabledArray);

        // now that everything's been calced and we know for sure we are going to
        // display the current service, go ahead and do that
        Output.configService2OEM(m_cmdline.toDisplay2OEM(), servIndex, servName, sc.isEnabled(),
                   prefArray, availArray, disabledArray, sc.getTAFPolicy()); 
    }
}
