package tv.athena.platform.multidex

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.util.Log

/**
 * Shown in the install process on first start while the dex files are prepared; tells the
 * waiting app process through its Messenger, then closes.
 */
class LoadDexActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val messenger = intent.getParcelableExtra<Messenger>(LoadDexConstants.messengerKey)
        Thread {
            try {
                messenger?.send(Message.obtain())
            } catch (e: Exception) {
                Log.e("LoadDexActivity", "answer failed", e)
            }
            runOnUiThread { finish() }
        }.start()
    }

    override fun onBackPressed() {
        // stays until the dex files are ready
    }
}
