// Stand-in for the andbase library's AbActivity: the callers only extend it as a plain Activity.
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}
