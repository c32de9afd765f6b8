/*
 * Rebuilds a StatusBundle from a safe-parcel. validateObjectHeader returns the object's end
 * offset, the loop reads one field header at a time until that offset, and ensureAtEnd throws if
 * the fields ran past it.
 */
package signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads StatusBundle's fields 1 to 3 back; unknown fields are skipped.
 */
public class StatusBundleCreator implements Parcelable.Creator<StatusBundle> {
    @Override
    public StatusBundle createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields that never arrive keep these defaults of 0, 0 and null; a field sent twice keeps
        // its last value.
        int version = 0;
        int statusCode = 0;
        Bundle data = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    data = SafeParcelReader.createBundle(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StatusBundle(version, statusCode, data);
    }

    @Override
    public StatusBundle[] newArray(int size) {
        return new StatusBundle[size];
    }
}
