/*
 * Describes one theme and ties it to the grid cell that shows it. By the field comments, the text
 * fields come from the server list, or from a cached copy when localInfo is set. The three view
 * fields point at the cell, so code holding the struct can update the cell's image, title and
 * button. The downloaded flag only moves from false to true, so getNeedUpdate asks for the
 * thumbnail until it has been handled once.
 */
package com.renbenix.camera360.share.theme;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 一个分享主题 as the theme server lists it, with the views of the grid cell that shows it. A theme
 * counts as downloaded once its thumbnail has been handled (loaded, failed or cancelled).
 */
public class ThemeXMLStruct {

    /**
     * This is 0 until setId runs.
     */
    private int id;

    private String title;

    /** 缩略图, relative to urlPrefix */
    private String small;

    private String urlPrefix;

    private String previewName;

    /** 大图, relative to urlPrefix */
    private String previewUrl;

    private int activity;

    private String tag;

    /** "0" for a theme that is not the default */
    private String mDefault;

    private String template;

    private String update;

    private String content;

    private String description;

    private String push;

    /** 从本地缓存文件读出 */
    private boolean localInfo;

    private boolean downloaded;

    /**
     * The cell's views are held as plain references and are null until set.
     */
    private ImageView imageView;

    private TextView textView;

    private ThemeButton themeButton;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getPreviewName() {
        return previewName;
    }

    public void setPreviewName(String previewName) {
        this.previewName = previewName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the raw string. Only "0" has a stated meaning, and null means the value was never
     * set.
     */
    public String getDefault() {
        return mDefault;
    }

    public void setDefault(String isDefault) {
        mDefault = isDefault;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    /**
     * This is false by default, so a struct built from the server list reports false.
     */
    public boolean getLocalInfo() {
        return localInfo;
    }

    public void setLocalInfo(boolean localInfo) {
        this.localInfo = localInfo;
    }

    /**
     * Nothing clears this flag, so once it is set, getNeedUpdate stays false for this struct.
     */
    public void setDownloaded() {
        downloaded = true;
    }

    /** true while the thumbnail has still to be fetched */
    public boolean getNeedUpdate() {
        return !downloaded;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public ThemeButton getThemeButton() {
        return themeButton;
    }

    public void setThemeButton(ThemeButton themeButton) {
        this.themeButton = themeButton;
    }

    /** Lets the cell's button be tapped again after a click turned it off. */
    public void enableThemeButton() {
        // Does nothing when no button is attached, so it can be called before the cell is built.
        if (themeButton != null) {
            themeButton.setClickable(true);
        }
    }
}
