/*
 * Checks how the command manager's shared instance turns server JSON into commands. parseCmd maps
 * a command name and its params onto a ServerCmd's type and fields, and parseHeartResponse decides
 * from the heartbeat's code whether the listed commands are started through the callback.
 */
package app.servercmd;

import static org.junit.Assert.assertEquals;

import com.netease.LSMediaCapture.serverCmd.CmdType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmdManagerTest {

    @Test
    public void postCommandTakesItsSizesWithADefaultChunk() throws Exception {
        // The POST params give no chunk size, so oneSize comes out as 1024 while fileSize is taken
        // straight from params.
        ServerCmd cmd = CmdManager.InstanceHolder.instance.parseCmd(new JSONObject(
                "{\"cmdName\":\"httpPost\",\"params\":{\"url\":\"http://up\",\"timeout\":3,\"fileSize\":4096}}"));

        assertEquals(CmdType.POST, cmd.type);
        assertEquals("http://up", cmd.target);
        assertEquals(4096, cmd.fileSize);
        assertEquals(1024, cmd.oneSize);
    }

    @Test
    public void continuousPingTakesHostWaitCountAndPeriod() throws Exception {
        ServerCmd cmd = CmdManager.InstanceHolder.instance.parseCmd(new JSONObject(
                "{\"cmdName\":\"continuous_ping\",\"params\":{\"host\":\"h\",\"wait\":0.5,\"count\":4,\"upload_period\":10}}"));

        assertEquals(CmdType.CONTINUOUS_PING, cmd.type);
        assertEquals("h", cmd.target);
        // wait is fractional and compared with zero tolerance, so 0.5 must arrive unrounded.
        assertEquals(0.5, cmd.wait, 0);
        assertEquals(4, cmd.count);
        assertEquals(10, cmd.uploadPeriod);
    }

    /** A heartbeat answer with an error code starts no commands. */
    @Test
    public void heartbeatErrorStartsNothing() {
        // A one-element array lets the anonymous callback count onStart calls; it must stay 0
        // because the code is 500.
        int[] started = new int[1];
        CmdManager.InstanceHolder.instance.parseHeartResponse("{\"code\":500,\"cmds\":[{\"cmdName\":\"ping\",\"params\":{}}]}",
                "t", "r", "c", new CmdManager.CmdCallback() {
                    @Override public void onStart() { started[0]++; }
                    @Override public void onFinish() { }
                });

        assertEquals(0, started[0]);
    }
}
