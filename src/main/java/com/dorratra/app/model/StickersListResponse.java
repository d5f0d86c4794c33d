package com.dorratra.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson maps JSON keys that differ from the field names: "success" to status, "total_image" to
 * count and "data" to list.
 */
public class StickersListResponse {
    @SerializedName(value = "success")
    private Integer status;
    @SerializedName(value = "total_image")
    private Integer count;

    @SerializedName(value = "data")
    private ArrayList<String> list;

    /**
     * Lets a subclass that overrides this refuse equality with a plain instance, so equals stays
     * symmetric.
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
        StickersListResponse stickersListResponse = (StickersListResponse) o;
        if (!stickersListResponse.canEqual(this)) {
            return false;
        }
        Integer status2 = getStatus();
        Integer status3 = stickersListResponse.getStatus();
        // Null-safe comparison: two null fields count as equal.
        if (status2 != null ? !status2.equals(status3) : status3 != null) {
            return false;
        }
        Integer count2 = getCount();
        Integer count3 = stickersListResponse.getCount();
        if (count2 != null ? !count2.equals(count3) : count3 != null) {
            return false;
        }
        ArrayList<String> list2 = getList();
        ArrayList<String> list3 = stickersListResponse.getList();
        // Lists are equal only with the same elements in the same order, or when both are null.
        if (list2 == null) {
            if (list3 == null) {
                return true;
            }
        } else if (list2.equals(list3)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        Integer status2 = getStatus();
        int i = 43;
        // A null field hashes as 43 and each step multiplies by 59. With all fields null:
        // (43+59)*59 = 6018, (6018+43)*59 = 357599, +43 = 357642.
        int hashCode = ((status2 == null ? 43 : status2.hashCode()) + 59) * 59;
        Integer count2 = getCount();
        int hashCode2 = (hashCode + (count2 == null ? 43 : count2.hashCode())) * 59;
        ArrayList<String> list2 = getList();
        int i2 = hashCode2 + (list2 != null ? list2.hashCode() : i);
        return i2;
    }

    public void setCount(Integer num) {
        this.count = num;
    }

    public void setList(ArrayList<String> arrayList) {
        this.list = arrayList;
    }

    public void setStatus(Integer num) {
        this.status = num;
    }

    public String toString() {
        return "StickersListResponse(status=" + getStatus() + ", count=" + getCount() + ", list=" + getList() + ")";
    }

    public StickersListResponse() {
    }

    public StickersListResponse(Integer num, Integer num2, ArrayList<String> arrayList) {
        this.status = num;
        this.count = num2;
        this.list = arrayList;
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
