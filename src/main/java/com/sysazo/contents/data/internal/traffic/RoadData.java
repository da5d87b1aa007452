/*
 * Mutable road entry (name, road type, area, date, favorite flag) with plain getters and setters.
 * getDate and setDate pass the Date reference through unchanged, so a caller that mutates it
 * changes this entry.
 */
package com.sysazo.contents.data.internal.traffic;

import java.io.Serializable;
import java.util.Date;

/**
 * 道路の履歴・お気に入りデータ.
 */
public class RoadData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private RoadType type;
    private String areaCode;
    private String areaName;
    private Date date;
    private boolean favorite;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RoadType getType() {
        return type;
    }

    public void setType(RoadType type) {
        this.type = type;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * @return 同じ値を持つ新しいインスタンス (日付は複製する)
     */
    public RoadData deepCopy() {
        // Copies each field. Strings and the enum are immutable, so they can be shared. Date is
        // mutable, so it is rebuilt from getTime, and a later setTime on either Date leaves the
        // other alone; a null date stays null.
        RoadData copy = new RoadData();
        copy.name = name;
        copy.type = type;
        copy.areaCode = areaCode;
        copy.areaName = areaName;
        copy.date = date != null ? new Date(date.getTime()) : null;
        copy.favorite = favorite;
        return copy;
    }
}
