/*
 * Remembers the most recent push message ids in shared preferences so a repeated delivery can be
 * recognised. getMessageId loads a comma-joined list stored under KEY_NOTIFICATION and returns 0
 * if the id is already in it. Otherwise it puts the id at the front, keeps at most 20 entries,
 * saves the list and returns -1.
 */
package com.torrerel.push.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;

public class PushManager {

    private static final String APP_PREFERENCES = "torrerel";

    public static int getMessageId(Context context, String messageId){
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        LinkedList<String> linkedList = new LinkedList<>();
        String messageLinked = preferences.getString("KEY_NOTIFICATION", "");
        Log.e("TAG", "=messageLinked==" + messageLinked);
        if (!TextUtils.isEmpty(messageLinked)) {
            String[] messages = messageLinked.split(",");
            Collections.addAll(linkedList, messages);
        }

        // Room is made before the insert: with 20 stored ids and a new one, the last (oldest) is
        // removed and the new id goes first, so the list stays at 20.
        if (linkedList.size() >= 20 && !linkedList.contains(messageId)) {
            linkedList.removeLast();
        }

        int index = linkedList.indexOf(messageId);
        if (index < 0) {
            linkedList.addFirst(messageId);
            StringBuilder builder = new StringBuilder();
            for (int i = 0, size = linkedList.size(); i < size; i++) {
                String message = linkedList.get(i);
                builder.append(message);
                if (i + 1 < size) {
                    builder.append(",");
                }
            }
            editor.putString("KEY_NOTIFICATION", builder.toString());
            // apply writes to disk in the background; the in-memory preferences already hold the
            // new list for the next call.
            editor.apply();
            return -1;
        }
        return 0;
    }
}
