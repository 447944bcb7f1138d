package com.prirorix.imoviemaker.module.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.prirorix.imoviemaker.module.edit.bean.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareSource {

    /**
     * Replaced by the query result in the constructor; queryShareActivities assigns it as well as
     * returning it.
     */
    private List<ResolveInfo> resolveInfos = new ArrayList<>();

    private VideoInfo videoInfo;
    public ShareSource(Context context, VideoInfo videoInfo) {
        resolveInfos = queryShareActivities(context, "video/*");
        this.videoInfo = videoInfo;
    }

    /**
     * 获得该品牌的分享对象
     */
    public ShareInfo getFacebookShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        if (resolveInfos.size() == 0) {
            return null;
        }
        for (int i = 0; i < resolveInfos.size(); i++) {
            if (resolveInfos.get(i).activityInfo.packageName.contains("com.facebook.katana")) {
                shareInfo.resolveInfo = resolveInfos.get(i);
                shareInfo.postBean = videoInfo;
                return shareInfo;
            }
        }
        return null;
    }


    /**
     * 获得该品牌的分享对象
     */
    public ShareInfo getInstagramShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        if (resolveInfos.size() == 0) {
            return null;
        }
        for (int i = 0; i < resolveInfos.size(); i++) {
            if (resolveInfos.get(i).activityInfo.packageName.contains("com.instagram.android")) {
                shareInfo.resolveInfo = resolveInfos.get(i);
                shareInfo.postBean = videoInfo;
                return shareInfo;
            }
        }
        return null;
    }

    /**
     * 获得该品牌的分享对象
     */
    public ShareInfo getMessengerShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        if (resolveInfos.size() == 0) {
            return null;
        }
        for (int i = 0; i < resolveInfos.size(); i++) {
            if (resolveInfos.get(i).activityInfo.packageName.contains("com.facebook.orca")) {
                shareInfo.resolveInfo = resolveInfos.get(i);
                shareInfo.postBean = videoInfo;
                return shareInfo;
            }
        }
        return null;
    }

    /**
     * Rebuilt from scratch on each getOtherShareInfos call.
     */
    private ArrayList<ShareInfo> shareInfos;

    /**
     * An empty query gives null, while a query whose entries are all excluded gives an empty list;
     * ShareAdapter.getItemCount treats both as zero items.
     */
    public ArrayList<ShareInfo> getOtherShareInfos() {
        shareInfos = new ArrayList<>();
        if (resolveInfos.size() == 0) {
            return null;
        }
        for (int i = 0; i < resolveInfos.size(); i++) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.resolveInfo = resolveInfos.get(i);
            String info = shareInfo.resolveInfo.activityInfo.packageName;
            // Two ids must match exactly while the rest match by substring, so any package name
            // containing one of those ids, including longer names built on it, is dropped as well.
            if (info.equals("com.facebook.katana")
                    || info.contains("com.whatsapp")
                    || info.contains("com.facebook.orca")
                    || info.contains("com.instagram.android")
                    || info.contains("com.prirorix.imoviemaker.effect")
                    || info.equals("com.google.android.youtube")) {
                continue;
            }
            shareInfo.postBean = videoInfo;
            shareInfos.add(shareInfo);
        }
        // Reversing turns query order [A, B, C] into [C, B, A] for display.
        Collections.reverse(shareInfos);
        return shareInfos;
    }

    /**
     * 获得该品牌的分享对象
     */
    public ShareInfo getWhatsAppShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        if (resolveInfos.size() == 0) {
            return null;
        }
        for (int i = 0; i < resolveInfos.size(); i++) {
            if (resolveInfos.get(i).activityInfo.packageName.contains("com.whatsapp")) {
                shareInfo.resolveInfo = resolveInfos.get(i);
                shareInfo.postBean = videoInfo;
                return shareInfo;
            }
        }
        return null;
    }

    /**
     * 获得该品牌的分享对象
     */
    public ShareInfo getYouTubeShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        if (resolveInfos.size() == 0) {
            return null;
        }
        for (int i = 0; i < resolveInfos.size(); i++) {
            if (resolveInfos.get(i).activityInfo.packageName.contains("com.google.android.youtube")) {
                shareInfo.resolveInfo = resolveInfos.get(i);
                shareInfo.postBean = videoInfo;
                return shareInfo;
            }
        }
        return null;
    }

    /**
     * Pairs one target activity with the video to send; Serializable so it can be passed along
     * where serialization is needed.
     */
    public static class ShareInfo implements Serializable {

        public ResolveInfo resolveInfo;

        public VideoInfo postBean;

        public int type;
        public int times;
        public int priority;

    }

    //通过mime类型查询可分享的应用
    private List<ResolveInfo> queryShareActivities(Context context, String mime) {
        // ACTION_SEND with CATEGORY_DEFAULT and the MIME type matches the activities an implicit
        // startActivity could reach with the same intent.
        final Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mime);
        resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfos;
    }
}
