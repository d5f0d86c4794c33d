/*
 * Holds the fixed event, parameter and property names used for analytics, and the calls that send
 * them. Callers either use one of the two static helpers for trial starts and user properties, or
 * get an EventBuilder, set an event name, add parameters and call send. The builder collects
 * parameters in a Bundle it creates on the first put, and send chooses the bare or the bundled
 * path by whether any parameter was added. Each call gets the logger and the Firebase instance
 * from the Context it is given, so no state is held between events.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Every event is sent to both AppEventsLogger and Firebase Analytics. The strings in these enums are the names
 * that get reported, so changing one changes the recorded data.
 */
public class AnalyticsReporter {

    public enum SubscriptionState {
        SubscribedWeekly("subscribed_weekly"),
        SubscribedMonthly("subscribed_monthly"),
        SubscribedYearly("subscribed_yearly"),
        SubscribedWeeklyTrial("subscribed_weekly_trial"),
        SubscribedMonthlyTrial("subscribed_monthly_trial"),
        SubscribedYearlyTrial("subscribed_yearly_trial"),
        UnSubscribed("unsubscribed"),
        UnSubscribedWeeklyTrial("unsubscribed_weekly_trial"),
        UnSubscribedMonthlyTrial("unsubscribed_monthly_trial"),
        UnSubscribedYearlyTrial("unsubscribed_yearly_trial"),
        UnSubscribedWeekly("unsubscribed_weekly"),
        UnSubscribedMonthly("unsubscribed_monthly"),
        UnSubscribedYearly("unsubscribed_yearly");

        String value;

        SubscriptionState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches each constant's string without regard to case, so "SUBSCRIBED_YEARLY" yields
         * SubscribedYearly. A null or unknown string matches nothing and falls through to
         * UnSubscribed instead of throwing.
         */
        public static SubscriptionState fromValue(String value) {
            for (SubscriptionState subscriptionState : values())
                if (subscriptionState.getValue().equalsIgnoreCase(value))
                    return subscriptionState;
            return UnSubscribed;
        }
    }

    public enum UserProperty {
        Subscribed("subscribed");

        String value;

        UserProperty(String s) {
            this.value = s;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EventValue {
        ImageDraft("image_draft"),
        ImageWatermarked("image_watermark"),
        ImageFree("image_free"),
        ImagePremium("image_premium"),
        CreateLogo("create_logo"),
        RatePromo("rate_promo"),
        AppSalt("app_salt"),
        Template("template"),
        Create("create"),
        Drafts("drafts");

        String value;

        EventValue(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EventParam {
        ProductId("product_id"),
        Value("value"),
        Currency("currency"),
        Type("type"),
        RateType("rate_type"),
        Category("category"),
        Origin("origin"),
        Destination("destination"),
        Count("count");

        String value;

        EventParam(String p) {
            value = p;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EventName {
        TestEvent("test_event"),
        PurchaseClicked("purchase_clicked"),
        PurchaseFinished("purchase_finished"),
        ConsumeCredit("consume_credit"),
        ExportImage("export_image"),
        ExportImageFree("export_image_free"),
        ExportImagePremium("export_image_premium"),
        Rate("rate"),
        TemplateClicked("template_clicked"),
        ShareImage("share_image"),
        MainBtnClicked("main_btn"),
        ShareApp("share_app"),
        SubsStartTrial("subs_start_trial"),
        SubsStartPay("subs_start_pay"),
        Subs3Months("subs_months_3"),
        Subs6Months("subs_months_6"),
        Subs9Months("subs_months_9"),
        Subs12Months("subs_months_12"),
        StartedMainUse("started_main_use"),
        ExitedSubsPromoScreen("exited_subs_promo_screen"),
        SubsScreenHalfOff("subs_screen_half_off"),
        SubsScreenHalfOffClick("subs_screen_half_off_click"),
        SubsScreenIntroductory("subs_screen_introductory"),
        SubsScreenIntroductoryClick("subs_screen_introductory_click");

        String value;

        EventName(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }

    private static void logEvent(Context context, String name) {
        // Sends an event with no parameters to both back ends; Firebase is given an explicit null
        // Bundle.
        AppEventsLogger.newLogger(context).logEvent(name);
        FirebaseAnalytics.getInstance(context).logEvent(name, (Bundle) null);
    }

    /**
     * The same Bundle instance goes to both back ends, so both receive identical keys and values.
     */
    private static void logEventWithBundle(Context context, String name, Bundle bundle) {
        AppEventsLogger.newLogger(context).logEvent(name, bundle);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    /**
     * Returns a fresh builder on each call, so parameters from one event never carry into another.
     */
    public static EventBuilder newEventBuilder(Context context) {
        return new EventBuilder(context);
    }

    /**
     * Only Firebase receives the product, value and currency; AppEventsLogger gets the event name alone.
     */
    public static void logSubscribeTrialStart(Context context, String productId, long value, String currency) {
        String name = AnalyticsReporter.EventName.SubsStartTrial.getValue();
        Bundle bundle = new Bundle();

        bundle.putString(AnalyticsReporter.EventParam.ProductId.getValue(), productId);
        // The value is stored here as a long, whereas EventBuilder.putNumber stores numbers as
        // int.
        bundle.putLong(AnalyticsReporter.EventParam.Value.getValue(), value);
        bundle.putString(AnalyticsReporter.EventParam.Currency.getValue(), currency);

        AppEventsLogger.newLogger(context).logEvent(name);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    /**
     * The property goes to AppEventsLogger as a one-entry bundle, and to Firebase as a user property.
     */
    public static void logUserProperty(Context context, UserProperty property, SubscriptionState value) {
        Bundle params = new Bundle();
        // The bundle is keyed by the property's string, for example "subscribed" mapped to
        // "subscribed_yearly_trial", and Firebase receives the same pair.
        params.putString(property.getValue(), value.getValue());
        // This static AppEventsLogger call takes no Context, and null is passed as its second
        // argument.
        AppEventsLogger.updateUserProperties(params, null);
        FirebaseAnalytics.getInstance(context).setUserProperty(property.getValue(), value.getValue());
    }

    public static class EventBuilder {

        /**
         * setEventName must set eventName before send. params stays null until the first put call,
         * and that null check decides which path send takes.
         */
        private Context context;
        private Bundle params;
        private EventName eventName;

        EventBuilder(Context context) {
            this.context = context;
        }

        /**
         * If nothing was added, params is still null and the event goes out through logEvent;
         * otherwise the collected Bundle is sent. Calling send twice sends the event twice with
         * the same parameters.
         */
        public void send() {
            if (params == null) {
                logEvent(context, eventName.getValue());
            } else {
                logEventWithBundle(context, eventName.getValue(), params);
            }
        }

        public EventBuilder setEventName(EventName name) {
            eventName = name;
            return this;
        }

        /**
         * Adding the same EventParam again overwrites the earlier value, because a Bundle keeps
         * one value per key; this holds for every put method.
         */
        public EventBuilder putString(EventParam type, String value) {
            if (params == null) {
                params = new Bundle();
            }

            params.putString(type.getValue(), value);

            return this;
        }

        /**
         * Stores the EventValue's string, so putParam(Type, ImagePremium) adds "type" mapped to
         * "image_premium".
         */
        public EventBuilder putParam(EventParam type, EventValue value) {
            if (params == null) {
                params = new Bundle();
            }

            params.putString(type.getValue(), value.getValue());

            return this;
        }

        public EventBuilder putNumber(EventParam type, double value) {
            if (params == null) {
                params = new Bundle();
            }

            // The cast to int drops the fraction toward zero, so 4.99 is stored as 4 and -2.7 as
            // -2. The key then holds an int, not a double.
            params.putInt(type.getValue(), (int) value);

            return this;
        }
    }

}
