/*
 * Stand-in for the three machines the app talks to (the cloud API server, the push and command
 * server, the alarm gateway on the LAN with its Wi-Fi module): starts them all on loopback and makes
 * the "icare.hosts" setting that points the app's fixed addresses at them.
 */
package standin;

import java.io.IOException;

/**
 * Starts CloudServer, CommandServer and GatewayLan on 127.0.0.1 (free ports) over one Model.
 * The app binds UDP 25000 and 48899 itself, so the stand-ins take other ports and the table maps:
 * 203.0.113.10:80 to the cloud, 203.0.113.10:25001 to the command server, 255.255.255.255:25000
 * and 127.0.0.1:25000 to the gateway, 255.255.255.255:48899 and 127.0.0.1:48899 to its module.
 */
public class Standins {

	/** The MAC the LAN gateway starts with. */
	public static final String GATEWAY_MAC = "ACCF23A1B2C3";

	public final Model model = new Model();
	public final CloudServer cloud = new CloudServer(model);
	public final CommandServer command = new CommandServer(model);
	public final GatewayLan gateway = new GatewayLan(model, GATEWAY_MAC);
	public int cloudPort;
	public int commandPort;
	public int gatewayPort;
	public int modulePort;

	/** Starts the three on free ports of 127.0.0.1. */
	public Standins start() throws IOException {
		cloudPort = cloud.start(0);
		commandPort = command.start(0);
		int[] ports = gateway.start(0, 0);
		gatewayPort = ports[0];
		modulePort = ports[1];
		return this;
	}

	public void stop() {
		cloud.stop();
		command.stop();
		gateway.stop();
	}

	/** The value of the "icare.hosts" setting that points the app at these stand-ins. */
	public String hosts() {
		String lo = "127.0.0.1:";
		return "203.0.113.10:80=" + lo + cloudPort
				+ ",203.0.113.10:25001=" + lo + commandPort
				+ ",255.255.255.255:25000=" + lo + gatewayPort
				+ ",127.0.0.1:25000=" + lo + gatewayPort
				+ ",255.255.255.255:48899=" + lo + modulePort
				+ ",127.0.0.1:48899=" + lo + modulePort;
	}

	/**
	 * Starts the stand-ins, sets the system property "icare.hosts" to point at them and
	 * "icare.provision.gateway" so that the provisioning radios report the LAN gateway.
	 */
	public static Standins startAndSetHosts() throws IOException {
		Standins s = new Standins().start();
		System.setProperty("icare.hosts", s.hosts());
		System.setProperty("icare.provision.gateway", "127.0.0.1," + GATEWAY_MAC);
		return s;
	}

	/** Starts the stand-ins, prints the icare.hosts value to use and runs until stopped. */
	public static void main(String[] args) throws Exception {
		Standins s = new Standins().start();
		System.out.println("icare.hosts=" + s.hosts());
		Thread.currentThread().join();
	}
}
