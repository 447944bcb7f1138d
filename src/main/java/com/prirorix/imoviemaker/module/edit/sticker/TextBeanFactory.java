/*
 * Builds the sticker catalogs: text stickers, one per bundled font, and image stickers, one per
 * drawable in each emoji set. Font beans are sized in dp and get a text rectangle centred from a
 * measured two-line height, so each call loads every font file from assets. Image beans are
 * generated from a first drawable ID plus a count, and each is tagged with a category name and ID
 * and a name that sets it apart. Only the application context is stored.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TextBeanFactory {

    /**
     * Base size in sp, used both to measure text height and as each font bean's base text size; it
     * is separate from the per-font size passed to createFontBean.
     */
    private int fontSize = 14;
    private Context context;

    /**
     * Half of the screen width less 56dp, minus another 20 pixels: on a 1080px screen where 56dp
     * is 168px, this is (1080 - 168) / 2 - 20 = 436.
     */
    private int cellWidth;

    private static int smileyCount = 63;
    private static int peopleCount = 56;
    private static int gestureCount = 28;
    private static int emotionCount = 56;
    private static int celebrationCount = 21;
    /**
     * 63 + 56 + 28 + 56 + 21 = 224 emoji; the 57 thug life stickers are not included and are
     * counted in thugLifeCount.
     */
    public static int totalEmojiCount = smileyCount + peopleCount + gestureCount + emotionCount + celebrationCount;

    public static int thugLifeCount =  57;

    public TextBeanFactory(Context context) {
        this.context = context.getApplicationContext();
        cellWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 56.0F)) / 2 - 20;
    }

    /**
     * Returns a new list of 30 font beans. The number given for each font is its requested text
     * size, which createFontBean scales up.
     */
    public ArrayList<TextBean> getFontBeans() {
        ArrayList<TextBean> characteristEntrys = new ArrayList<TextBean>();

        characteristEntrys.add(createFontBean("Amatic", 22, "font/Amatic.ttf",
                "Amatic", R.color.white));
        characteristEntrys.add(createFontBean("Blessed", 18, "font/Blessed.ttf",
                "Blessed", R.color.white));
        characteristEntrys.add(createFontBean("Caviar", 18, "font/Caviar.ttf",
                "Caviar", R.color.white));
        characteristEntrys.add(createFontBean("Dancing", 17, "font/Dancing.ttf",
                "Dancing", R.color.white));
        characteristEntrys.add(createFontBean("Didot", 18, "font/Didot.ttf",
                "Didot", R.color.white));
        characteristEntrys.add(createFontBean("Futura", 18, "font/Futura.ttf",
                "Futura", R.color.white));
        characteristEntrys.add(createFontBean("Grand", 18, "font/Grand.ttf",
                "Grand", R.color.white));
        characteristEntrys.add(createFontBean("Hand", 24, "font/Hand.TTF",
                "Hand", R.color.white));
        characteristEntrys.add(createFontBean("Helvetica", 16, "font/Helvetica.otf",
                "Helvetica", R.color.white));
        characteristEntrys.add(createFontBean("Hero", 22, "font/Hero.ttf",
                "Hero", R.color.white));
        characteristEntrys.add(createFontBean("Homer", 20, "font/Homer.ttf",
                "Homer", R.color.white));
        characteristEntrys.add(createFontBean("Impact", 18, "font/Impact.ttf",
                "Impact", R.color.white));
        characteristEntrys.add(createFontBean("Lobster", 16, "font/Lobster.ttf",
                "Lobster", R.color.white));
        characteristEntrys.add(createFontBean("Magnolia", 16, "font/Magnolia.otf",
                "Magnolia", R.color.white));
        characteristEntrys.add(createFontBean("Monoton", 15, "font/Monoton.ttf",
                "Monoton", R.color.white));
        characteristEntrys.add(createFontBean("Montserrat", 16, "font/Montserrat.ttf",
                "Montserrat", R.color.white));
        characteristEntrys.add(createFontBean("Oklahoma", 14, "font/Oklahoma.ttf",
                "Oklahoma", R.color.white));
        characteristEntrys.add(createFontBean("Orbitron", 14, "font/Orbitron.ttf",
                "Orbitron", R.color.white));
        characteristEntrys.add(createFontBean("Oswald", 18, "font/Oswald.ttf",
                "Oswald", R.color.white));
        characteristEntrys.add(createFontBean("Permanent", 14, "font/Permanent.ttf",
                "Permanent", R.color.white));
        characteristEntrys.add(createFontBean("Pointy", 18, "font/Pointy.ttf",
                "Pointy", R.color.white));
        characteristEntrys.add(createFontBean("PUSAB", 16, "font/PUSAB.otf",
                "PUSAB", R.color.white));
        characteristEntrys.add(createFontBean("Raleway", 16, "font/Raleway.ttf",
                "Raleway", R.color.white));
        characteristEntrys.add(createFontBean("Relapse", 16, "font/Relapse.otf",
                "Relapse", R.color.white));
        characteristEntrys.add(createFontBean("Roboto", 16, "font/Roboto.ttf",
                "Roboto", R.color.white));
        characteristEntrys.add(createFontBean("RobotoL", 16, "font/RobotoL.ttf",
                "RobotoL", R.color.white));
        characteristEntrys.add(createFontBean("Sansation", 15, "font/Sansation.ttf",
                "Sansation", R.color.white));
        characteristEntrys.add(createFontBean("TitanOne", 14, "font/TitanOne.ttf",
                "TitanOne", R.color.white));
        characteristEntrys.add(createFontBean("Unfinished", 15, "font/Unfinished.ttf",
                "Unfinished", R.color.white));
        characteristEntrys.add(createFontBean("Yellowtail", 15, "font/Yellowtail.otf",
                "Yellowtail", R.color.white));
        // Indexes are assigned after the list is built, so they follow insertion order from 0 to
        // 29, and reordering the calls above renumbers the fonts.
        for (int i = 0; i < characteristEntrys.size(); i++) {
            characteristEntrys.get(i).setIndex((long) i);
        }
        return characteristEntrys;
    }

    /**
     * Thug life stickers come first, then the five emoji sets in a fixed order, giving 57 + 224 =
     * 281 beans; a bean's position in the list depends on this order.
     */
    public ArrayList<TextBean> getEmojiBeans() {
        ArrayList<TextBean> emojiBeans = new ArrayList<TextBean>();

        emojiBeans.addAll(createThugLifeBeans(R.drawable.emoji_thug_0001, thugLifeCount));
        emojiBeans.addAll(createEmojiBeans(R.drawable.emoji_smileys_0001,smileyCount));
        emojiBeans.addAll(createEmojiBeans(R.drawable.emoji_people_0001,peopleCount));
        emojiBeans.addAll(createEmojiBeans(R.drawable.emoji_gesture_0001,gestureCount));
        emojiBeans.addAll(createEmojiBeans(R.drawable.emoji_emotion_0001,emotionCount));
        emojiBeans.addAll(createEmojiBeans(R.drawable.emoji_celebration_0001,celebrationCount));

        return emojiBeans;
    }

    /**
     * Relies on the drawables of one set having consecutive resource IDs starting at beginId, so
     * the i-th bean uses beginId + i. Each bean is a 90dp square, and a count of 0 gives an empty
     * list.
     */
    private List<TextBean> createThugLifeBeans(int beginId, int count) {
        List<TextBean> thugLifeBeanList = new ArrayList<TextBean>();

        for (int i = 0; i < count; i++) {
            TextBean thugLife = new TextBean();
            thugLife.setWidth(DensityUtils.dp2px(context,90.0F));
            thugLife.setHeight(DensityUtils.dp2px(context,90.0F));
            thugLife.setResId(beginId + i);
            //To distinguish
            thugLife.setName(beginId+"_"+i);
            thugLife.setCategory("thug_life");
            thugLife.setCategoryId(6040L);
            thugLifeBeanList.add(thugLife);
        }
        return thugLifeBeanList;
    }


    /**
     * Builds one text sticker preview: a 150 by 80 dp bean that shows the font's title in that
     * font. Both color entries use the given color. It has a 3dp shadow radius with zero offsets,
     * allows up to two lines, and has a -13dp text offset.
     */
    private TextBean createFontBean(String font, int fontSize, String localfile, String title,
                                    int color_id) {
        TextBean bean = new TextBean();
        bean.setTextSize(fontSize);
        double textSize = bean.getTextSize();
        // Reads the size back and multiplies it by 1.3, truncating: if 22 is read back, the bean
        // gets 28.
        bean.setTextSize((int) (textSize * 1.3));
        bean.setFontPath(localfile);
        bean.setWidth(DensityUtils.dp2px(context,150.0F));
        bean.setHeight(DensityUtils.dp2px(context,80.0F));
        bean.setPositionX(0);
        bean.setPositionY(0);
        bean.setText(title);
        bean.setTitle(title);

        int[] shadowColor = {context.getResources().getColor(color_id),
                context.getResources().getColor(color_id)};
        bean.setColors(shadowColor);
        // Centres a two-line block in a 113dp tall box by taking half the space left over after
        // the measured height and adding 3dp. If 113dp is 339px, 3dp is 9px and the text measures
        // 116px, offsetY is (339 - 116) / 2 + 9 = 120.
        int offsetY = (DensityUtils.dp2px(context,113.0F) - measureTextHeight(localfile, 2)) / 2 + DensityUtils.dp2px(context,3.0F);
        // The rectangle spans the full 150dp width and runs from offsetY down to the same distance
        // above the bottom of the 113dp box, which is taller than the bean's 80dp height.
        bean.setTextRect(new Rect(0, offsetY, DensityUtils.dp2px(context,150.0F), DensityUtils.dp2px(context,113.0F) - offsetY));
        bean.setGravity(0);
        // This is the field, 14, not the fontSize parameter, which shadows it inside this method.
        bean.setBaseTextSize(this.fontSize);
        bean.setTextStyle(0);
        bean.setShadowRadius((float) DensityUtils.dp2px(context,3.0F));
        bean.setMaxLines(2);
        bean.setShadowDx((float) DensityUtils.dp2px(context,0.0F));
        bean.setShadowDy((float) DensityUtils.dp2px(context,0.0F));
        bean.setTextOffset((float) DensityUtils.dp2px(context,-13.0F));
        bean.setName(font);

        return bean;
    }

    /**
     * Returns the pixel height of the given number of lines at the base size, with a gap of 90% of
     * a line between consecutive lines; a null path measures with the default typeface.
     */
    private int measureTextHeight(String fontPath, int line) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics()));
        if (fontPath != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            textPaint.setTypeface(typeface);
        }

        Paint.FontMetrics font = textPaint.getFontMetrics();
        // Line height runs from the font's top extent to its bottom extent, rounded up; if that is
        // 40px, two lines give 40 * 2 + 36 * 1 = 116.
        int textHeight = (int) Math.ceil(font.bottom - font.top);
        int interval = (int) (textHeight * 0.9f);
        return textHeight * line + interval * (line - 1);
    }


    /**
     * Same scheme as createThugLifeBeans, but public and tagged with the emoji category and its
     * own category ID.
     */
    public List<TextBean> createEmojiBeans(int beginId, int count) {
        List<TextBean> emojiBeanList = new ArrayList<TextBean>();

        for (int i = 0; i < count; i++) {
            TextBean emoji = new TextBean();
            emoji.setWidth(DensityUtils.dp2px(context,90.0F));
            emoji.setHeight(DensityUtils.dp2px(context,90.0F));
            emoji.setResId(beginId + i);
            //To distinguish
            emoji.setName(beginId+"_"+i);
            emoji.setCategory("emoji");
            emoji.setCategoryId(6036L);
            emojiBeanList.add(emoji);
        }
        return emojiBeanList;
    }
}
