/*
 * Lists the user's schedules in a vertical RecyclerView under a banner ad. onCreate binds the
 * views and creates the ad provider and the adapter. onResume reloads the list from
 * ScheduleService each time the screen comes back to the front, so changes made in
 * AddScheduleActivity show on return. Tapping add opens an empty AddScheduleActivity, tapping an
 * item opens it with that item, and onDestroy releases the ad provider.
 */
package com.gardatra.lovememory.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardatra.lovememory.R;
import com.gardatra.lovememory.adapters.ScheduleAdapter;
import com.gardatra.lovememory.models.ScheduleItemModel;
import com.gardatra.lovememory.providers.ads.AdBuilder;
import com.gardatra.lovememory.providers.ads.IAdProvider;
import com.gardatra.lovememory.services.ScheduleService;

import java.util.ArrayList;

public class ScheduleActivity extends BaseActivity implements ScheduleAdapter.OnItemClickListener {

    @BindView(R.id.ad_container)
    LinearLayout mAdContainer;
    @BindView(R.id.rv_schedules)
    RecyclerView mSchedules;

    IAdProvider mAdProvider;
    View mBannerAdView;
    ScheduleAdapter mAdapter;
    ArrayList<ScheduleItemModel> mScheduleItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        initAds();

        // add banner ad view into mAdContainer
        mBannerAdView = mAdProvider.getBannerAdView();
        mAdContainer.addView(mBannerAdView);

        // init recyclerview
        mAdapter = new ScheduleAdapter();
        // The activity itself receives item clicks through onItemClicked.
        mAdapter.setItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSchedules.setLayoutManager(layoutManager);
        mSchedules.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the list every time the screen resumes,
        // including after returning from an add or an edit.
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (mAdProvider != null) {
            // The provider is destroyed before super.onDestroy and then nulled, so a repeated call
            // skips it.
            mAdProvider.destroy();
            mAdProvider = null;
        }

        super.onDestroy();
    }

    /**
     * init ads
     */
    private void initAds() {
        mAdProvider = new AdBuilder(this, AdBuilder.AdProvider.Google).build();
        mAdProvider.initAds("YOUR_BANNER_AD_UNIT_ID", null, null);
    }

    // load schedules into the adapter
    private void loadData() {
        // The fetched list is handed to the adapter on every resume, not only the first.
        ArrayList<ScheduleItemModel> items = ScheduleService.getAll(0, 100);
        mAdapter.setItems(items);
    }

    @OnClick(R.id.iv_back)
    public void onBack() {
        onBackPressed();
    }

    @OnClick(R.id.tv_add_schedule)
    public void onAddScheduleClick() {
        // show add schedule screen by creating new intent.
        Intent intent = new Intent(this, AddScheduleActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClicked(ScheduleAdapter adapter, int itemPosition) {
        // view/edit schedule
        Intent intent = AddScheduleActivity.newIntent(this, adapter.getItemAt(itemPosition));
        startActivity(intent);
    }
}
