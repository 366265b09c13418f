/*
 * Runs a looper thread that starts activityClass in the app's own package and passes it a
 * Messenger bound to this thread's handler. Any message that comes back wakes one thread waiting
 * on loadDexLock and stores a completion flag in CommonPref2 under a key built from the context.
 * exit() quits the looper and needs run() to have set mLooper first; otherwise the lateinit access
 * throws.
 */
package tv.athena.platform.multidex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.util.Log
import tv.athena.util.PrefKeyUtil
import tv.athena.util.pref.CommonPref2

/**
 * 回调线程
 */
class LoadDexThread(private var baseContext: Context?, private val activityClass: Class<*>, private val loadDexLock: Any) : Thread() {
    private lateinit var mLooper: Looper
    private lateinit var mHandler: Handler

    override fun run() {
        Looper.prepare()
        mLooper = Looper.myLooper()!!
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // 唤醒等待方，并记录完成状态
                synchronized(loadDexLock) {
                    (loadDexLock as java.lang.Object).notify()
                    CommonPref2.instance?.putBoolean(PrefKeyUtil.getKey(baseContext!!), true)
                }
            }
        }
        val messenger = Messenger(mHandler)
        val intent = Intent()
        val packageName = baseContext?.packageName
        val compName = ComponentName(packageName, activityClass.name)
        intent.component = compName
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(LoadDexConstants.messengerKey, messenger)
        Log.e("LoadDexThread", "----------LoadDexThread start in process " + Process.myPid() + "----------")
        baseContext?.startActivity(intent)
        // Blocks here, handling messages, until exit() quits the looper.
        Looper.loop()
    }

    fun exit() {
        mLooper.quit()
    }
}
