package com.bridalio.dlna

import android.app.Application
import android.os.Looper
import com.allenex.dlna.DLNALibrary
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay
import org.fourthline.cling.standin.TvRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DlnaTvUtilTest {

    private val url = "http://127.0.0.1/live/room42.flv"
    private val tv = TvRenderer("Living room TV")
    private val devices = mutableListOf<DeviceDisplay>()
    private val playing = mutableListOf<Boolean>()

    private val listener = object : DlnaTvUtil.onTvDeviceChangeListener {
        override fun onAdd(deviceDisplay: DeviceDisplay) {
            devices.add(deviceDisplay)
        }

        override fun onSub(deviceDisplay: DeviceDisplay) {
            devices.remove(deviceDisplay)
        }

        override fun onPlaying(playing: Boolean) {
            this@DlnaTvUtilTest.playing.add(playing)
        }

        override fun onVolumeChange(progress: Int) {}
    }

    @Before
    fun setUp() {
        // as App.onCreate does
        DLNALibrary.getInstance().init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        tv.stop()
        idle()
        // as App.onTerminate does
        DlnaTvUtil.destroy()
    }

    private fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun castsToTheRendererTheSearchFindsAndStopsOnExit() {
        tv.start()
        DlnaTvUtil.init(listener)
        idle()
        assertEquals(listOf("Living room TV"), devices.map { it.device.displayString })

        DlnaTvUtil.getInstance().onDeviceChoose(devices[0], url)
        idle(100)
        assertEquals(url, tv.uri)
        assertEquals(listOf("SetAVTransportURI", "Play"), tv.commands.filterNot { it.startsWith("Get") })
        assertEquals(listOf(true), playing)

        DlnaTvUtil.getInstance().onStop()
        idle()
        assertEquals("Stop", tv.commands.last())
        assertEquals(listOf(true, false), playing)
    }

    @Test
    fun searchWithNoRendererListsNothing() {
        DlnaTvUtil.init(listener)
        idle()
        assertEquals(emptyList<DeviceDisplay>(), devices)
    }
}
