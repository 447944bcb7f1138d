package com.prirorix.imoviemaker.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ABTestUploadFixBean {
    @Id(autoincrement = true)
    private Long id;
    private int mBusinessId;
    private int mABTestId;
    private int mFilterId;

    @Override
    public String toString() {
        return "ABTestUploadFixBean{" +
                "id=" + id +
                ", mBusinessId=" + mBusinessId +
                ", mABTestId=" + mABTestId +
                ", mFilterId=" + mFilterId +
                '}';
    }

    public ABTestUploadFixBean(int mBusinessId) {
        this.mBusinessId = mBusinessId;
    }

    public int getABTestId() {
        return mABTestId;
    }

    public int getBusinessId() {
        return mBusinessId;
    }

    public int getFilterId() {
        return mFilterId;
    }

    public Long getId() {
        return id;
    }

    public void setABTestId(int mABTestId) {
        this.mABTestId = mABTestId;
    }

    public void setFilterId(int mFilterId) {
        this.mFilterId = mFilterId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Generated(hash = 733128498)
    public ABTestUploadFixBean() {
    }

    @Generated(hash = 481821497)
    public ABTestUploadFixBean(Long id, int mBusinessId, int mABTestId,
                               int mFilterId) {
        this.id = id;
        this.mBusinessId = mBusinessId;
        this.mABTestId = mABTestId;
        this.mFilterId = mFilterId;
    }

    public int getMABTestId() {
        return this.mABTestId;
    }

    public int getMBusinessId() {
        return this.mBusinessId;
    }

    public int getMFilterId() {
        return this.mFilterId;
    }

    public Long getMId() {
        return this.id;
    }

    public void setMABTestId(int mABTestId) {
        this.mABTestId = mABTestId;
    }

    public void setMBusinessId(int mBusinessId) {
        this.mBusinessId = mBusinessId;
    }

    public void setMFilterId(int mFilterId) {
        this.mFilterId = mFilterId;
    }

    public void setMId(Long id) {
        this.id = id;
    }
}
