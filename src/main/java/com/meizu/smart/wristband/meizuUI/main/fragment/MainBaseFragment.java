/*
 * Abstract base for fragments shown by MainActivity: it holds the activity and root view, and
 * requires an update(context, type) hook.
 */
package com.meizu.smart.wristband.meizuUI.main.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meizu.smart.wristband.meizuUI.main.MainActivity;

public abstract class MainBaseFragment extends Fragment {
    public MainActivity act;
    public View rootView;

    public abstract void update(Context context, int type);
}
