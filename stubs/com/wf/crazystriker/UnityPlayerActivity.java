// Stand-in for the Unity engine's activity, the app's launcher. The engine itself is not part of
// this project: this is a plain activity so that the plug-in and the app classes can run.
package com.wf.crazystriker;

import android.app.Activity;

/**
 * Unlike Unity's activity, which creates its player view and forwards lifecycle calls to it, this
 * one does neither.
 */
public class UnityPlayerActivity extends Activity {
}
