/*
 * Shows the settings list under a header whose size depends on the host activity's
 * translucentDecor flag, with the search bar titled from the item11 string. The view is built once
 * in onCreateView, but the list adapter is recreated in onResume, so the list is rebuilt each time
 * the fragment returns to the foreground. The host must be a BaseActivity, because both methods
 * cast getActivity() to it.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.SettingsAdapter2;
import com.brivotra.alahlyapp.util.ViewUtils;

public class SettingsFragment extends SearchBarFragment {


    private ListView settingsListView;

    public SettingsAdapter2 adapter;

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        RelativeLayout relativeLayout = (RelativeLayout) root.findViewById(R.id.RelativeLayout_Header);
        LayoutInflater header = (LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When translucentDecor is false, the small header layout is used; when it is true, the
        // full header is used. Either one is inflated into the header container and added as a
        // child.
        if( !( (BaseActivity) getActivity() ).translucentDecor ) {
            View child = header.inflate(R.layout.header_small, relativeLayout, false);
            relativeLayout.addView(child);
        }else{
            View child = header.inflate(R.layout.header, relativeLayout, false);
            relativeLayout.addView(child);
        }

        setupSearchBar(getResources().getString(R.string.item11), root);

        settingsListView = (ListView) root.findViewById(R.id.ListView_Settings);

        ViewUtils.applyTypeface((ViewGroup) root, getActivity(), false);

        // Tapping the logo jumps back to fragment 0 only when the host is HomeActivity. In other
        // hosts the tap does nothing.
        root.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).showFragment(0, false);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter on every resume picks up settings that changed while the fragment was
        // away, at the cost of rebuilding the list.
        adapter = new SettingsAdapter2((BaseActivity) getActivity());

        settingsListView.setAdapter(adapter);
    }
}
