// Stand-in for OkHttp 3's Callback under its shrunk name c.f.
package c;

import java.io.IOException;

public interface f {
	/** onFailure(call, e) */
	void a(e_2 call, IOException e);

	/** onResponse(call, response) */
	void a(e_2 call, ac response) throws IOException;
}
