/*
 * Builds one editor step's input widgets from a list of InputBean descriptions, lays them out in
 * the inflated LinearLayout, and relays their edit events to a PreviewCallback. The setters and
 * createMediaPicker must run before init(), which checks the required values, asks InputUIParser
 * to create componentList, and adds each component's view with a 10dp top margin. Every component
 * shares the single EditCallback in handleListener. That callback shows the loading dialog when
 * work starts, updates its progress, hides it on success or error, and posts the resulting output
 * path to the PreviewCallback on the main-thread handler. The query methods read the current
 * selections back out of componentList and return empty, zero or false results before init has
 * run.
 */
package com.template.edit.videoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.template.edit.R;
import com.template.edit.videoeditor.component.CameraInputComponent;
import com.template.edit.videoeditor.component.ComponentChain;
import com.template.edit.videoeditor.component.EditCallback;
import com.template.edit.videoeditor.component.EditComponent;
import com.template.edit.videoeditor.component.InputCameraHandler;
import com.template.edit.videoeditor.component.InputDropdownHolder;
import com.template.edit.videoeditor.component.InputImageComponent;
import com.template.edit.videoeditor.component.InputMultiImageComponent;
import com.template.edit.videoeditor.component.ResourceInputView;
import com.template.edit.videoeditor.component.VideoInputComponent;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.edit.videoeditor.input.InputUIParser;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// UI步骤：用户输入
public class UserInputFragment extends VEBaseFragment {

    /**
     * Root view assigned in onViewCreated; init clears and refills it, so init needs the view to
     * exist already.
     */
    private LinearLayout container;
    private IMediaPicker mediaPicker;
    /**
     * Required by init; onStateChanged also scans it for the first bean of type "camera".
     */
    private List<InputBean> inputBeanList;
    /**
     * Null until init runs; every public query treats null as "nothing entered" instead of
     * failing.
     */
    private List<EditComponent> componentList;
    private String inputResourcePath;
    /**
     * Passed to the parser; onStart also reads the view stored under "DATA_VIDEO_VIEW" and uses it
     * as the loading dialog's anchor.
     */
    private Map<String, Object> extraData;
    // 当前选择素材的信息
    private String materialId;
    private String materialName;
    private PreviewCallback callback;

    /**
     * One instance serves every component built in init, so its canceled flag is shared by all of
     * them.
     */
    private EditCallback handleListener = new EditCallback() {

        // Set by the loading dialog's cancel listener and cleared at the start of each run.
        boolean canceled = false;

        @Override
        public boolean isCanceled() {
            // Also reports cancellation once the fragment is detached, so components stop even if
            // the dialog was never cancelled.
            return UserInputFragment.this.isDetached() || canceled;
        }

        @Override
        public void onStart() {
            MLog.info("UserInputFragment", "onPreHandle");
            // Cleared here so that a cancel from an earlier run does not abort the new one.
            canceled = false;
            if (callback != null) {
                // Posted to the main-looper handler, so onPrepared runs on the UI thread whichever
                // thread onStart is called from.
                getHandler().post(this::notifyPreHandled);
            }
            showLoading(this::onDialogCancel, (View) extraData.get("DATA_VIDEO_VIEW"));
        }

        private void onDialogCancel(VeLoadingDialog dialog) {
            canceled = true;
        }

        @Override
        public void onCancel() {
            MLog.info("UserInputFragment", "OnHandleListener onCancel()");
        }

        /**{@inheritDoc}*/
        @Override
        public void onError(EditComponent component, VideoEditException e) {
            // hideLoadingSafely switches to the main thread when needed, and the retry dialog is
            // also posted there because dialogs must be built on the UI thread.
            hideLoadingSafely();
            YYTaskExecutor.postToMainThread(() -> showFailureDialog(e, component));
            MLog.error("UserInputFragment", component + " Handle Failed!", e);
        }

        /**{@inheritDoc}*/
        @Override
        public void onStateChanged(EditComponent component, ComponentChain chain, boolean fileExists) {
            MLog.info("UserInputFragment", component + " Handle Success!");
            // Dropdown case: when the chosen item has no file yet, the other components are reset
            // and the selected dropdown's videoPath is delivered, bypassing the generic path
            // below.
            if (component instanceof InputDropdownHolder && !fileExists) {
                // RadioGroup特殊处理: reset掉所有的item
                for (EditComponent c : componentList) {
                    if (!(c instanceof InputDropdownHolder)) {
                        c.reset();
                    }
                }
                hideLoadingSafely();
                deliverOutputPath(((InputDropdownHolder) component).getSelectedDropdown().videoPath);
                return;
            }
            // Camera case: same reset, but the path comes from the input beans. If none is found,
            // control falls through to the generic case.
            if (component instanceof CameraInputComponent && !fileExists) {
                // Camera特殊处理: reset掉所有的item
                for (EditComponent c : componentList) {
                    if (!(c instanceof CameraInputComponent)) {
                        c.reset();
                    }
                }
                // 由第一个camera类型的multiCameraInfo取出outputPath
                String outputPath = null;
                // Only the first bean of type "camera" is examined. The loop breaks even when that
                // bean has no multiCameraInfo, which leaves outputPath null so the generic branch
                // delivers null.
                for (InputBean inputBean : inputBeanList) {
                    if (inputBean.type.equals("camera")) {
                        if (inputBean.multiCameraInfo != null && !inputBean.multiCameraInfo.isEmpty()) {
                            outputPath = inputBean.multiCameraInfo.get(0).outputPath;
                        }
                        break;
                    }
                }
                if (outputPath != null) {
                    hideLoadingSafely();
                    deliverOutputPath(outputPath);
                    return;
                }
            }
            hideLoadingSafely();
            // Generic case: nothing is delivered when fileExists is true. For example, a text
            // component succeeding with fileExists false results in callback.onFileSelected(null).
            if (!fileExists) {
                deliverOutputPath(null);
            }
        }

        @Override
        public void onProgress(int progress) {
            updateLoadingProgress(progress);
        }

        // The path is posted to the main handler. The callback is checked again when the runnable
        // runs because setCallback may have changed it in between.
        void deliverOutputPath(final String path) {
            if (callback != null) {
                getHandler().post(() -> applyOutputPath(path));
            }
        }

        private void applyOutputPath(String path) {
            if (callback != null) {
                callback.onFileSelected(path);
            }
        }

        // Retry only resets the component that failed; the other components keep their state.
        private void onRetryClicked(EditComponent component, DialogInterface dialog, int which) {
            component.reset();
        }

        private void showFailureDialog(VideoEditException e, EditComponent component) {
            showRetryDialog(e.getUiTips(), (dialog, i) -> onRetryClicked(component, dialog, i));
        }

        private void notifyPreHandled() {
            if (callback != null) {
                callback.onPrepared();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.ve_user_input_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root must be a LinearLayout for this cast and for init's addView calls.
        container = (LinearLayout) view;
    }

    public void setInputBeanList(@NonNull List<InputBean> inputBeanList) {
        this.inputBeanList = inputBeanList;
    }

    public void setMaterialInfo(@NonNull String materialId, @NonNull String materialName) {
        MLog.info("UserInputFragment", "setMaterialInfo materialId:%s, materialName:%s", materialId, materialName);
        this.materialId = materialId;
        this.materialName = materialName;
    }

    public void setExtraData(@NonNull Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public void setInputResourcePath(String inputResourcePath) {
        this.inputResourcePath = inputResourcePath;
    }

    /**
     * Looks the picker up through the Axis service registry. Any exception is rethrown as a
     * VideoEditException carrying a localized tip and a developer message.
     */
    public void createMediaPicker() throws VideoEditException {
        try {
            mediaPicker = tv.athena.core.axis.Axis.Companion.getService(IMediaPicker.class);
        } catch (Exception e) {
            throw new VideoEditException(getString(R.string.video_ex_create_media_picker),
                    "Unable to instantiate IMediaPicker : make sure class name exists, "
                    + "is public, and has an empty constructor that is public");
        }
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run after onViewCreated (container) and after the setters; it throws before building
     * anything if a required value is missing.
     */
    public void init() throws VideoEditException {
        MLog.info("UserInputFragment", "init");
        checkRequiredInputs();
        // Input组件模块化
        InputUIParser inputFactory = new InputUIParser(this, container.getContext());
        componentList = inputFactory.parseInputs(
                inputBeanList, container, mediaPicker, inputResourcePath, handleListener, extraData);

        // Screen density converts dp to pixels; for example, 10dp at density 3.0 gives a 30px top
        // margin.
        final float scale = container.getContext().getResources().getDisplayMetrics().density;
        // Clearing first means a second init replaces the views instead of duplicating them.
        container.removeAllViews();
        for (EditComponent component : componentList) {
            component.setMaterialInfo(materialId, materialName);
            // Assumes the parser gave each view MarginLayoutParams; those params are reused with
            // only the top margin changed.
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) component.getView().getLayoutParams();
            params.topMargin = (int) (10 * scale); // 10dp
            container.addView(component.getView(), params);
        }
    }

    /**
     * Checks run in order and stop at the first missing value. The suffixes (1), (2) and (3) in
     * the tip tell which value was missing. extraData and the material info are not checked here.
     */
    private void checkRequiredInputs() throws VideoEditException {
        if (inputBeanList == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(1)",
                    "inputBeanList is null, You should set it before init().");
        }
        if (mediaPicker == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(2)",
                    "mIMediaPicker is null, You should set it before init().");
        }
        if (inputResourcePath == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(3)",
                    "inputResourcePath is null, You should set it before init().");
        }
    }

    /**
     * hideLoading touches the dialog, so it runs directly on the main thread and is posted there
     * from any other thread.
     */
    private void hideLoadingSafely() {
        if (YYTaskExecutor.isMainThread()) {
            hideLoading();
        } else {
            YYTaskExecutor.postToMainThread(this::hideLoading);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Components get the result in list order, and the first one that returns true consumes
        // it, so later components never see it.
        if (componentList != null) {
            for (EditComponent component : componentList) {
                if (component.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each component is destroyed after super.onDestroy has cancelled the tracked requests.
        if (componentList != null) {
            for (EditComponent component : componentList) {
                component.destroy();
            }
        }
    }

    /**
     * The texts typed into the material's text inputs, in input order; inputs left empty are
     * skipped. Never null.
     */
    public List<String> collectInputTexts() {
        List<String> texts = new ArrayList<>();
        if (componentList == null) {
            return texts;
        }
        for (EditComponent component : componentList) {
            if (component instanceof com.template.edit.videoeditor.component.InputStringComponent) {
                String text = ((com.template.edit.videoeditor.component.InputStringComponent) component).getInputText();
                if (!TextUtils.isEmpty(text)) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }

    // 获取并返回用户填写或选择的模板数据
    public List<String> collectInputPaths() {
        List<String> allPaths = new ArrayList<>();
        if (componentList == null) {
            return allPaths;
        }
        // Only single-image and multi-image components contribute, in list order, and empty paths
        // are skipped. For example, an image at "/a.jpg" plus a multi-image with two files gives
        // three entries.
        for (EditComponent component : componentList) {
            if (component instanceof InputImageComponent) {
                String path = ((InputImageComponent) component).getCurrentPath();
                if (!TextUtils.isEmpty(path)) {
                    allPaths.add(path);
                }
            } else if (component instanceof InputMultiImageComponent) {

                List<UriResource> resourceList = ((InputMultiImageComponent) component).getSelectedResources();
                for (UriResource resource : resourceList) {
                    if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath())) {
                        allPaths.add(resource.getUri().getPath());
                    }
                }
            }
        }
        return allPaths;
    }

    /**
     * Every component receives the same bean. Camera components also get the new resource path
     * through their InputCameraHandler, which the cast assumes they use.
     */
    public void updateInputBean(InputBean inputBean, String inputResourcePath) {
        if (componentList == null) {
            return;
        }
        for (EditComponent component : componentList) {
            component.setInputBean(inputBean);
            if (component instanceof CameraInputComponent) {
                ((InputCameraHandler) component.getInputHandler()).setInputResourcePath(inputResourcePath);
            }
        }
    }

    /**
     * Returns the first non-empty path in list order: a VideoInputComponent's effective path, or
     * the first usable resource of a ResourceInputView. It returns "" (never null) when none is
     * found.
     */
    public String getFirstInputPath() {
        if (componentList == null) {
            return "";
        }
        for (EditComponent component : componentList) {
            if (component instanceof VideoInputComponent) {
                String path = ((VideoInputComponent) component).getEffectivePath();
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            } else if (component instanceof ResourceInputView) {

                List<UriResource> resourceList = ((ResourceInputView) component).getSelectedResources();
                for (UriResource resource : resourceList) {
                    if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath())) {
                        return resource.getUri().getPath();
                    }
                }
            }
        }
        return "";
    }

    /**
     * 返回件数
     */
    public int countMultiImageResources() {
        // Sums the selections across all multi-image components; for example, components holding 3
        // and 2 give 5.
        int size = 0;
        if (componentList == null) {
            return size;
        }
        for (EditComponent component : componentList) {
            if (component instanceof InputMultiImageComponent) {
                size += ((InputMultiImageComponent) component).getSelectedResources().size();
            }
        }
        return size;
    }

    /**
     * Same summing as countMultiImageResources, but over ResourceInputView components.
     */
    public int countResourceInputResources() {
        int size = 0;
        if (componentList == null) {
            return size;
        }
        for (EditComponent component : componentList) {
            if (component instanceof ResourceInputView) {
                size += ((ResourceInputView) component).getSelectedResources().size();
            }
        }
        return size;
    }

    /**
     * Stops at the first invalid component and logs its id. isLocal is passed through unchanged,
     * and the method reports false before init.
     */
    public boolean checkInputValuesValidity(boolean isLocal) {
        if (componentList == null) {
            MLog.w("UserInputFragment", "checkInputValuesValidity fail, inputComponentList is null");
            return false;
        }
        for (EditComponent component : componentList) {
            if (!component.isValid(isLocal)) {
                if (component.getInputBean() != null) {
                    MLog.w("UserInputFragment", "checkInputValuesValidity fail, id:"
                                                   + component.getInputBean().id + " not valid");
                } else {
                    MLog.w("UserInputFragment", "checkInputValuesValidity fail, bic.getInputBean() = null");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as one component claims the event; later components are not asked.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        if (componentList == null) {
            return false;
        }
        for (EditComponent component : componentList) {
            if (component.shouldInterceptTouch(ev)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当合成失败时调用,弹出Dialog方便用户手动触发重试
     */
    public void showRetryDialog(String info, DialogInterface.OnClickListener listener) {
        // Any exception from building or showing the dialog is logged and swallowed, so a failure
        // never reaches the caller.
        try {
            FragmentActivity context = getActivity();
            // Does nothing when the fragment has no activity.
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(info);
                // The cancel button has no listener, so it only dismisses the dialog; the retry
                // button runs the given listener.
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.video_ex_retry, listener);
                builder.show();
                MLog.info("UserInputFragment", "show Retry Dialog Success");
            }
        } catch (Exception e) {
            MLog.error("UserInputFragment", "show Retry Dialog Failed", e);
        }
    }
}
