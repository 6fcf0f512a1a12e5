/*
 * Handles the city screen's top bar. Back either saves the typed city as the reading location or
 * just closes the page; the right button does nothing.
 */
package com.baidu.news.ui;

import android.content.Intent;

import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.city.RecentCityStore;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

class CityTopBarListener implements CommonTopBar.TopBarListener {

    final ChooseCityActivity activity;

    CityTopBarListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onBackClick() {
        final String displayName = activity.searchBar.getText();
        if (displayName != null) {
            // The search text must match a key of cityNames exactly. Example: a full city name in
            // the map yields its district id, while partial text yields null and falls through to
            // closePage.
            final String districtId = activity.cityNames.get(displayName);
            if (districtId != null && districtId.length() > 0) {
                String savedId = AppUtils.getPreferenceString(activity, "location_id");
                // The location-changed flag is raised when nothing was saved before or when the
                // district id does not end with the saved id.
                if (savedId == null || !districtId.endsWith(savedId)) {
                    ReaderSettingsProvider.getInstance().setLocationChanged(true);
                }
                AppUtils.setPreferenceString(activity, "location_id", districtId);
                AppUtils.setPreferenceString(activity, "location_displayName", displayName);

                Intent intent = new Intent();
                intent.putExtra("displayName", displayName);
                intent.putExtra("districtId", districtId);

                City cityObject = new City(districtId, displayName, false);
                RecentCityStore.saveRecent(cityObject);
                // checkNetworkAndFinish ends the flow once the choice is stored, and the return
                // keeps closePage from running as well.
                activity.checkNetworkAndFinish();
                return;
            }
        }
        activity.closePage();
    }

}
