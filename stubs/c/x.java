// Stand-in for OkHttp 3's OkHttpClient under its shrunk name c.x: hands each call on to the served
// OkHttp 3 (com.squareup.okhttp3:okhttp).
package c;

public class x {
	private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

	/** newCall(request) */
	public e_2 a(aa request) {
		return new e_2(client.newCall(request.request));
	}
}
