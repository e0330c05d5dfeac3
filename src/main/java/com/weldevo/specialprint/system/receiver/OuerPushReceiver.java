package com.weldevo.specialprint.system.receiver;

import android.content.Context;

import com.google.gson.Gson;
import com.weldevo.specialprint.data.bean.base.Message;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Receives the messages the push service delivers: a pass-through message carries a notice
 * (Message as JSON), which OuerDispatcher.notifyMessage shows as a notification.
 */
public class OuerPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        OuerDispatcher.notifyMessage(context, new Gson().fromJson(message.getContent(), Message.class));
    }
}
