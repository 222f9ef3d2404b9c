/*
 * Lists apps as rows of icon, name and checkbox so the user can choose which ones are pinned. Each
 * row's checked state comes from the package-name list passed in at construction, compared against
 * the row's `pname`. A tap toggles the checkbox and adds or removes the app in the stored pinned
 * list through `PrefHelper`. It then pushes the stored list's size to the hosting activity and
 * fires the pinned-change listener held by `Singleton`. The context must therefore be a
 * `PinnAppActivity`.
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
import com.valmelor.cleanlauncher.helpers.PrefHelper;
import com.valmelor.cleanlauncher.helpers.Singleton;
import com.valmelor.cleanlauncher.holders.AddAppPinnedHolder;
import com.valmelor.cleanlauncher.models.PInfo;
import com.valmelor.cleanlauncher.ui.PinnAppActivity;

import java.util.ArrayList;

public class AddPinnedAppsAdapter extends RecyclerView.Adapter<AddAppPinnedHolder> {

    private Context context;
    /**
     * Source of the rows: position i shows element i, and the list size is the row count.
     */
    private ArrayList<PInfo> pInfoArrayList;
    /**
     * Package names read only while binding; a tap writes to the stored list through `PrefHelper`,
     * not to this list.
     */
    private ArrayList<String> pinnedList;

    public AddPinnedAppsAdapter(Context context, ArrayList<PInfo> pInfoArrayList, ArrayList<String> pinnedList) {
        this.context = context;
        this.pInfoArrayList = pInfoArrayList;
        this.pinnedList = pinnedList;
    }

    @NonNull
    @Override
    public AddAppPinnedHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Not attached here because the `RecyclerView` adds the row itself; inflating against the
        // parent still applies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.add_pinned_app_layout, viewGroup, false);
        AddAppPinnedHolder addAppPinnedHolder = new AddAppPinnedHolder(view);
        return addAppPinnedHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AddAppPinnedHolder addAppPinnedHolder, final int position) {


        // The checkbox is set both ways because a recycled holder still carries the previous row's
        // state.
        if (pinnedList.contains(pInfoArrayList.get(position).pname))
            addAppPinnedHolder.checkBox.setChecked(true);
        else
            addAppPinnedHolder.checkBox.setChecked(false);

        Glide.with(context).load(pInfoArrayList.get(position).icon).into(addAppPinnedHolder.appIcon);
        addAppPinnedHolder.appName.setText(pInfoArrayList.get(position).appname);

        addAppPinnedHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The checkbox's current state, not `pinnedList`, decides whether this tap pins or
                // unpins. After saving, the stored list's size is passed to the activity for its
                // counter.
                if (addAppPinnedHolder.checkBox.isChecked()) {
                    addAppPinnedHolder.checkBox.setChecked(false);
                    PrefHelper.removeAppFromPinnedList(context, pInfoArrayList.get(position));
                } else {
                    addAppPinnedHolder.checkBox.setChecked(true);
                    PrefHelper.addAppToPinnedList(context, pInfoArrayList.get(position));
                }
                ((PinnAppActivity) context).updateSelectedAppNumberTV(PrefHelper.getSharedPreferencesPinnedListAsPackageName(context).size());

                // The listener must already be registered on the singleton, since it is called
                // without a null check.
                Singleton.getInstance().getOnNewAppPinnedListener().OnNewAppPinned();
            }
        });
    }

    private String getItem(int position) {
        return pInfoArrayList.get(position).appname;
    }

    @Override
    public int getItemCount() {
        // One row per app in the list; an empty list shows nothing.
        return pInfoArrayList.size();
    }
}
