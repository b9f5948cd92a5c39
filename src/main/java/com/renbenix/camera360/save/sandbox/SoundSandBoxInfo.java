/*
 * Holds the audio parameters stored with a capture (format, sample rate, channel count, directory
 * and time) and converts them to and from a flat JSON object. json2SoundInfo and toJsonString use
 * the same keys (format, chn, path, rate and time), so a string written by one can be read back by
 * the other.
 */
package com.renbenix.camera360.save.sandbox;

import org.json.JSONObject;

public class SoundSandBoxInfo {
    private String path = null;
    private int sampleRate = 0;
    private int channel = 0;
    private int audioFormat = 0;
    private long time = 0;

    /**
     * Joins the stored path and time into a per-capture directory: path "/a" with time 1500 gives
     * "/a/1500". If path was never set, the result starts with "null".
     */
    public String getSandboxDir() {
        return path + "/" + time;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    /**
     * Returns null for null or empty input. It also returns null when any key is missing or has
     * the wrong type, because JSONObject's getters throw and the catch discards the partly filled
     * object.
     */
    public static SoundSandBoxInfo json2SoundInfo(String soundString) {
        if (soundString == null || soundString.length() == 0)
            return null;
        SoundSandBoxInfo soundBoxInfo;
        try {
            soundBoxInfo = new SoundSandBoxInfo();
            JSONObject jsonObj = new JSONObject(soundString);
            soundBoxInfo.setAudioFormat(jsonObj.getInt("format"));
            soundBoxInfo.setChannel(jsonObj.getInt("chn"));
            soundBoxInfo.setPath(jsonObj.getString("path"));
            soundBoxInfo.setSampleRate(jsonObj.getInt("rate"));
            soundBoxInfo.setTime(jsonObj.getLong("time"));
        } catch (Exception ex) {
            soundBoxInfo = null;
        }
        return soundBoxInfo;
    }

    /**
     * Returns an empty string if building the JSON throws, so an empty result means serialization
     * failed.
     */
    public String toJsonString() {
        String jsonString = "";
        try {
            JSONObject soundObj = new JSONObject();
            soundObj.put("format", audioFormat);
            soundObj.put("rate", sampleRate);
            soundObj.put("chn", channel);
            soundObj.put("path", path);
            soundObj.put("time", time);
            jsonString = soundObj.toString();
        } catch (Exception ex) {
        }
        return jsonString;
    }
}
