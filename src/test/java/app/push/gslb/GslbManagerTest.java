package app.push.gslb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.LSMediaCapture.Proxy.GslbOutParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GslbManagerTest {

    private GslbManager managerFor(String appUrl, List<GslbOutParam> servers) {
        GslbManager manager = new GslbManager();
        manager.gslbResult = new GslbOutParam();
        manager.gslbResult.a = appUrl;
        manager.rtmpServers = servers;
        return manager;
    }

    /** The source with the highest priority among those of a known type wins; its QoS settings come along. */
    @Test
    public void highestKnownSourceIsChosen() {
        GslbManager manager = managerFor("rtmp://app/set", null);
        manager.handleResponse("{\"rtmpservers\":["
                + "{\"url\":\"rtmp://a\",\"type\":\"CNC\",\"priority\":2},"
                + "{\"url\":\"rtmp://b\",\"type\":\"other\",\"priority\":9},"
                + "{\"url\":\"rtmp://c\",\"type\":\"dnion\",\"priority\":5}],"
                + "\"sdkParasRet\":{\"qosFlag\":1}}");

        assertTrue(manager.responded.get());
        assertEquals("rtmp://c", manager.gslbResult.a);
        assertEquals(GslbOutParam.SourceType.dnlive, manager.gslbResult.c);
        assertTrue(manager.gslbResult.d.qosFlag);
    }

    /** No usable source: the backup cdn is used and marked as such. */
    @Test
    public void backupCdnWhenNoSourceFits() {
        GslbManager manager = managerFor("rtmp://app/set", null);
        manager.handleResponse("{\"rtmpservers\":[{\"url\":\"\",\"type\":\"CNC\"}],"
                + "\"cdnserver\":{\"url\":\"rtmp://backup\",\"type\":\"netease\"}}");

        assertEquals("rtmp://backup", manager.gslbResult.a);
        assertTrue(manager.gslbResult.g);
        assertEquals(GslbOutParam.SourceType.netease, manager.gslbResult.c);
    }

    /** With a list to fill, every server is listed by its cdn; only unresolved names are marked for resolving. */
    @Test
    public void listModeKeepsEveryServer() {
        List<GslbOutParam> servers = new ArrayList<>();
        GslbManager manager = managerFor("rtmp://app/set", servers);
        manager.handleResponse("{\"rtmpservers\":["
                + "{\"url\":\"rtmp://a\",\"type\":\"CNC\",\"region\":\"east\"},"
                + "{\"url\":\"rtmp://b\",\"type\":\"dnion_resolved\"}]}");

        assertEquals(2, servers.size());
        assertEquals(GslbOutParam.CND_TYPE.WANGSU, servers.get(0).b);
        assertTrue(servers.get(0).e);
        assertEquals("east", servers.get(0).f);
        assertEquals(GslbOutParam.CND_TYPE.DILIAN, servers.get(1).b);
        assertEquals(false, servers.get(1).e);
    }

    /** A reply that is no JSON still releases the waiting request and keeps the app's url. */
    @Test
    public void malformedReplyReleasesTheWaiter() {
        GslbManager manager = managerFor("rtmp://app/set", null);
        manager.handleResponse("not json");

        assertTrue(manager.responded.get());
        assertEquals("rtmp://app/set", manager.gslbResult.a);
    }
}
