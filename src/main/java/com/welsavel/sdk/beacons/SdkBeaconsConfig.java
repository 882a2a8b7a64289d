/*
 * Holds the beacon feature's settings (refresh interval, tracking interval, the opt-in screen's
 * class name and the health-status interval) plus a nested set of layout and view resource IDs for
 * that screen, and carries both across Android Parcels. The no-argument constructors fill in
 * defaults: 24 hours, 120 seconds, the SDK's own opt-in activity, one day, and the bundled layout
 * IDs. The full constructors and the setters override those defaults. writeToParcel and the Parcel
 * constructor of each class must use the same field order, and the outer class nests the inner one
 * through writeParcelable and readParcelable. equals and hashCode cover every field, including the
 * nested config.
 */
package com.welsavel.sdk.beacons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

public class SdkBeaconsConfig implements Parcelable {
    /**
     * 24 hours converted to minutes gives 1440, which the int cast keeps exactly.
     */
    static final int defaultRefreshRateInMinutes = (int) TimeUnit.HOURS.toMinutes(24);

    /**
     * One day in milliseconds, 86,400,000.
     */
    static final long defaultHealthStatusUpdateIntervalInMillis = TimeUnit.DAYS.toMillis(1);

    /**
     * The Android framework uses this to rebuild instances from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<SdkBeaconsConfig> CREATOR = new Parcelable.Creator<SdkBeaconsConfig>() {
        @Override
        public SdkBeaconsConfig createFromParcel(Parcel source) {
            return new SdkBeaconsConfig(source);
        }

        @Override
        public SdkBeaconsConfig[] newArray(int size) {
            return new SdkBeaconsConfig[size];
        }
    };

    private int beaconRefreshRateInMinutes;
    private int beaconTrackingRateInSeconds;
    /**
     * A fully qualified class name kept as a String, so it crosses the Parcel with writeString.
     */
    private String beaconOptInActivityClass;
    private long beaconHealthStatusUpdateIntervalInMillis;
    private OptInUiConfig optInUiConfig;

    /**
     * The defaults are a 1440-minute refresh, 120-second tracking, the SDK's own OptInActivity, a
     * one-day health interval, and an OptInUiConfig built from the library's default layout and
     * view IDs.
     */
    public SdkBeaconsConfig() {
        this(defaultRefreshRateInMinutes,
                120,
                "com.welsavel.sdk.beacons.ui.OptInActivity",
                defaultHealthStatusUpdateIntervalInMillis,
                new OptInUiConfig());
    }

    public SdkBeaconsConfig(int beaconRefreshRateInMinutes,
                            int beaconTrackingRateInSeconds,
                            String beaconOptInActivityClass,
                            long beaconHealthStatusUpdateIntervalInMillis,
                            OptInUiConfig optInUiConfig) {
        this.beaconRefreshRateInMinutes = beaconRefreshRateInMinutes;
        this.beaconTrackingRateInSeconds = beaconTrackingRateInSeconds;
        this.beaconOptInActivityClass = beaconOptInActivityClass;
        this.beaconHealthStatusUpdateIntervalInMillis = beaconHealthStatusUpdateIntervalInMillis;
        this.optInUiConfig = optInUiConfig;
    }

    /**
     * Reads in the exact order writeToParcel writes: refresh int, tracking int, health long,
     * class-name string, then the nested config. This order differs from the field declaration
     * order, and reordering only one side shifts every later value. The nested class's loader is
     * passed so readParcelable can find OptInUiConfig's CREATOR.
     */
    protected SdkBeaconsConfig(Parcel in) {
        beaconRefreshRateInMinutes = in.readInt();
        beaconTrackingRateInSeconds = in.readInt();
        beaconHealthStatusUpdateIntervalInMillis = in.readLong();
        beaconOptInActivityClass = in.readString();
        optInUiConfig = in.readParcelable(OptInUiConfig.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SdkBeaconsConfig that = (SdkBeaconsConfig) o;

        if (beaconRefreshRateInMinutes != that.beaconRefreshRateInMinutes) return false;
        if (beaconTrackingRateInSeconds != that.beaconTrackingRateInSeconds) return false;
        if (beaconHealthStatusUpdateIntervalInMillis != that.beaconHealthStatusUpdateIntervalInMillis)
            return false;
        // Null-safe string comparison: two null class names are equal, while a null and a non-null
        // are not.
        if (beaconOptInActivityClass != null ?
                !beaconOptInActivityClass.equals(that.beaconOptInActivityClass)
                : that.beaconOptInActivityClass != null) return false;
        // Applies the same null-safe rule to the nested config, which delegates to
        // OptInUiConfig.equals and its four resource IDs.
        return !(optInUiConfig != null ?
                !optInUiConfig.equals(that.optInUiConfig)
                : that.optInUiConfig != null);

    }

    public long getBeaconHealthStatusUpdateIntervalInMillis() {
        return beaconHealthStatusUpdateIntervalInMillis;
    }

    public String getBeaconOptInActivityClass() {
        return beaconOptInActivityClass;
    }

    public int getBeaconRefreshRateInMinutes() {
        return beaconRefreshRateInMinutes;
    }

    public int getBeaconTrackingRateInSeconds() {
        return beaconTrackingRateInSeconds;
    }

    public OptInUiConfig getOptInUiConfig() {
        return optInUiConfig;
    }

    @Override
    public int hashCode() {
        int result = beaconRefreshRateInMinutes;
        result = 31 * result + beaconTrackingRateInSeconds;
        // Folds the 64-bit long into 32 bits by XOR-ing its high and low halves. For the default
        // 86,400,000 ms the high half is zero, so the contribution is 86,400,000 itself.
        result = 31 * result + (int) (beaconHealthStatusUpdateIntervalInMillis ^ (beaconHealthStatusUpdateIntervalInMillis >>> 32));
        // A null field contributes 0, matching equals treating two nulls as equal.
        result = 31 * result + (beaconOptInActivityClass != null ? beaconOptInActivityClass.hashCode() : 0);
        result = 31 * result + (optInUiConfig != null ? optInUiConfig.hashCode() : 0);
        return result;
    }

    public void setBeaconHealthStatusUpdateIntervalInMillis(long beaconHealthStatusUpdateIntervalInMillis) {
        this.beaconHealthStatusUpdateIntervalInMillis = beaconHealthStatusUpdateIntervalInMillis;
    }

    public void setBeaconOptInActivityClass(String beaconOptInActivityClass) {
        this.beaconOptInActivityClass = beaconOptInActivityClass;
    }

    public void setBeaconRefreshRateInMinutes(int beaconRefreshRateInMinutes) {
        this.beaconRefreshRateInMinutes = beaconRefreshRateInMinutes;
    }

    /**
     * in seconds, the default is 2 minutes
     */
    public void setBeaconTrackingRateInSeconds(int beaconTrackingRateInSeconds) {
        this.beaconTrackingRateInSeconds = beaconTrackingRateInSeconds;
    }

    public void setOptInUiConfig(OptInUiConfig optInUiConfig) {
        this.optInUiConfig = optInUiConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beaconRefreshRateInMinutes);
        dest.writeInt(beaconTrackingRateInSeconds);
        dest.writeLong(beaconHealthStatusUpdateIntervalInMillis);
        dest.writeString(beaconOptInActivityClass);
        // The nested config writes its own four ints through its writeToParcel.
        dest.writeParcelable(optInUiConfig, 0);
    }

    /**
     * Resource IDs for the opt-in screen: the layout to inflate, the opt-in view inside it, and
     * the yes and no buttons. Instances travel to the opt-in activity as an Intent extra, so every
     * field is a plain int that survives parceling.
     */
    public static class OptInUiConfig implements Parcelable {
        public static final Parcelable.Creator<OptInUiConfig> CREATOR = new Parcelable.Creator<OptInUiConfig>() {
            @Override
            public OptInUiConfig createFromParcel(Parcel source) {
                return new OptInUiConfig(source);
            }

            @Override
            public OptInUiConfig[] newArray(int size) {
                return new OptInUiConfig[size];
            }
        };

        int optInLayoutId;
        int optInViewId;
        int yesButtonViewId;
        int noButtonViewId;

        /**
         * The defaults point at the library's bundled opt-in layout and its view IDs.
         */
        public OptInUiConfig() {
            this(R.layout.gps_sdk_beacons__activity_optin,
                    R.id.gps_sdk_beacons__optin_view,
                    R.id.gps_sdk_beacons__optin_yes_button,
                    R.id.gps_sdk_beacons__optin_no_button);
        }

        public OptInUiConfig(int optInLayoutId,
                             int optInViewId,
                             int yesButtonViewId,
                             int noButtonViewId) {
            this.optInLayoutId = optInLayoutId;
            this.optInViewId = optInViewId;
            this.yesButtonViewId = yesButtonViewId;
            this.noButtonViewId = noButtonViewId;
        }

        /**
         * Reads the four ints in the same order writeToParcel writes them.
         */
        protected OptInUiConfig(Parcel in) {
            optInLayoutId = in.readInt();
            optInViewId = in.readInt();
            yesButtonViewId = in.readInt();
            noButtonViewId = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OptInUiConfig that = (OptInUiConfig) o;

            if (optInLayoutId != that.optInLayoutId) return false;
            if (optInViewId != that.optInViewId) return false;
            if (yesButtonViewId != that.yesButtonViewId) return false;
            return noButtonViewId == that.noButtonViewId;

        }

        public int getNoButtonViewId() {
            return noButtonViewId;
        }

        public int getOptInLayoutId() {
            return optInLayoutId;
        }

        public int getOptInViewId() {
            return optInViewId;
        }

        public int getYesButtonViewId() {
            return yesButtonViewId;
        }

        @Override
        public int hashCode() {
            // Combines the four IDs with a multiplier of 31, in the same order equals compares
            // them.
            int result = optInLayoutId;
            result = 31 * result + optInViewId;
            result = 31 * result + yesButtonViewId;
            result = 31 * result + noButtonViewId;
            return result;
        }

        public void setNoButtonViewId(int noButtonViewId) {
            this.noButtonViewId = noButtonViewId;
        }

        public void setOptInLayoutId(int optInLayoutId) {
            this.optInLayoutId = optInLayoutId;
        }

        public void setOptInViewId(int optInViewId) {
            this.optInViewId = optInViewId;
        }

        public void setYesButtonViewId(int yesButtonViewId) {
            this.yesButtonViewId = yesButtonViewId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(optInLayoutId);
            dest.writeInt(optInViewId);
            dest.writeInt(yesButtonViewId);
            dest.writeInt(noButtonViewId);
        }
    }
}
