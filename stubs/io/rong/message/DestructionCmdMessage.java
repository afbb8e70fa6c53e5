// Stand-in for RongCloud IM message types (io.rong.message.DestructionCmdMessage): tells the peer which
// burn-after-reading messages were read.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@MessageTag(value = "RC:BurnMsg", flag = MessageTag.NONE)
public class DestructionCmdMessage extends MessageContent {
    private final List<String> burnMessageUIds = new ArrayList<>();

    public DestructionCmdMessage() {
    }

    public DestructionCmdMessage(byte[] data) {
        try {
            JSONArray ids = new JSONObject(new String(data, StandardCharsets.UTF_8)).optJSONArray("uids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                burnMessageUIds.add(ids.getString(i));
            }
        } catch (JSONException e) {
            burnMessageUIds.clear();
        }
    }

    public void addBurnMessageUId(String uId) {
        burnMessageUIds.add(uId);
    }

    public List<String> getBurnMessageUIds() {
        return burnMessageUIds;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uids", new JSONArray(burnMessageUIds));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
