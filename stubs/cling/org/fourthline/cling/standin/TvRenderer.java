// Stand-in for a DLNA TV (a device, not rebuilt): a MediaRenderer that, once start()ed, is found by a search; it
// plays no media but keeps the URL, transport state, position and volume, and records each action it is given.
package org.fourthline.cling.standin;

import android.os.SystemClock;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;

public class TvRenderer {

    private final UpnpServiceImpl upnpService = new UpnpServiceImpl();
    private final Service avTransport = new Service(new ServiceType("schemas-upnp-org", "AVTransport"),
            this::avTransport, "SetAVTransportURI", "Play", "Pause", "Stop", "Previous", "Next", "GetPositionInfo");
    private final Service renderingControl = new Service(new ServiceType("schemas-upnp-org", "RenderingControl"),
            this::renderingControl, "GetVolume", "SetVolume");
    private final Device device;
    private final List<String> commands = new CopyOnWriteArrayList<>();

    private String uri;
    private String transportState = "NO_MEDIA_PRESENT";
    private long playedMillis;
    private long playingSince;
    private int volume = 20;

    public TvRenderer(String friendlyName) {
        device = new Device("uuid:" + UUID.randomUUID(), new DeviceDetails(friendlyName), avTransport, renderingControl);
        // Each value is evented under its own name; real AVTransport and RenderingControl services
        // event only LastChange, whose XML carries TransportState and Volume.
        avTransport.setEventedValue("TransportState", transportState);
        renderingControl.setEventedValue("Volume", volume);
    }

    /** Announces the TV: a search finds it from now on. */
    public void start() {
        upnpService.getRegistry().addDevice(device);
    }

    /** Withdraws the TV. */
    public void stop() {
        upnpService.getRegistry().removeDevice(device);
    }

    /** The URL last set with SetAVTransportURI. */
    public synchronized String getUri() {
        return uri;
    }

    /** The names of the actions given, in order. */
    public List<String> getCommands() {
        return commands;
    }

    private synchronized void avTransport(ActionInvocation invocation) throws Exception {
        commands.add(invocation.getActionName());
        switch (invocation.getActionName()) {
            case "SetAVTransportURI":
                uri = (String) invocation.getInput("CurrentURI");
                playedMillis = 0;
                setTransportState("STOPPED");
                break;
            case "Play":
                requireMedia();
                if (!"PLAYING".equals(transportState)) {
                    playingSince = SystemClock.uptimeMillis();
                    setTransportState("PLAYING");
                }
                break;
            case "Pause":
                if (!"PLAYING".equals(transportState)) {
                    throw new Exception("701 Transition not available");
                }
                playedMillis = position();
                setTransportState("PAUSED_PLAYBACK");
                break;
            case "Stop":
                requireMedia();
                playedMillis = 0;
                setTransportState("STOPPED");
                break;
            case "GetPositionInfo":
                // Only RelTime and TrackDuration are filled; the AVTransport action also returns
                // Track, TrackURI, AbsTime and the counters.
                invocation.setOutput("RelTime", time(position()));
                // A live stream has no known length.
                invocation.setOutput("TrackDuration", time(0));
                break;
            default:
                // Previous and Next: one URL is one track, so there is no other to go to.
                throw new Exception("701 Transition not available");
        }
    }

    private synchronized void renderingControl(ActionInvocation invocation) throws Exception {
        commands.add(invocation.getActionName());
        if ("SetVolume".equals(invocation.getActionName())) {
            int desired = ((Number) invocation.getInput("DesiredVolume")).intValue();
            if (desired < 0 || desired > 100) {
                throw new Exception("402 Invalid Args");
            }
            volume = desired;
            renderingControl.setEventedValue("Volume", volume);
        } else {
            invocation.setOutput("CurrentVolume", volume);
        }
    }

    private void requireMedia() throws Exception {
        if (uri == null) {
            throw new Exception("701 Transition not available");
        }
    }

    private void setTransportState(String state) {
        transportState = state;
        avTransport.setEventedValue("TransportState", state);
    }

    private long position() {
        return "PLAYING".equals(transportState) ? playedMillis + SystemClock.uptimeMillis() - playingSince : playedMillis;
    }

    private static String time(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
