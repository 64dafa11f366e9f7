/*
 * Carries the app's version information. parse reads the latest and minimum version codes, the APK
 * URL and the release notes from a response, and the Parcelable methods let the object be passed
 * between components. isUpgradeAvailable and isUpgradeNecessary compare the running version code
 * against the two parsed codes.
 */
package cn.com.calvevan.anhuilvyou.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.calvevan.anhuilvyou.data.base.Result;

import org.json.JSONObject;

public class AppProperties extends Result implements Parcelable {

    public static final String EXTRA_APP_PROPERTIES = "app_properties";

    public static final int CLIENT_TYPE_IOS = 1;
    public static final int CLIENT_TYPE_ANDROID = 2;

    public static final Creator<AppProperties> CREATOR = new Creator<AppProperties>() {
        @Override
        public AppProperties createFromParcel(Parcel src) {
            return new AppProperties(src);
        }

        @Override
        public AppProperties[] newArray(int size) {
            return new AppProperties[size];
        }
    };

    String apkUrl;
    int minVersionCode;
    String releaseNotes;
    int versionCode;
    String versionName;

    public AppProperties() {
        super();
    }

    /**
     * Reads the fields after the Result base part, in exactly the order writeToParcel writes them.
     * Changing one order without the other misaligns every later field.
     */
    public AppProperties(Parcel src) {
        super(src);
        apkUrl = src.readString();
        minVersionCode = src.readInt();
        releaseNotes = src.readString();
        versionCode = src.readInt();
        versionName = src.readString();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject(JsonKeys.JSON_KEY_DATA);
        if (data == null) {
            data = jsonObject;
        }

        // optInt gives 0 for missing keys, so with no version data neither upgrade check fires for
        // a current code of 0 or more.
        minVersionCode = data.optInt(JsonKeys.JSON_KEY_LEAST);
        versionCode = data.optInt(JsonKeys.JSON_KEY_NEW);
        // optString leaves these two non-null, empty when the key is missing. versionName is not
        // read from JSON; only its setter or a parcel fills it.
        apkUrl = data.optString(JsonKeys.JSON_KEY_URL);
        apkUrl = apkUrl != null ? apkUrl : "";
        releaseNotes = data.optString(JsonKeys.JSON_KEY_NOTE);
        releaseNotes = releaseNotes != null ? releaseNotes : "";
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * True when the latest published code is higher. For example, current 5 with versionCode 7
     * gives true, while current 7 gives false.
     */
    public boolean isUpgradeAvailable(int currVersionCode) {
        return currVersionCode < versionCode;
    }

    /**
     * True when the running code is below the minimum supported one. For example, current 5 with
     * minVersionCode 6 gives true.
     */
    public boolean isUpgradeNecessary(int currVersionCode) {
        return currVersionCode < minVersionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        super.writeToParcel(dst, flags);
        dst.writeString(apkUrl);
        dst.writeInt(minVersionCode);
        dst.writeString(releaseNotes);
        dst.writeInt(versionCode);
        dst.writeString(versionName);
    }
}
