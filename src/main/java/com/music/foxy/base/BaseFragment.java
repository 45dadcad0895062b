package com.music.foxy.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.music.foxy.activity.MainActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * The activity this fragment is attached to; set again on every attach, so a retained
     * fragment follows a recreated activity.
     */
    protected MainActivity parentActivity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails unless the host activity is a MainActivity.
        parentActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs first, as in BaseActivity, so fields are set before restored children.
        inject();
        super.onCreate(savedInstanceState);
    }

    protected abstract void inject();
}
