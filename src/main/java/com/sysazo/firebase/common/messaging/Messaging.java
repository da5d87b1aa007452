/*
 * Manages Firebase Cloud Messaging topic subscriptions chosen by plan payment and SIM kind. It can
 * also drop a whole set of topics by reading a class's public String constants through reflection.
 * Every subscribe and unsubscribe is fire-and-forget, since the returned tasks are not observed.
 */
package com.sysazo.firebase.common.messaging;

import androidx.annotation.Keep;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sysazo.firebase.TruckConstants;

import java.lang.reflect.Field;

public class Messaging {

    @Keep
    public static class Topic {

        // ---- 無料 ----
        public static final String OFFICIAL_FREE = "official_free_android";
        public static final String AU_FREE = "au_free_android";

        // ---- 有料 ----
        public static final String OFFICIAL_PAYED = "official_payed_android";
        public static final String AU_PAYED = "au_payed_android";
    }

    /**
     * 渡された課金状況とsimキャリア情報に応じて適切なTopicのsubscribeを行います。
     *
     * @param isPlanPyed    支払い済みか否か
     * @param isOfficialSim 公式simかどうか
     */
    public static void updateTopicSubscriptions(boolean isPlanPyed, boolean isOfficialSim) {
        // Only the counterpart on the same SIM kind is unsubscribed: for a paid official SIM,
        // official_payed_android is subscribed and official_free_android removed, while the other
        // SIM kind's topics are left untouched.
        if (isPlanPyed) {
            subscribeTopic(isOfficialSim ? Topic.OFFICIAL_PAYED : Topic.AU_PAYED);
            unsubscribeTopic(isOfficialSim ? Topic.OFFICIAL_FREE : Topic.AU_FREE);
        } else {
            subscribeTopic(isOfficialSim ? Topic.OFFICIAL_FREE : Topic.AU_FREE);
            unsubscribeTopic(isOfficialSim ? Topic.OFFICIAL_PAYED : Topic.AU_PAYED);
        }
    }

    /**
     * トラック関連Topicの購読を解除します。
     */
    public static void unsubscribeTruckTopics() {
        unsubscribeTopicsOf(TruckConstants.Topic.class);
    }

    public static <T extends Topic> void unsubscribeTopicsOf(Class<T> topicDefinition) {
        // getFields also returns public fields inherited from Topic, so a subclass such as
        // TruckConstants.Topic unsubscribes the four plan topics too; get(null) works because the
        // fields are static.
        for (Field field : topicDefinition.getFields()) {
            if (field.getType() != String.class) continue;

            try {
                unsubscribeTopic((String) field.get(null));
            } catch (IllegalAccessException e) {
                // ignore
            }
        }
    }

    /**
     * subscribeするTopicの設定を行います
     *
     * @param topic 設定するTopic
     */
    public static void subscribeTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    /**
     * subscribeするTopicの設定を解除します
     *
     * @param topic 設定するTopic
     */
    public static void unsubscribeTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }
}
