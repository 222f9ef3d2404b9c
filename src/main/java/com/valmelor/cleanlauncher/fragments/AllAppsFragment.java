/*
 * Shows the app drawer list, a RecyclerView filled by AllAppsAdapter with PInfo entries. If
 * Singleton already holds a non-empty visible drawer list, it is bound at once. Otherwise a
 * GetInstalledAppsTask is started with this fragment as its listener, and the list it delivers
 * through OnInstalledAppsListLoaded is bound the same way. The progress bar is hidden whenever an
 * adapter is set.
 */
package com.valmelor.cleanlauncher.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.adapters.AllAppsAdapter;
import com.valmelor.cleanlauncher.helpers.Singleton;
import com.valmelor.cleanlauncher.interfaces.OnInstalledAppsListLoadedListener;
import com.valmelor.cleanlauncher.models.PInfo;
import com.valmelor.cleanlauncher.tasks.GetInstalledAppsTask;

import java.util.ArrayList;

public class AllAppsFragment extends Fragment implements OnInstalledAppsListLoadedListener {

    View rootView;
    RecyclerView allAppsRV;
    ProgressBar progressBar;

    public AllAppsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_apps, container, false);
        // initAllApps looks up its views from rootView, so rootView must be assigned first.
        initAllApps();
        return rootView;
    }

    private void initAllApps() {

        allAppsRV = rootView.findViewById(R.id.allAppsRV);
        allAppsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = rootView.findViewById(R.id.progressBar);

        // A null or an empty cached list both take the load path, so an empty cache starts a fresh
        // load each time the view is created.
        if (Singleton.getInstance().getVisibleDrawerAppsList() != null && Singleton.getInstance().getVisibleDrawerAppsList().size() > 0) {
            progressBar.setVisibility(View.GONE);
            setAppsAdapterDynamically(Singleton.getInstance().getVisibleDrawerAppsList());

        } else {
            // The task is given the progress bar and reports its result back through this
            // fragment's callback.
            GetInstalledAppsTask getAllTask = new GetInstalledAppsTask(getActivity().getPackageManager(),
                    getActivity(), progressBar,this);
            getAllTask.execute();
        }

    }

    /**
     * Builds a new adapter on every call rather than updating an existing one, and hides the
     * progress bar so it is gone after an async load as well as on the cached path.
     */
    public void setAppsAdapterDynamically(final ArrayList<PInfo> packages) {
        AllAppsAdapter allAppsAdapter = new AllAppsAdapter(getActivity(), packages);
        allAppsRV.setAdapter(allAppsAdapter);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Callback passed to the task; it depends on allAppsRV and progressBar, which initAllApps sets
     * before starting the task.
     */
    @Override
    public void OnInstalledAppsListLoaded(ArrayList<PInfo> result) {
        setAppsAdapterDynamically(result);
    }


}
