/*
 * Safe-parcelable value carrying a version, a status code and a Bundle. writeToParcel writes them
 * as fields 1, 2 and 3 inside one object header, and CREATOR rebuilds instances from a parcel.
 */
package signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class StatusBundle extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusBundle> CREATOR = new StatusBundleCreator();
    private int statusCode;
    private Bundle data;
    final int version;

    StatusBundle(int version, int statusCode, Bundle data) {
        this.version = version;
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned start position is passed to finishObjectHeader so the object's total length
        // can be filled in once all fields are written.
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.version);
        SafeParcelWriter.writeInt(dest, 2, this.getStatusCode());
        // With false as the last argument, a null bundle is left out instead of being written as
        // an explicit null.
        SafeParcelWriter.writeBundle(dest, 3, this.data, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
