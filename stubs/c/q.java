// Stand-in for OkHttp 3's FormBody and FormBody.Builder under their shrunk names c.q and c.q.a_2:
// hands on to the served OkHttp 3 form body.
package c;

public class q {
	final okhttp3.FormBody body;

	q(okhttp3.FormBody body) {
		this.body = body;
	}

	public static class a_2 {
		private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

		/** add(name, value) */
		public a_2 a(String name, String value) {
			builder.add(name, value);
			return this;
		}

		/** build() */
		public q a() {
			return new q(builder.build());
		}
	}
}
