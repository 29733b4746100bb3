// Stand-in for the Facebook SDK's Sharer: only its Result type is used, as a share's answer.
package com.facebook.share;

public interface Sharer {

	class Result {
	}
}
