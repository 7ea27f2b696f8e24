package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 替身 (stand-in): 顺路的后台服务器（Constant.MAIN_URL，上下文 /hsl/）。不是重建的服务器：
 * 用 JDK 的 HttpServer 在 127.0.0.1 上回答 App 调用的接口，回复信封 {success, code, msg, total, data}，
 * 把 App 发来的记录（用户、线路、申请、订单、好友、反馈……）放在内存里，列表和详情都从这些记录回答。
 * 没有自己的匹配、计价或支付逻辑。短信验证码按手机号生成并保存，测试可读 {@link #smsCode(String)}。
 */
public class Backend {

	/** 一个接口：读请求，返回 data（null 表示没有 data），失败抛 {@link Fail} */
	public interface Api {
		Object answer(Req r) throws Exception;
	}

	/** 失败回复：success=false 和错误码 */
	public static class Fail extends Exception {
		final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** 一次请求：参数、会话、上传的文件 */
	public class Req {
		public final Map<String, String> p = new HashMap<String, String>();
		public final Map<String, Object> session;
		public byte[] file;
		/** 分页时的总数，接口可设 */
		public int total = -1;

		Req(Map<String, Object> session) {
			this.session = session;
		}

		public String s(String k) {
			return p.get(k);
		}

		public long l(String k) {
			String v = p.get(k);
			return v == null || v.length() == 0 ? 0 : Long.parseLong(v);
		}

		/** 当前登录用户，未登录回 603 */
		public Map<String, Object> user() throws Fail {
			Object id = session.get("userId");
			if (id == null) {
				throw new Fail("603", "请先登录");
			}
			return byId("user", (Long) id);
		}

		public long userId() throws Fail {
			return (Long) user().get("id");
		}

		/** 按 App 发来的 page/rows 分页，设 total */
		public List<Map<String, Object>> page(List<Map<String, Object>> all) {
			total = all.size();
			int size = p.containsKey("rows") ? Integer.parseInt(s("rows")) : all.size();
			int no = p.containsKey("page") ? Integer.parseInt(s("page")) : 1;
			int from = Math.min(all.size(), Math.max(0, (no - 1) * size));
			return new ArrayList<Map<String, Object>>(all.subList(from, Math.min(all.size(), from + size)));
		}
	}

	private final HttpServer server;
	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<String, Map<String, Object>>();
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Random random = new Random();
	private long nextId = 1;
	private volatile String lastCaptcha;

	public Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/hsl/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		Apis.register(this);
	}

	public Backend start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** 服务器地址，用作 Constant.MAIN_URL */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/hsl/";
	}

	/** 登记一个接口 */
	public void on(String path, Api api) {
		apis.put(path, api);
	}

	/** 为某手机号发出的最后一条短信验证码 */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** 生成并记下一条短信验证码 */
	public String newSmsCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		return code;
	}

	/** 一张表（不存在就建） */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** 存入一行，给它 id，返回它 */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		row.put("id", nextId++);
		table(table).add(row);
		return row;
	}

	public synchronized Map<String, Object> byId(String table, long id) {
		for (Map<String, Object> row : table(table)) {
			if (((Long) row.get("id")) == id) {
				return row;
			}
		}
		return null;
	}

	/** 某列等于某值的行 */
	public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
				found.add(row);
			}
		}
		return found;
	}

	/** 便于写行：row("a", 1, "b", 2) */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** 上传的文件 */
	public String saveFile(byte[] data) {
		String name = UUID.randomUUID() + ".jpg";
		files.put(name, data);
		return name;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/hsl/".length());
		Map<String, Object> session = session(ex);
		Req r = new Req(session);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		parseForm(ex.getRequestURI().getRawQuery(), r.p);
		if (type != null && type.startsWith("multipart/")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), r.p);
		}
		if (path.equals("kaptcha.ns")) {
			String code = String.valueOf(1000 + random.nextInt(9000));
			session.put("captcha", code);
			lastCaptcha = code;
			send(ex, 200, "image/png", png(code));
			return;
		}
		if (path.equals("file/download.do") && files.containsKey(r.s("filename"))) {
			send(ex, 200, "image/jpeg", files.get(r.s("filename")));
			return;
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Api api = apis.get(path);
		try {
			if (api == null) {
				throw new Fail("404", "没有这个接口: " + path);
			}
			Object data = api.answer(r);
			reply.put("success", true);
			reply.put("code", "0");
			reply.put("msg", "成功");
			if (r.total >= 0) {
				reply.put("total", r.total);
			}
			if (data != null) {
				reply.put("data", data);
			}
		} catch (Fail f) {
			reply.put("success", false);
			reply.put("code", f.code);
			reply.put("msg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply.put("success", false);
			reply.put("code", "500");
			reply.put("msg", String.valueOf(e));
		}
		send(ex, 200, "application/json;charset=UTF-8", mapper.writeValueAsBytes(reply));
	}

	private Map<String, Object> session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) {
					return sessions.get(kv[1]);
				}
			}
		}
		String id = UUID.randomUUID().toString();
		Map<String, Object> s = new ConcurrentHashMap<String, Object>();
		sessions.put(id, s);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/hsl");
		return s;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	/** 读 multipart 表单：文本字段进参数，文件进 r.file */
	private static void parseMultipart(byte[] body, String boundary, Req r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			int n = headers.indexOf("name=\"");
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=")) {
				r.file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				r.p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] png(String code) throws IOException {
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLACK);
		g.drawString(code, 20, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** 最后生成的图片验证码 */
	public String lastCaptcha() {
		return lastCaptcha;
	}
}
