/*
 * Drives a feedback form: the user writes text, may pick a type from the configured list, attaches
 * up to three images from the gallery or camera, adds contact info and submits. Views are bound
 * and a FeedbackSubmitter is created in onActivityCreated from the application context captured in
 * onViewCreated, and the submitter is detached in onDestroy. Image selection shares
 * pendingImageView and imageFile: a slot tap picks the target and capture file, an action sheet
 * starts the gallery or camera (requesting permissions first when needed), and onActivityResult
 * stores the chosen path as the slot's tag. Submission reads the text, tags and config, hands them
 * to the submitter, and reports page-open and submit events tagged with a report-type value.
 */
package com.template.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.template.feedback.tools.ActivityUtils;
import com.template.feedback.tools.DeviceInfoUtils;
import com.template.feedback.widget.ActionSheetDialog;
import com.template.feedback.widget.FbImageView;
import com.template.feedback.widget.ObservableScrollView;
import com.template.util.HiidoReporter;
import com.template.util.LifeCycleHelper;
import com.template.util.NetworkUtils;
import com.template.util.StringUtils;
import com.template.util.keyboard.SoftKeyBoardUtils;
import com.template.util.toast.ToastUtil;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;

import tv.athena.klog.api.KLog;

public class FeedbackFragment extends Fragment implements View.OnClickListener, FeedbackView, ActivityUtils.Listener {
    /**
     * Root of external storage, read once when the class loads; camera capture files are created
     * directly inside it.
     */
    private static final String externalDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Sent with both reported events; stays 99 unless reportPageOpen finds a config and sets it to
     * 1 or 2.
     */
    private int reportType = 99;

    private View rootView;
    private View fakeClickView;
    private ObservableScrollView scrollView;
    private View contentPanel;
    private EditText contentEdit;
    private FbImageView imageView1;
    private FbImageView imageView2;
    private FbImageView imageView3;
    private TextView addImageTip;
    private TextView typeText;
    private EditText contactInfoEdit;
    private TextView submitText;
    private ProgressDialog progressDialog;
    /**
     * Target file for the next camera capture; replaced by a new timestamp-named file on each
     * image slot tap and read back when the camera returns with request code 31.
     */
    private File imageFile;
    /**
     * Uri handed to the camera: a file Uri below Android N, otherwise a FileProvider content Uri
     * for imageFile.
     */
    private Uri imageUri;
    private FeedbackConfig feedbackConfig;
    /**
     * Slot that the open action sheet and any later gallery or camera result apply to; it stays
     * set across the permission and activity round trips.
     */
    private FbImageView pendingImageView;
    private Context mAppContext;
    /**
     * Set when the keyboard opens while the contact field has focus; the scroll listener consumes
     * it once.
     */
    private boolean scrollPending;

    private View typeDivider1;
    private View typeDivider2;
    private View typeDivider3;
    private View imageContainer;
    private View contactText;

    /**
     * Created in onActivityCreated and detached in onDestroy; FeedbackCancelListener also reads it
     * directly.
     */
    FeedbackSubmitter presenter;//反馈presenter

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fb_feedback_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application context is used for toasts, permission checks and the submitter;
        // showToast treats a null value as a fragment whose view was never created.
        mAppContext = view.getContext().getApplicationContext();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lookups happen here rather than in onViewCreated, and the submitter built below depends
        // on mAppContext, which onViewCreated has already set.
        scrollView = rootView.findViewById(R.id.scrollview);
        contentPanel = rootView.findViewById(R.id.content_panel);
        contentEdit = rootView.findViewById(R.id.content_et);
        imageView1 = rootView.findViewById(R.id.image_view_1);
        imageView2 = rootView.findViewById(R.id.image_view_2);
        imageView3 = rootView.findViewById(R.id.image_view_3);
        addImageTip = rootView.findViewById(R.id.add_image_tip_tv);
        typeText = rootView.findViewById(R.id.type_tv);
        contactInfoEdit = rootView.findViewById(R.id.contact_info_et);
        submitText = rootView.findViewById(R.id.submit_tv);
        typeDivider1 = rootView.findViewById(R.id.type_tv_divider);
        typeDivider2 = rootView.findViewById(R.id.type_tv_divider2);
        typeDivider3 = rootView.findViewById(R.id.type_tv_divider3);
        imageContainer = rootView.findViewById(R.id.ll_img);
        contactText = rootView.findViewById(R.id.contact_text);
        fakeClickView = rootView.findViewById(R.id.fake_click_view);

        // Every registered view routes to onClick, which hides the soft keyboard first; views it
        // does not match, such as the dividers, image container and root, only dismiss the
        // keyboard.
        submitText.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        typeText.setOnClickListener(this);
        addImageTip.setOnClickListener(this);
        typeDivider1.setOnClickListener(this);
        typeDivider2.setOnClickListener(this);
        typeDivider3.setOnClickListener(this);
        imageContainer.setOnClickListener(this);
        contactText.setOnClickListener(this);
        fakeClickView.setOnClickListener(this);
        rootView.setOnClickListener(this);


        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Runs once per keyboard opening: repeats the scroll to the bottom, clears the
                // flag so later scrolls are left alone, and returns focus to the contact field.
                if (scrollPending) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    scrollPending = false;
                    contactInfoEdit.requestFocus();
                }

            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the content field is non-empty; the activity check
                // skips updates once the fragment is detached.
                if (getActivity() != null) {
                    submitText.setEnabled(s.toString().length() > 0);
                }
            }
        });

        presenter = new FeedbackSubmitter(mAppContext);
        presenter.setView(this);
        feedbackConfig = FeedbackLauncher.getConfig();

        // With no config or an empty type list, the type row and its divider are hidden and
        // typeText gets no tag, so submitFeedback sends an empty type id.
        if (feedbackConfig == null || feedbackConfig.getFeedbackTypeList() == null || feedbackConfig.getFeedbackTypeList().size() <= 0) {
            typeText.setVisibility(View.GONE);
            rootView.findViewById(R.id.type_tv_divider).setVisibility(View.GONE);
        } else {
            // SparseArray keeps keys in ascending order, so the default is the type with the
            // smallest key; that key becomes the Integer tag submitFeedback reads.
            typeText.setText(feedbackConfig.getFeedbackTypeList().valueAt(0));
            typeText.setTag(feedbackConfig.getFeedbackTypeList().keyAt(0));
        }

        // Registers this fragment for keyboard height changes, delivered to onKeyboardToggled.
        if (getActivity() != null) {
            ActivityUtils.observeKeyboard(getActivity(), this);
        }
        reportPageOpen();
    }

    /**
     * reportType becomes 1 when the config's reserve1 is empty, 2 when reserve1 is set and the
     * feedback type is MATERIAL, and otherwise keeps its current value.
     */
    private void reportPageOpen() {
        Property property = new Property();
        if (feedbackConfig != null) {
            if (TextUtils.isEmpty(feedbackConfig.getReserve1())){
                reportType = 1;
            }else if (feedbackConfig.getFeedbackType() == FeedbackConfig.FeedbackType.MATERIAL){
                reportType = 2;
            }
        }
        property.putString("key1", String.valueOf(reportType));
        HiidoReporter.INSTANCE.report("19001", "0005", property);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onClick(View v) {
        SoftKeyBoardUtils.hideSoftKeyboard(getActivity());
        // fakeClickView submits just like the submit button. An empty raw field or no network ends
        // the attempt with a failed-submit report; whitespace-only text passes here and is caught
        // by the trimmed check in submitFeedback.
        if (v == submitText || v == fakeClickView) {
            if (contentEdit.getText().length() <= 0) {
                reportSubmit(false);
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtil.showToast(R.string.network_unavailable);
                reportSubmit(false);
                return;
            }


            submitFeedback();


        } else if (v == imageView1) {
            // Each slot tap prepares a fresh capture file named by the current time in
            // milliseconds with a .jpg suffix, before the action sheet decides how the slot gets
            // filled.
            imageFile = new File(externalDir, System.currentTimeMillis() + ".jpg");
            showImageActionDialog(imageView1);
        } else if (v == imageView2) {
            imageFile = new File(externalDir, System.currentTimeMillis() + ".jpg");
            showImageActionDialog(imageView2);
        } else if (v == imageView3) {
            imageFile = new File(externalDir, System.currentTimeMillis() + ".jpg");
            showImageActionDialog(imageView3);
        } else if (v == typeText) {
            showTypeDialog();
        }
    }

    /**
     * Builds the payload from the form and hands it to the submitter, then reports success at
     * once, so the reported result reflects the hand-off and not any server reply.
     */
    private void submitFeedback() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mAppContext, R.string.fb_toast_content_is_empty, Toast.LENGTH_SHORT).show();
            contentEdit.requestFocus();
            reportSubmit(false);
            return;
        }

        String contact = contactInfoEdit.getText().toString().trim();
        String typeId = "";
        if (typeText.getTag() instanceof Integer) {
            typeId = Integer.toString((int) typeText.getTag());
        }
        // When reserve1 is set, the type id and reserve1 are appended with # separators: content
        // "app crashes", type key 3 and reserve1 "abc" give "app crashes#3#abc"; with no type tag
        // the id is empty, giving "app crashes##abc".
        StringBuilder fullContentBld = new StringBuilder(content);
        if (feedbackConfig != null && !StringUtils.isEmpty(feedbackConfig.getReserve1())) {
            fullContentBld.append("#")
                    .append(typeId)
                    .append("#")
                    .append(feedbackConfig.getReserve1());
        }

        // The subject is the type name shown in typeText, taken even when the type row is hidden.
        String subject = typeText.getText().toString();

        // Only slots whose tag is a path String to a file that still exists are attached, in slot
        // order; images supplied by the config are appended after them.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (imageView1.getTag() instanceof String && (new File(imageView1.getTag().toString()).exists())) {
            imageUrls.add(imageView1.getTag().toString());
        }
        if (imageView2.getTag() instanceof String && (new File(imageView2.getTag().toString()).exists())) {
            imageUrls.add(imageView2.getTag().toString());
        }
        if (imageView3.getTag() instanceof String && (new File(imageView3.getTag().toString()).exists())) {
            imageUrls.add(imageView3.getTag().toString());
        }
        if (feedbackConfig != null && feedbackConfig.getUploadImages() != null && feedbackConfig.getUploadImages().size() > 0) {
            imageUrls.addAll(feedbackConfig.getUploadImages());
        }

        // The log file path comes from the config and is null when there is no config.
        presenter.submit(fullContentBld.toString(), subject, contact, imageUrls, feedbackConfig != null ? feedbackConfig.getLogFilePath() : null);

        reportSubmit(true);

    }

    /**
     * Reports a submit attempt with the current reportType and 1 for success or 0 for failure.
     */
    private void reportSubmit(boolean success) {
        Property property = new Property();
        property.putString("key1", String.valueOf(reportType));
        property.putString("key2", success ? "1" : "0");
        HiidoReporter.INSTANCE.report("19001", "0006", property);
    }

    /**
     * Lists the configured types in key order; parallel name and key arrays share indexes, so a
     * selection shows typeNames[which] and stores typeKeys[which] as typeText's Integer tag.
     */
    private void showTypeDialog() {
        if (feedbackConfig == null) {
            return;
        }
        SparseArray<String> typeList = feedbackConfig.getFeedbackTypeList();
        final String[] typeNames = new String[typeList.size()];
        final int[] typeKeys = new int[typeList.size()];

        for (int i = 0; i < typeList.size(); i++) {
            typeKeys[i] = typeList.keyAt(i);
            typeNames[i] = typeList.valueAt(i);
        }
        final FragmentActivity fragmentActivity = getActivity();
        // When the activity is not usable, it logs and returns instead of showing a dialog on it.
        if (!LifeCycleHelper.isValidActivity(fragmentActivity)) {
            KLog.i("FeedbackFragment", "isValidActivity false");
            return;
        }
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(fragmentActivity)
                .setItems(typeNames)
                .setTitleRes(R.string.fb_cancel)
                .setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        typeText.setText(typeNames[which]);
                        typeText.setTag(typeKeys[which]);
                        dialog.dismiss();
                    }
                });
        ActionSheetDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Records the slot as pendingImageView, then offers a list whose item 0 the click handler
     * treats as gallery, 1 as camera and 2 as delete; the delete variant is used only when the
     * slot already holds an image tag.
     */
    private void showImageActionDialog(FbImageView fbImageView) {

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        pendingImageView = fbImageView;
        String[] entries;
        if (pendingImageView.getTag() != null) {
            entries = getResources().getStringArray(R.array.select_image_source_with_delete);
        } else {
            entries = getResources().getStringArray(R.array.select_image_source);
        }
        // Any exception while building or showing the sheet is logged, and the tap has no further
        // effect.
        try {
            ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(activity)
                    .setItems(entries)
                    .setTitleRes(R.string.fb_cancel)
                    .setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                openGallery();
                            } else if (which == 1) {
                                openCamera();
                            } else if (which == 2) {
                                removeImage(pendingImageView);
                            }
                        }
                    });
            ActionSheetDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            KLog.e("FeedbackFragment", "showImageActionMenuDialog error:", e);
        }

    }

    /**
     * Needs both CAMERA and READ_EXTERNAL_STORAGE; if either is missing, both are requested with
     * code 32 and onRequestPermissionsResult continues the capture.
     */
    private void openCamera() {
        if (PermissionChecker.checkSelfPermission(mAppContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(mAppContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (DeviceInfoUtils.isExternalStorageMounted()) {
                // imageFile is normally set by the slot tap; a new one is created here only if it
                // is still null.
                if (imageFile == null) {
                    imageFile = new File(externalDir, System.currentTimeMillis() + ".jpg");
                }
                imageUri = Uri.fromFile(imageFile);
                // From Android N, passing a file Uri to another app throws
                // FileUriExposedException, so a FileProvider content Uri replaces it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = getImageUri();
                }
                DeviceInfoUtils.openCamera(FeedbackFragment.this, imageUri, 31);
            } else {
                showToast(R.string.fb_sdcard_no_mounted);
            }
        } else {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                // A previous denial only adds a toast; the permission request is still made.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CAMERA)) {
                    showToast(R.string.fb_you_have_denied_before);
                }
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, 32);
            }
        }
    }

    /**
     * Gallery access depends on WRITE_EXTERNAL_STORAGE: when it is missing it is requested with
     * code 33, otherwise the picker starts with request code 30.
     */
    private void openGallery() {
        if (PermissionChecker.checkSelfPermission(mAppContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 33);
        } else {
            DeviceInfoUtils.openImagePicker(this, 30);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 32: {
                // Only the first result is checked, which is CAMERA in the order openCamera
                // requests them; the capture steps then match openCamera's.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (DeviceInfoUtils.isExternalStorageMounted()) {
                        if (imageFile == null) {
                            imageFile = new File(externalDir, System.currentTimeMillis() + ".jpg");
                        }
                        imageUri = Uri.fromFile(imageFile);
                        if (!isAdded() || mAppContext == null) return;//避免权限申请间隙退出了FeedbackFragment
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = getImageUri();
                        }

                        DeviceInfoUtils.openCamera(FeedbackFragment.this, imageUri, 31);
                    } else {
                        showToast(R.string.fb_sdcard_no_mounted);
                    }
                } else {
                    showToast(R.string.fb_no_camera_permission);
                }
                break;
            }
            // Starts the picker if storage permission was granted; otherwise the user is told it
            // is missing.
            case 33: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DeviceInfoUtils.openImagePicker(this, 30);
                } else {
                    showToast(R.string.fb_no_sdcard_permission);
                }
            }

        }
    }

    /**
     * The absolute path stored as the pending slot's tag is what marks the slot as filled for
     * visibility, deletion and submission.
     */
    private void setSelectedImage(File file) {
        if (file == null) {
            return;
        }
        pendingImageView.setTag(file.getAbsolutePath());
        pendingImageView.setImageURI(Uri.fromFile(file));
        updateImageVisibility();
    }

    /**
     * Slots fill left to right and one slot past the last filled one shows as the add button: no
     * images shows slot 1 only, one image shows slots 1 and 2, and two or three show all three and
     * hide the add tip.
     */
    private void updateImageVisibility() {
        if (imageView1.getTag() == null) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            addImageTip.setVisibility(View.VISIBLE);
        } else if (imageView1.getTag() != null && imageView2.getTag() == null) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.GONE);
            addImageTip.setVisibility(View.VISIBLE);
        } else if (imageView1.getTag() != null && imageView2.getTag() != null) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            addImageTip.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the slot, then shifts later images left so filled slots stay contiguous; with all
     * three filled, removing slot 1 moves slot 2 into 1 and slot 3 into 2, leaving slot 3 empty.
     */
    private void removeImage(FbImageView imageView) {
        imageView.setImageResource(R.drawable.fb_btn_add_image_selector);
        imageView.setTag(null);
        if (imageView == imageView1) {
            copyImage(imageView1, imageView2);
            copyImage(imageView2, imageView3);
        } else if (imageView == imageView2) {
            copyImage(imageView2, imageView3);
        }
        updateImageVisibility();
    }

    /**
     * Moves from's image into to, restoring the add-image drawable on to when from held no path,
     * and always leaves from empty.
     */
    private void copyImage(FbImageView to, FbImageView from) {
        to.setTag(from.getTag());
        if (from.getTag() instanceof String) {
            to.setImageURI(Uri.fromFile(new File((String) from.getTag())));
        } else {
            to.setImageResource(R.drawable.fb_btn_add_image_selector);
        }
        from.setTag(null);
        from.setImageResource(R.drawable.fb_btn_add_image_selector);
    }

    /**
     * The authority comes from a string resource and must name a FileProvider whose configured
     * paths cover imageFile, or getUriForFile throws.
     */
    private Uri getImageUri() {
        return FileProvider.getUriForFile(mAppContext,
                getString(R.string.file_provider_authorities), imageFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result (31) uses imageFile, fixed before the camera opened, because the capture
        // is written to that file rather than returned in data.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK) {
            setSelectedImage(imageFile);
        } else if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            // A gallery result (30) must carry a Uri; it is resolved to a path, parsed as a Uri to
            // take its path part, and used only if that file exists. Any exception is printed and
            // the selection dropped.
            if (data == null || data.getData() == null) {
                return;
            }
            try {
                String path = DeviceInfoUtils.getImagePath(mAppContext, data.getData());
                Uri uri = null;
                if (null != path) {
                    uri = Uri.parse(path);
                }
                String picPath = uri == null ? null : uri.getPath();
                if (picPath != null) {
                    File file = new File(picPath);
                    if (file.exists()) {
                        setSelectedImage(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showToast(@StringRes int resId) {
        // Skipped before onViewCreated has captured the context; the String overload also ignores
        // empty messages.
        if (mAppContext == null) return;
        ToastUtil.showToast(resId);
    }

    @Override
    public void showToast(String message) {
        if (mAppContext == null || TextUtils.isEmpty(message)) return;
        ToastUtil.showToast(message);
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closing goes through the activity's back handling instead of removing the fragment directly.
     */
    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onKeyboardToggled(int keyboardHeight) {
        // A height of 0 means the keyboard is hidden. The flag is set only when the keyboard shows
        // with the contact field focused; this scroll and the one in the scroll listener keep that
        // field in view.
        scrollPending = ((keyboardHeight != 0) && contactInfoEdit.hasFocus());
        if (scrollPending) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
        // 键盘隐藏时，清除输入框所有焦点
        if (keyboardHeight == 0 && getActivity() != null && getActivity().getWindow() != null) {
            View focus = getActivity().getWindow().getCurrentFocus();
            if (focus != null) {
                focus.clearFocus();
            }
        }
    }
}
