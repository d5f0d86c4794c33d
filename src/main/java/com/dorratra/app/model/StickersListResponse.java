/*
 * Holds a JSON reply that Gson fills by the serialized names on its three fields: a status flag,
 * an image total and a list of strings. Equality and hashing compare all three fields, with null
 * counted as a value, and canEqual lets a subclass refuse to equal this class.
 */
package com.dorratra.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickersListResponse {
    /**
     * Gson reads the "success" key into status, so the Java name differs from the JSON name.
     */
    @SerializedName(value = "success")
    private Integer status;
    @SerializedName(value = "total_image")
    private Integer count;

    @SerializedName(value = "data")
    private ArrayList<String> list;

    /**
     * equals calls this on the other object so that a subclass which overrides it can refuse to
     * equal a plain instance, keeping equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof StickersListResponse;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof StickersListResponse)) {
            return false;
        }
        StickersListResponse other = (StickersListResponse) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Integer thisStatus = getStatus();
        Integer otherStatus = other.getStatus();
        // Two nulls count as equal, and a null never equals a non-null value.
        if (thisStatus != null ? !thisStatus.equals(otherStatus) : otherStatus != null) {
            return false;
        }
        Integer thisCount = getCount();
        Integer otherCount = other.getCount();
        if (thisCount != null ? !thisCount.equals(otherCount) : otherCount != null) {
            return false;
        }
        ArrayList<String> thisList = getList();
        ArrayList<String> otherList = other.getList();
        // ArrayList.equals compares element by element in order, so the same strings in another
        // order are not equal.
        if (thisList == null) {
            if (otherList == null) {
                return true;
            }
        } else if (thisList.equals(otherList)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        Integer thisStatus = getStatus();
        // Uses the constant 43 for a null field and 59 as the multiplier; with all three fields
        // null the result is ((43+59)*59+43)*59+43 = 357642.
        int statusPart = ((thisStatus == null ? 43 : thisStatus.hashCode()) + 59) * 59;
        Integer thisCount = getCount();
        int countPart = (statusPart + (thisCount == null ? 43 : thisCount.hashCode())) * 59;
        ArrayList<String> thisList = getList();
        return countPart + (thisList != null ? thisList.hashCode() : 43);
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String toString() {
        return "StickersListResponse(status=" + getStatus() + ", count=" + getCount() + ", list=" + getList() + ")";
    }

    public StickersListResponse() {
    }

    public StickersListResponse(Integer status, Integer count, ArrayList<String> list) {
        this.status = status;
        this.count = count;
        this.list = list;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getCount() {
        return this.count;
    }

    public ArrayList<String> getList() {
        return this.list;
    }
}
