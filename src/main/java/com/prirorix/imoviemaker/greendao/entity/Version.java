package com.prirorix.imoviemaker.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Version {
    @Id(autoincrement = true)
    private Long id;
    private Integer versionCode;
    private String versionName;

    public Version(Integer versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public Long getId() {
        return id;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Generated(hash = 1605853048)
    public Version(Long id, Integer versionCode, String versionName) {
        this.id = id;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Generated(hash = 1493659413)
    public Version() {
    }
}
