/*
 * Base class for material-editing fragments: it answers exit requests by asking the hosting
 * MaterialEditActivity, offers an opt-in touch interception hook, and pauses or resumes a media
 * preview as the host scrolls. Subclasses supply the player through getMediaPlayerProtocol. With
 * the default null player, onScroll does nothing. The pausedByScroll flag links the two branches
 * of onScroll, so only a preview that scrolling paused is resumed when its area becomes visible
 * again.
 */
package com.template.list.edit;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.template.edit.videoeditor.base.app.BaseFragmentWrapper;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.util.IWatchActivityScroll;
import com.template.util.MaterialMediaPlayerProtocol;

/**
 * MaterialEditBaseFragment
 * 素材编辑页面 Fragment 的基类
 */

public abstract class MaterialEditBaseFragment extends BaseFragmentWrapper implements SubmitListener, IWatchActivityScroll {

    enum LayoutParamType {
        Linear,
        Relative,
        Frame,
    }

    /**
     * 控制页面是否允许退出
     */
    public boolean exitAllowed;

    protected boolean pendingFlag = false;



    /**
     * 询问所在的 MaterialEditActivity 是否可以退出
     *
     * @param forceExit 是否是强制退出
     * @return 不在 MaterialEditActivity 中或其允许退出时为true，否则返回false
     */
    protected boolean checkExit(final boolean forceExit) {
        // When getActivity returns null or the host is some other activity, editActivity stays
        // null and exit is allowed.
        FragmentActivity activity = getActivity();
        MaterialEditActivity editActivity = null;
        if (null != activity && (activity instanceof MaterialEditActivity)) {
            editActivity = (MaterialEditActivity) activity;
            checkMaterialItem(editActivity);
        }
        // Short-circuit means requestExit is only consulted when the host is a
        // MaterialEditActivity, and its answer becomes the result.
        return editActivity == null || editActivity.requestExit(forceExit);

    }

    private void checkMaterialItem(MaterialEditActivity editActivity) {
        MaterialItem materialItem = editActivity.getMaterialItem();
        if (null != materialItem) {
            TextUtils.isEmpty(materialItem.biId);
        }
    }

    /**
     * Fragment中需要主动加入点击事件拦截 或 滑动事件拦截，重写该方法
     *
     * @return false - 不拦截，true - 拦截
     */
    public boolean interceptTouchEvent(final MotionEvent ev) {
        // Default never intercepts, so events pass through unless a subclass overrides this.
        return false;
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set only after onScroll paused a playing preview and cleared only after a successful forced
     * resume, so a preview paused some other way is not restarted by scrolling.
     */
    boolean pausedByScroll = false;
    @Override
    public void onScroll(int distance) {
        MaterialMediaPlayerProtocol mediaPlayerProtocol = getMediaPlayerProtocol();
        if (mediaPlayerProtocol == null) {
            return;
        }

        Rect visibleRect = new Rect();
        // A false result from getVisibleRect is treated as the player area being out of view; the
        // filled rect is not read afterwards.
        if (!mediaPlayerProtocol.getVisibleRect(visibleRect)) {
            // 播放区域滑出可见范围时暂停预览
            try {
                if (mediaPlayerProtocol.isPlaying()) {
                    mediaPlayerProtocol.pausePreview();
                    pausedByScroll = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 重新可见时恢复因滑动而暂停的预览
            if (pausedByScroll && !mediaPlayerProtocol.isPlaying()) {
                try {
                    // If forceResumePreview throws, the flag stays true, so the next scroll event
                    // retries the resume.
                    mediaPlayerProtocol.forceResumePreview();
                    pausedByScroll = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returning null makes onScroll return at once; fragments with a preview override this.
     */
    protected MaterialMediaPlayerProtocol getMediaPlayerProtocol() {
        return null;
    }

}
