/*
 * Holds the options for editing one template: report, stat and toast service classes, material id,
 * name and URL, resource, font and output paths, input beans, play and strategy ids, and payment
 * configs. The path helpers join a root and a relative path so that one slash sits between them.
 * setInputBeanList regroups image and video inputs that share a group into one multi-select bean
 * with a formatted title, and containCameraType scans the stored list. getSubscriptionModel copies
 * the payment fields into a temporary MaterialItem and returns its subscription model.
 */
package com.template.edit.videoeditor.bean;

import android.content.Context;
import android.support.annotation.Keep;

import com.template.edit.R;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.FreeConfig;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.PlayWithoutPayConfig;
import com.template.edit.videoeditor.pojo.SubscriptionModel;
import com.template.edit.videoeditor.pojo.VideoInputBean;
import com.template.edit.videoeditor.pojo.VideoOutputBean;
import com.template.edit.videoeditor.report.ReportEventSrv;
import com.template.edit.videoeditor.report.StatSrv;
import com.template.edit.videoeditor.report.ToastReporter;
import com.template.util.BasicConfig;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

import io.reactivex.annotations.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Desc 编辑参数
 */
public class VideoEditOptions implements Serializable {
    /**
     * These three fields hold implementation classes, not instances.
     */
    public Class<? extends ReportEventSrv> reportEventClass;//上报服务实现类
    public Class<? extends StatSrv> statSrvClass;//统计服务实现类
    public Class<? extends ToastReporter> toastSrvClass; //吐丝上报实现类
    public String resid;

    //模板信息
    public String materialId = "";//模板id
    public String materialName = "";//模板名称
    public String materialUrl; // 模板下载的URL链接
    public SubmitFrom mSubmitFrom = SubmitFrom.OLD_BTN;//编辑来源

    //输入输出
    public String inputResourcePath; // 模板资源路径
    public String fontResourcePath; // 模版资源路径中的字体路径
    public String outputVideoPath; // 输出视频路径

    public int mFromFlag; //页面来源
    public int mListPosi; //列表条目位置下标
    public boolean needWatermark = true;
    /**
     * Assigning this field directly skips the grouping that setInputBeanList applies;
     * containCameraType reads whatever list is stored.
     */
    public List<InputBean> inputBeanList; // 输入Bean List

    public String playid;
    public String strategy;
    public String blStrategy;
    public String memoryId;
    /**
     * A boxed Boolean that defaults to false, so it can also be set to null.
     */
    public Boolean isAutoPlay = false;

    public VideoInputBean videoInputBean;
    public VideoOutputBean videoOutputBean;
    public float score;
    /**
     * Copied, together with freeConfig and playWithoutPayConfig, into the MaterialItem that
     * getSubscriptionModel builds.
     */
    public int pay = 0;
    public String coverUrl;
    public String inputWaterPath;
    public String dispatchId;
    @Keep
    public PlayWithoutPayConfig playWithoutPayConfig;
    @Keep
    public FreeConfig freeConfig;

    /**
     * 拼接根路径与相对路径，保证两者之间只有一个"/"
     */
    @Nullable
    public static String getResAbsolutePath(String rootPath, String relativePath) {
        // If either part is null the result is null, which the instance helpers pass on when
        // inputResourcePath or fontResourcePath is unset.
        if (rootPath == null || relativePath == null) {
            return null;
        }
        String filepath;
        // Both sides have a slash, so the root's final slash is dropped: "res/" and "/a.png" give
        // "res/a.png".
        if (rootPath.endsWith("/") && relativePath.startsWith("/")) {
            filepath = rootPath.substring(0, rootPath.lastIndexOf("/")) + relativePath;
        } else if (!rootPath.endsWith("/") && !relativePath.startsWith("/")) {
            filepath = rootPath + "/" + relativePath;
        } else {
            // Exactly one side has the slash, so plain concatenation already leaves one: "res/"
            // and "a.png" give "res/a.png".
            filepath = rootPath + relativePath;
        }
        return filepath;
    }

    /**
     * 获取模板合成所需资源绝对路径
     *
     * @param relativePath 资源相对路径
     */
    @Nullable
    public String getResAbsolutePath(String relativePath) {
        return getResAbsolutePath(this.inputResourcePath, relativePath);
    }

    public String getFontPath(String fileName) {
        // Adds the .ttf extension to the bare font name before joining, so "title" under "fonts"
        // gives "fonts/title.ttf".
        return getResAbsolutePath(this.fontResourcePath, fileName + ".ttf");
    }

    @Override
    public String toString() {
        return "VideoEditOptions{" +
                "materialId=" + materialId +
                ", materialName='" + materialName +
                ", materialUrl=" + materialUrl +
                ", inputResourcePath='" + inputResourcePath +
                ", fontResourcePath='" + fontResourcePath +
                ", outputVideoPath=" + outputVideoPath +
                ", isAutoPlay=" + isAutoPlay +
                '}';
    }

    /**
     * 说明: 视频多选修改逻辑 【根据group分组，一组对应multiPath多选】
     *
     * @see InputBean
     */
    public void setInputBeanList(List<InputBean> inputBeanList) {
        // Builds a new list instead of editing the input, which must be non-null. Groups are
        // matched against beans already placed here, so each merged bean sits where its group
        // first appeared.
        List<InputBean> temBeanList = new ArrayList<>();
        for (InputBean bean : inputBeanList) {
            // Only image or video beans with a non-empty group are merged; every other bean,
            // ungrouped images included, passes through unchanged. Each bean's type must be
            // non-null.
            if ((bean.type.equals("image") || bean.type.equals("video")) && !StringUtil.isEmpty(bean.group)) {
                boolean insert = false;
                for (InputBean temBean : temBeanList) {
                    // A later bean of a group already seen becomes one more InputMultiBean in that
                    // group's multiPath. minPathCount is set only on these appends, so two images
                    // in group A end with 2 paths and minPathCount 2, while a one-bean group keeps
                    // InputBean's initial value.
                    if (!StringUtil.isEmpty(temBean.group) && temBean.group.equals(bean.group)) {
                        InputMultiBean multiBean = new InputMultiBean(bean.path, bean.width, bean.height, bean.autoScaleFit, bean.autoScaleType, bean.needFace
                                , bean.mask, bean.maxLength, bean.aspectRatioType, bean.getMultiVenusSegment());
                        temBean.multiPath.add(multiBean);
                        temBean.minPathCount = temBean.multiPath.size();
                        insert = true;
                        // Appended only when the merged bean already has a list, which it gets
                        // only if the group's first bean had selectData; the bean's value is cast
                        // to String and the target to ArrayList<UriResource>.
                        if (bean.selectData != null && temBean.selectData != null) {
                            ((ArrayList<UriResource>) temBean.selectData).add(new UriResource((String) bean.selectData, bean.maxLength));
                        }
                    }
                }
                if (!insert) {
                    // The first bean of a group starts a new merged bean, placed at that bean's
                    // position.
                    InputBean inputBean = new InputBean();
                    Context context = BasicConfig.getInstance().getAppContext();
                    // The type becomes multi_image or multi_video, and the title is a localized
                    // format string that is filled in below with the path count.
                    inputBean.type = bean.type.equals("image") ? "multi_image" : "multi_video";
                    inputBean.title = bean.type.equals("image") ? context.getString(R.string.select_multi_photo_tips) : context.getString(R.string.select_multi_video_tips);
                    inputBean.tips = "Please replace photos";
                    // Each merged bean gets its own id past the input count. For example, 5 input
                    // beans give id "6" to a group that comes first.
                    inputBean.id = String.valueOf(inputBeanList.size() + temBeanList.size() + 1);
                    inputBean.group = bean.group;
                    inputBean.multiPath = new ArrayList<>();
                    inputBean.multiPath.add(new InputMultiBean(bean.path, bean.width, bean.height, bean.autoScaleFit, bean.autoScaleType,
                            bean.needFace, bean.mask, bean.maxLength, bean.aspectRatioType, bean.getMultiVenusSegment()));
                    // The list is created only when this first bean has selectData; its String
                    // value is wrapped in a UriResource with the bean's maxLength.
                    if (bean.selectData != null) {
                        ArrayList<Object> selectList = new ArrayList<>();
                        selectList.add(new UriResource((String) bean.selectData, bean.maxLength));
                        inputBean.selectData = selectList;
                    }
                    temBeanList.add(inputBean);
                }
            } else {
                temBeanList.add(bean);
            }
        }
        // Titles are formatted only after grouping, when each count is final; a group of three
        // puts 3 into the title's format placeholder.
        for (InputBean inputBean : temBeanList) {
            if (inputBean.getMultiPath().size() > 0) {
                try {
                    inputBean.title = String.format(inputBean.title, inputBean.getMultiPath().size());
                } catch (Exception e) {
                    // If String.format throws, the error is logged and the title keeps its
                    // unformatted text.
                    MLog.error("VideoEditOptions", " replace inputBean.title fail, title=" + inputBean.title);
                }
            }
        }
        // Stored only after the whole pass, so an exception partway through leaves the previous
        // list in place.
        this.inputBeanList = temBeanList;
    }


    /**
     * 判断是否包含相机类型.
     */
    public boolean containCameraType() {
        // A null or empty list gives false; otherwise the result is true at the first bean whose
        // type is exactly "camera".
        if (this.inputBeanList == null || this.inputBeanList.isEmpty()) {
            return false;
        }
        for (InputBean bean : inputBeanList) {
            if (bean.type.equals("camera")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 编辑来源
     */
    public enum SubmitFrom {
        OLD_BTN, NEW_BTN
    }

    /**
     * Builds a temporary MaterialItem from pay, freeConfig and playWithoutPayConfig and returns
     * that item's getSubscriptionModel result.
     */
    public SubscriptionModel getSubscriptionModel(){
        MaterialItem item = new MaterialItem();
        item.pay = pay;
        item.freeConfig = freeConfig;
        item.playWithoutPayConfig = playWithoutPayConfig;
        return item.getSubscriptionModel();
    }
}
