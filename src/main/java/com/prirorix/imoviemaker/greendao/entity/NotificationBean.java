package com.prirorix.imoviemaker.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class NotificationBean {
    @Id
    private String mId;
    private String mType;
    private String mBundle;
    private String mAction;
    private String mExtra;
    private String mContent;
    private String mTitle;
    private String mIcon;
    private String mLayout;
    private Integer mIntentType;
    private Boolean mIsMatchFilter;

    private Boolean mIsLedEnable;
    private Boolean mIsSoundEnable;
    private Boolean mVibrationEnable;

    public NotificationBean(String mId, String mType, String mExtra,
                            String mBundle, String mAction, String mContent,
                            String mTitle, String mIcon, String mLayout,
                            Integer mIntentType, Boolean mIsMatchFilter,
                            Boolean mIsLedEnable, Boolean mIsSoundEnable,
                            Boolean mVibrationEnable) {
        this.mId = mId;
        this.mType = mType;
        this.mExtra = mExtra;
        this.mBundle = mBundle;
        this.mAction = mAction;
        this.mContent = mContent;
        this.mTitle = mTitle;
        this.mIcon = mIcon;
        this.mLayout = mLayout;
        this.mIntentType = mIntentType;
        this.mIsMatchFilter = mIsMatchFilter;
        this.mIsLedEnable = mIsLedEnable;
        this.mIsSoundEnable = mIsSoundEnable;
        this.mVibrationEnable = mVibrationEnable;
    }

    public String getMAction() {
        return this.mAction;
    }

    public String getMBundle() {
        return this.mBundle;
    }

    public String getMContent() {
        return this.mContent;
    }

    public String getMExtra() {
        return this.mExtra;
    }

    public String getMIcon() {
        return this.mIcon;
    }

    public String getMId() {
        return this.mId;
    }

    public Boolean getMIsLedEnable() {
        return this.mIsLedEnable;
    }

    public Boolean getMIsMatchFilter() {
        return this.mIsMatchFilter;
    }

    public Boolean getMIsSoundEnable() {
        return this.mIsSoundEnable;
    }

    public String getMLayout() {
        return this.mLayout;
    }

    public String getMTitle() {
        return this.mTitle;
    }

    public String getMType() {
        return this.mType;
    }

    public Boolean getMVibrationEnable() {
        return this.mVibrationEnable;
    }

    public void setMAction(String mAction) {
        this.mAction = mAction;
    }

    public void setMBundle(String mBundle) {
        this.mBundle = mBundle;
    }

    public void setMContent(String mContent) {
        this.mContent = mContent;
    }

    public void setMExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public void setMIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public void setMIsLedEnable(boolean mIsLedEnable) {
        this.mIsLedEnable = mIsLedEnable;
    }

    public void setMIsMatchFilter(boolean mIsMatchFilter) {
        this.mIsMatchFilter = mIsMatchFilter;
    }

    public void setMIsSoundEnable(boolean mIsSoundEnable) {
        this.mIsSoundEnable = mIsSoundEnable;
    }

    public void setMLayout(String mLayout) {
        this.mLayout = mLayout;
    }

    public void setMTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    public void setMVibrationEnable(boolean mVibrationEnable) {
        this.mVibrationEnable = mVibrationEnable;
    }

    public Integer getMIntentType() {
        return this.mIntentType;
    }

    public void setMIntentType(Integer mIntentType) {
        this.mIntentType = mIntentType;
    }

    @Override
    public String toString() {
        return "NotificationBean{" +
                "mId='" + mId + '\'' +
                ", mType='" + mType + '\'' +
                ", mExtra='" + mExtra + '\'' +
                ", mBundle='" + mBundle + '\'' +
                ", mAction='" + mAction + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mLayout='" + mLayout + '\'' +
                ", mIntentType=" + mIntentType +
                ", mIsMatchFilter=" + mIsMatchFilter +
                ", mIsLedEnable=" + mIsLedEnable +
                ", mIsSoundEnable=" + mIsSoundEnable +
                ", mVibrationEnable=" + mVibrationEnable +
                '}';
    }

    @Generated(hash = 807467338)
    public NotificationBean() {
    }

    public void setMIsLedEnable(Boolean mIsLedEnable) {
        this.mIsLedEnable = mIsLedEnable;
    }

    public void setMIsMatchFilter(Boolean mIsMatchFilter) {
        this.mIsMatchFilter = mIsMatchFilter;
    }

    public void setMIsSoundEnable(Boolean mIsSoundEnable) {
        this.mIsSoundEnable = mIsSoundEnable;
    }

    public void setMVibrationEnable(Boolean mVibrationEnable) {
        this.mVibrationEnable = mVibrationEnable;
    }
}
