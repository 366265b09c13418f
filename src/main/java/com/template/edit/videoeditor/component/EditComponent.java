/*
 * Base for an editor input that owns a view, the input bean it shows, and the collaborators a host
 * hands it: a fragment, a media picker, an extra data map, a handler chain and a callback. The
 * constructor switches to the application context, reserves two consecutive ids from a counter
 * shared by all instances, and then calls the subclass's initView and initContext. setInputBean
 * stores the bean and calls bindData, and setSelectData writes the chosen value into that same
 * bean. Every change notification goes through pause, which signals onStart and hands the
 * component and callback to the chain's execute2. Many getters are aliases that return the same
 * few fields.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.pojo.InputBean;

import java.io.Serializable;
import java.util.Map;

public abstract class EditComponent<T extends Serializable> {

    /**
     * Shared by every instance and holding the next first id to hand out; it starts at 501 and
     * grows by two for each component.
     */
    private static short idCounter = 501;

    private final int componentId;

    private Context context;//建议全部是application context
    private InputBean inputBean;
    private Fragment fragment;
    private IMediaPicker mediaPicker;
    private Map<String, Object> extraData;//一些额外数据
    private ComponentChain chain;
    private String inputResourcePath;
    private EditCallback callback;
    /**
     * firstId and secondId are the pair reserved in the constructor: the request-code getters
     * return firstId and getCropRequestCode returns secondId.
     */
    private short firstId;
    private short secondId;

    protected String materialId;
    protected String materialName;

    public String title;
    public String subtitle;

    EditComponent(@NonNull Context context, @NonNull ViewGroup parent, int componentId) {
        this.context = context.getApplicationContext();
        this.componentId = componentId;
        // Resets once the counter reaches 31767 (Short.MAX_VALUE minus 1000), so the short never
        // overflows; with the counter at 31767, the next component gets 501 and 502, and ids
        // repeat from there.
        if (idCounter + 1000 >= Short.MAX_VALUE) {
            idCounter = 501;
        }
        firstId = idCounter++;
        secondId = idCounter++;
        // Both run from the constructor, so subclass field initializers have not yet run when
        // initView and initContext execute; both receive the application context.
        initView(this.context, parent);
        initContext(this.context);
    }

    public final Context getAppContext() {
        return context;
    }

    public short getFirstId() {
        return firstId;
    }

    public short getSecondId() {
        return secondId;
    }

    abstract void initView(@NonNull Context context, @NonNull ViewGroup parent);
    abstract void initContext(@NonNull Context context);

    abstract void bindData(@NonNull InputBean inputBean);
    public abstract View getView();

    public int getComponentId() {
        return componentId;
    }

    /**
     * bindData runs on every call, so setting the same bean again rebinds the view.
     */
    public void setInputBean(@NonNull InputBean inputBean) {
        this.inputBean = inputBean;
        bindData(inputBean);
    }

    public InputBean getInputBean() {
        return inputBean;
    }

    public void setTitles(@NonNull String title, @NonNull String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public void setInputResourcePath(@NonNull String inputResourcePath) {
        this.inputResourcePath = inputResourcePath;
    }

    public String getInputResourcePath() {
        return inputResourcePath;
    }

    @android.support.annotation.MainThread
    public void setFragment(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setMediaPicker(@NonNull IMediaPicker picker) {
        this.mediaPicker = picker;
    }

    public IMediaPicker getMediaPicker() {
        return mediaPicker;
    }

    public void setExtraData(@NonNull Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setChain(@NonNull ComponentChain chain) {
        this.chain = chain;
    }

    public ComponentChain getChain() {
        return this.chain;
    }

    public void setCallback(@NonNull EditCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the chain with passFlag cleared. Without a chain nothing happens; without a callback
     * onStart is skipped and the flag is still set, but the chain is not executed.
     */
    void pause() {
        ComponentChain chain = EditComponent.this.chain;
        EditCallback callback = this.callback;
        if (chain != null) {
            if (callback != null) {
                callback.onStart();
            }
            chain.passFlag = false;
            if (callback != null) {
                chain.execute2(EditComponent.this, callback);
            }
        }
    }

    /**
     * Same as pause but with passFlag set. The callback field is read again after onStart, so a
     * callback swapped in during onStart is the one handed to the chain.
     */
    public void resume() {
        ComponentChain chain = EditComponent.this.chain;
        if (chain != null) {
            EditCallback callback = this.callback;
            if (callback != null) {
                callback.onStart();
            }
            chain.passFlag = true;
            callback = this.callback;
            if (callback != null) {
                chain.execute2(EditComponent.this, callback);
            }
        }
    }

    public boolean shouldInterceptTouch(MotionEvent event) {
        return false;
    }

    public abstract boolean isValid(boolean showToast);
    public void onFinish() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Ignored until setInputBean has supplied a bean.
     */
    protected void setSelectData(T t) {
        if (inputBean != null) {
            inputBean.selectData = t;
        }
    }

    /**
     * The names the input components and the form use for the members above.
     */
    public InputBean getBean() {
        return inputBean;
    }

    public InputBean getInputData() {
        return inputBean;
    }

    /**
     * These four picker getters all return the one picker set through setMediaPicker.
     */
    public IMediaPicker getPicker() {
        return mediaPicker;
    }

    public IMediaPicker getImagePicker() {
        return mediaPicker;
    }

    public IMediaPicker getMusicPicker() {
        return mediaPicker;
    }

    public IMediaPicker getResourceSelector() {
        return mediaPicker;
    }

    /**
     * Each of these five getters returns the input resource path.
     */
    public String getResourcePath() {
        return inputResourcePath;
    }

    public String getResourceDir() {
        return inputResourcePath;
    }

    public String getResDir() {
        return inputResourcePath;
    }

    public String getResourceDirectory() {
        return inputResourcePath;
    }

    public String getEditContext() {
        return inputResourcePath;
    }

    /** The position of this input in the form. */
    public int getPosition() {
        return componentId;
    }

    public int getPositionInFormList() {
        return componentId;
    }

    public int getFormPosition() {
        return componentId;
    }

    public int getUserData() {
        return componentId;
    }

    /** The request code for picking this input's media. */
    public int getRequestCode() {
        return firstId;
    }

    public int getPickRequestCode() {
        return firstId;
    }

    public int getImageRequestCode() {
        return firstId;
    }

    public int getPickImageRequestCode() {
        return firstId;
    }

    public int getMultiPickRequestCode() {
        return firstId;
    }

    /** The request code for cropping what was picked. */
    public int getCropRequestCode() {
        return secondId;
    }

    /**
     * Alias of setChain; getInputHandler reads the same field.
     */
    public void setHandler(@NonNull ComponentChain chain) {
        setChain(chain);
    }

    public ComponentChain getInputHandler() {
        return chain;
    }

    /**
     * Assigns the same field as setExtraData and getDataMap reads it back.
     */
    public void setExtras(Map<String, Object> extras) {
        this.extraData = extras;
    }

    public Map<String, Object> getDataMap() {
        return extraData;
    }

    public void setMaterialInfo(String materialId, String materialName) {
        this.materialId = materialId;
        this.materialName = materialName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    /** The value changed: the handler chain runs on it and hands the new result on. */
    public void notifyValueChanged() {
        pause();
    }

    /**
     * Like notifyValueChanged, each of these and refreshUi only calls pause, so the chain runs
     * with passFlag false.
     */
    public void notifyChanged() {
        pause();
    }

    public void notifyResultChanged() {
        pause();
    }

    public void notifyValidChanged() {
        pause();
    }

    public void refreshUi() {
        pause();
    }

    /**
     * These four setters all store the value through setSelectData and do not rebind the view.
     */
    void saveValue(T t) {
        setSelectData(t);
    }

    void onResourcesChanged(T t) {
        setSelectData(t);
    }

    void syncSelectedResources(T t) {
        setSelectData(t);
    }

    void applyMusicBean(T t) {
        setSelectData(t);
    }

    /** Clears the selected value and shows the input empty again. */
    public void reset() {
        // Without a bean there is nothing to clear. bindData sees selectData already set to null.
        if (inputBean != null) {
            inputBean.selectData = null;
            bindData(inputBean);
        }
    }

    /**
     * Only forwards to onFinish, which does nothing here unless a subclass overrides it.
     */
    public void destroy() {
        onFinish();
    }
}
