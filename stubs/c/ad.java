// Stand-in for OkHttp 3's ResponseBody under its shrunk name c.ad: hands on to the served OkHttp 3
// body.
package c;

import java.io.IOException;

public class ad {
	private final okhttp3.ResponseBody body;

	ad(okhttp3.ResponseBody body) {
		this.body = body;
	}

	/** string(): reads the whole body and closes it. */
	public String e() throws IOException {
		return body.string();
	}
}
