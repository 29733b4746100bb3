// Stand-in for the Facebook SDK's CallbackManager under its shrunk name: the code only declares
// fields of this type, which the stand-in CallbackManager implements.
package com.facebook;

public interface e_2 {
}
