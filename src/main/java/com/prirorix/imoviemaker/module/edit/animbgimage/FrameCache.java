/*
 * Loads a theme directory into an AnimFrameSet and keeps the last loaded set in a static cache
 * with a single entry, keyed by directory path. loadFrameSet reads the JSON config through
 * parseConfig, decodes one PNG per item (intro images for the first entries when requested), adds
 * the durations and the optional background, and only then stores the result in the cache.
 * reloadFrames later decodes each intro frame's item path to replace the intro images, and
 * recycleCache recycles the cached bitmaps and empties the cache. Failures post a ThemeItemHolder
 * or LongHolder event and return null.
 */
package com.prirorix.imoviemaker.module.edit.animbgimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.model.LongHolder;
import com.prirorix.imoviemaker.module.edit.model.ThemeItemHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameCache {
    /**
     * Cache with a single entry. sCachedPath is the directory the set was loaded from, and
     * loadFrameSet compares against it.
     */
    private static AnimFrameSet sCachedFrames;
    private static String sCachedPath;

    /**
     * Drops the references without recycling any bitmap, unlike recycleCache.
     */
    public static void clearCache() {
        sCachedFrames = null;
        sCachedPath = null;
    }

    static AnimFrameSet getCachedFrames() {
        return sCachedFrames != null ? sCachedFrames : null;
    }

    static void recycleCache() {
        if (sCachedFrames != null) {
            for (AnimBgImage bgImage : sCachedFrames.getFrames()) {
                // Each frame's bitmap is recycled only if it is not already recycled, and the
                // frame's drawable is then cleared.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) bgImage.getDrawable();
                if (!bitmapDrawable.getBitmap().isRecycled()) {
                    bitmapDrawable.getBitmap().recycle();
                    bgImage.setDrawable(null);
                }
            }

            sCachedFrames = null;
            sCachedPath = null;
        }
    }

    static synchronized AnimFrameSet reloadFrames() {
        if (sCachedFrames != null) {
            ArrayList<AnimBgImage> frames = sCachedFrames.getFrames();
            // Only the leading intro frames are changed. Their path points to the item image at
            // the same index, so each intro image is replaced by that item image and the old
            // bitmap is recycled.
            for (int i = 0; i < sCachedFrames.getIntroduceCount(); i++) {
                AnimBgImage holder = frames.get(i);
                Bitmap bitmap = BitmapFactory.decodeFile(holder.getPath());
                // One failed decode stops the reload, posts the selected theme as a
                // ThemeItemHolder and returns null; frames already replaced stay replaced.
                if (bitmap == null) {
                    EventBusHelper.post(new ThemeItemHolder(ThemeManager.getInstance()
                            .getSelectedTheme()));

                    return null;
                }

                // The local variable still holds the bitmap strongly, so get() returns it here.
                SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap);

                if (softBitmap.get() != null) {
                    if (!holder.getBitmap2().isRecycled()) {
                        holder.getBitmap2().recycle();
                    }
                    holder.setDrawable(null);
                    holder.setDrawable(new BitmapDrawable(VideoApplication.getContext().getResources(),
                            softBitmap.get()));
                    frames.set(i, holder);
                }
            }

            sCachedFrames.setFrames(frames);
            return sCachedFrames;
        }

        return null;
    }

    public static AnimFrameSet loadFrameSet(final String path, boolean introduce,
                                             boolean characterCountChange,
                                             ProgressListener listener) {
        // A cache hit returns the cached set whatever the introduce flag is, so the intro choice
        // made at the first load stays for that path.
        if (path.equals(sCachedPath)) {
            return sCachedFrames;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at full size into mutable bitmaps.
        opts.inSampleSize = 1;
        opts.inMutable = true;
        ArrayList<AnimBgImage> frames = new ArrayList<>();

        // Any config failure ends the load with null; parseConfig takes care of posting events.
        AnimConfig config = parseConfig(path, introduce, characterCountChange);
        if (config == null) {
            return null;
        }

        ArrayList<String> itemList = (ArrayList<String>) config.getItemList();
        ArrayList<Integer> durations = (ArrayList<Integer>) config.getDurations();
        ArrayList<String> introduceList = (ArrayList<String>) config.getIntroduce();

        // Each frame reports 1/n of the work, so the listener receives increments rather than a
        // running total. With 4 items it receives 0.25 four times.
        int textNumbers = itemList.size();
        for (int i = 0; i < itemList.size(); i++) {
            Bitmap bitmap;
            // The first introduceList.size() frames show intro images: with items a, b, c and
            // intro x, the frames decode x, b and c. The stored path is the item name in every
            // case, and reloadFrames uses it later.
            if (i < introduceList.size()) {     //introduce
                bitmap = BitmapFactory.decodeFile(path + File.separator + introduceList.get(i)
                        + ".png", opts);
            } else {
                bitmap = BitmapFactory.decodeFile(path + File.separator + itemList.get(i) + ".png",
                        opts);
            }

            // A missing or undecodable image ends the whole load with an event and null, and the
            // cache is left as it was.
            if (bitmap == null) {
                EventBusHelper.post(new ThemeItemHolder(ThemeManager.getInstance()
                        .getSelectedTheme()));

                return null;
            }

            SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap);

            if (softBitmap.get() != null) {
                BitmapDrawable drawable = new BitmapDrawable(VideoApplication.getContext().getResources(),
                        softBitmap.get());

                AnimBgImage frame = new AnimBgImage();
                frame.setDrawable(drawable);
                // durations is indexed by item position.
                frame.setDuration(durations.get(i));
                frame.setPath(path + File.separator + itemList.get(i) + ".png");
                frames.add(frame);
            }

            if (listener != null) listener.onProgress(1f / textNumbers);
        }

        AnimFrameSet finalSet = new AnimFrameSet(frames);
        // The background is decoded only when the config names one, and a failed decode ends the
        // load just as a frame failure does.
        if (!TextUtils.isEmpty(config.getBackground())) {
            Bitmap bitmap = BitmapFactory.decodeFile(path + File.separator + config.getBackground()
                    + ".png", opts);

            if (bitmap == null) {
                EventBusHelper.post(new ThemeItemHolder(ThemeManager.getInstance()
                        .getSelectedTheme()));

                return null;
            }
            finalSet.setBackgroundBitmap(bitmap);
        }

        // The cache is updated only after every image has decoded.
        finalSet.setIntroduceCount(introduceList.size());
        finalSet.setScaleType(config.getScaleType());
        sCachedFrames = finalSet;
        sCachedPath = path;

        return finalSet;
    }

    @Nullable
    private static AnimConfig parseConfig(String path, boolean introduce, boolean
            characterCountChange) {
        // Takes the first file whose name contains json as the config. When no such file exists,
        // configFile stays null and opening it falls into the general catch below.
        File rootDir = new File(path);
        File[] files = rootDir.listFiles();
        if (files == null) return null;
        File configFile = null;
        String configString;
        for (File child : files) {
            if (child.getName().contains("json")) {
                configFile = child;
                break;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(configFile));
            while ((configString = bufferedReader.readLine()) != null) {
                stringBuffer.append(configString);
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            if (!characterCountChange) {
                EventBusHelper.post(new ThemeItemHolder(ThemeManager.getInstance()
                        .getSelectedTheme()));
            }
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            if (!characterCountChange) {
                EventBusHelper.post(new ThemeItemHolder(ThemeManager.getInstance()
                        .getSelectedTheme()));
            }
            e.printStackTrace();
            return null;
        }

        List<String> list = new ArrayList<>();
        List<String> introduceList = new ArrayList<>();
        List<Integer> durationsList = new ArrayList<>();
        int x, y, width, height;
        boolean oneTime;
        String background;
        String scaleType;

        try {
            // itemList, durations, x, y, width, height, isOneTime, background and scaleType are
            // required, and any missing or mistyped key throws. introduce is optional and is read
            // only when requested.
            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
            JSONArray array = jsonObject.getJSONArray("itemList");
            for (int j = 0; j < array.length(); j++) {
                list.add(array.getString(j));
            }

            if (introduce) {
                JSONArray introArray = jsonObject.optJSONArray("introduce");
                if (introArray != null) {
                    for (int i = 0; i < introArray.length(); i++) {
                        introduceList.add(introArray.getString(i));
                    }
                }
            }

            JSONArray durations = jsonObject.getJSONArray("durations");
            for (int k = 0; k < durations.length(); k++) {
                durationsList.add(durations.getInt(k));
            }
            x = jsonObject.getInt("x");
            y = jsonObject.getInt("y");
            width = jsonObject.getInt("width");
            height = jsonObject.getInt("height");
            oneTime = jsonObject.getBoolean("isOneTime");
            background = jsonObject.getString("background");
            scaleType = jsonObject.getString("scaleType");
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON errors post the selected theme's id as a LongHolder instead of a
            // ThemeItemHolder; this is also skipped when characterCountChange is set.
            if (!characterCountChange) {
                EventBusHelper.post(new LongHolder(ThemeManager.getInstance().getSelectedTheme()
                        .getId()));
            }
            return null;
        }

        AnimConfig animConfig = new AnimConfig();
        animConfig.setItemList(list);
        animConfig.setDurations(durationsList);
        animConfig.setX(x);
        animConfig.setY(y);
        animConfig.setWidth(width);
        animConfig.setHeight(height);
        animConfig.setOneTime(oneTime);
        animConfig.setBackground(background);
        animConfig.setScaleType(scaleType);
        animConfig.setIntroduce(introduceList);

        return animConfig;
    }

    /**
     * Receives the per-frame progress increments from loadFrameSet.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }
}
