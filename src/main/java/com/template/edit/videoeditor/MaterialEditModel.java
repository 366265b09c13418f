package com.template.edit.videoeditor;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.template.edit.videoeditor.pojo.MaterialItem;

import java.io.File;

/**
 * State of one material edit, shared through the activity by the edit screen, its preview and its
 * input components: the material and where it was opened from, what the user changed, and the
 * screen's live values.
 */
public class MaterialEditModel extends ViewModel {

    private MaterialItem materialItem;
    private int fromFlag;
    private int listPosition;
    private String tabType = "";
    private boolean mvMaster;
    private boolean modified;
    private boolean musicChanged;
    private boolean submitClicked;
    private String originPath;
    private File cropFile;

    private final MutableLiveData<Integer> contentHeight = new MutableLiveData<>();
    private final MutableLiveData<Integer> cameraCountLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> renderStarted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> editReadyLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> previewUrlLiveData = new MutableLiveData<>();

    public MaterialEditModel() {
        contentHeight.setValue(0);
        cameraCountLiveData.setValue(0);
    }

    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    public void setMaterialItem(MaterialItem materialItem) {
        this.materialItem = materialItem;
    }

    public int getFrom() {
        return fromFlag;
    }

    public void setFromFlag(int fromFlag) {
        this.fromFlag = fromFlag;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /** The list position the material intro dialog is opened with. */
    public int getIntroParams() {
        return listPosition;
    }

    /** The tab the material intro dialog is opened from. */
    public String getIntroExtras() {
        return tabType;
    }

    public boolean isMvMaster() {
        return mvMaster;
    }

    public void setMvMaster(boolean mvMaster) {
        this.mvMaster = mvMaster;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isMusicChanged() {
        return musicChanged;
    }

    public void setMusicChanged(boolean musicChanged) {
        this.musicChanged = musicChanged;
    }

    public boolean isSubmitClicked() {
        return submitClicked;
    }

    public void setSubmitClicked(boolean submitClicked) {
        this.submitClicked = submitClicked;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public File getCropFile() {
        return cropFile;
    }

    public void setCropFile(File cropFile) {
        this.cropFile = cropFile;
    }

    public MutableLiveData<Integer> getContentHeight() {
        return contentHeight;
    }

    public MutableLiveData<Integer> getCameraCountLiveData() {
        return cameraCountLiveData;
    }

    public MutableLiveData<Boolean> getRenderStarted() {
        return renderStarted;
    }

    public MutableLiveData<Boolean> getEditReadyLiveData() {
        return editReadyLiveData;
    }

    public MutableLiveData<String> getPreviewUrlLiveData() {
        return previewUrlLiveData;
    }
}
