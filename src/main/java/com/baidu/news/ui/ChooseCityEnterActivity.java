/*
 * Shows the sub-areas of a city chosen in ChooseCityActivity by hosting a ChooseCityFragment built
 * from the "parent_city" bundle. The fragment gets that bundle as arguments plus the parent City
 * and a select-only flag from "from_reading". Activity results go to the fragment first; a
 * successful result for request 9231 closes this page with RESULT_OK, which lets the parent page
 * close in turn.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.home.SlidingBackActivity;

public class ChooseCityEnterActivity extends SlidingBackActivity {

  private ChooseCityFragment cityFragment;
  private City city;
  private boolean fromReading = false;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_city_enter_main);
    getContentView();
    cityFragment = (ChooseCityFragment) getSupportFragmentManager().findFragmentById(
        R.id.content);
    // An existing fragment in R.id.content is reused after recreation, so the intent is only read
    // and a new fragment only committed when none is attached.
    if (cityFragment == null) {
      Intent intent = getIntent();
      Bundle bundle = null;
      if (intent != null) {
        bundle = intent.getBundleExtra("parent_city");
        city = new City(bundle.getString("id"), bundle.getString("name"), false);
        fromReading = bundle.getBoolean("from_reading", false);
      }

      cityFragment = new ChooseCityFragment();
      cityFragment.setArguments(bundle);
      cityFragment.setParentCity(city);
      cityFragment.setSelectOnly(fromReading);

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.content, cityFragment);
      transaction.commit();

    }
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
    super.onActivityResult(requestCode, resultCode, resultIntent);
    // The fragment sees every result before this page decides whether to close.
    cityFragment.onActivityResult(requestCode, resultCode, resultIntent);

    if (requestCode == 9231
        && resultCode == RESULT_OK) {
      // This result carries no intent data.
      setResult(RESULT_OK);
      closePage();
    }

  }

  private void closePage() {
    finish();
    overridePendingTransition(R.anim.stay, R.anim.out_to_right);
  }
}
