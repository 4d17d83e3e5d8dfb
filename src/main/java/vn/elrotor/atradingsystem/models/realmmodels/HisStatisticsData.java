/*
 * Realm-stored statistics entry holding a lookup key and its payload kept as raw JSON text.
 */
package vn.elrotor.atradingsystem.models.realmmodels;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class HisStatisticsData extends RealmObject {

    /**
     * Must equal the keyValue field name, because Realm queries refer to fields by this string.
     */
    public static final String PROPERTY_KEY_VALUE = "keyValue";

    /**
     * Primary key, so Realm holds at most one object per id.
     */
    @PrimaryKey
    private String id;

    private String keyValue;

    private String jsonData;


    public HisStatisticsData() {

    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
