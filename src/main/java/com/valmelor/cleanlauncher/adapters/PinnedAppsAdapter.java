/*
 * Shows the pinned apps as draggable rows. A tap launches the app, and a long press opens a popup
 * menu whose change option starts `PinnAppActivity`. As an `ItemTouchHelperContract` it receives
 * move callbacks from a touch helper: `onRowMoved` reorders the list, notifies the view and saves
 * the whole order through `PrefHelper`. `onRowSelected` and `onRowClear` grey and restore the
 * dragged row. The click listeners read `getAdapterPosition()` at event time, because moved rows
 * are not rebound and their bind-time position goes stale.
 */
package com.valmelor.cleanlauncher.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.fragments.ItemMoveCallback;
import com.valmelor.cleanlauncher.helpers.LauncherHelper;
import com.valmelor.cleanlauncher.helpers.PrefHelper;
import com.valmelor.cleanlauncher.holders.SingleAppPinnedHolder;
import com.valmelor.cleanlauncher.models.LiteModel;
import com.valmelor.cleanlauncher.ui.PinnAppActivity;

import java.util.ArrayList;
import java.util.Collections;

public class PinnedAppsAdapter extends RecyclerView.Adapter<SingleAppPinnedHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    private Context context;
    /**
     * Pinned apps in display order; reordering swaps elements here before the order is saved.
     */
    private ArrayList<LiteModel> pInfoArrayList;
    private RecyclerView recyclerView;
    /**
     * The most recently shown popup, kept so a drag can close it, since the same long press can
     * open both.
     */
    private PopupMenu popupMenu;

    private int totalItemList = 10;
    public PinnedAppsAdapter(Context context , ArrayList<LiteModel> pInfoArrayList) {
        this.context  = context;
        this.pInfoArrayList = pInfoArrayList;
    }

    @NonNull
    @Override
    public SingleAppPinnedHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent RecyclerView is kept so clearAllBackground can look up bound holders by
        // position.
        recyclerView = (RecyclerView) viewGroup;
        View view = LayoutInflater.from(context).inflate(R.layout.single_pinned_app_layout,viewGroup ,false);
        SingleAppPinnedHolder singleAppPinnedHolder = new SingleAppPinnedHolder(view);
        return singleAppPinnedHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SingleAppPinnedHolder singleAppPinnedHolder, final int position) {
        singleAppPinnedHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resolves the position at tap time, so the right app opens after rows have been
                // moved without a rebind.
                LauncherHelper.openIntentForApplication(context,pInfoArrayList.get(singleAppPinnedHolder.getAdapterPosition()).pname);

            }
        });
        singleAppPinnedHolder.appName.setText(pInfoArrayList.get(position).appname);
        // The icon is looked up from the package name rather than stored in the model.
        LauncherHelper.loadAppIcon(context,pInfoArrayList.get(position).pname,singleAppPinnedHolder.appIcon);

        singleAppPinnedHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPinnedAppOption(view,pInfoArrayList.get(singleAppPinnedHolder.getAdapterPosition()));
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    private void showPinnedAppOption(View view, LiteModel liteModel) {
        popupMenu = new PopupMenu(context,view);
        popupMenu.getMenuInflater().inflate(R.menu.pinned_app_options,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

            // Only the change option is handled; other items do nothing here.
            if(menuItem.getItemId() == R.id.changeApp)
            {
                context.startActivity(new Intent(context, PinnAppActivity.class));
            }
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Starts a platform drag that carries the package name as plain-text clip data and the view as
     * local state. The view is then hidden, so only the drag shadow appears to move.
     */
    private void startDraggingMethod(View view ,String packageName) {
        ClipData clipData =  ClipData.newPlainText("packageName" ,packageName );
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
        view.startDrag(clipData ,dragShadowBuilder ,view ,0);
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return pInfoArrayList.size();
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // A drag starting from a long press first closes the popup that the same press opened.
        popupMenu.dismiss();
        // Adjacent swaps move one element and shift the rest. From 1 to 3, swapping (1,2) and then
        // (2,3) carries the item at 1 to 3 and moves the items at 2 and 3 up by one.
        if (fromPosition<toPosition)
        {
            for (int i=fromPosition;i<toPosition;i++)
                Collections.swap(pInfoArrayList,i ,i+1);
        }
        else
        {
            for (int i=fromPosition;i>toPosition;i--)
                Collections.swap(pInfoArrayList,i ,i-1);

        }
        // Moves the row on screen without rebinding, which is why the listeners resolve positions
        // at event time.
        notifyItemMoved(fromPosition ,toPosition);
        // The whole list is written back on every move, so the stored order always matches the
        // screen.
        PrefHelper.saveSharedPreferencesPinnedList(context, pInfoArrayList);
    }

    /**
     * Clears the highlight only on rows that currently have a bound holder; positions without one
     * come back null and are skipped. It needs `recyclerView`, which is set once a holder has been
     * created.
     */
    private void clearAllBackground() {

        for (int i=0; i<getItemCount();i++ )
        {
            SingleAppPinnedHolder singleAppPinnedHolder = (SingleAppPinnedHolder)recyclerView.findViewHolderForAdapterPosition(i);
            if (singleAppPinnedHolder!=null) singleAppPinnedHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    @Override
    public void onRowSelected(SingleAppPinnedHolder holder)
    {
        // Grey marks the row while the touch helper holds it.
        holder.itemView.setBackgroundColor(Color.GRAY);
    }

    @Override
    public void onRowClear(SingleAppPinnedHolder holder) {
        // Restores the default background once the drag or swipe ends.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);

    }
}
