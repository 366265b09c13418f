/*
 * Creates a player the same way the feed does, backed by a TextureView. It checks that full view
 * mode lands in VodConfig's display and orientation modes, and that the player does not report
 * playing right after playUrl or after release.
 */
package com.yy.transvod.api

import android.view.TextureView
import com.yy.transvod.yyplayer.YYPlayerProtocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VodPlayerTest {
    @Test
    fun feedPlayerFromTheFactory() {
        // as the feed's player pool makes it
        val config = YYPlayerProtocol.PlayerConfig().apply { mIsTextureView = true }
        val player = YYPlayerProtocol.Factory.createYYPlayer(RuntimeEnvironment.getApplication(), null, config)
        assertTrue(player.playerView is TextureView)
        // VodConfig is read through getInstance, so these modes are set on a shared instance
        // rather than on this player alone.
        player.setFullViewMode(true, false, true)
        assertEquals(2, VodConfig.getInstance().displayMode)
        // These flags are expected to leave display mode 2 and orientation mode 1.
        assertEquals(1, VodConfig.getInstance().orientateMode)
        player.playUrl("file:///sdcard/a.mp4")
        assertFalse("opening is not playing", player.isPlaying)
        player.releasePlayer()
        assertFalse(player.isPlaying)
    }
}
