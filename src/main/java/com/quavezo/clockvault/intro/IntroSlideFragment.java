/*
 * Fragment that shows any single layout it is given. newInstance stores the layout id in the
 * arguments bundle under "layoutResId", so the id is kept when the fragment is recreated. onCreate
 * reads it back before onCreateView inflates it.
 */
package com.quavezo.clockvault.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class IntroSlideFragment extends Fragment {

    private int layoutResId;

    public static IntroSlideFragment newInstance(int layoutResId) {
        IntroSlideFragment fragment = new IntroSlideFragment();

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments or without the key, layoutResId stays at its default of 0.
        if (getArguments() != null && getArguments().containsKey("layoutResId"))
            layoutResId = getArguments().getInt("layoutResId");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false attaches nothing here, because the fragment manager adds the returned view
        // to container itself.
        return inflater.inflate(layoutResId, container, false);
    }
}
