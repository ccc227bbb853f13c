/*
 * Stand-in for a network receipt printer (ESC/POS over TCP port 9100): it keeps the bytes of each connection,
 * one receipt per connection, and sends nothing back.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1:9100 and reads each connection to its end.
 */
public class Printer {

	private final ServerSocket socket;
	private final List<byte[]> receipts = new CopyOnWriteArrayList<byte[]>();

	private Printer(ServerSocket socket) {
		this.socket = socket;
	}

	public static Printer start() throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", 9100));
		final Printer printer = new Printer(socket);
		Thread thread = new Thread(() -> printer.accept(), "printer");
		thread.setDaemon(true);
		thread.start();
		return printer;
	}

	private void accept() {
		while (!socket.isClosed()) {
			try (Socket connection = socket.accept()) {
				// Status queries such as DLE EOT get no reply here, unlike a real ESC/POS printer.
				receipts.add(connection.getInputStream().readAllBytes());
			} catch (IOException closed) {
			}
		}
	}

	public List<byte[]> receipts() {
		return receipts;
	}

	public void stop() throws IOException {
		socket.close();
	}
}
