/*
 * Applies modify commands from parsed options to a database's stored attributes, the node of an
 * instance or its ASM binding, a service's preferred and available instance lists or TAF policy, a
 * node's VIP address, listener Oracle homes, and ASM instance settings. Each execute method reads
 * m_cmdline, computes complete new values by starting from what is stored and overriding only what
 * was given, and makes one modify call. Library exceptions are rethrown as FrameworkException. The
 * service path computes and checks its lists before it takes the "SRVM.<db>" lock, and releases
 * the lock in finally. modifyList performs the add, remove and replace steps on the service
 * instance arrays.
 */
package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class is used to process the command line arguments for modify action.
 */

public class ModifyAction extends Action implements Constants, HALiterals
{
    // Constructor
    public ModifyAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
    {
        super(noun, cmdline, msgBndl);
    }


    /**************************************************************************************************************
     * Execute action for noun DATABASE
     *  -d name [-n dbname] [-o oraclehome] [-m domain] [-p spfile] [-r role] [-s start opt] [-y mgmt]
     *************************************************************************************************************/
    public void executeDatabase() throws FrameworkException
    {
        // At least one optional argument should be specified otherwise return without doing anything.
        if ( !m_cmdline.isOptionSet('n') && !m_cmdline.isOptionSet('o') && !m_cmdline.isOptionSet('m')
             && !m_cmdline.isOptionSet('p') && !m_cmdline.isOptionSet('r')
             && !m_cmdline.isOptionSet('s') && !m_cmdline.isOptionSet('y') )
        {
            // When none of -n, -o, -m, -p, -r, -s or -y is set there is nothing to change, so the
            // method returns before it loads any configuration.
            Trace.out("executeDatabase: No optional arguments specified");
            return;
        }

        //get database name
        String spName = m_cmdline.getOptionVal('d');

        // The current values read below from m_opsConfig act as defaults for every attribute.
        getOPSConfig(spName);

        //Set Database Attributes
        String dbName;
        String ohome;
        String domain;
        String spfile;
        String role;
        String startOpt;
        String policy;

        // dbName
        dbName = m_opsConfig.getDBName();
        // Each attribute keeps its stored value unless its option is set, so modifyDatabase always
        // receives a full set. For example, with only -o given, every value except the Oracle home
        // is passed back unchanged.
        if (m_cmdline.isOptionSet('n'))
        {
            dbName = m_cmdline.getOptionVal('n');
        }

        // Oracle Home
        ohome = m_opsConfig.getOracleHome();
        if (m_cmdline.isOptionSet('o'))
        {
            ohome = m_cmdline.getOptionVal('o');
        }

        // domain
        domain = m_opsConfig.getDomain();
        if (m_cmdline.isOptionSet('m'))
        {
            domain = m_cmdline.getOptionVal('m');
        }


        // spfile
        spfile = m_opsConfig.getSPFile();
        if (m_cmdline.isOptionSet('p'))
        {
            spfile = m_cmdline.getOptionVal('p');
        }


        // role
        role = m_opsConfig.getRole();
        if (m_cmdline.isOptionSet('r'))
        {
            role = m_cmdline.getOptionVal('r');
        }


        // startOpt
        startOpt = m_opsConfig.getStartOpt();
        if (m_cmdline.isOptionSet('s'))
        {
            startOpt = m_cmdline.getOptionVal('s');
        }


        // policy
        policy = m_opsConfig.getManagementPolicy();
        // -y is accepted only when the configuration reports isEnabled. If -y is given while it is
        // not enabled, message 2019 is thrown and nothing is modified, even when the other options
        // were valid. Without -y, the stored policy is passed whatever the enabled state.
        if (m_opsConfig.isEnabled() && m_cmdline.isOptionSet('y'))
        {
            policy = m_cmdline.getOptionVal('y');
        }
        else if (m_cmdline.isOptionSet('y'))
        {
            throw new FrameworkException(m_msgBndl.getMessage("2019", false));
        }

        // at this point we have everything we need - call into ops.
        try
        {
            m_ops.modifyDatabase(
                dbName, ohome, domain, spfile, role, startOpt, policy);
        }
        catch (DatabaseException de)
        {
            throw new FrameworkException(de.getMessage());
        }
    }

    /**************************************************************************************************************
     * Execute action for noun INSTANCE
     *  -d name -i inst_name {-s asmid | -n node | -r}
     *************************************************************************************************************/
    public void executeInstance() throws FrameworkException
    {
        String dbName = m_cmdline.getOptionVal('d');
        getOPSConfig(dbName);

        String instName = m_cmdline.getOptionVal('i');

        // The options are tested in the order -n, -s, -r, and the first one present wins. -n moves
        // the instance to another node.
        if (m_cmdline.isOptionSet('n'))
        {
            String nodeName = m_cmdline.getOptionVal('n');
            try
            {
                m_ops.moveInstance(instName, nodeName);
            }
            catch (ConfigurationException ce)
            {
                throw new FrameworkException(ce.getMessage());
            }
        }
        else if (m_cmdline.isOptionSet('s'))
        {
            String asmInstName = m_cmdline.getOptionVal('s');
            try
            {
                // -s binds the instance to the named ASM instance.
                ASM.modify(dbName, instName, asmInstName);
            }
            catch (ASMInstanceException e)
            {
                throw new FrameworkException(e.getMessage());
            }
            catch (InstanceException e)
            {
                throw new FrameworkException(e.getMessage());
            }
        }
        else if (m_cmdline.isOptionSet('r'))
        {
            try
            {
                // -r passes null in place of an ASM instance name.
                ASM.modify(dbName, instName, null);
            }
            catch (ASMInstanceException e)
            {
                throw new FrameworkException(e.getMessage());
            }
            catch (InstanceException e)
            {
                throw new FrameworkException(e.getMessage());
            }
        }
        else
        {
            // When none of the three options is set, the method only traces and returns without
            // error.
            Trace.out("this should never happen");
            // something that should never happen happened so ignore
        }
    }

    /**************************************************************************************************************
     * Execute action for noun SERVICE
     *  -d dbname -s service_name {-n [-i pref_list] [-a avail_list] | -P taf_policy
     *                             | -i old_inst -t new_inst | -i avail_inst} [-f]
     *************************************************************************************************************/    	
    public void executeService() throws FrameworkException
    {
        String dbName = m_cmdline.getOptionVal('d');


        // get OPSConfig for the database
        getOPSConfig(dbName);

        // name of the service to modify
        String servName = m_cmdline.getOptionVal('s');

        // disconnect option
        boolean disconnect = m_cmdline.isOptionSet('f');

        // get ServiceComposite for the service to be modified
        ServiceComposite sc = m_opsConfig.getService(servName);
        // The null checks allow sc to be null. In that case all three values start as null.
        String [] prefList = sc != null ? sc.getPreferredInstances() : null;
        String [] availList = sc != null ? sc.getAvailableInstances() : null;
        String tafPolicy = sc != null ? sc.getTAFPolicy() : null;

        // replace the preferred and available lists when -n is specified
        if(m_cmdline.isOptionSet('n')) {
            // The preferred list is replaced only when -i is given. The available list is always
            // cleared first, so -n without -a leaves the service with no available instances.
            if(m_cmdline.isOptionSet('i')) {
                Vector pInstVec = new Vector();
                list2Vector(m_cmdline.getOptionVal('i'), pInstVec);
                prefList = new String[pInstVec.size()];
                pInstVec.copyInto(prefList);
            }

            availList = null;
            if(m_cmdline.isOptionSet('a')) {
                Vector aInstVec = new Vector();
                list2Vector(m_cmdline.getOptionVal('a'), aInstVec);
                availList = new String[aInstVec.size()];
                aInstVec.copyInto(availList);
            }
        }
        else if(m_cmdline.isOptionSet('P')) {
            // -P changes only the TAF policy and keeps both stored lists.
            tafPolicy = m_cmdline.getOptionVal('P');
        }
        else if(m_cmdline.isOptionSet('t'))
        {
            String oldInstName = m_cmdline.getOptionVal('i');
            String newInstName = m_cmdline.getOptionVal('t');

            // The new instance must not already be preferred or available for the service. If it
            // is, message 2318 is thrown before any list changes.
            if(sc != null && (sc.isPreferred(newInstName)
                    || sc.isAvailable(newInstName))) {
                Object [] args = {newInstName, servName};
                throw new FrameworkException
                        (m_msgBndl.getMessage("2318", true, args));
            }

            // The preferred list is checked before the available list, and the old name is
            // replaced only in the list where it is found. If it is in neither list, message 2102
            // is thrown.
            if(sc != null && sc.isPreferred(oldInstName)) {
                Trace.out("Instance " + oldInstName + " is preferred");
                prefList = modifyList(prefList, oldInstName, newInstName);
            }
            else if(sc != null && sc.isAvailable(oldInstName)) {
                Trace.out("Instance " + oldInstName + " is available");
                availList = modifyList(availList, oldInstName, newInstName);
            }
            else {
                Trace.out(oldInstName + " is not pref or avail instance");
                Object [] args = {servName, oldInstName};
                throw new FrameworkException
                        (m_msgBndl.getMessage("2102", true, args));
            }
        }
        else { // move an available instance to the preferred list
            String instName = m_cmdline.getOptionVal('i');

            // This branch moves an available instance to the preferred list. With available
            // ["x","y"], preferred ["a"] and -i y, the result is available ["x"] and preferred
            // ["a","y"]. Any other instance gives message 2319.
            if(sc != null && sc.isAvailable(instName)) {
                availList = modifyList(availList, instName, null);
                prefList = modifyList(prefList, null, instName);
            }
            else { // inst is not an available instance of the service
                Object [] args = {instName, servName};
                throw new FrameworkException
                        (m_msgBndl.getMessage("2319", true, args));
            }
        }

        // acquire srvm lock for this database
        String lockName = "SRVM." + dbName;
        // The lock is taken only after all list checks, so a validation error throws without ever
        // holding it.
        boolean bLocked = acquireLock(lockName, false);

        try {
            Service serv = bLocked ? new Service(servName, m_ops, m_opsConfig) :
                new Service(servName, m_ops);
            // modify receives the complete new lists rather than changes, plus the disconnect flag
            // set by -f.
            serv.modify(prefList, availList, tafPolicy, disconnect);
        }
        catch (ServiceException e) {
            throw new FrameworkException(e.getMessage());
        }
        finally
        {
            if(bLocked)
            {
                releaseLock(lockName);
            }
        }
    }

    /**************************************************************************************************************
     * Execute action for noun NODEAPPS
     *  -n node_name -A ipadd/netmask[/if1[\|if2...]]
     *************************************************************************************************************/    	
    public void executeNodeApps() throws FrameworkException
    {
        // Boolean.getBoolean is true only when the system property srvm.vip.no_root_check equals
        // "true", ignoring case. In that case the privilege check is skipped.
        boolean checkRoot = (! Boolean.getBoolean("srvm.vip.no_root_check"));
        // modify action for nodeapps -> modify the vip address
        String nodeName = m_cmdline.getOptionVal('n');
        Util hasUtl = null;

        if(checkRoot)
        {
            try
            {
                hasUtl = new Util();

                // Without HA privilege, message 2117 is thrown before any VIP is touched.
                if(! hasUtl.hasHAPrivilege())
                {
                    throw new FrameworkException
                        (m_msgBndl.getMessage("2117", true));
                }
            }
            catch (UtilException e)
            {
                throw new FrameworkException(e.getMessage());
            }
        }

        VIP vip = null;

        // Without -A, the method ends after the privilege check without changing anything.
        if(m_cmdline.isOptionSet('A'))
        {
            // modifying vip address
            VIPAddress addr = m_cmdline.getVIPAddress();
            try
            {
                Trace.out("modifying vip address value");
                vip = new VIP(nodeName, null);

                // A missing VIP only prints message 2310. The method returns normally, without an
                // exception.
                if(vip.exists())
                    vip.modifyAddress(addr);
                else
                {
                    // Cannot modify vip because it does not exist
                    Output.msg(m_msgBndl.getMessage("2310", true));
                }
            }
            catch (VirtualIPException e)
            {
                Trace.out("Exception encountered during vip address modification : " +  e.getMessage());
                throw new FrameworkException(e.getMessage());
            }
        }
    }

    /**************************************************************************************************************
     * Execute action for noun LISTENER
     *  -n node_name -o oracle_home [-l listener_name_list]
     *************************************************************************************************************/    	
    public void executeListener() throws FrameworkException
    {
        String nodeName = m_cmdline.getOptionVal('n');
        String ohome = m_cmdline.getOptionVal('o');
        Listener lsnr;

        // With -l, each listed listener on the node is updated. Without -l, the Listener(nodeName)
        // form is used for a single listener.
        if(m_cmdline.isOptionSet('l'))
        {
            Vector vLsnrs = new Vector();
            list2Vector(m_cmdline.getOptionVal('l'), vLsnrs);


            /* When more than one listeners are provided on the command line,
               modify them all. If any of them fails to be modified, throw an exception at
               the end of the loop so that the other listeners will also be modified.
             */
            boolean partiallyFailed = false;

            StringBuffer partialFailureMessage = new StringBuffer();


            // A failure does not stop the loop. The messages are appended with no separator, so
            // two failures yield one string holding both messages back to back, thrown after every
            // listener has been tried.
            for(int i = 0; i < vLsnrs.size(); i++)
            {
                try
                {
                    lsnr = new Listener((String)vLsnrs.elementAt(i), nodeName, null, true);
                    lsnr.modifyHome(ohome);
                }
                catch (ListenerException le)
                {
                    partiallyFailed = true;
                    Trace.out(le);
                    partialFailureMessage.append(le.getMessage());
                }
            }

            // report the collected failures after all listeners were tried
            if (partiallyFailed)
            {
                throw new FrameworkException(partialFailureMessage.toString());
            }
        }
        else
        {
            try
            {
                lsnr = new Listener(nodeName);
                lsnr.modifyHome(ohome);
            }
            catch (ListenerException le)
            {
                Trace.out(le);
                throw new FrameworkException(le.getMessage());
            }

        }
    }

    /**************************************************************************************************************
     * Execute action for noun ASM
     *  -n node_name -i inst_name [-o oracle_home] [-p spfile]
     *************************************************************************************************************/    	
    public void executeASM() throws FrameworkException
    {
        // One Version object is shared by the -o and -p calls.
        Version version = new Version();
        String node = m_cmdline.getOptionVal('n');
        String inst = m_cmdline.getOptionVal('i');

        try {
            // -o and -p are independent, and both may run, -o first. If -o throws, the -p change
            // is not applied.
            if(m_cmdline.isOptionSet('o'))
            {
                String oraHome = m_cmdline.getOptionVal('o');
                // The current home is looked up first because the ASMInstance is built with the
                // home it has now, and setOracleHome then moves it to the new one.
                String curOraHome = ASM.getOracleHome(inst, node, version);
                Trace.out("cur_oh=" + curOraHome + " new_oh=" + oraHome);
                ASMInstance asmInst = new ASMInstance(inst, node, curOraHome, version);
                asmInst.setOracleHome(oraHome);
            }
            if(m_cmdline.isOptionSet('p'))
            {
                String spfile = m_cmdline.getOptionVal('p');
                // The spfile is set through ASM by instance name and version. The node is not
                // passed.
                ASM.setSPFile(inst, spfile, version);
            }
        } catch (ASMInstanceException e) {
            throw new FrameworkException(e.getMessage());
        } catch (ASMConfigurationException e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Modifies the list elements.
     * oldName == null -- add newName;
     * newName == null -- remove oldName;
     * newName != null && oldName != null -- newName replaces oldName;
     */
    private String [] modifyList(String [] list, String oldName, String newName) {
        // newList stays null when the input list is null or empty, whatever names are given.
        String [] newList = null;

        if(list != null && list.length != 0) {

            // oldName == null -- add newName
            if(oldName == null) {
                // Adding copies the list and puts newName at the end without checking for
                // duplicates: ["a","b"] plus "c" gives ["a","b","c"].
                newList = new String[list.length + 1];
                for(int i = 0; i < list.length; i++)
                    newList[i] = list[i];
                newList[list.length] = newName;
            }
            // newName == null -- remove oldName
            else if(newName == null) {
                // Removing from a list with a single element returns null. Otherwise the result is
                // one element shorter, so exactly one entry must equal oldName, which the callers
                // check through sc.isAvailable. For example, ["x","y","z"] without "y" gives
                // ["x","z"].
                if(list.length > 1) {
                    newList = new String[list.length - 1];
                    for(int i = 0, j = 0; i < list.length; i++) {
                        if(!list[i].equals(oldName))
                            newList[j++] = list[i];
                    }
                }
            }
            // newName != null && oldName != null;
            else {
                // Replacing keeps the length and swaps every entry equal to oldName: ["a","b"]
                // with "b" replaced by "c" gives ["a","c"].
                newList = new String [list.length];
                for(int i = 0; i < list.length; i++) {
                    if(list[i].equals(oldName))
                        newList[i] = newName;
                    else
                        newList[i] = list[i];
                }
            }
        }

        return newList;
    }

}
