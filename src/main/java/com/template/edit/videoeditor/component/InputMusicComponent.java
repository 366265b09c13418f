/*
 * Drives one music row of the edit form: it shows the chosen track's title, opens a music picker
 * and takes the picked or cropped result, and offers clear and lyric show/hide actions. Before
 * each pick it backs up the template's own music, lyric file and segments file. Clearing copies
 * those backups back and points musicPath at the music backup. The row's chosen state lives in
 * musicPath, musicBean and lyricText, which InputMusicHandler reads later. setFragment must run
 * before results arrive so editModel is set, and initView must run before bindData because
 * bindData writes to the views.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.lrc.LyricUtils;
import com.template.edit.videoeditor.media.MusicBean;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.util.DensityUtils;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InputMusicComponent extends EditComponent<MusicBean> {

    /**
     * Log tag shared by every log call in this class.
     */
    private String TAG = "InputMusicComponent";

    private View rootView;
    private TextView tvTitle;
    private TextView clearTextView;
    private ImageView chooseImage;
    private TextView lyricButton;
    /**
     * WAV file that InputMusicHandler copies over the template music. It stays null until bindData
     * sees a MusicBean, a clipped pick arrives, or a reset assigns backupMusicPath, which may
     * itself be null.
     */
    private String musicPath;
    private MaterialEditModel editModel;
    /**
     * Lyric value from the latest download; InputMusicHandler reads it as the path of an lrc file,
     * and an empty value means no lyric.
     */
    private String lyricText = "";
    /**
     * Stays null until bindData finds the backup file or backupOriginalMusic succeeds; once set,
     * later picks skip the backup step.
     */
    private String backupMusicPath; // 模板原始音乐文件备份
    private boolean hasMusicLyric = false; // 模板原始歌词检查结果
    private MusicBean musicBean;
    private String inputPath;
    private Handler mHandler = new android.os.Handler(Looper.getMainLooper());
    /**
     * Holds the lyric value while it is hidden, so that toggleLyric can put it back.
     */
    private String lyricBackup = ""; // 歌词备份

    public InputMusicComponent(@NonNull Context context, @NonNull ViewGroup parent, int positionInFormList) {
        super(context, parent, positionInFormList);
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_music, parent, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        clearTextView = rootView.findViewById(R.id.clear_tv);
        chooseImage = rootView.findViewById(R.id.choose_image);
        lyricButton = rootView.findViewById(R.id.lyric_btn);
        // The title may use at most the screen width minus 160dp, which leaves room for the
        // buttons beside it.
        tvTitle.setMaxWidth(DensityUtils.getWidthPx() -
                DensityUtils.dp2px(160));
        // A tag of 1 means the lyric is hidden (the label offers to show it); a null or 0 tag
        // means it is shown. Each click flips the state and moves the text through toggleLyric.
        lyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lyricButton.getTag() != null && (int) lyricButton.getTag() == 1) {
                    lyricButton.setTag(0);
                    lyricButton.setText(R.string.hide_lyric);
                    toggleLyric(true);
                } else {
                    lyricButton.setTag(1);
                    lyricButton.setText(R.string.show_lyric);
                    toggleLyric(false);
                }
            }
        });
    }

    @Override
    void initContext(@NonNull final Context context) {
        // Clicks on the title, the choose image or the whole row all open the picker.
        final View.OnClickListener clickListener = this::onPickClick;
        tvTitle.setOnClickListener(clickListener);
        chooseImage.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);
        tvTitle.setOnClickListener(clickListener);
        clearTextView.setOnClickListener(this::onClearClick);
    }

    /**
     * The backups are made before the picker starts so that a later clear can restore the
     * template's state. The music backup happens only once, and the lyric backup only while no
     * .bak exists.
     */
    private void onPickClick(View v) {
        backupOriginalMusic();
        bakOrResumeLyric(false);
        bakOrResumeSegments(false);
        Bundle extra = new Bundle();
        // The picker gets the row position, and onActivityResult sets the same extras again before
        // parsing, so each result can be matched to this row.
        extra.putInt("position_in_form_list", getPositionInFormList());
        getMusicPicker().setExtras(extra);
        getMusicPicker().startMusicPickerForResult(getFragment(),
                getInputBean().maxLength, new String[]{"mp3", "aac"},
                getPickRequestCode());
    }

    /**
     * Hides the clear action and shows the template title again, then resets the music to the
     * backed-up template version.
     */
    private void onClearClick(View v) {
        clearTextView.setVisibility(View.GONE);
        tvTitle.setText(getInputBean().title);
        resetMusic();
    }

    /**
     * Restores a selection saved on the InputBean. The expected WAV is music_wtp_<type>_<id>.wav;
     * for example, type 2 and id 5 give music_wtp_2_5.wav. When selectData is not a MusicBean,
     * musicPath stays null and the handler skips this row.
     */
    @Override
    void bindData(@NonNull InputBean inputBean) {
        if (inputBean.selectData instanceof MusicBean) {
            this.musicBean = (MusicBean) inputBean.selectData;
            this.musicPath = VideoEditOptions.getResAbsolutePath(getResourcePath(),
                    "music_wtp_" + inputBean.type + "_" + inputBean.id + ".wav");
            // Picks up a backup from an earlier session, so that backupOriginalMusic does not run
            // again and overwrite the original with a user's track.
            File file = new File(getResourcePath(), "temp_backup_original_music_" + inputBean.type +
                    "_" + inputBean.id + ".wav");
            if (file.exists()) {
                this.backupMusicPath = file.getAbsolutePath();
            }
        }
        hasMusicLyric = getInputBean().hasMusicLyric(getResourcePath());
        updateMusicView();
    }

    @Override
    public void setFragment(@NonNull Fragment fragment) {
        super.setFragment(fragment);
        // A detached fragment has no activity, so editModel stays null; every later use checks for
        // that.
        if (fragment.getActivity() != null) {
            // The model is scoped to the activity, so other fragments of the same activity get the
            // same MaterialEditModel instance.
            editModel = ViewModelProviders.of(fragment.getActivity()).get(MaterialEditModel.class);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getLyricText() {
        return lyricText;
    }

    public MusicBean getMusicBean() {
        return musicBean;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        MLog.info(TAG, "onActivityResult==");
        if (requestCode == getPickRequestCode()) {
            Bundle extra = new Bundle();
            extra.putInt("position_in_form_list", getPositionInFormList());
            getMusicPicker().setExtras(extra);
            MusicBean result = getMusicPicker().parseMusicResult(requestCode, resultCode, data);
            MLog.info(TAG, "result==" + result);
            if (result != null && result.path != null && result.path.length() > 0) {
                File file = new File(result.path);
                // A missing path, or one that is not a regular file, shows a toast and leaves the
                // current selection unchanged.
                if (!file.exists() || !file.isFile()) {
                    StatManager.getInstance().getToastReporter().showToast(getAppContext(), getAppContext().
                            getString(R.string.video_ex_music_path_error, result.path));
                    return true;
                }
                this.inputPath = result.path;
                this.lyricText = "";
                // Only a result with a clipPath replaces the music. Without one, just the lyric is
                // fetched, and musicBean and musicPath keep their old values.
                if (!TextUtils.isEmpty(result.clipPath)) {
                    File clipPathFile = new File(result.clipPath);
                    if (!clipPathFile.exists() || !clipPathFile.isFile()) {
                        StatManager.getInstance().getToastReporter().showToast(getAppContext(),
                                getAppContext().getString(R.string.video_ex_music_path_error, result.path));
                        return true;
                    }
                    musicBean = result;
                    applyMusicBean(result);
                    // The clip goes into temp_music_wtp_<type>_<id>.wav, so the music_wtp_ file
                    // from bindData is left as it is.
                    musicPath = VideoEditOptions.getResAbsolutePath(getResourcePath(),
                            "temp_music_wtp_" + getInputBean().type + "_" + getInputBean().id + ".wav");
                    FileOutputStream dest = null;
                    FileInputStream src = null;
                    try {
                        dest = new FileOutputStream(musicPath);
                        src = new FileInputStream(clipPathFile);
                        FileUtils.copyStream(src, dest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        FileUtil.safeClose(dest);
                        FileUtil.safeClose(src);
                    }
                    updateMusicView();
                    if (editModel != null) {
                        editModel.setMusicChanged(true);
                    }
                    // The lyric arrives through a callback; this branch calls notifyChanged once
                    // the text is stored, so listeners can see the lyric.
                    LyricUtils.getInstance().downloadLyric(result.lyricUrl, new LyricUtils.LyricCallback() {
                        @Override
                        public void onLyricResult(String lyricText) {
                            InputMusicComponent.this.lyricText = lyricText;
                            updateLyricView();
                            MLog.info(TAG, "download Lyric complate");
                            notifyChanged();
                        }
                    });
                } else {
                    LyricUtils.getInstance().downloadLyric(result.lyricUrl, new LyricUtils.LyricCallback() {
                        @Override
                        public void onLyricResult(String lyricText) {
                            InputMusicComponent.this.lyricText = lyricText;
                            updateLyricView();
                            MLog.info(TAG, "download Lyric complate(1)");
                        }
                    });
                }
            }
        } else {
            // A crop leaves musicBean unchanged; only RESULT_OK refreshes the view and marks the
            // music as changed.
            int result = getMusicPicker().parseMusicCropResult(requestCode, resultCode, data);
            if (result == Activity.RESULT_OK) {
                updateMusicView();
                notifyChanged();
                if (editModel != null) {
                    editModel.setMusicChanged(true);
                }
            }
        }
        return true;
    }

    /**
     * The title is taken from musicBean.name when it is non-empty, otherwise from the file name of
     * musicBean.path, otherwise from the template title. A visible clear action therefore means a
     * user track is set. When getInputBean() returns null, the title and clear action keep their
     * current state.
     */
    private void updateMusicView() {
        if (musicBean != null && musicBean.name != null && musicBean.name.length() > 0) {
            tvTitle.setText(musicBean.name);
            clearTextView.setVisibility(View.VISIBLE);
        } else if (musicBean != null && musicBean.path != null) {
            File file = new File(musicBean.path);
            tvTitle.setText(TextUtils.isEmpty(musicBean.name) ? file.getName() : musicBean.name);
            clearTextView.setVisibility(View.VISIBLE);
        } else {
            if (getInputBean() != null) {
                tvTitle.setText(getInputBean().title);
                clearTextView.setVisibility(View.GONE);
            }
        }
        // The lyric button is only considered when a user track is shown; otherwise the choose
        // image takes its place.
        if(clearTextView.getVisibility() ==View.VISIBLE) {
            updateLyricView();
        }else {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    private void updateLyricView() {
        // The lyric button replaces the choose image only when the template supports lyrics and a
        // lyric value exists. Its tag is reset to 0 so the next click hides the lyric.
        if (!hasMusicLyric || StringUtil.isEmpty(lyricText)) {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        } else {
            lyricButton.setTag(0);
            lyricButton.setText(R.string.hide_lyric);
            lyricButton.setVisibility(View.VISIBLE);
            chooseImage.setVisibility(View.GONE);
        }
    }

    /**
     * 备份或者恢复音乐片段
     *
     * @param restore true-恢复 false-备份
     */
    private void bakOrResumeSegments(boolean restore) {
        // The backup sits next to the file with a .bak suffix. Each backup overwrites the previous
        // one, and a missing source is only logged.
        String segmentsPath = getSegmentsPath();
        String segmentsBakFile = segmentsPath + ".bak";
        if (restore) {
            if (FileUtil.checkIfFileExists(segmentsBakFile)) {
                FileUtil.copyFile(segmentsBakFile, segmentsPath);
            } else {
                MLog.error(TAG, "bakOrResumeMusicSegments fail: bak not found");
            }
        } else {
            if (FileUtil.checkIfFileExists(segmentsPath)) {
                FileUtil.copyFile(segmentsPath, segmentsBakFile);
            } else {
                MLog.error(TAG, "bakOrResumeMusicSegments fail: segmentsPath not found");
            }
        }
    }


    /**
     * 备份或重置音乐歌词
     *
     * @param restore true-恢复 false-备份
     */
    private void bakOrResumeLyric(boolean restore) {
        String lrcFilePath = getLyricFilePath();
        String lrcBakFilePath = lrcFilePath + ".bak";
        if (restore) {
            if (FileUtil.checkIfFileExists(lrcBakFilePath)) {
                FileUtil.copyFile(lrcBakFilePath, lrcFilePath);
            } else {
                MLog.error(TAG, "bakOrResumeMusicLyric fail: lrcBakFile not found");
            }
        } else {
            // A backup is made only when no .bak exists yet. This keeps the template's first lyric
            // file even after InputMusicHandler has rewritten the live file for an earlier pick.
            if (FileUtil.checkIfFileExists(lrcFilePath) && !FileUtil.checkIfFileExists(lrcBakFilePath)) {
                FileUtil.copyFile(lrcFilePath, lrcBakFilePath);
            } else {
                MLog.error(TAG, "bakOrResumeMusicLyric fail: lrcFile not found | lrcBak is exist");
            }
        }
    }

    private String getLyricFilePath() {
        return getInputBean().getMusicLyric(getResourcePath());
    }

    private String getSegmentsPath() {
        InputBean inputBean = getInputBean();
        // The two parts are joined directly with no separator added, so one of them has to carry
        // the slash.
        return getResourcePath() + inputBean.segmentRelativePath;
    }

    /**
     * 备份默认音乐
     */
    private void backupOriginalMusic() {
        // Runs at most once per row, because any existing backup path ends the call here.
        if (backupMusicPath != null) {
            return;
        }
        InputBean musicInput = getInputBean();
        String defMusic = VideoEditOptions.getResAbsolutePath(getResourcePath(), musicInput.path);
        backupMusicPath = new File(getResourcePath(),
                "temp_backup_original_music_" + musicInput.type + "_" + musicInput.id + ".wav").getAbsolutePath();
        try {
            FileUtils.copyFile(new File(defMusic), new File(backupMusicPath));
        } catch (Exception e) {
            e.printStackTrace();
            StatManager.getInstance().getToastReporter().showToast(getAppContext(),
                    "failed to backup music file");
            MLog.error(TAG, "backupDefaultMusic copyFile error, cause=%s, message=%s", e,
                    e.getCause(), e.getMessage());
            // The path is cleared on failure so that the next pick tries the backup again, rather
            // than a reset pointing musicPath at a file that was never written.
            backupMusicPath = null;
        }
    }

    /**
     * 打开或关闭音乐歌词
     */
    private void toggleLyric(boolean isOpen) {
        // Moves the text between lyricText and lyricBackup, so the handler sees an empty lyric
        // while it is hidden. An empty source is only logged, and notifyChanged runs in every
        // case.
        if (isOpen) {
            if (!StringUtil.isEmpty(lyricBackup)) {
                lyricText = lyricBackup;
                lyricBackup = "";
            } else {
                MLog.w(TAG, "close music lyric fail: lrcBakFile not found");
            }
        } else {
            if (!StringUtil.isEmpty(lyricText)) {
                lyricBackup = lyricText;
                lyricText = "";
            } else {
                MLog.w(TAG, "close music lyric fail: lrcFile not found");
            }
        }
        notifyChanged();
    }

    /**
     * InputMusicHandler uses this to decide whether a user track is set and whether the lyric file
     * must be written.
     */
    public boolean isClearVisible() {
        return clearTextView.getVisibility() == View.VISIBLE;
    }

    private void resetMusic() {
        // When no backup was ever made this sets musicPath to null, and the handler then skips
        // this row. Otherwise the handler copies the template's original music back.
        this.musicPath = backupMusicPath;
        this.musicBean = null;
        this.lyricText = "";
        bakOrResumeLyric(true);
        bakOrResumeSegments(true);
        lyricButton.setVisibility(View.GONE);
        chooseImage.setVisibility(View.VISIBLE);
        notifyChanged();
    }

    @Override
    public boolean isValid(boolean clearVisible) {
        // This row always passes validation, whatever the clearVisible argument is.
        return true;
    }
}
