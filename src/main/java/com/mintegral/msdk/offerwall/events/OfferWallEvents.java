/*
 * Relays offer wall events to an Android Handler as Message objects, so the receiver sees each
 * event as a what code on its handler's queue. An instance holds the handler and a log tag; its
 * inner EventNotifier objects are bound to that host and call into it. Static maps, shared by all
 * instances and any caller, hold campaign id lists, frame id lists and notifiers keyed by string.
 * Every send is skipped when the handler is null, and exceptions are caught and printed rather
 * than passed back to the caller.
 */
package com.mintegral.msdk.offerwall.events;

import android.os.Handler;
import android.os.Message;

import com.mintegral.msdk.base.utils.SdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: for notify js
 */
public final class OfferWallEvents {
    public static String unitId;
    public static Map<String, List<String>> campaignIdsByUnit = new HashMap<String, List<String>>();
    public static Map<String, List<String>> frameIdsByUnit = new HashMap<String, List<String>>();

    public static Map<String, EventNotifier> notifiers = new HashMap<String, EventNotifier>();

    private Handler handler;
    private String tag;

    public OfferWallEvents(Handler handler, String tag) {
        this.handler = handler;
        this.tag = tag;
    }

    public final class EventNotifier {
        /**
         * Captures the outer instance, so a notifier keeps its host's handler and tag reachable
         * for as long as the notifier lives.
         */
        final OfferWallEvents host = OfferWallEvents.this;

        /**
         * notify event
         *
         */
        public final void notifyEvent(String eventId) {
            try {
                host.sendEvent(eventId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * notify closed
         *
         */
        public final void notifyClosed() {
            try {
                if (host.handler != null) {
                    host.handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * notify loaded
         *
         */
        public final void notifyLoaded() {
            try {
                if (host.handler != null) {
                    host.handler.sendEmptyMessage(6);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * notify reward result
         *
         * @param rewardName   reward name
         * @param rewardAmount reward amount
         */
        public final void notifyReward(String rewardName, int rewardAmount) {
            try {
                SdkLog.info(host.tag, "rewardName:" + rewardName + " rewardAmount:"
                        + rewardAmount);
                // Message.obtain takes a pooled message; code 7 carries the amount in arg1 and the
                // name in obj, so the receiver must read both fields.
                Message message = Message.obtain();
                message.what = 7;
                message.arg1 = rewardAmount;
                message.obj = rewardName;
                if (host.handler != null) {
                    host.handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * notify video end
         *
         */
        public final void notifyVideoEnd() {
            try {
                if (host.handler != null) {
                    host.handler.sendEmptyMessage(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * send event id to jshandler
     *
     */
    private void sendEvent(String eventId) {
        try {
            if (handler != null) {
                // Event messages carry code 4 with the event id string in obj, unlike the other
                // notices, which send empty messages with codes 3, 5 and 6.
                Message msg = Message.obtain();
                msg.obj = eventId;
                msg.what = 4;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
