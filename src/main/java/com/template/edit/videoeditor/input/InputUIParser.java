/*
 * Builds the input components for a template, one for each InputBean, and gives each one a handler
 * picked by the bean's type string. parseInputs walks the beans in order and asks createComponent
 * for a component. It then hands the shared path, callback, fragment, extras and media picker to
 * each component it gets back. Handlers are created lazily by the get*Handler methods and cached
 * in this parser's fields, so components of the same type share one handler. Types that are not
 * recognised produce no component and are dropped from the result.
 */
package com.template.edit.videoeditor.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.template.edit.videoeditor.component.CopyVideoTask;
import com.template.edit.videoeditor.component.EditCallback;
import com.template.edit.videoeditor.component.EditComponent;
import com.template.edit.videoeditor.component.EditTaskContext;
import com.template.edit.videoeditor.component.ImageHandler;
import com.template.edit.videoeditor.component.ImageInputComponent;
import com.template.edit.videoeditor.component.InputCameraHandler;
import com.template.edit.videoeditor.component.InputDropdownHolder;
import com.template.edit.videoeditor.component.InputEffectHandler;
import com.template.edit.videoeditor.component.InputImageComponent;
import com.template.edit.videoeditor.component.InputImageHandler;
import com.template.edit.videoeditor.component.InputSegmentImageHandler;
import com.template.edit.videoeditor.component.InputMultiImageComponent;
import com.template.edit.videoeditor.component.InputMultiImageHandler;
import com.template.edit.videoeditor.component.InputMultiVideoHandler;
import com.template.edit.videoeditor.component.InputMusicComponent;
import com.template.edit.videoeditor.component.InputMusicHandler;
import com.template.edit.videoeditor.component.InputOpenCameraComponent;
import com.template.edit.videoeditor.component.InputOpenCameraHandler;
import com.template.edit.videoeditor.component.InputSmartVideoHandler;
import com.template.edit.videoeditor.component.InputStringComponent;
import com.template.edit.videoeditor.component.InputStringHandler;
import com.template.edit.videoeditor.component.InputTtsHandler;
import com.template.edit.videoeditor.component.LyricInputComponent;
import com.template.edit.videoeditor.component.LyricJsonHandler;
import com.template.edit.videoeditor.component.MediaInputComponent;
import com.template.edit.videoeditor.component.CameraInputComponent;
import com.template.edit.videoeditor.component.ResourceInputView;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解析模板需要什么类型的输入，构建对应的类型的ui和handler
 */
public class InputUIParser {

    /**
     * Each cached handler is built on first use with the inputResourcePath of that call and then
     * reused for the life of this parser. A later call that passes a different path still gets the
     * handler that was built with the first path.
     */
    private InputStringHandler stringHandler = null;
    private LyricJsonHandler lyricHandler = null;
    private InputImageHandler imageHandler = null;
    private InputMultiImageHandler multiImageHandler = null;
    private InputMusicHandler musicHandler = null;

    private CopyVideoTask copyVideoTask = null;

    /**
     * This ImageHandler instance serves only the "video" type. It is a separate cache from
     * imageHandler, so video and single-image components never share a handler.
     */
    private ImageHandler videoHandler = null;

    private InputMultiVideoHandler multiVideoHandler = null;
    private InputSmartVideoHandler smartVideoHandler = null;

    private InputCameraHandler cameraHandler = null;
    private InputOpenCameraHandler openCameraHandler = null;
    private InputSegmentImageHandler segmentImageHandler = null;

    /**
     * context is passed to every component and handler constructor. fragment is passed to each
     * component through setFragment in parseInputs.
     */
    private Context context;
    private Fragment fragment;

    public InputUIParser(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * 解析出,所有输入组件
     *
     * @param inputBeans        :解析的数据源
     * @param parentView        :根布局,解析出的组件,依次插入这个根布局
     * @param inputResourcePath :存放当前模板资源的路径(每个模板一个独立目录)
     */
    public List<EditComponent> parseInputs(@NonNull List<InputBean> inputBeans,
                                             @NonNull final ViewGroup parentView,
                                             @NonNull IMediaPicker mediaPicker,
                                             @NonNull final String inputResourcePath,
                                             @NonNull final EditCallback callback,
                                             Map<String, Object> extras) {

        // This list only holds components that were actually created, so it can be shorter than
        // inputBeans. For example, types [string, foo, image] give two components whose positions
        // are 0 and 2.
        List<EditComponent> components = new ArrayList<>();

        for (int i = 0; i < inputBeans.size(); i++) {

            final InputBean inputBean = inputBeans.get(i);

            // The position is the bean's index in inputBeans, not its index in the returned list,
            // so the positions are unchanged when earlier beans are skipped.
            EditComponent component = createComponent(inputBean.type, parentView, inputResourcePath, i);
            // A null component means the type was not supported. The bean is logged and skipped
            // instead of stopping the parse.
            if (component == null) {
                MLog.info("InputUIParser", "parse input == null");
                continue;
            }
            // The handler is already set inside createComponent. These setters pass the same path,
            // callback, fragment, extras and picker to every component, and only the bean is per
            // item. extras is not marked @NonNull and is passed on as it is.
            component.setInputResourcePath(inputResourcePath);
            component.setCallback(callback);
            component.setInputBean(inputBean);
            component.setFragment(this.fragment);
            component.setExtras(extras);
            component.setMediaPicker(mediaPicker);
            components.add(component);
        }

        return components;
    }

    /**
     * 按照不同的输入类型进行创建对应的组件
     */
    private EditComponent createComponent(String type,
                                                   @NonNull ViewGroup parentView,
                                                   @NonNull String inputResourcePath,
                                                   int position) {

        MLog.info("InputUIParser", "createInputComponentByType type=%s, inputResourcePath=%s", type, inputResourcePath);

        EditComponent component;

        // Type matching ignores case, so "STRING" and "string" behave the same. A null type
        // matches no branch, because equalsIgnoreCase(null) returns false, so it ends in the
        // unsupported branch.
        if ("string".equalsIgnoreCase(type)) {
            //字符输入
            component = new InputStringComponent(context, parentView, position);
            // String components get a chain of two handlers, with a TTS handler set as next after
            // the string handler; getStringHandler builds it.
            component.setHandler(getStringHandler(inputResourcePath));

        } else if ("lyric".equalsIgnoreCase(type)) {
            //歌词
            component = new LyricInputComponent(context, parentView, position);
            component.setHandler(getLyricHandler(inputResourcePath));

        } else if ("image".equalsIgnoreCase(type)) {
            //单张图片输入
            component = new InputImageComponent(context, parentView, position);
            component.setHandler(getImageHandler(inputResourcePath));

        } else if ("multi_image".equalsIgnoreCase(type)) {
            //多张图片输入
            component = new InputMultiImageComponent(context, parentView, position);
            component.setHandler(getMultiImageHandler(inputResourcePath));

        } else if ("effect".equalsIgnoreCase(type)) {
            //效果选择
            component = new InputDropdownHolder(context, parentView, position);
            // Unlike the other types, each effect component gets a new InputEffectHandler that is
            // never cached or shared.
            component.setHandler(new InputEffectHandler(context, inputResourcePath));

        } else if ("video".equalsIgnoreCase(type)) {
            //视频输入
            component = new MediaInputComponent(context, parentView, position);
            component.setHandler(getVideoHandler(inputResourcePath));

        } else if ("multi_video".equalsIgnoreCase(type)) {
            //多个视频输入
            component = new ResourceInputView(context, parentView, position);
            component.setHandler(getMultiVideoHandler(inputResourcePath));

        } else if ("music".equalsIgnoreCase(type)) {
            //音乐
            component = new InputMusicComponent(context, parentView, position);
            component.setHandler(getMusicHandler(inputResourcePath));

        } else if ("camera".equalsIgnoreCase(type)) {
            //相机
            component = new CameraInputComponent(context, parentView, position);
            // "camera" and "open_camera" use different component and handler classes even though
            // both are labelled 相机.
            component.setHandler(getCameraHandler(inputResourcePath));

        } else if ("open_camera".equalsIgnoreCase(type)) {
            //相机
            component = new InputOpenCameraComponent(context, parentView, position);
            component.setHandler(getOpenCameraHandler(inputResourcePath));
        } else if ("smart_video".equalsIgnoreCase(type)) {
            //智能视频输入
            component = new EditTaskContext(context, parentView, position);
            // The smart_video type uses EditTaskContext as its component, with a cached
            // InputSmartVideoHandler.
            component.setHandler(getSmartVideoHandler(inputResourcePath));
        } else if ("segment_image".equalsIgnoreCase(type)){
            //分割图片输入
            component = new ImageInputComponent(context, parentView, position);
            component.setHandler(getSegmentImageHandler(inputResourcePath));
        } else {
            // Unknown types only log a warning here; parseInputs drops the null result.
            MLog.w("InputUIParser", "createInputComponentByType: 不支持的类型" + type);
            component = null;
        }
        return component;

    }


    /**
     * The TTS handler is attached only once, when the string handler is created. Every string
     * component therefore shares the same two-step chain and the same TTS handler instance.
     */
    private InputStringHandler getStringHandler(@NonNull String inputResourcePath) {
        if (stringHandler == null) {
            stringHandler = new InputStringHandler(context, inputResourcePath);
            stringHandler.setNext(new InputTtsHandler(context, inputResourcePath));
        }
        return stringHandler;
    }

    private LyricJsonHandler getLyricHandler(@NonNull String inputResourcePath) {
        if (lyricHandler == null) {
            lyricHandler = new LyricJsonHandler(context, inputResourcePath);
        }
        return lyricHandler;
    }

    private InputImageHandler getImageHandler(@NonNull String inputResourcePath) {
        if (imageHandler == null) {
            imageHandler = new InputImageHandler(context, inputResourcePath);
        }
        return imageHandler;
    }

    private InputMultiImageHandler getMultiImageHandler(@NonNull String inputResourcePath) {
        if (multiImageHandler == null) {
            multiImageHandler = new InputMultiImageHandler(context, inputResourcePath);
        }
        return multiImageHandler;
    }

    private InputMusicHandler getMusicHandler(@NonNull String inputResourcePath) {
        if (musicHandler == null) {
            musicHandler = new InputMusicHandler(context, inputResourcePath);
        }
        return musicHandler;
    }

    private ImageHandler getVideoHandler(@NonNull String inputResourcePath) {
        if (videoHandler == null) {
            videoHandler = new ImageHandler(context, inputResourcePath);
        }
        return videoHandler;
    }

    private InputCameraHandler getCameraHandler(@NonNull String inputResourcePath) {
        if (cameraHandler == null) {
            cameraHandler = new InputCameraHandler(context, inputResourcePath);
        }
        return cameraHandler;
    }

    private InputOpenCameraHandler getOpenCameraHandler(@NonNull String inputResourcePath) {
        if (openCameraHandler == null) {
            openCameraHandler = new InputOpenCameraHandler(context, inputResourcePath);
        }
        return openCameraHandler;
    }

    private InputMultiVideoHandler getMultiVideoHandler(@NonNull String inputResourcePath){
        if (null == multiVideoHandler){
            multiVideoHandler = new InputMultiVideoHandler(context, inputResourcePath);
        }
        return multiVideoHandler;
    }

    private InputSmartVideoHandler getSmartVideoHandler(@NonNull String inputResourcePath){
        if (null == smartVideoHandler){
            smartVideoHandler = new InputSmartVideoHandler(context, inputResourcePath);
        }
        return smartVideoHandler;
    }

    /**
     * The "segment_image" type gets InputSegmentImageHandler, cached once per parser.
     */
    private InputSegmentImageHandler getSegmentImageHandler(@NonNull String inputResourcePath){
        if (null == segmentImageHandler){
            segmentImageHandler = new InputSegmentImageHandler(context, inputResourcePath);
        }
        return segmentImageHandler;
    }
}
