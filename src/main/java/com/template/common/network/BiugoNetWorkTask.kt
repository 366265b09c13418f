/*
 * Sets up networking as a startup task. NetworkInit runs first. Then each of the three HttpMaster
 * singletons gets its test flag from EnvUriSetting before init receives its base URLs.
 */
package com.template.common.network

import android.content.Context
import com.template.common.launch.applicationmain.BaseApplicationMainTask
import com.template.common.network.http.HttpMaster
import com.template.common.network.http.HttpMasterV2
import com.template.common.network.http.HttpMasterV3
import com.template.util.env.EnvUriSetting

class BiugoNetWorkTask: BaseApplicationMainTask() {
    override fun run(context: Context) {
        NetworkInit.init(context)
        HttpMaster.INSTANCE.setTest(EnvUriSetting.isTest())
        HttpMaster.INSTANCE.init("http://overseas.example", "http://test-overseas.example")

        HttpMasterV2.INSTANCE.setTest(EnvUriSetting.isTest())
        // HttpMasterV2 takes three base URLs, where the other two masters take two.
        HttpMasterV2.INSTANCE.init("http://material.example", "http://material-test.example", "http://material-pre.example")

        HttpMasterV3.INSTANCE.setTest(EnvUriSetting.isTest())
        HttpMasterV3.INSTANCE.init("http://lite-api.example", "http://api-test.example")
    }
}
