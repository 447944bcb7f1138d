/*
 * Sends the video at one grid position straight to the chosen app. It builds an ACTION_SEND video
 * intent whose stream is a URI from ShareUriUtils for the item's file path, grants read and write
 * access to that URI, and names the exact package and activity from the ResolveInfo. It then
 * starts the intent and reports the platform, plus the theme when one is selected.
 */
package com.prirorix.imoviemaker.module.share;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.ShareUriUtils;

class ShareItemClickListener implements View.OnClickListener {
    final ShareDialog.ShareAdapter adapter;

    final int position;

    ShareItemClickListener(ShareDialog.ShareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        ShareSource.ShareInfo shareInfo = adapter.shareInfos.get(position);
        intent.putExtra(Intent.EXTRA_TEXT, adapter.activity.getResources().getString(R.string.share_text));
        if (adapter.activity == null) {
            return;
        }
        Uri uri = ShareUriUtils.getShareUri(adapter.activity, shareInfo.postBean.getPath());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(shareInfo.resolveInfo.activityInfo.packageName);
        // Naming the exact component makes the intent explicit, so no app chooser appears and only
        // the tapped app receives the video.
        intent.setClassName(shareInfo.resolveInfo.activityInfo.packageName, shareInfo.resolveInfo.activityInfo.name);
        if (adapter.activity != null) {
            adapter.activity.startActivity(intent);
            // The package name goes in as entrance and the app label as tab, matching
            // ShareStats.reportSharePlatform.
            ShareStats.reportSharePlatform(intent.getPackage(), adapter.shareInfos.get(position).resolveInfo.loadLabel(adapter.packageManager).toString());
            adapter.reportThemeShare();
        }
    }
}
