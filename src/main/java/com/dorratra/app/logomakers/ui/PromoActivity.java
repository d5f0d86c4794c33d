/*
 * Full-screen host that shows one promotional fragment, picked by the int extra
 * "extra_screen_type", which holds a ScreenType ordinal. The fragment is added only on first
 * creation. A missing extra or a None type ends in a RuntimeException.
 */
package com.dorratra.app.logomakers.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import timber.log.Timber;

import com.postermaker.app.R;

public class PromoActivity extends AppCompatActivity {

    /**
     * Screen types are passed as ordinals, so reordering the constants changes which screen a
     * given int opens.
     */
    public enum ScreenType {
        None,
        Watermark,
        DorraTraNewIcon
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_promo);

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = createFragment();
            if(fragment != null) {
                // The tag is the ordinal as text, for example "1" for Watermark.
                transaction.replace(R.id.promo_content, fragment, "" + getIntent().getIntExtra("extra_screen_type", ScreenType.None.ordinal()));
                transaction.commit();
            }
            else{
                Timber.i("Could not create promo fragment: screen type is %d", getIntent().getIntExtra("extra_screen_type", ScreenType.None.ordinal()));
                throw new RuntimeException("Could not create promo fragment, did you forget to set screen type?");
            }
        }
    }

    private Fragment createFragment(){
        // An int outside the enum's range throws ArrayIndexOutOfBoundsException here. None, the
        // default when the extra is absent, yields null.
        ScreenType screenType = ScreenType.values()[getIntent().getIntExtra("extra_screen_type", ScreenType.None.ordinal())];
        switch (screenType){
            case DorraTraNewIcon: return PromoDorraTraNewLogoFragment.newInstance();
            case Watermark: return PromoWatermarkFragment.newInstance();
            default: return null;
        }
    }
}
