/*
 * Keeps a server-supplied tree of countries and their children as flat LocationDBUnit rows, both
 * in memory and in a local database table. requestLocations sends the stored version. When the
 * reply carries a newer version, a background task clears memory and table, flattens the tree with
 * addUnits, saves the rows and stores the new version and modified values in shared preferences.
 * queryByParent and hasChildren then read the table one level at a time by parent value.
 */
package com.ixronix.lucky.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.DbUtils;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.volley.VolleyError;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.BaseResult;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.util.PinyinUtil;
import com.ixronix.lucky.api.ApiOther;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.location.Location;
import com.ixronix.lucky.bean.location.LocationDBUnit;
import com.ixronix.lucky.bean.location.LocationUnit;
import com.ixronix.lucky.bean.location.RespCountry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationManager extends LuckyManager {

    /**
     * The holder class loads on the first getInstance call, so the single instance is built lazily
     * and only once, under the JVM's class initialization.
     */
    private static class InstanceHolder {
        private static LocationManager INSTANCE = new LocationManager();
    }

    /**
     * Filled by addUnits and changed on the AsyncTask's worker thread during an update;
     * getLocations hands out this same list.
     */
    private List<LocationDBUnit> locations;

    private DbUtils db;
    private ApiOther api;

    public static final String CITIES_VERSION_KEY = "country_cities_version";
    public static final String MODIFIED_KEY = "modified";

    private LocationManager() {
        locations = new ArrayList<>();
        db = Ioc.getIoc().getDb();
        // The LuckyManager constructor runs before this body and has already set className to this
        // class's name.
        api = new ApiOther(className);
    }

    public static LocationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<LocationDBUnit> getLocations() {
        return locations;
    }

    /**
     * Flattens depth-first: each unit is added with pValue as its parent, then its children with
     * the unit's own value as their parent. Example: a top-level unit with value "X" is stored
     * with parent "0", and its child with parent "X".
     */
    public void addUnits(List<LocationUnit> units, String pValue) {
        if (units != null && !units.isEmpty()) {
            for (LocationUnit unit : units) {
                locations.add(new LocationDBUnit(unit.getName(), unit.getValue(), pValue, PinyinUtil.toPinyin(unit.getName()).toUpperCase()));
                if (unit.getChild() != null) {
                    addUnits(unit.getChild(), unit.getValue());
                }
            }
        }
    }

    public void clearLocations() {
        locations.clear();
        if (db.tableIsExist(LocationDBUnit.class)) {
            db.deleteAll(LocationDBUnit.class);
        }
    }

    /**
     * Setting each id to the row's value lets saveOrUpdateAll update rows that share a value
     * instead of adding duplicates; the update event is posted after the save returns.
     */
    public void saveLocations() {
        int l = locations.size();
        for (int i = 0; i < l; i++) {
            locations.get(i).setId(locations.get(i).getValue());
        }
        db.createTableIfNotExist(LocationDBUnit.class);
        db.saveOrUpdateAll(locations);
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.LOCATION_DATA_UPDATE);
    }

    private BaseRequest request;

    public boolean requestLocations() {
        if (request != null) {
            request.clear();
        }
        final int version = getCitiesVersion();
        request = api.getCountryCities(new IReqCallback<RespCountry>() {
            @Override
            public void deliverResponse(RespCountry response) {
                handleCountries(response);
            }

            public void handleCountries(final RespCountry respCountry) {
                // request is cleared on both reply and error, so the next call finds nothing left
                // to clear.
                request = null;
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // The stored version is read again here, in the background, so a reply
                        // that is no newer than what is saved by then changes nothing.
                        if (respCountry != null && respCountry.getResult() != null
                                && respCountry.getResult().getData().getCountry_cities_version() > getCitiesVersion()) {
                            clearLocations();
                            addUnits(respCountry.getResult().getData().getCountries(), "0");
                            saveLocations();
                            saveVersion(respCountry.getResult().getData().getCountry_cities_version(),
                                    respCountry.getResult().getData().getModified());
                        }
                        return null;
                    }
                }.execute();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                request = null;
            }
        }, version);
        // True only when no version has been stored yet (the default 0); the value is returned
        // without waiting for the reply.
        return version == 0;
    }

    /**
     * 刷新国家列表
     */
    public boolean refreshLocations() {
        return requestLocations();
    }

    /**
     * Rows one level below parentValue, sorted by LocationDBUnit's natural ordering, or null when
     * findAll returns null.
     */
    public List<LocationDBUnit> queryByParent(String parentValue) {
        Selector selector = Selector.from(LocationDBUnit.class);
        selector.where("parentValue", " = ", parentValue);
        List<LocationDBUnit> result = db.findAll(selector);
        if (result != null) {
            Collections.sort(result);
        }
        return result;
    }

    public int getCitiesVersion() {
        return AppContext.instance.getSharedPreferences(AppContext.instance.getPackageName(),
                Context.MODE_PRIVATE).getInt(CITIES_VERSION_KEY, 0);
    }

    public int getModified() {
        return AppContext.instance.getSharedPreferences(AppContext.instance.getPackageName(),
                Context.MODE_PRIVATE).getInt(MODIFIED_KEY, 0);
    }

    /**
     * Each putInt is committed on its own: first the version, then the modified value.
     */
    public void saveVersion(int version, int modified) {
        SharedPreferences.Editor editor = AppContext.instance.getSharedPreferences(AppContext.instance.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putInt(CITIES_VERSION_KEY, version).commit();
        editor.putInt(MODIFIED_KEY, modified).commit();
    }

    /**
     * A null query result counts as having no children.
     */
    public static boolean hasChildren(String parentValue) {
        List<LocationDBUnit> dbUnits = LocationManager.getInstance().queryByParent(parentValue);
        return dbUnits != null && !dbUnits.isEmpty();
    }
}
