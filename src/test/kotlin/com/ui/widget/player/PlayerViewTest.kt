package com.ui.widget.player

import android.app.Activity
import com.aliyun.player.AliPlayerFactory
import com.obdavex.zhibo.AppRobolectricTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerViewTest : AppRobolectricTest() {

    @Test
    fun playsTheRoomStreamSwitchesToTheOtherRateAndStops() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val playerview = PlayerView(controller.get())
        controller.get().setContentView(playerview)
        playerview.initialize(controller.get().window)
        val player = AliPlayerFactory.getPlayers().last()
        val low = server.httpUrl + "live/room1.m3u8"
        val high = server.httpUrl + "live/room1_hd.m3u8"

        // as RoomActivity shows a live room at the normal rate
        playerview.setOnWork()
        playerview.startPlay(low, "room 1")
        playerview.changeRateText(PlayerView.Rate.Low)
        waitUntil { playerview.isPlaying() }
        assertEquals(low, player.playingUrl)

        // as RoomActivity switches to the other rate
        playerview.stopPlay()
        playerview.startPlay(high, "room 1")
        playerview.changeRateText(PlayerView.Rate.High)
        waitUntil { playerview.isPlaying() }
        assertEquals(high, player.playingUrl)

        playerview.stopPlay()
        waitUntil { !playerview.isPlaying() }
        assertNull(player.playingUrl)
        assertFalse(playerview.getStreamingUrl().isEmpty())
        playerview.release()
        controller.destroy()
    }
}
