// Stand-in for the Firebase Realtime Database SDK's DatabaseError under its shrunk name. The code's
// listeners declare it; the stand-in's database answers every read, so it hands none out.
package com.google.firebase.database;

public class b_2 {

	/** toException */
	public Throwable b() {
		return new Exception("database error");
	}
}
