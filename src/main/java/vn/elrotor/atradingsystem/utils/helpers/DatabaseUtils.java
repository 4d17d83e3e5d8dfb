/*
 * Stores a JSON string in the default Realm under a key in one transaction, reusing the
 * HisStatisticsData row whose keyValue matches or creating one.
 */
package vn.elrotor.atradingsystem.utils.helpers;

import io.realm.Realm;

import java.util.UUID;

import vn.elrotor.atradingsystem.models.realmmodels.HisStatisticsData;

public class DatabaseUtils {

    public static void insert(String keyVal, String data) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            HisStatisticsData statistics = realm.where(HisStatisticsData.class).equalTo("keyValue", keyVal).findFirst();
            if (statistics == null) {
                // A new row gets a random UUID string as its primary key, while keyValue is what
                // the query above matches on.
                statistics = realm.createObject(HisStatisticsData.class, UUID.randomUUID().toString());
                statistics.setKeyValue(keyVal);
            }
            statistics.setJsonData(data);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
