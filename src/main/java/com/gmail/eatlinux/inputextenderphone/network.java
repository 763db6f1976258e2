/*
 * Each instance makes one link to the PC program on a thread started by its constructor, and
 * reports the outcome through Values.CONNECTED and Values.TIMEOUT, which the screens poll. A WiFi
 * link connects out and, unless told to connect anyway, checks the PC's version reply first. A USB
 * link listens on a local port and waits for the PC to connect in. Once writer is set, send queues
 * lines onto one background thread that writes them in order. disconnect closes the socket and the
 * listening socket and nulls the writer, after which queued lines are dropped.
 */
package com.gmail.eatlinux.inputextenderphone;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The link to the PC program, one text line a message. Over WiFi it connects to the PC; over USB
 * it listens on the phone's end of "adb forward" and takes the PC's connection. client holds the
 * WiFi link and server the USB link; either is null while there is none.
 */
public class network {
	public static network client;
	public static network server;
	// The thread making the newest link; it ends once a WiFi link is up or has failed
	public static Thread Connecting;

	// The answer to "v" that this app works with, the number SplashActivity stores
	private static final String VERSION = "7";
	private static final int CONNECT_TIMEOUT = 3000;

	// One thread writes the lines, off the UI thread and in the order send was called
	private final ExecutorService sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	/**
	 * Set on the connecting thread and read on the sender thread and in disconnect, hence
	 * volatile.
	 */
	private volatile Socket socket;
	private volatile PrintWriter writer;
	/**
	 * listener and closed are read and written only under this instance's lock, shared by listen
	 * and disconnect.
	 */
	private ServerSocket listener;
	private boolean closed = false;

	public network(final int type, final String ip, final int port, final boolean anyway) {
		// Cleared before the thread starts, so a screen polling right away never sees the previous
		// link's result.
		Values.CONNECTED.set(false);
		Values.TIMEOUT.set(false);
		Connecting = new Thread(new Runnable() {
			@Override
			public void run() {
				if (type == Values.NETWORK_TYPE_USB) {
					listen(port, anyway);
				} else {
					connect(ip, port, anyway);
				}
			}
		});
		Connecting.start();
	}

	/** Unless anyway, the PC must answer "v" with VERSION, or the update dialog is shown. */
	private void connect(String ip, int port, boolean anyway) {
		Socket soc = new Socket();
		// Stored before connecting, so disconnect can reach the socket while connect is still
		// waiting.
		socket = soc;
		try {
			// Waits at most CONNECT_TIMEOUT, 3000 ms; a port out of range makes InetSocketAddress
			// throw IllegalArgumentException, which is handled the same as a refused connection.
			soc.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			// Autoflush acts only on println, which is why every print in this class is followed
			// by an explicit flush.
			writer = new PrintWriter(soc.getOutputStream(), true);
		} catch (IOException | IllegalArgumentException e) {
			close(soc);
			// TIMEOUT tells the waiting screen the attempt failed, while CONNECTED stays false.
			Values.TIMEOUT.set(true);
			return;
		}
		if (!anyway) {
			String version = null;
			try {
				// The read timeout is also 3000 ms, so a PC that never replies ends as a version
				// mismatch rather than blocking this thread.
				soc.setSoTimeout(CONNECT_TIMEOUT);
				writer.print("v\n");
				writer.flush();
				// Only one line is read; a timeout or a closed stream leaves version null, which
				// fails the equals test below.
				version = new BufferedReader(new InputStreamReader(soc.getInputStream())).readLine();
			} catch (IOException e) {
			}
			if (!VERSION.equals(version)) {
				try {
					// If LoginActivity.handle is null, the NullPointerException is caught, so the
					// socket below is closed either way.
					LoginActivity.handle.post(LoginActivity.updateThread);
				} catch (NullPointerException e) {
				}
				close(soc);
				return;
			}
		}
		// Reached after a matching version or when anyway skips the check; the reply reader is not
		// kept, so the link is write-only from here on.
		Values.CONNECTED.set(true);
	}

	/** Listens on port until the PC connects; anyway opens the remote from the USB screen. */
	private void listen(int port, boolean anyway) {
		// PORT records the USB port before binding, so it holds that port even if the bind fails.
		Values.PORT = port;
		try {
			ServerSocket serverSocket = new ServerSocket(port);
			// Publishing listener and testing closed under the lock that disconnect also takes
			// means one side always closes the socket: if disconnect came first, it is closed here
			// and the accept below throws at once.
			synchronized (this) {
				listener = serverSocket;
				if (closed) {
					close(serverSocket);
				}
			}
			// Blocks this thread until the PC connects through the forwarded port.
			Socket soc = serverSocket.accept();
			socket = soc;
			writer = new PrintWriter(soc.getOutputStream(), true);
			Values.CONNECTED.set(true);
			if (anyway) {
				UsbConnectionsActivity.handle.post(UsbConnectionsActivity.goToMenuThread);
			}
		} catch (IOException e) {
			// closed by disconnect, or the port is taken
		}
	}

	/**
	 * The line is queued even while there is no link; writer is read only when the task runs, so a
	 * line finds a null writer and is dropped if it runs before a link exists or after disconnect.
	 */
	public void send(final String message) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				// Copied to a local so that disconnect nulling the field between the test and the
				// write cannot make out null midway.
				PrintWriter out = writer;
				if (out != null) {
					out.print(message + "\n");
					out.flush();
				}
			}
		});
	}

	/**
	 * Takes the same single-thread queue as send, so these lines keep their order with all the
	 * others.
	 */
	public void GameSend(String message) {
		send(message);
	}

	/** Closes the link and the listening socket, so a USB accept still waiting ends. */
	public void disconnect() {
		synchronized (this) {
			closed = true;
			close(listener);
		}
		close(socket);
		// Nulling writer makes every line still queued drop instead of being written to a closed
		// stream.
		writer = null;
		Values.CONNECTED.set(false);
	}

	/**
	 * Skips null and ignores close errors, since each caller is already giving the resource up.
	 */
	private static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}
}
