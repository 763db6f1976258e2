/*
 * Stand-in for the PC program that the phone app remote-controls, which is not rebuilt here. It
 * speaks the app's protocol, one text line a message, and prints each command it gets instead of
 * moving the mouse or pressing keys.
 *
 *   java stubs/PcProgram.java wifi [address] [port] [name] [version]
 *     listens on address:port (127.0.0.1 and 8991, the app's DEFAULT_PORT, unless given), answers
 *     "." with name and "v" with version (7, the app's own, unless given).
 *   java stubs/PcProgram.java usb [port]
 *     connects to 127.0.0.1:port (8990 unless given), the phone's end as "adb forward tcp:8990
 *     tcp:8990" delivers it, and connects again whenever the link drops.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PcProgram {

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && args[0].equals("usb")) {
			int port = args.length > 1 ? Integer.parseInt(args[1]) : 8990;
			while (true) {
				try (Socket phone = new Socket("127.0.0.1", port)) {
					System.out.println("connected to the phone on port " + port);
					serve(phone, null, null);
				} catch (IOException e) {
					Thread.sleep(1000);
				}
			}
		}
		String address = args.length > 1 ? args[1] : "127.0.0.1";
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 8991;
		String name = args.length > 3 ? args[3] : "PC";
		String version = args.length > 4 ? args[4] : "7";
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(address))) {
			System.out.println(name + " listening on " + address + ":" + port);
			while (true) {
				Socket phone = server.accept();
				new Thread(() -> {
					try (phone) {
						serve(phone, name, version);
					} catch (IOException e) {
					}
				}).start();
			}
		}
	}

	/** Answers "." and "v" over WiFi (name is null over USB) and prints every other line. */
	private static void serve(Socket phone, String name, String version) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream()));
		PrintWriter out = new PrintWriter(phone.getOutputStream(), true);
		for (String line; (line = in.readLine()) != null;) {
			if (name != null && line.equals(".")) {
				out.println(name);
			} else if (name != null && line.equals("v")) {
				out.println(version);
			} else {
				System.out.println(line);
			}
		}
	}
}
