package appservice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

import hprose.common.HproseMethods;
import hprose.server.HproseServlet;

/**
 * Stand-in for the app's backend server: hprose over HTTP at http://127.0.0.1:PORT/app/Request
 * (AppService), plus the placeholder pictures (/img/...png), the activity and article pages
 * (/page/ID.html) and the audio files (/audio/ID.mp3) its answers name.
 * Run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=appservice.AppServer -Dexec.args=8080
 */
public class AppServer {
	private static Server server;
	private static AppService service;

	/** Starts the stand-in on 127.0.0.1:port with fresh seed data; answers its /app/Request URL. */
	public static synchronized String start(int port) throws Exception {
		String base = "http://127.0.0.1:" + port;
		service = new AppService(base);
		QueuedThreadPool pool = new QueuedThreadPool();
		pool.setDaemon(true);
		server = new Server(pool);
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new ServiceServlet(service)), "/app/Request");
		context.addServlet(new ServletHolder(new FileServlet(service)), "/");
		server.setHandler(context);
		server.start();
		return base + "/app/Request";
	}

	public static synchronized void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Puts the data back to the seed. */
	public static void reset() {
		service.reset();
	}

	/** For tests only: the live data (public fields; e.g. data().memberByPhone(p).audioEnd, data().codes). */
	public static Data data() {
		return service.data;
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
		server.join();
	}

	/** The hprose endpoint: the instance methods of one AppService. */
	static class ServiceServlet extends HproseServlet {
		private final transient AppService methods;

		ServiceServlet(AppService methods) {
			this.methods = methods;
		}

		@Override
		protected void setGlobalMethods(HproseMethods global) {
			global.addInstanceMethods(methods);
		}
	}

	/** Placeholder PNGs, article pages and audio files. */
	static class FileServlet extends HttpServlet {
		private final transient AppService service;

		FileServlet(AppService service) {
			this.service = service;
		}

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String path = req.getRequestURI();
			String name = path.substring(path.lastIndexOf('/') + 1);
			String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			byte[] body = null;
			if (path.startsWith("/img/") && name.endsWith(".png")) {
				int w = path.startsWith("/img/slider/") ? 320 : path.startsWith("/img/avatar/") ? 64 : 90;
				int h = path.startsWith("/img/slider/") ? 160 : path.startsWith("/img/avatar/") ? 64 : 120;
				resp.setContentType("image/png");
				body = png(w, h, 0x404040 + (path.hashCode() & 0x7f7f7f));
			} else if (path.startsWith("/page/") && name.endsWith(".html")) {
				for (Data.Article a : service.data.articles) {
					if (a.id.equals(id)) {
						resp.setContentType("text/html;charset=utf-8");
						body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.title
								+ "</title></head><body><h1>" + a.title + "</h1>" + a.body + "</body></html>")
								.getBytes(StandardCharsets.UTF_8);
					}
				}
			} else if (path.startsWith("/audio/") && name.endsWith(".mp3")) {
				resp.setContentType("audio/mpeg");
				body = new byte[417];
				body[0] = (byte) 0xFF; // one silent MPEG-1 Layer III frame header, 128 kbit/s, 44.1 kHz
				body[1] = (byte) 0xFB;
				body[2] = (byte) 0x90;
				body[3] = (byte) 0x64;
			}
			if (body == null) {
				resp.sendError(404);
				return;
			}
			resp.setContentLength(body.length);
			resp.getOutputStream().write(body);
		}
	}

	/** A w×h PNG of one colour. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
