/*
 * Carries one share request as plain fields, each with a getter and a setter. Nothing is checked,
 * parsed or derived, so values come back exactly as stored. Apart from shareType, shb and media,
 * everything is text, including the checksum, times and coordinates.
 */
package com.renbenix.camera360.share.newshare;

import com.renbenix.camera360.share.ShareManager;

/**
 * 一次分享的参数: the picture (media, or pid of one uploaded before), its text, effect and place,
 * and the sites to share to (encode_site_info). shareType is ShareManager.SHARE_TYPE_NATIVE or
 * SHARE_TYPE_HTML5; shb holds the cloud photos of an HTML5 share.
 */
public class ShareInfoBean {

    /**
     * This is 0 until setShareType runs.
     */
    private int shareType;

    /**
     * This is null unless set; the class comment ties it to HTML5 shares.
     */
    private ShareManager.ShareHtml5Bean shb;

    private String pid;

    private byte[] media;

    /**
     * The checksum is kept as text and never recomputed from media, so it stays as set even if
     * media is replaced.
     */
    private String crc32;

    private String once;

    private String timespan;

    private String title;

    private String effect;

    private String style_id;

    private String camera_model;

    /**
     * The caller builds this string; nothing here encodes or decodes it.
     */
    private String encode_site_info;

    /**
     * Latitude, longitude and altitude are strings with no range or number check. An unset one is
     * null, not 0.
     */
    private String latitude;

    private String longitude;

    private String altitude;

    private String address;

    private String location;

    private String location_id;

    private String at;

    private String soundInfo;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public ShareManager.ShareHtml5Bean getShb() {
        return shb;
    }

    public void setShb(ShareManager.ShareHtml5Bean shb) {
        this.shb = shb;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public byte[] getMedia() {
        return media;
    }

    /**
     * The array itself is kept, not a copy, so later changes to the caller's bytes show through
     * getMedia.
     */
    public void setMedia(byte[] media) {
        this.media = media;
    }

    public String getCrc32() {
        return crc32;
    }

    public void setCrc32(String crc32) {
        this.crc32 = crc32;
    }

    public String getOnce() {
        return once;
    }

    public void setOnce(String once) {
        this.once = once;
    }

    public String getTimespan() {
        return timespan;
    }

    public void setTimespan(String timespan) {
        this.timespan = timespan;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getCamera_model() {
        return camera_model;
    }

    public void setCamera_model(String camera_model) {
        this.camera_model = camera_model;
    }

    public String getEncode_site_info() {
        return encode_site_info;
    }

    public void setEncode_site_info(String encode_site_info) {
        this.encode_site_info = encode_site_info;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation_id() {
        return location_id;
    }

    /**
     * Location, location_id and address are separate fields, and nothing here keeps them
     * consistent with each other.
     */
    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getSoundInfo() {
        return soundInfo;
    }

    public void setSoundInfo(String soundInfo) {
        this.soundInfo = soundInfo;
    }
}
