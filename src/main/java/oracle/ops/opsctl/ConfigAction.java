/*
 * Prints the configuration of cluster resources (databases, services, node applications, ASM
 * instances and listeners) to Output, with one execute method per noun steered by options read
 * from m_cmdline. The database and service paths first call getOPSConfig with the -d value and
 * then read m_opsConfig, which getTNSEntries and displayServiceConfig depend on. Management-layer
 * exceptions are mostly rethrown as FrameworkException carrying the same message. In executeASM, a
 * failed enabled check prints a message and the loop goes on. Service output is also sent to OEM
 * through Output's 2OEM calls, tagged with a running service index.
 */
package oracle.ops.opsctl;

import java.util.Enumeration;
import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.database.config.ServiceInstance;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/**
 *    Util to display configuration of various resources 
 */

public class ConfigAction extends Action implements  Constants 
{

//- constructor ---------------------------------------------------------------
public ConfigAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
{
	super(noun, cmdline, msgBndl);
}

/**
 * The -a block reads the disabled-instance names gathered in the instance loop, so it must stay
 * after that loop.
 */
public void executeDatabase() 
                throws FrameworkException
{
	// Idea is to checks if -d is present, then uses the database name in that 
	// for getting info about that database.  If no arguments are supplied, it 
	// displays all database names configured in the cluster using 
	// Cluster.listParallelServers().  
	//
	// The -t option is used in combination with -d for retrieving TNS entries.
	// 
	if (m_cmdline.isOptionSet('d'))
	{
		// getOPSConfig has to run before any m_opsConfig read below, including the one inside
		// getTNSEntries.
		String dbName = m_cmdline.getOptionVal('d');
		// the database configuration is requested.  In SRVM, database is configured as a 
		// composite object, consisting of instances
		getOPSConfig(dbName);
		// -t takes precedence: when it is set, neither the instance lines nor the -a attributes
		// are printed.
		if (m_cmdline.isOptionSet('t'))
		{
			// specified -t option
			String[] lines = getTNSEntries();
			for (int i = 0; i < lines.length; i ++)
			{
				Output.msg(lines[i]); 
				// Puts blank lines between entries, since each entry can itself span several
				// lines.
				Output.msg("\n\n");
			}
		}
		else
		{

			// we get instances configured for this database
			// but the enabled state of each instance is checked through the OPS object (db operation object)

			String ohome = m_opsConfig.getOracleHome();
			// Each line printed below has the form "node instance oracle_home", with the same
			// database-wide home repeated on every line.
			Enumeration instances = m_opsConfig.getInstanceEnumerator();
			// Holds disabled instance names, each followed by a space, e.g. "db2 db4 ".
			StringBuffer disabledInsts = new StringBuffer();
			while (instances.hasMoreElements())
			{
				Instance inst = (Instance) instances.nextElement();
		
				// we could further restrict the output to those that are configured only on a particular node
				if (m_cmdline.isOptionSet('n'))
				{
					// Exact, case-sensitive node match. Skipped instances are also left out of the
					// disabled list, so with -n the ENABLE FLAG line covers only that node's
					// instances.
					String node = m_cmdline.getOptionVal('n');	
					if (!(node.equals(inst.getNode())))
						continue;
				}

				Output.msg(inst.getNode() + " " + inst.getName()  + " " + ohome);

				// check if instance is enabled or disabled
				try 
				{
					// A failure here aborts the whole command, after the lines for earlier
					// instances have already been printed.
					if (m_ops.isEnabled(inst.getName()) == false)
					{
						disabledInsts.append(inst.getName());
						disabledInsts.append(" ");
					}
				}
				catch (InstanceException ie)
				{
					throw new FrameworkException(ie.getMessage());
				}


			}

			if (m_cmdline.isOptionSet('a'))
			{
				// display the various database configuration parameters
				Output.msg("DB_UNIQUE_NAME: "+ m_opsConfig.getName());
				Output.msg("DB_NAME: " + m_opsConfig.getDBName());
				Output.msg("ORACLE_HOME: " + ohome);
				Output.msg("SPFILE: " + m_opsConfig.getSPFile());
				Output.msg("DOMAIN: " + m_opsConfig.getDomain());
				Output.msg("DB_ROLE: " + m_opsConfig.getRole());
				Output.msg("START_OPTIONS: " + m_opsConfig.getStartOpt());
				Output.msg("POLICY:  " + m_opsConfig.getManagementPolicy());

				// figure out enabled flag
				String dbEnableStr = null;
				if (m_opsConfig.isEnabled())
					dbEnableStr = "DB ENABLED";
				else
					dbEnableStr = "DB DISABLED";

				// The trailing space from the builder is kept, e.g. "ENABLE FLAG: DB ENABLED, INST
				// DISABLED ON db2 ".
				String disabledInstsStr = disabledInsts.toString();
				if (disabledInstsStr.length() > 0)
					Output.msg("ENABLE FLAG: " + dbEnableStr +  ", INST DISABLED ON " + disabledInstsStr);
				else
					Output.msg("ENABLE FLAG: " + dbEnableStr);
			}
		}

	}
	else
	{
		// The single empty-string default is replaced by the call's result. A null result prints
		// nothing, and an empty array also prints nothing.
		String[] dbNameArray = {""};			
		try 
		{
			// get list of database names here regardless of the cluster version
			dbNameArray = Cluster.listParallelServers();
		}
		catch (ConfigurationException e) 
		{
			throw new FrameworkException(e.getMessage());
		}

		if (dbNameArray != null)
		{
			for (int i = 0; i < dbNameArray.length; i++)
				Output.msg(dbNameArray[i]);
		}
	}
}

/**
 * Requires -d. With -s it checks that the service exists and shows only that service; otherwise it
 * shows every service and then sends OEM a default-service record whose index is the count of
 * services walked, e.g. three services get indices 0, 1 and 2, and the default record gets 3.
 */
public void executeService()
                throws FrameworkException
{
	String dbName = m_cmdline.getOptionVal('d');
	getOPSConfig(dbName);
	Output.info2OEM(m_cmdline.toDisplay2OEM(), VERB_CONFIG);
	
	int servIndx = 0;
	if (m_cmdline.isOptionSet('s'))
	{
			
		//for a particular service configure for a particular node
		String servName = m_cmdline.getOptionVal('s');
		String[] servNameArray = m_opsConfig.enumerateServices();
		boolean bExists = false;
		for (int s = 0; s < servNameArray.length ; s++)
		{
			// The match ignores case, but the name passed on to displayServiceConfig is the one
			// typed with -s.
			if (servNameArray[s].equalsIgnoreCase(servName))
			{
				bExists = true;
				break;
			}
		}

		if (bExists == false)
		{
			//error
			Object[] args = { servName, dbName }; 
			// Message 2017 is filled with the service and database names.
			throw new FrameworkException(m_msgBndl.getMessage("2017", true, args));
		}

		displayServiceConfig(dbName, servName, servIndx++);


	}
	else
	{
		// no service name specified
		// so enumerate all services

		// restricting by node is done in displayServiceConfig
		String[] servNameArray = m_opsConfig.enumerateServices();
		
		// The index goes up for every service, even when -n makes displayServiceConfig return
		// early without printing.
		for (int s = 0; s < servNameArray.length ; s++)
		{
			displayServiceConfig(dbName, servNameArray[s], servIndx++);
		}
		String dbNameDefServ;
		// The plain database name is preferred for the default service, and the unique name from
		// getName is the fallback when it is null.
		if (m_opsConfig.getDBName() != null)
			dbNameDefServ = m_opsConfig.getDBName();
		else 
			dbNameDefServ = m_opsConfig.getName();
		Output.configServiceDef2OEM(m_cmdline.toDisplay2OEM(), servIndx, dbNameDefServ, 
										m_opsConfig.getDomain(),
										m_opsConfig.enumerateInstances());
	}
	// The OEM end marker is written on both the single-service path and the all-services path.
	Output.configServiceEnd2OEM(m_cmdline.toDisplay2OEM());
}

// displays the configuration of a particular service
// restricted to the node given with -n, if any
void displayServiceConfig(String dbName, String servName, int servIndex)
					throws FrameworkException
{
	// get service
	String nodeName = null;
	// Stays null without -n; it is only compared when -n is set.
	String instName = null;

	if (m_cmdline.isOptionSet('n'))
	{
		nodeName = m_cmdline.getOptionVal('n');
		// Maps the -n node to the database's instance on it, so the node filter below works on
		// instance names.
		instName = m_opsConfig.getInstanceName(nodeName); 
	}

	if (m_opsConfig == null)
		getOPSConfig(dbName);

	// A null result for a name reached from the enumeration also gives error 2017.
	ServiceComposite sc = m_opsConfig.getService(servName);
	if (sc == null)
	{
		//error
		Object[] args = { servName, dbName }; 
		throw new FrameworkException(m_msgBndl.getMessage("2017", true, args));
	}

	String[] prefArray = sc.getPreferredInstances();
	String[] availArray = sc.getAvailableInstances();

	// We are interested in only for this node 
	boolean displayForNode = false;

	// Instance names are joined with a trailing space and trimmed when printed, e.g. "db1 db2 "
	// becomes "db1 db2".
	String prefStr = "";
	String availStr = "";
	if (prefArray != null)
	{		
		for (int i = 0; i<prefArray.length; i++)
		{
			prefStr += prefArray[i] + " ";
			// Only preferred instances count for the node filter, so a service that is merely
			// available on the node's instance is not shown.
			if (m_cmdline.isOptionSet('n') && prefArray[i].equals(instName))
				displayForNode = true;
		}
	}
	else
	{
		prefStr = "";
	}

	if (availArray != null)
	{
		for (int i = 0; i<availArray.length; i++)
			availStr += availArray[i] + " ";
	}
	else
	{
		availStr = "";
	}

	// service was not configured on this node, so skip further processing
	if (m_cmdline.isOptionSet('n') && !displayForNode)
		return;


	// The ServiceInstance entries are the ones checked for per-instance enabled state.
	Vector servInsts = sc.getServiceInstances();

	// for finding the value of enabled as well as disabled,
	// we need to get them from each ServiceInstance.getEnabled()
	Vector disabledVec = new Vector();
	String disabledStr = "";
	for (int i = 0; i < servInsts.size() ; i++)
	{
		ServiceInstance si = (ServiceInstance) servInsts.elementAt(i);
		Trace.out("service instance "+si.getInstanceName()+" enabled="+si.getEnabled());
		
		// When the whole service is disabled, every service instance is counted as disabled,
		// whatever its own flag says.
		if ((sc.isEnabled() == false) || (si.getEnabled() == false))
		{
			disabledVec.addElement(si.getInstanceName());
			disabledStr +=  si.getInstanceName() + " ";
		}
	}
	disabledStr = disabledStr.trim();
	String[] disabledArray = new String[disabledVec.size()];
	disabledVec.copyInto(disabledArray);
				
	// E.g. "sales PREF: db1 db2 AVAIL: db3", with " TAF: BASIC" appended under -a.
	String configText = servName + " PREF: " + prefStr.trim() + " AVAIL: " + availStr.trim();

	if ((m_cmdline.isOptionSet('a')) && (sc != null))
	{
		configText += " TAF: " + sc.getTAFPolicy().trim();
	}

	Output.msg(configText);

	// The whole-service message 2326 replaces the per-instance message 2327; the two are never
	// both printed.
	if (sc.isEnabled() == false)
	{
		// the whole service is disabled
		Object[] args = { servName }; 
		String mesg = m_msgBndl.getMessage("2326", false, args);
		Output.msg(mesg);
	}
	else if (disabledStr.length() > 0)
	{
		Object[] args = {servName, disabledStr};
		String mesg = m_msgBndl.getMessage("2327", false, args);
		Output.msg(mesg);
	}

	// OEM receives the untrimmed arrays, which may be null, along with the disabled names
	// collected above.
	Output.configService2OEM(m_cmdline.toDisplay2OEM(), servIndex, servName, sc.isEnabled(),
								  prefArray, availArray, disabledArray, sc.getTAFPolicy()	); 
}

/**
 * Each block runs when its own option is set, or when countOptions reports exactly one option, in
 * which case every block runs. The blocks run in the order VIP, GSD, ONS, listener.
 */
public void executeNodeApps()
	                throws FrameworkException
{
	// on which node are these node applications ?
	String nodeName = m_cmdline.getOptionVal('n');

	//check for each one

	if (m_cmdline.isOptionSet('a') || m_cmdline.countOptions() == 1)
	{
 		VIPAddress vipAddr;
 		try {
			vipAddr = (new VIP(nodeName)).getVIPAddress();
		} catch (VirtualIPException e) {
			throw new FrameworkException(e.getMessage());
		}
		// A missing VIP prints message 2310 instead of the address line.
		if (vipAddr != null)
		{
			Trace.out("vip addr is "+vipAddr);
			String name = vipAddr.getIPAddress().getHostName();
			String ip = vipAddr.getIPAddress().getHostAddress();
			String netmask = vipAddr.getNetmask();
			String[] ifs = vipAddr.getInterfaces();

			if (ifs != null)
			{
				StringBuffer ifStr = new StringBuffer();
				// Joins interfaces with colons and no trailing separator, e.g. {"eth0","eth1"}
				// gives "eth0:eth1".
				for (int i = 0; i < ifs.length; i++)
				{
					ifStr.append(ifs[i]);
					if (i < ifs.length-1)
						ifStr.append(":");
				}
			   // Prints "/name/ip/netmask/interfaces" after message 2309; the interface field is
			   // dropped when no interfaces are returned.
			   Output.msg(m_msgBndl.getMessage("2309",false) + ": /" + name + "/" + ip + "/" + netmask + "/" + ifStr);
			}
			else
			{
			    Output.msg(m_msgBndl.getMessage("2309",false) + ": /" + name + "/" + ip + "/" + netmask);
			}

		}
		else
		{
		    Output.msg(m_msgBndl.getMessage("2310",false));
		}
	}

	if (m_cmdline.isOptionSet('g') || m_cmdline.countOptions() == 1)
	{
		 try 
		 {
			GSD gsd = new GSD(nodeName);
		 	// Message 2311 is printed when the GSD exists and 2312 when it does not.
		 	if (gsd.exists())
		   		Output.msg(m_msgBndl.getMessage("2311",false));
		 	else
		   		Output.msg(m_msgBndl.getMessage("2312",false));
		}
		catch (DaemonException e)	
		{
			Trace.out("got daemon mesg: " + e.getMessage());
			throw new FrameworkException(e.getMessage());
		}
	}

	if (m_cmdline.isOptionSet('s') || m_cmdline.countOptions() == 1)
	{
		 try
		 {
			ONS ons = new ONS(nodeName);
		 	// Message 2330 is printed when ONS exists and 2331 when it does not.
		 	if (ons.exists())
		   		Output.msg(m_msgBndl.getMessage("2330",false));
		 	else
		  		 Output.msg(m_msgBndl.getMessage("2331",false));
		 }
		 catch (ONSException e)
		 {
		 	throw new FrameworkException(e.getMessage());
		 }
	}

	if (m_cmdline.isOptionSet('l') || m_cmdline.countOptions() == 1)
	{
		 try 
		 {
			Listener lsnr = new Listener(nodeName);
		 	// Message 2313 is printed when the listener exists and 2314 when it does not.
		 	if (lsnr.exists())
		   		Output.msg(m_msgBndl.getMessage("2313",false));
		 	else
		   		Output.msg(m_msgBndl.getMessage("2314",false));
		 }
		 catch (ListenerException e)
		 {
		 	throw new FrameworkException(e.getMessage());
		 }
	}

}

public void executeASM()   
	                throws FrameworkException
{
	// on which node are the ASM instances ?
	String node = m_cmdline.getOptionVal('n');
	String oh = null;
	String[] insts = null;

	try {
	    // A null instance list ends the command with no output.
	    insts = ASM.getInstances(node, new Version());
	} catch (ASMConfigurationException e) {
		throw new FrameworkException(e.getMessage());
	}
	if (insts == null)
		return;
	for (int i = 0; i<insts.length; i++)  {
		try {	
			// Failing to find an instance's Oracle home aborts the whole command, unlike the
			// enabled check below.
			oh = ASM.getOracleHome(insts[i], node, new Version());
		} catch (ASMInstanceException aie) {
			throw new FrameworkException(aie.getMessage());
		} catch (ASMConfigurationException ace) {
			throw new FrameworkException(ace.getMessage());
		}
		Output.msg(insts[i] + " " + oh);	
		// Prints "instance oracle_home" first; message 2336 follows only for a disabled instance.
		ASMInstance asmInst = new ASMInstance(insts[i],node,oh, new Version());
		try {
 		    if (!asmInst.isEnabled()) {
				Object[] args = {insts[i],node};
				String disMesg = m_msgBndl.getMessage("2336",false,args);
				Output.msg(disMesg);
			} 
		} catch (ASMInstanceException aie) {
			Object[] args = {insts[i],node};
			String errMesg = m_msgBndl.getMessage("2119", true,args);
			Output.msg(errMesg);
		} catch (ASMConfigurationException ace) {
			Object[] args = {insts[i],node};
			String errMesg = m_msgBndl.getMessage("2119",true,args);
			Output.msg(errMesg);
		}
		
	} 

}

public void executeListener()  
	                throws FrameworkException
{
   
   try {
	String node = m_cmdline.getOptionVal('n');
   	// Prints each name prefixed by the -n node.
   	String[] listeners = Listener.getListenerNames(node);
   	for (int i = 0; i<listeners.length; i++)
		Output.msg(node+" "+ listeners[i]);
   } catch (ListenerException e) {
        throw new FrameworkException(e.getMessage());
   }
}

// builds an example client-side TNS entry for each configured service
private String[] getTNSEntries()
{
	// With no services the result is an empty array, so -t prints nothing.
	Vector servs = m_opsConfig.getServices();
	if (servs.size() == 0)
		return new String[0];
	String domain = m_opsConfig.getDomain();
	// Holds one entry per service, in the order getServices returns them.
	String [] output = new String[servs.size()];
	for (int i = 0; i < servs.size(); i++)
	{
		StringBuffer servLine = new StringBuffer();
		ServiceComposite sc = (ServiceComposite) servs.elementAt(i);
		String servName = sc.getName();
		String taf = sc.getTAFPolicy();
		servLine.append("Example client-side TNS entry for service ");
		servLine.append(servName);
		servLine.append(":\n");
		servLine.append(servName);
		servLine.append(" = ");
		servLine.append("(DESCRIPTION=");
		// The address part uses the fixed placeholders db_vip and dedicated_port, and the same
		// text is reused for the backup alias.
		StringBuffer addressLine = new StringBuffer();
		addressLine.append("(ADDRESS=");
		addressLine.append("(PROTOCOL=TCP)");
		addressLine.append("(HOST=db_vip)");
		addressLine.append("(PORT=dedicated_port)");
		addressLine.append(")");
		servLine.append(addressLine.toString());
		servLine.append("(CONNECT_DATA=");
		servLine.append("(SERVICE_NAME=");
		servLine.append(servName);
		// The domain suffix is added only when it is non-empty, e.g. "sales" with domain "dom"
		// becomes SERVICE_NAME=sales.dom.
		if (domain != null && domain.length() > 0) 
		{
			servLine.append(".");
			servLine.append(domain);
		}
		servLine.append(")");
		// BASIC adds (FAILOVER_MODE=(TYPE=SELECT)(METHOD=BASIC)). PRECONNECT adds a BACKUP alias
		// plus retry settings. Any other policy adds no failover clause.
		if (taf.equalsIgnoreCase(TAF_BASIC))
		{
			servLine.append("(FAILOVER_MODE=");
			servLine.append("(TYPE=SELECT)");
			servLine.append("(METHOD=BASIC)");
			servLine.append(")");
		}
		else if (taf.equalsIgnoreCase(TAF_PRECONNECT))	
		{
			servLine.append("(FAILOVER_MODE=");
			servLine.append("(BACKUP=");
			servLine.append(servName + "_BACKUP_PC_SERVICE");
			servLine.append(")");
			servLine.append("(TYPE=SELECT)");
			servLine.append("(METHOD=PRECONNECT)");
			servLine.append("(RETRIES=180)");
			servLine.append("(DELAY=5)");
			servLine.append(")");
		}
		// Closes CONNECT_DATA and then DESCRIPTION. E.g. BASIC "sales" with no domain gives sales
		// =
		// (DESCRIPTION=(ADDRESS=...)(CONNECT_DATA=(SERVICE_NAME=sales)(FAILOVER_MODE=(TYPE=SELECT)(METHOD=BASIC)))).
		servLine.append(")");
		servLine.append(")");
		// PRECONNECT adds a second alias, sales_BACKUP_PC_SERVICE, on a new line in the same
		// entry. It points at service sales_PRECONNECT, which the BACKUP clause above names.
		if (taf.equalsIgnoreCase(TAF_PRECONNECT))
		{
			servLine.append("\n");
			servLine.append(servName + "_BACKUP_PC_SERVICE");
			servLine.append(" = ");
			servLine.append("(DESCRIPTION=");
			servLine.append(addressLine.toString());
			servLine.append("(CONNECT_DATA=");
			servLine.append("(SERVICE_NAME=");
			servLine.append(servName + "_PRECONNECT");
			if (domain != null && domain.length() > 0) 
			{
				servLine.append(".");
				servLine.append(domain);
			}
			servLine.append(")");
			servLine.append(")");
			servLine.append(")");
		}
		output[i] = servLine.toString();
	}
	return output;
}
}
