// Stand-in for OkHttp 3's Request and Request.Builder under their shrunk names c.aa and c.aa.a_2:
// hands on to the served OkHttp 3 request.
package c;

public class aa {
	final okhttp3.Request request;

	aa(okhttp3.Request request) {
		this.request = request;
	}

	public static class a_2 {
		private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

		/** post(body) */
		public a_2 a(q body) {
			builder.post(body.body);
			return this;
		}

		/** url(url) */
		public a_2 a(String url) {
			builder.url(url);
			return this;
		}

		/** build() */
		public aa a() {
			return new aa(builder.build());
		}
	}
}
