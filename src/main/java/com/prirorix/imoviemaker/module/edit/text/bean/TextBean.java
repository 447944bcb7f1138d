/*
 * Parcelable model of one text preset, emoji or sticker, shared by the picker grids, the preview
 * views and the placed sticker widgets. The parcel constructor and writeToParcel stream the fields
 * in one fixed order, and clone() copies through that same stream, so every field added must go
 * into both at the same position. The getKey family turns the bean's source into a string key: a
 * downloaded file path, else a drawable id, else the preset name. Colours and the rect are held by
 * reference, so a bean passed around unchanged shares them with every holder.
 */
package com.prirorix.imoviemaker.module.edit.text.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One text preset, emoji or sticker: what it shows (text, font, colours, drawable or file) and
 * its size and place on the video. Parcelable: travels as EXTRA_TEXT_BEAN.
 */
public class TextBean implements Parcelable {
    private int width;
    private int height;
    private int resId;
    private String name;
    private String category;
    private String categoryId;
    private int textSize;
    private String fontPath;
    private int positionX;
    private int positionY;
    private String text;
    private String title;
    /**
     * Only the first entry is read as the text colour by the views; the array is stored by
     * reference.
     */
    private int[] colors;
    /**
     * Parcelled with writeParcelable, so a null rect survives the round trip as null.
     */
    private Rect textRect;
    private int gravity;
    private int baseTextSize;
    private int textStyle;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int maxLines;
    private float textOffset;
    private long index;
    private String path;
    private long position;
    private String id;

    /**
     * Empty bean for code to fill through the setters; every number starts at 0 and every
     * reference at null.
     */
    public TextBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch shifts every
     * later field and silently corrupts the bean.
     */
    protected TextBean(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        resId = in.readInt();
        name = in.readString();
        category = in.readString();
        categoryId = in.readString();
        textSize = in.readInt();
        fontPath = in.readString();
        positionX = in.readInt();
        positionY = in.readInt();
        text = in.readString();
        title = in.readString();
        // createIntArray gives back null when a null array was written, so colors may come back
        // null.
        colors = in.createIntArray();
        // Rect's own class loader is passed so the nested parcelable can be rebuilt.
        textRect = in.readParcelable(Rect.class.getClassLoader());
        gravity = in.readInt();
        baseTextSize = in.readInt();
        textStyle = in.readInt();
        shadowRadius = in.readFloat();
        shadowDx = in.readFloat();
        shadowDy = in.readFloat();
        maxLines = in.readInt();
        textOffset = in.readFloat();
        index = in.readLong();
        path = in.readString();
        position = in.readLong();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor depends on.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(resId);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(categoryId);
        dest.writeInt(textSize);
        dest.writeString(fontPath);
        dest.writeInt(positionX);
        dest.writeInt(positionY);
        dest.writeString(text);
        dest.writeString(title);
        dest.writeIntArray(colors);
        dest.writeParcelable(textRect, flags);
        dest.writeInt(gravity);
        dest.writeInt(baseTextSize);
        dest.writeInt(textStyle);
        dest.writeFloat(shadowRadius);
        dest.writeFloat(shadowDx);
        dest.writeFloat(shadowDy);
        dest.writeInt(maxLines);
        dest.writeFloat(textOffset);
        dest.writeLong(index);
        dest.writeString(path);
        dest.writeLong(position);
        dest.writeString(id);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds beans through this creator when a TextBean travels in an Intent or Bundle.
     */
    public static final Creator<TextBean> CREATOR = new Creator<TextBean>() {
        @Override
        public TextBean createFromParcel(Parcel in) {
            return new TextBean(in);
        }

        @Override
        public TextBean[] newArray(int size) {
            return new TextBean[size];
        }
    };

    /**
     * A copy through a parcel, so the copy shares no array or rect with this bean.
     */
    @Override
    public TextBean clone() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // The parcel has to be rewound to the start before it is read; otherwise the
            // constructor would read from past the written data.
            parcel.setDataPosition(0);
            return new TextBean(parcel);
        } finally {
            // Runs even if the constructor throws, so the pooled parcel is always given back.
            parcel.recycle();
        }
    }

    /**
     * The font file under assets.
     */
    public String getFontName() {
        return fontPath;
    }

    /**
     * A long overload that stores the id as text; for example 12L becomes "12", the same form
     * TextStickerCategoryBean.getCategoryId produces.
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = String.valueOf(categoryId);
    }

    /**
     * Cache key of the icon: the downloaded file, else the drawable, else the preset name.
     */
    public String getKey() {
        // A path wins even when resId is set as well. With no path and resId 2131230 the key is
        // "2131230"; with neither of them the key is the name, which may be null.
        if (path != null) {
            return path;
        }
        return resId != 0 ? String.valueOf(resId) : name;
    }

    /**
     * Gives the same key as getKey; the two are not distinguished.
     */
    public String getStickerKey() {
        return getKey();
    }

    public String getKeySuffix() {
        // For a 120 by 80 bean this gives "_120x80".
        return "_" + width + "x" + height;
    }

    /**
     * Statistics tag: the category id.
     */
    public String getTag() {
        // The same text getCategoryId returns, null until one of the setCategoryId overloads is
        // called.
        return categoryId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        // The array is kept by reference, so later changes the caller makes to it show up in this
        // bean; clone() is how to get a bean that shares nothing.
        this.colors = colors;
    }

    public Rect getTextRect() {
        return textRect;
    }

    public void setTextRect(Rect textRect) {
        this.textRect = textRect;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getBaseTextSize() {
        return baseTextSize;
    }

    public void setBaseTextSize(int baseTextSize) {
        this.baseTextSize = baseTextSize;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public float getTextOffset() {
        return textOffset;
    }

    public void setTextOffset(float textOffset) {
        this.textOffset = textOffset;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
