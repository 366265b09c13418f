package com.template.feedback;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * What one opening of the feedback screen is about: its app id, the types the user picks from
 * (key order), an extra tag appended to the text (reserve1), pictures and a log file sent along.
 */
public class FeedbackConfig {
    public enum FeedbackType {
        NORMAL, MATERIAL
    }

    private final String appId;
    private FeedbackType feedbackType = FeedbackType.NORMAL;
    private SparseArray<String> feedbackTypeList = new SparseArray<>();
    private String reserve1 = "";
    private List<String> uploadImages = new ArrayList<>();
    private String logFilePath;

    public FeedbackConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public FeedbackType getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(FeedbackType feedbackType) {
        this.feedbackType = feedbackType;
    }

    public SparseArray<String> getFeedbackTypeList() {
        return feedbackTypeList;
    }

    public void setFeedbackTypeList(SparseArray<String> feedbackTypeList) {
        this.feedbackTypeList = feedbackTypeList;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public List<String> getUploadImages() {
        return uploadImages;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }
}
