/*
 * Shows a bottom sheet listing the apps that can receive a video in a three-column grid; tapping
 * an item sends the video straight to that app through ShareItemClickListener. ShareSource
 * supplies the list, leaving out several apps. The static sharedActivities set holds the
 * activity's toString while a sheet is up, so further calls for that activity are ignored until
 * ShareDismissListener clears the set. The static dialog field lets ShareSheetCallback dismiss the
 * sheet when it is swiped away.
 */
package com.prirorix.imoviemaker.module.share;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.bean.VideoInfo;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class ShareDialog {
    /**
     * Replaced on every show; ShareSheetCallback reads it to dismiss the sheet that is currently
     * open.
     */
    static BottomSheetDialog dialog;

    /**
     * Keys are Activity.toString values; the set is emptied as a whole on dismiss, not per
     * activity.
     */
    static HashSet<String> sharedActivities = new HashSet();

    public static void showShareDialog(Activity activity, VideoInfo videoinfo) {
        if (activity == null) {
            return;
        }
        // A second call for the same activity while its sheet is still open returns here, so taps
        // in quick succession open only one sheet.
        if (sharedActivities.contains(activity.toString())) {
            return;
        }
        sharedActivities.add(activity.toString());

        final WeakReference<Activity> weakReference = new WeakReference(activity);

        // ShareSource queries the package manager once, here, so the list reflects the apps
        // installed at this moment.
        ShareSource shareSource = new ShareSource(weakReference.get().getApplicationContext(), videoinfo);
        dialog = new BottomSheetDialog(weakReference.get());
        View bottomView = View.inflate(weakReference.get(), R.layout.view_share_bottom_layout, null);
        AppBarLayout appBarLayout = (AppBarLayout) bottomView.findViewById(R.id.bar_layout_share_bottom);
        RecyclerView recyclerView = (RecyclerView) bottomView.findViewById(R.id.recycler_view);
        //分享图标分为三列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(weakReference.get(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // getOtherShareInfos can return null when no app accepts video, and the adapter's
        // getItemCount then reports no items.
        recyclerView.setAdapter(new ShareAdapter(weakReference.get(), shareSource.getOtherShareInfos()));
        dialog.setContentView(bottomView);
        // The content view's parent exists only after setContentView, and BottomSheetBehavior.from
        // needs that sheet container because its layout params carry the behavior.
        View bottomSheet = (View) bottomView.getParent();
        ((BottomSheetBehavior) BottomSheetBehavior.from(bottomSheet))
                .setPeekHeight(VideoApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.share_bottom_dialog_height));
        ((BottomSheetBehavior) BottomSheetBehavior.from(bottomSheet)).setBottomSheetCallback(new ShareSheetCallback(appBarLayout));
        // Dismissal empties sharedActivities, letting the sheet be opened again.
        dialog.setOnDismissListener(new ShareDismissListener());
        dialog.show();
    }

    /**
     * Adapts the ShareInfo list to grid cells; each position is an index into shareInfos, and
     * icons and labels are loaded from the PackageManager as cells are bound.
     */
    static class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
        ArrayList<ShareSource.ShareInfo> shareInfos;

        Activity activity;

        PackageManager packageManager;

        public ShareAdapter(Activity activity, ArrayList<ShareSource.ShareInfo> infos) {
            this.activity = activity;
            shareInfos = infos;
            this.packageManager = activity.getApplicationContext().getPackageManager();
        }

        public int getItemCount() {
            return shareInfos == null ? 0 : shareInfos.size();
        }

        /**
         * Reports a theme share only when ThemeManager has a theme selected; otherwise it does
         * nothing.
         */
        final void reportThemeShare() {
            VideoThemeItemBean themeItemBean = ThemeManager.getInstance().getSelectedTheme();
            if (themeItemBean != null) {
                ShareStats.reportThemeShare(themeItemBean.getId(), themeItemBean.getName());
            }
        }

        public void onBindViewHolder(final ShareViewHolder shareViewHolder, final int position) {
            shareViewHolder.iconView.setImageDrawable(shareInfos.get(position).resolveInfo.loadIcon(packageManager));
            shareViewHolder.titleView.setText(shareInfos.get(position).resolveInfo.loadLabel(packageManager));
            // A fresh listener captures this bind's position, so a recycled holder always sends
            // the item it is currently showing.
            shareViewHolder.rootView.setOnClickListener(new ShareItemClickListener(this, position));
        }

        public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ShareViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_share_view, viewGroup, false));
        }
    }


     /**
      * Caches the title, icon and root views of one grid cell so that binding does not search the
      * layout again.
      */
     static class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        View rootView;

        ImageView iconView;

        ShareViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_title);
            iconView = (ImageView) view.findViewById(R.id.item_icon);
            rootView = view;
        }
    }
}
