/*
 * Lets the user walk down a location tree held by LocationManager, starting from the children of
 * parent value "0". Tapping an entry tries to show its children; an entry with none is returned to
 * the caller as the result. If the top level is empty on open, fresh data is requested. A
 * LOCATION_DATA_UPDATE event redraws whichever level is current.
 */
package com.ixronix.lucky.app.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.util.AndroidUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.location.LocationDBUnit;
import com.ixronix.lucky.utils.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place from the stored country/city tree, one level at a time; a place without children
 * is handed back as a LocationDBUnit under "EXTRA_DATA".
 */
public class LocationActivity extends BaseLuckyActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * The entries shown, in adapter order, so a row's position indexes this list.
     */
    private List<LocationDBUnit> units = new ArrayList<>();
    /**
     * Parent value of the level being shown; it changes only when the new level has entries.
     */
    private String parentValue = "0";

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LocationActivity.class), requestCode);
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_location;
    }

    @Override
    public void findViews() {
        listView = findView(R.id.lv);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        mToolbar.setTitle(R.string.userinfo_select_city);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // When nothing is stored yet, showLevel returns early and units stays empty, which
        // triggers the request below.
        showLevel("0");
        if (units.isEmpty()) {
            LocationManager.getInstance().requestLocations();
        }
    }

    private void showLevel(String parent) {
        List<LocationDBUnit> result = LocationManager.getInstance().queryByParent(parent);
        // An empty level changes nothing: the old entries and parentValue stay. onItemClick relies
        // on this to spot a leaf.
        if (AndroidUtils.isEmpty(result)) {
            return;
        }
        parentValue = parent;
        units = result;
        adapter.clear();
        for (LocationDBUnit unit : units) {
            adapter.add(unit.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationDBUnit unit = units.get(position);
        // Example: tapping an entry with value "11" that has stored children makes parentValue
        // "11" and lists them. Tapping an entry with no children leaves parentValue at the old
        // level, so the values differ and that entry is returned.
        showLevel(unit.getValue());
        if (!parentValue.equals(unit.getValue())) {
            Intent data = new Intent();
            data.putExtra(DATA_EXTRA, unit);
            finish(data);
        }
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        super.onEventMainThread(event);
        if (event.getEventBusType() == LuckyEventBusEntity.EventBusType.LOCATION_DATA_UPDATE) {
            // Redraws the level being shown, which is still "0" if the first load found nothing.
            showLevel(parentValue);
        }
    }
}
