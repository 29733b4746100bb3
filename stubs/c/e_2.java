// Stand-in for OkHttp 3's Call under its shrunk name (c.e, written c.e_2): hands on to the served
// OkHttp 3 call.
package c;

import java.io.IOException;

public class e_2 {
	private final okhttp3.Call call;

	e_2(okhttp3.Call call) {
		this.call = call;
	}

	/** enqueue(callback): the answer or the failure comes on OkHttp's own thread. */
	public void a(final f callback) {
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call c, IOException e) {
				callback.a(e_2.this, e);
			}

			@Override
			public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
				callback.a(e_2.this, new ac(response));
			}
		});
	}
}
