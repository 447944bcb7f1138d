/*
 * A FrameLayout overlay holding a logo and a close icon, placed over a centred content area inside
 * a larger source area. The constructor posts Runnables that later fill the logo, close and
 * whole-view size fields. setSourceSize stores the source area, and updateLayout sizes the logo
 * and sets this view's margins from it. The visible and VIP flags together decide whether the view
 * shows.
 */
package com.prirorix.imoviemaker.module.edit.signet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class SignetView extends FrameLayout {
    ImageView logoView;
    ImageView closeView;
    private int logoMargin;
    private int closeMargin;
    private boolean vipUser = false;
    private boolean visible = true;
    private int sourceWidth;
    private int sourceHeight;
    private float ratio;
    private float scale;
    int viewWidth;
    int viewHeight;
    int logoWidth;
    int logoHeight;
    int closeWidth;
    int closeHeight;

    /**
     * Each getter multiplies by scale, which stays 0 until updateLayout sets it to 1, so all four
     * return 0 before the first layout update.
     */
    public int getCloseHeight() {
        return (int) (closeHeight*scale);
    }

    public int getCloseWidth() {
        return (int) (closeWidth*scale);
    }

    public int getLogoHeight() {
        return (int) (logoHeight*scale);
    }

    public int getLogoWidth() {
        return (int) (logoWidth*scale);
    }

    /**
     * setVisible reads vipUser, so the flag is stored first; a VIP user ends up INVISIBLE and
     * others VISIBLE.
     */
    public void setVipUser(boolean vipUser) {
        this.vipUser = vipUser;
        setVisible(!vipUser);
    }

    /**
     * The VIP flag overrides the argument: a VIP user is always INVISIBLE, otherwise visible picks
     * VISIBLE or INVISIBLE; bringToFront then moves the view above its siblings.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (vipUser){
            setVisibility(INVISIBLE);
        } else if (visible){
            setVisibility(VISIBLE);
        }else {
            setVisibility(INVISIBLE);
        }
        bringToFront();
    }

    public SignetView(@NonNull Context context) {
        this(context, null);
    }



    public SignetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_signet, this, true);
        logoView = (ImageView) findViewById(R.id.edit_watermark_logo);
        closeView = (ImageView) findViewById(R.id.edit_watermark_close);
        logoMargin = DensityUtils.dpToPx(context,8.0F);
        closeMargin = DensityUtils.dpToPx(context,18.0F);
        // A view's width and height are zero until it is laid out, so the sizes are read in posted
        // tasks rather than here.
        closeView.post(new CloseSizeUpdater(this));
        logoView.post(new LogoSizeUpdater(this));


        this.post(new ViewSizeUpdater(this));
    }

    public void setSourceSize(int sourceWidth, int sourceHeight){
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        // Float division: 1080 by 1920 gives 0.5625; a zero height gives Infinity or NaN instead
        // of throwing.
        ratio = sourceWidth/(float) sourceHeight;
    }

    public void updateLayout(int width,int height){
        // Reapplies the stored flag so the VIP rule and bringToFront take effect on each layout
        // update.
        setVisible(visible);
        scale = 1;
        float logoTargetWidth = logoWidth*scale;
        float  logoTargetHeight = logoHeight*scale;
        ViewGroup.LayoutParams logoLP = logoView.getLayoutParams();
        logoLP.width = (int) logoTargetWidth;
        logoLP.height = (int) logoTargetHeight;
        logoView.setLayoutParams(logoLP);
        // closeLayout is logo height plus close height; the top margin places this view's top edge
        // closeLayout plus logoMargin above the content's bottom edge.
        int closeLayout = (int) (logoHeight*scale)+ closeHeight;
        FrameLayout.LayoutParams selfLP = (LayoutParams) getLayoutParams();
        // The content is centred in the source, so half the leftover is its offset: source
        // 1080x1920 with content 1080x608 gives left 0 and top 656, then top
        // 656+608-closeLayout-logoMargin.
        int leftMargin = (sourceWidth-width)/2;
        int topMargin = (sourceHeight-height)/2;

        //设置水印位置（左下）
        selfLP.setMargins(leftMargin+closeMargin, topMargin + height-closeLayout-logoMargin,0,0);
        setLayoutParams(selfLP);
    }

    /**
     * True only when the stored flag is set and the user is not VIP, the same rule setVisible
     * applies.
     */
    public boolean isDisplayed(){
        return visible && !vipUser;
    }



    /**
     * Bounds come from getLocationOnScreen, so x and y must be screen coordinates, not view-local
     * ones.
     */
    public boolean isPointInside(int sourceWidth,int sourceHeight,int x,int y){
        int[] location = new int[2];
        getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + getWidth();
        int bottom = top + getHeight();

        // the hit area reaches above the view by the close icon's width
        return y>=top-getCloseWidth()&&y<=bottom&&x>=left&&x<=right;
    }
}
