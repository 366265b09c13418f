/*
 * Activity that hosts a MaterialServerPostFragment for one material item. launch packs the item
 * plus list and report context into Intent extras and starts the activity for a result. onInitData
 * reads those extras back, finishes early when the extras or the item are missing, places the
 * fragment in the header container, and sends a report event built from the item's fields. Back
 * presses, finishActivity and permission results are all forwarded to the fragment. The activity
 * never calls super.onBackPressed, so whether the screen closes depends on the fragment.
 */
package com.template.list.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.videoeditor.base.app.BaseActivityWrapper;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;
import com.template.util.HiidoReporter;
import com.template.util.toast.NorToast;
import com.yy.hiidostatis.defs.obj.Property;

import tv.athena.klog.api.KLog;

public class MaterialServerPostActivity extends BaseActivityWrapper {

    /**
     * Container view that the post fragment replaces in onInitData.
     */
    private static final int headerLayoutId = R.id.header_layout;


    /**
     * Stays null when onInitData finishes early, which is why every forwarding method null-checks
     * it.
     */
    private MaterialServerPostFragment postFragment;


    @Override
    protected int getDefaultStyle() {
        return 68;
    }

    @Override
    protected void onStatusBarInit(ImmersionBar immersionBar) {
        super.onStatusBarInit(immersionBar);
        immersionBar.navigationBarWithKitkatEnable(false);
    }

    /**
     * Extra keys must match those read in onInitData. sourceFrom is stored under both from_flag
     * and source_from, mInterval goes under ext_estimate_time, and mstartime goes under
     * ext_res_id.
     */
    public static void launch(Activity activity, MaterialItem materialItem, int position, int sourceFrom,String tab_type, String mRefer, long mInterval, long mstartime, int requestCode, int exposureType,String cardPositionName) {

        Intent intent = new Intent(activity, MaterialServerPostActivity.class);
        intent.putExtra("detail", materialItem);
        intent.putExtra("from_flag", sourceFrom);
        intent.putExtra("source_from", sourceFrom);
        intent.putExtra("list_position", position);
        intent.putExtra("exe_key_tab_type", tab_type);
        intent.putExtra("ext_resource_path", mRefer);
        intent.putExtra("ext_estimate_time", mInterval);
        intent.putExtra("ext_res_id", mstartime);
        intent.putExtra("ext_exposure_type", exposureType);
        intent.putExtra("ext_card_position_name", cardPositionName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bi_material_server_post_activity;
    }

    @Override
    protected void finishActivity() {
        // Routes finishing through onBackPressed so the fragment gets the same chance to
        // intercept.
        onBackPressed();
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            KLog.i("MaterialServerPostActivity", "bundle null");
            finish();
            return;
        }
        // The item travels as a Serializable extra. If it is absent, the user sees a
        // parameter-error toast before the activity finishes.
        MaterialItem materialItem = (MaterialItem)bundle.getSerializable("detail");
        if (materialItem == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.w("MaterialServerPostActivity", "material item null");
            finish();
            return;
        }
        // Missing int and long extras read as 0 and missing strings as null, except the card
        // position below, which defaults to an empty string.
        int sourceFrom = bundle.getInt("from_flag");
        int position = bundle.getInt("list_position");
        String tab_type = bundle.getString("exe_key_tab_type");
        String mRefer = bundle.getString("ext_resource_path");
        long starttime = bundle.getLong("ext_res_id");
        long interval = bundle.getLong("ext_estimate_time");
        int reportIndex = bundle.getInt("ext_exposure_type");
        String mCardPositionName = bundle.getString("ext_card_position_name", "");//卡片位置描述
        postFragment = MaterialServerPostFragment.newInstance(materialItem, mRefer,position, sourceFrom,tab_type, starttime, interval,reportIndex,mCardPositionName);
        // commitAllowingStateLoss lets the replace go through even if state was already saved,
        // accepting that it may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(headerLayoutId, postFragment, "tag_material_server_post_container")
                .commitAllowingStateLoss();
        String requestId = materialItem.biId;
        Property property = new Property();
        property.putString("key1", requestId);
        property.putString("key2", String.valueOf(position));
        property.putString("key3", materialItem.dispatchId);
        property.putString("key4", materialItem.strategy);//策略类型
        property.putString("key5", String.valueOf(materialItem.score));
        // Exposure type overrides key6: 4 reports "36", 5 reports "37", and any other value
        // reports the item's own sourceFrom, so sourceFrom 2 gives "2".
        if (reportIndex == 4) {
            property.putString("key6", "36");
        } else if (reportIndex == 5) {
            property.putString("key6", "37");
        } else {
            property.putString("key6", String.valueOf(materialItem.sourceFrom));//素材来源
        }
        // aiType 1 is reported as publish type "4" and every other aiType as "1".
        if (materialItem.aiType == 1) {
            property.putString("key7", "4");//发布的类型
        } else {
            property.putString("key7", "1");//发布的类型
        }
        property.putString("key8", tab_type);//本次操作所属tab id
        property.putString("key9", materialItem.isMvMaster() ? "1" : "0"); // 是否是 mv 模版，是的话上报1，不是的话上报0
        HiidoReporter.INSTANCE.report("14002", "0001", property);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (postFragment != null) {
            postFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (postFragment != null) {
            // Without a super call, back never finishes this activity directly; the fragment
            // handles it, and nothing happens while postFragment is null.
            postFragment.shouldInterceptBack();
        }
    }
}
