// Stand-in for the andbase library's AbFragment: the tab fragments extend it and are put in the
// platform FragmentManager, so it is a plain android.app.Fragment.
package com.ab.fragment;

import android.app.Fragment;

public class AbFragment extends Fragment {
}
