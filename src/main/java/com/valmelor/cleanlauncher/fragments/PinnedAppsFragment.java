/*
 * Shows pinned apps in a RecyclerView whose rows can be reordered by long-press drag.
 * setupPinnedApps gets the adapter from LauncherHelper, wraps it in an ItemMoveCallback and
 * attaches a new ItemTouchHelper. It runs when the view is created, and again whenever Singleton
 * reports a new pin through OnNewAppPinned. The fragment registers itself with Singleton as that
 * listener on every onCreateView.
 */
package com.valmelor.cleanlauncher.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.adapters.PinnedAppsAdapter;
import com.valmelor.cleanlauncher.helpers.LauncherHelper;
import com.valmelor.cleanlauncher.helpers.Singleton;
import com.valmelor.cleanlauncher.interfaces.OnNewAppPinnedListener;

public class PinnedAppsFragment extends Fragment implements OnNewAppPinnedListener {
    View rootView;
    RecyclerView pinnedAppsRV;
    PinnedAppsAdapter pinnedAppsAdapter;
    ItemTouchHelper touchHelper;
    boolean initialized=false;

    public PinnedAppsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pinned_apps, container, false);
        // Registered before setup, so any pin reported from now on rebuilds this list.
        Singleton.getInstance().setOnNewAppPinnedListener(this);
       setupPinnedApps();
        return rootView;
    }

    private void setupPinnedApps() {
        pinnedAppsRV=rootView.findViewById(R.id.pinnedAppsRV);
        pinnedAppsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter also serves as the ItemTouchHelperContract, so drags reorder through it.
        pinnedAppsAdapter=LauncherHelper.getPinnedAppsAdapter(getActivity());
        ItemTouchHelper.Callback callback = new ItemMoveCallback(pinnedAppsAdapter);
        // Detaches the previous helper first; otherwise two helpers would both handle touches on
        // the same list.
        if (touchHelper != null) touchHelper.attachToRecyclerView(null);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(pinnedAppsRV);
        pinnedAppsRV.setAdapter(pinnedAppsAdapter);
        initialized=true;
    }

    @Override
    public void OnNewAppPinned() {
        // Each new pin builds a new adapter, and its ItemTouchHelper replaces the old one on the
        // same RecyclerView.
        setupPinnedApps();
    }
}
