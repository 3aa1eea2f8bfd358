// Stand-in for the Getui push SDK's PushManager, which cannot be had here. initialize hands the
// app's PushReceiver this install's client id by broadcast, as the push service does;
// turnOnPush/turnOffPush record the state. No push server: a test pushes with sendMessage.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        context.sendBroadcast(broadcast(context, PushConsts.GET_CLIENTID).putExtra("clientid", clientId));
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    /** Tests only: the service pushes a message to the app; nothing arrives while push is off. */
    public static void sendMessage(Context context, byte[] payload) {
        if (prefs(context).getBoolean("on", true)) {
            context.sendBroadcast(broadcast(context, PushConsts.GET_MSG_DATA).putExtra("payload", payload));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
    }

    private static Intent broadcast(Context context, int action) {
        return new Intent().setClassName(context.getPackageName(), "hzzc.jucai.app.services.PushReceiver")
                .putExtra(PushConsts.CMD_ACTION, action);
    }
}
