/*
 * Holds one chat room as Gson decodes it, with the id, name, user count and room type read from
 * the keys named in the annotations. The VIP status is derived from the room type.
 */
package com.talrilia.openstock.teacher.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatRoom implements Serializable {
    @SerializedName("_id")
    private String id;

    @SerializedName("RoomName")
    private String name;

    @SerializedName("UserCount")
    private int participateNumber;

    @SerializedName("RoomType")
    private int roomType;

    private boolean isVIP;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParticipateNumber() {
        return participateNumber;
    }

    public void setParticipateNumber(int participateNumber) {
        this.participateNumber = participateNumber;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * Any nonzero room type counts as VIP. For example, 0 gives false and 1 or 2 give true, and
     * the value is worked out from roomType on every call.
     */
    public boolean isVIP(){
        return roomType != 0;
    }
    public void setVIP(boolean isVIP){
        this.isVIP = isVIP;
    }
}
