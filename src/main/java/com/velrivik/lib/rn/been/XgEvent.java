/*
 * Carries an event name plus one optional argument of each kind (int, float, string, object) and
 * can be sent through a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: action, intArg, floatArg, strArg, objArg. CREATOR uses that constructor to
 * rebuild the event on the receiving side.
 */
package com.velrivik.lib.rn.been;

import android.os.Parcel;
import android.os.Parcelable;

public class XgEvent implements Parcelable {

    private String action;
    private int intArg;
    private float floatArg;
    private String strArg;
    /**
     * Must be null or a Parcelable whenever the event is parcelled, since writeToParcel casts it.
     */
    private Object objArg;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getIntArg() {
        return intArg;
    }

    public void setIntArg(int intArg) {
        this.intArg = intArg;
    }

    public float getFloatArg() {
        return floatArg;
    }

    public void setFloatArg(float floatArg) {
        this.floatArg = floatArg;
    }

    public String getStrArg() {
        return strArg;
    }

    public void setStrArg(String strArg) {
        this.strArg = strArg;
    }

    public Object getObjArg() {
        return objArg;
    }

    public void setObjArg(Object objArg) {
        this.objArg = objArg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.action);
        parcel.writeInt(this.intArg);
        parcel.writeFloat(this.floatArg);
        parcel.writeString(this.strArg);
        // A non-Parcelable objArg makes this cast throw ClassCastException; a null one is written
        // as null and read back as null.
        parcel.writeParcelable((Parcelable)this.objArg, i);
    }

    /**
     * Lets callers build an empty event and fill it through the setters; the Parcel constructor is
     * used only by CREATOR.
     */
    public XgEvent() {}

    protected XgEvent(Parcel in) {
        this.action = in.readString();
        this.intArg = in.readInt();
        this.floatArg = in.readFloat();
        this.strArg = in.readString();
        // XgEvent's own class loader must be able to load the class of the stored object, or
        // reading fails.
        this.objArg = in.readParcelable(XgEvent.class.getClassLoader());
    }

    public static final Parcelable.Creator<XgEvent> CREATOR = new Parcelable.Creator<XgEvent>() {
        @Override
        public XgEvent createFromParcel(Parcel source) {
            return new XgEvent(source);
        }

        @Override
        public XgEvent[] newArray(int size) {
            return new XgEvent[size];
        }
    };

    @Override
    public String toString() {
        return "XgEvent{" +
                "action='" + action + '\'' +
                ", intArg=" + intArg +
                ", floatArg=" + floatArg +
                ", strArg='" + strArg + '\'' +
                ", objArg=" + objArg +
                '}';
    }
}
