/*
 * Decodes a list of named frame PNGs from one directory into MagicGifManager's bitmap cache on a
 * background thread, without parsing any JSON or applying a material. It returns 0 when every
 * frame is cached or the name list is null, and -1 at the first frame that fails to decode. When a
 * container is given, a loading overlay is shown before the work and dismissed after it, and a
 * toast reports failure.
 */
package com.prirorix.imoviemaker.module.edit.magic.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;

import java.io.File;
import java.util.ArrayList;

public class MagicPenPreloadTask extends AsyncTask<ArrayList<String>, Void, Integer>
{
    /**
     * When null, neither the overlay show nor the dismiss call happens.
     */
    private ViewGroup container;
    private Context context;
    private LoadingOverlay.LoadingListener listener;

    public MagicPenPreloadTask(@Nullable ViewGroup container, @Nullable LoadingOverlay.LoadingListener listener)
    {
        super();
        this.container = container;
        this.context = VideoApplication.getAppContext();
        this.listener = listener;
    }

    // lists[0] holds the item names, lists[1].get(0) the material directory
    @Override
    protected Integer doInBackground(ArrayList<String>[] lists)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // Same density scaling as MagicPenLoadTask: images scale by densityDpi / 720, so a
        // 720-pixel-wide PNG becomes 360 pixels wide at 360 dpi.
        options.inDensity = 720;
        options.inTargetDensity = displayMetrics.densityDpi;
        options.inScreenDensity = displayMetrics.densityDpi;
        options.inScaled = true;
        if(lists[0] == null){
            return 0;
        }
        for (int i = 0; i < lists[0].size(); i++)
        {

            Bitmap bitmap1 = MagicGifManager.getInstance().getCachedBitmap(lists[0].get(i));
            // Names already cached are skipped; on failure, frames cached before the failing one
            // stay in the cache.
            if (bitmap1 == null)
            {
                try
                {
                    // Each file path is the directory from lists[1] joined with the item name and
                    // ".png".
                    Bitmap bitmap = BitmapFactory.decodeFile(lists[1].get(0) + File.separator + lists[0].get(i) + ".png", options);
                    if (bitmap == null)
                    {
                        return -1;
                    }
                    MagicGifManager.getInstance().cacheBitmap(lists[0].get(i), bitmap);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return -1;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (container != null)
        {
            LoadingOverlay.getInstance(context).show(container, listener);
        }
    }

    @Override
    protected void onPostExecute(Integer aInteger)
    {
        super.onPostExecute(aInteger);
        // The boxed result is unboxed for this comparison; a result of 0 shows no message.
        if (aInteger == -1)
        {
            Toast.makeText(context, "MagicPen load fail", Toast.LENGTH_SHORT).show();
        }
        if (container != null)
        {
            // Unlike MagicPenLoadTask, the container reference is kept after dismissal.
            LoadingOverlay.getInstance(VideoApplication.getAppContext()).dismiss();
        }
    }
}
