/*
 * Hosts a SelectBannerFragment built from the PosterDataList passed in the starting intent,
 * placing it in the test_container view. The fragment is created only on a fresh start; on
 * recreation, the fragment manager restores the one already shown.
 */
package com.dorratra.app.logomakers.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dorratra.app.logomakers.ui.SelectBannerFragment;
import com.dorratra.app.model.PosterDataList;
import com.postermaker.app.R;

public class TestActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_test);

    ButterKnife.bind(this);

    // Skipping creation on restore avoids replacing the restored fragment with a new instance.
    if (savedInstanceState == null) {
      Fragment fragment = createBannerFragment();
      showFragment(fragment);
    }
  }

  private void showFragment(Fragment fragment) {
    if (fragment == null) {
      throw new RuntimeException("Could not create subs fragment, did you forget to set screen type?");
    }

    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.test_container, fragment, fragment.getTag());
    fragmentTransaction.commit();
  }

  private Fragment createBannerFragment() {
    // The intent must carry this extra. The fragment receives its category server name at creation
    // and the full list right after.
    PosterDataList posterDataList = getIntent().getParcelableExtra("extra_poster_data_list");

    SelectBannerFragment selectBannerFragment = SelectBannerFragment.newInstance(posterDataList.getCategoryServerName());
    selectBannerFragment.setPosterData(posterDataList);

    return selectBannerFragment;
  }
}
