/*
 * A developer settings screen that shows and changes local debug values: the device random string
 * (saved as it is typed), the HIIDO id, the URI environment, the server country, two stored
 * boolean flags and the push tokens. onCreate inflates the layout, fills every view in initView
 * and then wires listeners in setListener. Clicks go to the single onClick, which dispatches on
 * the view id. applyEnvText redraws the environment and country labels and runs again in onResume,
 * so a change made on another screen shows on return.
 */
package com.template.common.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.duowan.kindsActivity.SettingFeatureActivity
import com.template.common.R
import com.template.push.PushManager
import com.template.router.NavigationUtils
import com.template.util.ClipboardManagerUtil
import com.template.util.CommonUtils
import com.template.util.env.EnvSettingHelper
import com.template.util.pref.CommonPref
import com.template.util.pref.SharedPrefUtils
import com.template.util.toast.ToastUtil
import com.template.util.uriprovider.Env
import mt.service.billing.IBillingConfigService
import tv.athena.core.axis.Axis

class DebugActivity : FragmentActivity(), TextWatcher, View.OnClickListener {

    companion object {
        /**
         * Starts this screen with an explicit intent and no extras, so the screen reads all of its
         * state from preferences and services rather than from the intent.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, DebugActivity::class.java))
        }
    }


    /**
     * setContentView must come first, because initView and setListener look views up with
     * findViewById; before inflation those lookups return null and the safe calls would silently
     * skip every view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        initView()
        setListener()
    }

    private fun initView() {
        val deviceRandom = findViewById<EditText>(R.id.device_random_edittext)
        // The stored text is filled in before setListener attaches the text watcher, so this first
        // fill does not trigger afterTextChanged and write the same value back.
        deviceRandom?.setText(SharedPrefUtils.getString(R.string.device_random_16))

        val hiidTv = findViewById<TextView>(R.id.hiid)
        hiidTv?.text = CommonPref.instance().get("HIIDO_HDID_PREF_KEY")

        applyEnvText()

        val isVip = SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_vip, false)
        findViewById<Button>(R.id.isvip)?.text = if (isVip) "订阅状态：已付费" else "订阅状态：未付费"
        val isGP = SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_gp_pay, false)
        findViewById<Button>(R.id.paytype)?.text = if (isGP) "支付方式：GP支付" else "支付方式：三方支付"

        // When no billing config service is registered, the whole block is skipped and these three
        // views keep their layout defaults.
        Axis.getService(IBillingConfigService::class.java)?.apply {
            findViewById<TextView>(R.id.sub_style)?.text = "订阅视频样式: ${getSubStyle()}"
            findViewById<TextView>(R.id.sub_sort)?.text = getVideoSort()
            findViewById<TextView>(R.id.sub_current_id)?.text = getCurrentSkuId()
        }

        // The token list is a snapshot of the push manager's map, taken once at creation; onResume
        // does not rebuild it.
        findViewById<RecyclerView>(R.id.token_reyclerview)?.apply {
            val tokenList = ArrayList<TokenItem>()
            val pushManager = PushManager.getInstance()
            for ((key, value) in pushManager.tokenMap) {
                tokenList.add(TokenItem(key, value))
            }
            layoutManager = LinearLayoutManager(this@DebugActivity, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            val adapter = TokenAdapter(tokenList)
            adapter.setTokenClickListener(object : TokenClickListener {
                override fun onItemClick(id: String?) {
                    // A null id copies an empty string, so the copy and the toast still happen.
                    ClipboardManagerUtil.copy(this@DebugActivity, id ?: "")
                    ToastUtil.showToast("token 已经复制到剪切板")
                }
            })
            setAdapter(adapter)
        }

    }

    private fun setListener() {
        findViewById<EditText>(R.id.device_random_edittext)?.addTextChangedListener(this)
        findViewById<Button>(R.id.abtest)?.setOnClickListener(this)
        findViewById<TextView>(R.id.env_text)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.country_layout)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hiid)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hiid_text)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<Button>(R.id.jump)?.setOnClickListener(this)
        findViewById<Button>(R.id.isvip)?.setOnClickListener(this)
        findViewById<Button>(R.id.paytype)?.setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which falls through to the empty else branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.abtest -> startActivity(Intent(this, SettingFeatureActivity::class.java))
            R.id.env_text -> toggleEnv()
            R.id.country_layout -> startActivity(Intent(this, CountryChooseActivity::class.java))
            R.id.hiid, R.id.hiid_text -> {
                ClipboardManagerUtil.copy(this, (findViewById<TextView>(R.id.hiid))?.text?.toString() ?: "")
                ToastUtil.showToast("hiid 已经复制到剪切板")
            }
            R.id.back_iv -> finish()
            R.id.jump -> {
                NavigationUtils.navigate(this, findViewById<EditText>(R.id.deeplink)?.text?.toString() ?: "")
            }
            R.id.isvip -> {
                // Reads the stored flag, writes its inverse and labels the button from !value,
                // which is the new state; for example, a stored false becomes true and the button
                // shows the first label, which matches the true branch in initView.
                var value = SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_vip, false)
                SharedPrefUtils.put(R.string.pre_key_debug_is_vip, !value)
                findViewById<Button>(R.id.isvip)?.text = if (!value) "订阅状态：已付费" else "订阅状态：未付费"
            }
            R.id.paytype -> {
                // Uses the same read, invert and relabel pattern for the payment type flag.
                var value = SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_gp_pay, false)
                SharedPrefUtils.put(R.string.pre_key_debug_is_gp_pay, !value)
                findViewById<Button>(R.id.paytype)?.text = if (!value) "支付方式：GP支付" else "支付方式：三方支付"
            }
            else -> {
            }
        }
    }

    /**
     * Cycles Dev to Product to ProductPre and back to Dev; any other setting jumps to Product. The
     * label is then redrawn from the saved setting.
     */
    private fun toggleEnv() {
        when (EnvSettingHelper.instance().getUriSetting()) {
            Env.Dev -> EnvSettingHelper.instance().setUriSetting(Env.Product)
            Env.Product -> EnvSettingHelper.instance().setUriSetting(Env.ProductPre)
            Env.ProductPre -> EnvSettingHelper.instance().setUriSetting(Env.Dev)
            else -> EnvSettingHelper.instance().setUriSetting(Env.Product)
        }
        applyEnvText()
    }

    /**
     * An unknown environment gets the same label as Product, which matches the Product fallback in
     * toggleEnv.
     */
    private fun applyEnvText() {
        when (EnvSettingHelper.instance().getUriSetting()) {
            Env.Dev -> findViewById<TextView>(R.id.env_text)?.text = "测试环境"
            Env.Product -> findViewById<TextView>(R.id.env_text)?.text = "正式环境"
            Env.ProductPre -> findViewById<TextView>(R.id.env_text)?.text = "预发布环境"
            else -> findViewById<TextView>(R.id.env_text)?.text = "正式环境"
        }
        // The country label is refreshed here as well, so every environment redraw also picks up
        // the current server country.
        var country=CommonUtils.getServerCountry()
        findViewById<TextView>(R.id.country_text)?.text=country
    }

    override fun afterTextChanged(editable: Editable?) {
        // Every edit saves the whole current text, so the preference always holds the latest
        // content of the field.
        SharedPrefUtils.put(R.string.device_random_16, editable.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onResume() {
        super.onResume()
        // Redraws on each return to the screen, for example after CountryChooseActivity, which is
        // started without expecting a result.
        applyEnvText()
    }

}
