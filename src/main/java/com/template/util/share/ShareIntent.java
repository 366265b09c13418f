/*
 * Carries the share screen's parameters as a Parcelable so they can travel in an Intent or Bundle
 * between activities. writeToParcel and the Parcel constructor must handle the fields in the same
 * order with the same types, because a parcel stores no field names. A field added on one side
 * only shifts every later value. ShareIntentBuilder fills one instance through chained setters,
 * and build returns that same instance.
 */
package com.template.util.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share screen shows and reports: the made video or picture (url), its material and the
 * flags sent with share statistics. shareType 1 is a video post, 2 a picture. Built with
 * {@link ShareIntentBuilder}.
 */
public class ShareIntent implements Parcelable {
    public int shareType;
    public String from;
    public String url;
    public String previewUrl;
    public String biID;
    public String biName;
    public String blStrategy;
    public String dispatchID;
    public String strategy;
    public String needPay;
    public String userIsVip;
    public String title;
    public Bundle bundle;
    /** The request code of a share screen started for a result, -1 for none. */
    public int requestCode = -1;

    public ShareIntent() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: one int, eleven strings, the bundle,
     * then requestCode.
     */
    protected ShareIntent(Parcel in) {
        shareType = in.readInt();
        from = in.readString();
        url = in.readString();
        previewUrl = in.readString();
        biID = in.readString();
        biName = in.readString();
        blStrategy = in.readString();
        dispatchID = in.readString();
        strategy = in.readString();
        needPay = in.readString();
        userIsVip = in.readString();
        title = in.readString();
        // Uses this class's loader so that Parcelables of the app's own classes inside the bundle
        // can be rebuilt; a null bundle written by writeBundle reads back as null.
        bundle = in.readBundle(getClass().getClassLoader());
        // Overwrites the -1 default with whatever value was written, so a parcelled intent keeps
        // its request code.
        requestCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeString(from);
        dest.writeString(url);
        dest.writeString(previewUrl);
        dest.writeString(biID);
        dest.writeString(biName);
        dest.writeString(blStrategy);
        dest.writeString(dispatchID);
        dest.writeString(strategy);
        dest.writeString(needPay);
        dest.writeString(userIsVip);
        dest.writeString(title);
        dest.writeBundle(bundle);
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this public static field named CREATOR by reflection when it rebuilds
     * instances from a parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<ShareIntent> CREATOR = new Creator<ShareIntent>() {
        @Override
        public ShareIntent createFromParcel(Parcel in) {
            return new ShareIntent(in);
        }

        @Override
        public ShareIntent[] newArray(int size) {
            // Gives an empty array of the requested size, used when a parcel holds an array of
            // these objects.
            return new ShareIntent[size];
        }
    };

    public static class ShareIntentBuilder {
        /**
         * The builder owns a single instance and never copies it, so every setter writes straight
         * into the object that build will return.
         */
        private final ShareIntent intent = new ShareIntent();

        public ShareIntentBuilder setShareType(int shareType) {
            intent.shareType = shareType;
            return this;
        }

        public ShareIntentBuilder setFrom(String from) {
            intent.from = from;
            return this;
        }

        public ShareIntentBuilder setUrl(String url) {
            intent.url = url;
            return this;
        }

        public ShareIntentBuilder setPreviewUrl(String previewUrl) {
            intent.previewUrl = previewUrl;
            return this;
        }

        public ShareIntentBuilder setBiID(String biID) {
            intent.biID = biID;
            return this;
        }

        public ShareIntentBuilder setBiName(String biName) {
            intent.biName = biName;
            return this;
        }

        public ShareIntentBuilder setBlStrategy(String blStrategy) {
            intent.blStrategy = blStrategy;
            return this;
        }

        public ShareIntentBuilder setDispatchID(String dispatchID) {
            intent.dispatchID = dispatchID;
            return this;
        }

        public ShareIntentBuilder setStrategy(String strategy) {
            intent.strategy = strategy;
            return this;
        }

        public ShareIntentBuilder setNeedPay(String needPay) {
            intent.needPay = needPay;
            return this;
        }

        public ShareIntentBuilder setUserIsVip(String userIsVip) {
            intent.userIsVip = userIsVip;
            return this;
        }

        public ShareIntentBuilder setTitle(String title) {
            intent.title = title;
            return this;
        }

        public ShareIntentBuilder setBundle(Bundle bundle) {
            intent.bundle = bundle;
            return this;
        }

        public ShareIntentBuilder setRequestCode(int requestCode) {
            intent.requestCode = requestCode;
            return this;
        }

        /**
         * Returns the builder's own instance, so calling build twice gives the same object, and
         * setters called afterwards still change the object already handed out.
         */
        public ShareIntent build() {
            return intent;
        }
    }
}
