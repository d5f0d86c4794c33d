/*
 * Purchase screen that shows monthly and yearly subscription prices and starts the matching
 * purchase flow when a card is tapped. If fewer than three days have passed since a saved time, it
 * also offers a discounted yearly plan in a dialog. onCreate starts four billing helpers and
 * registers purchaseReceiver for BillingUpdate broadcasts. The receiver writes unlock flags and
 * closes the screen once the matching preference confirms a purchase. Activity results go to the
 * three purchase helpers, and onDestroy disposes of those helpers and unregisters the receiver.
 */
package com.dorratra.app.logomakers.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dorratra.app.logomakers.util.IabHelper;
import com.dorratra.app.logomakers.utility.TimeHelper;
import com.postermaker.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PremeumeActivity extends AppCompatActivity {
    ImageView backButton;
    MonthlySubBilling monthlyPurchase;
    AdsHelper adsHelper;
    YearlySubBilling yearlyPurchase;
    PosterOfferYearBilling offerPurchase;
    RelativeLayout monthlyCard, yearlyCard;
    TextView monthlyPriceText, yearlyPriceText;
    SharedPreferences prefs;
    private boolean purchaseFlag = false;
    /**
     * Editor for the separate MY_PREFS_NAME file, assigned in onCreate. The receiver writes its
     * rating and purchase strings through it.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences savedPrefs;
    /**
     * Acts only when the Billing extra names a product whose confirming flag is already set:
     * isMSPurchased for the three subscription names, isAdsDisabled for BgRwmAds. Any other
     * message is only logged.
     */
    private BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // && binds tighter than ||, so each line pairs one product name with its flag.
            // Example: Billing = YearlySub with isMSPurchased false matches no line, so nothing is
            // written and the screen stays open.
            if (intent.getStringExtra("Billing").equals("MonthlySub") && prefs.getBoolean("isMSPurchased", false) ||
                    intent.getStringExtra("Billing").equals("YearlySubOff") && prefs.getBoolean("isMSPurchased", false) ||
                    intent.getStringExtra("Billing").equals("YearlySub") && prefs.getBoolean("isMSPurchased", false) ||
                    intent.getStringExtra("Billing").equals("BgRwmAds") && prefs.getBoolean("isAdsDisabled", false)
                    ) {
                // A subscription unlocks everything: watermark removal, no ads and three more
                // purchase flags. commit writes them synchronously, so they are stored before
                // finish runs.
                if (intent.getStringExtra("Billing").equals("MonthlySub") ||
                        intent.getStringExtra("Billing").equals("YearlySub") ||
                        intent.getStringExtra("Billing").equals("YearlySubOff")

                        ) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("removeWatermark", true);
                    editor.putBoolean("isAdsDisabled", true);
                    editor.putBoolean("isBFDPurchased", true);
                    editor.putBoolean("isHSDPurchased", true);
                    editor.putBoolean("isSEDPurchased", true);
                    editor.commit();

                    prefsEditor.putString("rating123", "yes");
                    prefsEditor.putString("purchase", "yes");
                    prefsEditor.commit();
                }
                if (intent.getStringExtra("Billing").equals("BgRwmAds")) {
                    if (prefs.getBoolean("isAdsDisabled", false)) {
                        prefsEditor.putString("rating123", "yes");
                        prefsEditor.putString("purchase", "yes");
                        prefsEditor.commit();
                        prefs.getBoolean("removeWatermark", false);
                    }
                }
                // Reached after any confirmed purchase, whether a subscription or ad removal.
                finish();
            }
            Log.e("Billing", "" + intent.getStringExtra("Billing"));
        }
    };

    /**
     * Filled by computeDuration. Only days is read, to decide whether the offer dialog appears. It
     * stays 0 if the saved time cannot be parsed.
     */
    private long days, seconds, hours, minutes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sale);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // computeDurationFromString parses this with the pattern yyyy-MM-dd HH:mm:ss. Text in any
        // other form leaves days at 0.
        String time_ = TimeHelper.getSavedTime(PremeumeActivity.this);

        computeDurationFromString(time_);

        // offer dialog is shown only within the first three days
        if (days < 3) {
            // Under 72 hours gives days of 0 to 2, and a saved time later than now also gives a
            // value below 3. After the 3000 ms delay, the dialog is skipped if the screen was left
            // or is closing.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (inForeground && !isFinishing()) {
                        showOfferDialog();
                    }
                }
            }, 3000);

        }

        // All four helpers start setup here. Only the three purchase helpers receive activity
        // results and are disposed of in onDestroy.
        adsHelper = new AdsHelper(this);
        adsHelper.startSetup();
        offerPurchase = new PosterOfferYearBilling(PremeumeActivity.this);
        offerPurchase.startSetup();
        monthlyPurchase = new MonthlySubBilling(this);
        monthlyPurchase.startSetup();
        yearlyPurchase = new YearlySubBilling(PremeumeActivity.this);
        yearlyPurchase.startSetup();
        // Not exported, so only broadcasts from this app are delivered.
        // (The platform flag: ContextCompat's form needs androidx.core 1.9, the build has 1.3.)
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(purchaseReceiver, new IntentFilter("BillingUpdate"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(purchaseReceiver, new IntentFilter("BillingUpdate"));
        }
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        savedPrefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        String monthPric = prefs.getString("ms_price", "$1.99");
        monthlyPriceText = (TextView) findViewById(R.id.tv_monthly);
        yearlyPriceText = (TextView) findViewById(R.id.tv_yearly);
        // Prices are read from default preferences. The literal defaults are used when no price is
        // stored.
        monthlyPriceText.setText("Only " + prefs.getString("ms_price", "$1.99")+" / Month");
        yearlyPriceText.setText("Only " + prefs.getString("ys_price", "$7.99") + " / Year (Save Up to 40%)");
        monthlyCard = (RelativeLayout) findViewById(R.id.cv_monthly);
        yearlyCard = (RelativeLayout) findViewById(R.id.cv_yearly);
        backButton = (ImageView) findViewById(R.id.btn_bck1);
        monthlyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyPurchase.launchPurchaseFlow();
            }
        });
        yearlyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyPurchase.launchPurchaseFlow();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Every result is passed to all three purchase helpers in turn, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        monthlyPurchase.handleActivityResult(requestCode, resultCode, data);
        yearlyPurchase.handleActivityResult(requestCode, resultCode, data);
        offerPurchase.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver follows the dispose calls in the same try block, so it runs only if
        // none of them throws IabAsyncInProgressException.
        try {
            monthlyPurchase.dispose();
            yearlyPurchase.dispose();
            offerPurchase.dispose();
            unregisterReceiver(purchaseReceiver);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        inForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        inForeground = false;
    }

    /**
     * Static, so it is shared by every instance of this activity. It is set true in onStart and
     * false in onStop.
     */
    static boolean inForeground;

    /**
     * Both times are parsed with the same pattern, so both are read in the default time zone to
     * whole seconds. On a ParseException, computeDuration is skipped and the duration fields keep
     * their earlier values.
     */
    void computeDurationFromString(String time_) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(time_);
            d2 = format.parse(currentTimestamp());

            computeDuration(d1, d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats the current time with the same pattern that computeDurationFromString parses.
     * Returns null if formatting throws.
     */
    public String currentTimestamp() {

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return dateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Splits d2 minus d1 into days, hours, minutes and seconds by integer division, removing each
     * whole unit before working out the next. Example: 200,000,000 ms gives 2 days with 27,200,000
     * left, then 7 hours with 2,000,000 left, then 33 minutes with 20,000 left, then 20 seconds.
     */
    public void computeDuration(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();

        System.out.println("startDate : " + d1);
        System.out.println("endDate : " + d2);
        System.out.println("different : " + diff);
        Log.e("startDate", "==" + d1);
        Log.e("endDate", "==" + d2);
        Log.e("different", "==" + diff);
        // The 86,400,000 ms in a day fits in an int. Multiplying by days happens in long, because
        // days is a long.
        days = diff / (24 * 60 * 60 * 1000);
        diff -= days * (24 * 60 * 60 * 1000);
        hours = diff / (60 * 60 * 1000);
        diff -= hours * (60 * 60 * 1000);
        minutes = diff / (60 * 1000);
        diff -= minutes * (60 * 1000);
        seconds = diff / 1000;
        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", days, hours, minutes, seconds);
        Log.e("days", "==" + days);
        Log.e("hours", "==" + hours);
        Log.e("minutes", "==" + minutes);
        Log.e("seconds", "==" + seconds);
    }


    /**
     * Builds a new dialog on every call, showing the yso_price offer price. The yearly card closes
     * the dialog before starting the offer purchase flow.
     */
    void showOfferDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.offer_dialog);
        TextView yearSub = (TextView) dialog.findViewById(R.id.tv_yearly_sub);
        yearSub.setText("Only " + prefs.getString("yso_price", "$7.99") + " / Year (Save Up to 40%)");
        RelativeLayout yearly = (RelativeLayout) dialog.findViewById(R.id.rl_yearly);
        ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                offerPurchase.launchPurchaseFlow();
            }
        });
        dialog.show();
    }

}
