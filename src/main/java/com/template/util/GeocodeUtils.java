/*
 * Looks up a latitude and longitude with Android's Geocoder in the default locale, keeps only the
 * first match, and copies its country, admin area, locality, sub-locality and thoroughfare into a
 * parcelable GeocodeModel. Any failure is logged through MLog and returns null, as does a lookup
 * with no result.
 */
package com.template.util;

import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;
import android.os.Parcelable;

import com.template.util.log.MLog;

import java.util.List;
import java.util.Locale;

/**
 * Turns a GPS position into the place names of the device's geocoder.
 */
public class GeocodeUtils {

    private static final String TAG = "GeocodeUtils";

    /**
     * @return the place at latitude, longitude, or null when the geocoder knows none
     */
    public static GeocodeModel locationWithGPS(double latitude, double longitude) {
        try {
            // getFromLocation can block on a network lookup and throws IOException when the
            // service is unavailable; the catch below turns that into null.
            List<Address> addresses = new Geocoder(BasicConfig.getInstance().getAppContext(), Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // Any of the copied fields may be null when the geocoder doesn't know that part of the
            // address.
            GeocodeModel model = new GeocodeModel();
            model.mCountry = address.getCountryName();
            model.mProvince = address.getAdminArea();
            model.mCity = address.getLocality();
            model.mArea = address.getSubLocality();
            model.mStreets = address.getThoroughfare();
            return model;
        } catch (Exception e) {
            MLog.error(TAG, "locationWithGPS fail", e);
            return null;
        }
    }

    /**
     * Address parts kept as plain strings so the model can be passed inside a Parcel.
     */
    public static class GeocodeModel implements Parcelable {
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mArea;
        public String mStreets;

        /**
         * Parcel unmarshalling looks up this static CREATOR to rebuild single models and arrays.
         */
        public static final Creator<GeocodeModel> CREATOR = new Creator<GeocodeModel>() {
            @Override
            public GeocodeModel createFromParcel(Parcel in) {
                return new GeocodeModel(in);
            }

            @Override
            public GeocodeModel[] newArray(int size) {
                return new GeocodeModel[size];
            }
        };

        public GeocodeModel() {
        }

        /**
         * Reads the five strings in the same order writeToParcel writes them; changing one order
         * without the other shifts every field.
         */
        protected GeocodeModel(Parcel in) {
            mCountry = in.readString();
            mProvince = in.readString();
            mCity = in.readString();
            mArea = in.readString();
            mStreets = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCountry);
            dest.writeString(mProvince);
            dest.writeString(mCity);
            dest.writeString(mArea);
            dest.writeString(mStreets);
        }
    }
}
