// Stand-in for OkHttp 3's Response under its shrunk name c.ac: hands on to the served OkHttp 3
// response.
package c;

public class ac {
	private final okhttp3.Response response;

	ac(okhttp3.Response response) {
		this.response = response;
	}

	/** code() */
	public int b() {
		return response.code();
	}

	/** body() */
	public ad f() {
		return new ad(response.body());
	}
}
