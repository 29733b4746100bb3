// Stand-in for the Firebase Realtime Database SDK's ValueEventListener under its shrunk name.
package com.google.firebase.database;

public interface m {

	/** onDataChange */
	void a(a_2 snapshot);

	/** onCancelled */
	void a(b_2 error);
}
