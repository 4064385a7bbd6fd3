/*
 * Stand-in for the DPU update server (host.update): the updater reads from it the release notes
 * (url.patchnote, e.g. /patchnote.html), the new bin/dpu.jar and dpu.exe.
 * Serves the files of one folder by name with their real Content-Length; 404 for anything else.
 *
 * Run: java stubs/update-server/UpdateServer.java <folder> [port]   (port 8099 by default)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {
	public static void main(String[] args) throws Exception {
		Path folder = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8099;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", ex -> {
			Path file = folder.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(folder) && Files.isRegularFile(file);
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (found ? 200 : 404));
			if (!found) {
				byte[] body = "404 Not Found".getBytes();
				ex.sendResponseHeaders(404, body.length);
				ex.getResponseBody().write(body);
				ex.close();
				return;
			}
			String name = file.getFileName().toString();
			ex.getResponseHeaders().set("Content-Type",
					name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream");
			boolean head = "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(200, head ? -1 : Files.size(file));
			try (OutputStream out = ex.getResponseBody()) {
				if (!head) {
					Files.copy(file, out);
				}
			}
		});
		server.start();
		System.out.println("DPU update server stand-in: " + folder + " on http://localhost:" + port + "/");
	}
}
