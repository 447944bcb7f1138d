/*
 * Loads a magic pen material from a directory on a background thread and hands it to the shared
 * MagicGifManager. doInBackground finds the directory's JSON description and parses frame names,
 * durations, scale, pen label, touch location and circle settings into a MagicPenParams. It then
 * decodes each frame PNG and the pen PNG into the manager's bitmap cache, and any read, parse or
 * decode failure makes it return null. On the UI thread, onPreExecute shows a loading overlay when
 * a container was given, and onPostExecute dismisses it, then applies the params or shows a
 * failure toast.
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
import com.prirorix.imoviemaker.module.edit.magic.MagicPenParams;
import com.prirorix.imoviemaker.module.edit.magic.MagicPenTouchLoc;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicPenLoadTask extends AsyncTask<String, Void, MagicPenParams>
{
    /**
     * Parent view for the loading overlay; when null, no overlay is shown or dismissed, and it is
     * set to null after dismissal in onPostExecute.
     */
    private ViewGroup container;
    /**
     * Taken from VideoApplication rather than passed in; used for display metrics, the overlay and
     * the toast.
     */
    private Context context;
    private LoadingOverlay.LoadingListener listener;

    public MagicPenLoadTask(@Nullable ViewGroup container, @Nullable LoadingOverlay.LoadingListener listener)
    {
        super();
        this.container = container;
        this.context = VideoApplication.getAppContext();
        this.listener = listener;
    }

    @Override
    protected MagicPenParams doInBackground(String... strings)
    {
        // strings[0] is the material directory, not the JSON file itself; listFiles returns null
        // when the path is not a directory or cannot be listed, which ends the load.
        String jsonPath = strings[0];
        File material = new File(jsonPath);
        File[] files = material.listFiles();
        if (files == null)
        {
            return null;
        }
        File file = null;
        for (File item : files)
        {
            // The first entry in listing order whose name contains "json" anywhere is used; if
            // none matches, file stays null, the FileReader constructor throws, and the catch-all
            // below returns null.
            if (item.getName().contains("json"))
            {
                file = item;
                break;
            }
        }
        StringBuffer sb = new StringBuffer();
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            while (line != null)
            {
                // Lines are joined with no separator, which leaves the JSON valid because line
                // breaks only matter between tokens.
                sb.append(line);
                line = br.readLine();
            }
            br.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        float scale = 1.0f;
        ArrayList<String> values = new ArrayList<>();
        ArrayList<Integer> durations = new ArrayList<>();
        String label = "";
        String loc = "";
        int strength = 0;
        int mode = 0;
        int speed = 0;
        try
        {
            JSONObject jsonObject = new JSONObject(sb.toString());

            // Every key read in this block is required: a missing key or a value of the wrong type
            // throws JSONException and the load returns null.
            JSONArray jsonArray = jsonObject.getJSONArray("itemList");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                values.add(jsonArray.getString(i));
            }
            jsonArray = jsonObject.getJSONArray("durations");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                durations.add(jsonArray.getInt(i));
            }
            scale = (float)jsonObject.getDouble("scale");
            label = jsonObject.getString("status");
            loc = jsonObject.getString("penTouchLoc");
            // The keys land in differently named locals: cirStart goes to strength, cirEnd to
            // mode, and the JSON key mode to speed.
            strength = jsonObject.getInt("cirStart");
            mode = jsonObject.getInt("cirEnd");
            speed = jsonObject.getInt("mode");
        }catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        MagicPenParams params = new MagicPenParams();
        params.setPositions(durations);
        params.setNames(values);
        params.setScale(scale);
        params.setLabel(label);
        // the circle range is only used in mode 3
        if(speed == 3){
            params.setMode(strength);
            params.setStrength(mode);
        }else{
            params.setMode(0);
            params.setStrength(0);
        }
        params.setSpeed(speed);

        // A value not listed here leads to no setTouchLoc call, so the params keep whatever touch
        // location they start with.
        switch (loc)
        {
            case "RIGHT":
                params.setTouchLoc(MagicPenTouchLoc.RIGHT);
                break;
            case "BOTTOM_RIGHT":
                params.setTouchLoc(MagicPenTouchLoc.BOTTOM_RIGHT);
                break;
            case "BOTTOM":
                params.setTouchLoc(MagicPenTouchLoc.BOTTOM);
                break;
            case "CENTER":
                params.setTouchLoc(MagicPenTouchLoc.CENTER);
                break;
            case "BOTTOM_CENTER_HORIZONTAL":
                params.setTouchLoc(MagicPenTouchLoc.BOTTOM_CENTER_HORIZONTAL);
                break;
            case "CENTER_VERTICAL":
                params.setTouchLoc(MagicPenTouchLoc.CENTER_VERTICAL);
                break;
            case "CENTER_HORIZONTAL":
                params.setTouchLoc(MagicPenTouchLoc.CENTER_HORIZONTAL);
                break;
            case "NONE":
                params.setTouchLoc(MagicPenTouchLoc.NONE);
                break;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // With inScaled set, decoding scales each image by densityDpi / 720, so on a 480 dpi
        // screen a 720-pixel-wide PNG comes out 480 pixels wide; inMutable makes the returned
        // bitmaps mutable.
        options.inDensity = 720;
        options.inTargetDensity = displayMetrics.densityDpi;
        options.inScreenDensity = displayMetrics.densityDpi;
        options.inScaled = true;
        if(params.getNames() == null){
            return null;
        }
        for (int i = 0; i < params.getNames().size(); i++)
        {

            // Frames already cached under their name are skipped, so only names not yet in
            // MagicGifManager are decoded.
            if (MagicGifManager.getInstance().getCachedBitmap(params.getNames().get(i)) == null)
            {
                try
                {
                    // Each frame is read from the directory as name plus ".png"; the first missing
                    // or undecodable frame aborts the whole load, but frames cached before it stay
                    // in the cache.
                    Bitmap bitmap = BitmapFactory.decodeFile(material.getAbsolutePath() + File.separator + params.getNames().get(i) + ".png", options);
                    if (bitmap == null)
                    {
                        return null;
                    }
                    MagicGifManager.getInstance().cacheBitmap(params.getNames().get(i), bitmap);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        // The pen image is named by the status key and is decoded and cached on every load,
        // without the cache check used for frames.
        Bitmap penBitmap = BitmapFactory.decodeFile(material.getAbsolutePath() + File.separator + params.getLabel() + ".png", options);
        if (penBitmap != null)
        {
            MagicGifManager.getInstance().cacheBitmap(params.getLabel(), penBitmap);
        }else{
            return null;
        }
        return params;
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
    protected void onPostExecute(MagicPenParams params)
    {
        super.onPostExecute(params);
        if (container != null)
        {
            LoadingOverlay.getInstance(VideoApplication.getAppContext()).dismiss();
            // Releases the view so the finished task keeps no reference to it.
            container = null;
        }
        if (params == null)
        {
            Toast.makeText(context, "MagicPen load fail", Toast.LENGTH_SHORT).show();
        } else
        {
            // Reached only when every frame and the pen image were decoded or already cached, so
            // the cache holds each name in params.
            MagicGifManager.getInstance().applyMaterial(params,true);
        }
    }
}
