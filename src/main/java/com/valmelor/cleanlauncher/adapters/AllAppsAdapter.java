/*
 * Shows every app in the given list as an icon and a name. A tap launches the app by its package
 * name through `LauncherHelper`. A long press opens that app's properties page instead.
 */
package com.valmelor.cleanlauncher.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.helpers.LauncherHelper;
import com.valmelor.cleanlauncher.holders.AllAppPinnedHolder;
import com.valmelor.cleanlauncher.models.PInfo;

import java.util.ArrayList;

public class AllAppsAdapter extends RecyclerView.Adapter<AllAppPinnedHolder> {

    private Context context;
    /**
     * Rows map one-to-one to this list's elements.
     */
    private ArrayList<PInfo> pInfoArrayList;
    public AllAppsAdapter(Context context , ArrayList<PInfo> pInfoArrayList) {
        this.context  = context;
        this.pInfoArrayList = pInfoArrayList;

    }

    @NonNull
    @Override
    public AllAppPinnedHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflated row is returned unattached; the `RecyclerView` attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.single_all_app_layout,viewGroup ,false);
        AllAppPinnedHolder allAppPinnedHolder = new AllAppPinnedHolder(view);
        return allAppPinnedHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AllAppPinnedHolder allAppPinnedHolder, final int position) {
        // Glide loads the icon asynchronously and replaces any earlier request on the same
        // recycled `ImageView`, so a reused row does not show a stale icon.
        Glide.with(context).load(pInfoArrayList.get(position).icon).into(allAppPinnedHolder.appIcon);
        allAppPinnedHolder.appName.setText(pInfoArrayList.get(position).appname);


        allAppPinnedHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the package name is used to launch; the label and icon are for display.
                LauncherHelper.openIntentForApplication(context,pInfoArrayList.get(position).pname);
            }
        });


        allAppPinnedHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                LauncherHelper.openAppPropertiesPage(context,pInfoArrayList.get(position).pname);
                // Returning true consumes the long press, so the tap listener does not also fire
                // and launch the app.
                return true;
            }
        });

    }

    private String getItem(int position) {
        return pInfoArrayList.get(position).appname;
    }

    @Override
    public int getItemCount() {
        // Every element of the list gets one row.
        return pInfoArrayList.size();
    }
}
