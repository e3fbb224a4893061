// Stand-in for the Tencent cloud OCR SDK ID card result (not served): the fields read from a card.
package com.tencent.cloud.huiyansdkocr.net.resultmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class EXIDCardResult implements Parcelable {
    public String name;
    public String cardNum;
    public String sex;
    public String address;
    public String nation;
    public String birth;
    public String office;
    public String validDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cardNum);
        dest.writeString(sex);
        dest.writeString(address);
        dest.writeString(nation);
        dest.writeString(birth);
        dest.writeString(office);
        dest.writeString(validDate);
    }
}
