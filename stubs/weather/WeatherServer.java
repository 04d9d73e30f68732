// Stand-in for the YQL weather service the app queries; the real one can't be had here.
// The app reaches it as its HTTP proxy, so it answers a GET for any address:
//   java stubs/weather/WeatherServer.java PORT DATAFILE
// DATAFILE holds one city a line, tab-separated: woeid, temp, condition text, high, low, pubDate,
// link. It is read anew on every request; an unknown woeid gets 404.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer
{
	private static final Pattern WOEID = Pattern.compile("woeid(?:=|%3D)(\\d+)");

	public static void main(String[] args) throws Exception
	{
		Path data = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Matcher m = WOEID.matcher(exchange.getRequestURI().toString());
			String woeid = m.find() ? m.group(1) : "";
			String json = null;
			for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
			{
				String[] f = line.split("\t");
				if (f.length == 7 && f[0].equals(woeid))
				{
					json = "{\"query\":{\"results\":{\"channel\":[{\"item\":{\"pubDate\":" + quote(f[5])
						+ ",\"link\":" + quote(f[6]) + ",\"condition\":{\"temp\":" + quote(f[1])
						+ ",\"text\":" + quote(f[2]) + "},\"forecast\":[{\"high\":" + quote(f[3])
						+ ",\"low\":" + quote(f[4]) + "}]}}]}}}";
				}
			}
			byte[] body = (json == null ? "unknown woeid" : json).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("weather stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	private static String quote(String s)
	{
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
