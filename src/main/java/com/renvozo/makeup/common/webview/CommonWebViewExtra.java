/*
 * Carries the URL, the title and the caller's origin tag for a web view screen. It is parcelable,
 * so it can travel in intent extras and fragment arguments.
 */
package com.renvozo.makeup.common.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonWebViewExtra implements Parcelable {
    public String mUrl;
    public String mTitle;
    public String mFrom;

    public CommonWebViewExtra() {
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them (url, title, from),
     * or the values land in the wrong fields.
     */
    protected CommonWebViewExtra(Parcel in) {
        this.mUrl = in.readString();
        this.mTitle = in.readString();
        this.mFrom = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUrl);
        dest.writeString(this.mTitle);
        dest.writeString(this.mFrom);
    }

    public static final Parcelable.Creator<CommonWebViewExtra> CREATOR = new Parcelable.Creator<CommonWebViewExtra>() {
        @Override
        public CommonWebViewExtra createFromParcel(Parcel source) {
            return new CommonWebViewExtra(source);
        }

        @Override
        public CommonWebViewExtra[] newArray(int size) {
            return new CommonWebViewExtra[size];
        }
    };
}
