/*
 * Looks up the device row's name text, status icon and row layout inside the given root view and
 * stores them into the holder's fields. Construction fails if any of these views is missing or has
 * the wrong type.
 */
package com.mirivo.com.bolt.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.Utils;

public class DeviceAdapter$DeviceViewHolder_ViewBinding implements Unbinder
{
    private DeviceAdapter.DeviceViewHolder target;

    public DeviceAdapter$DeviceViewHolder_ViewBinding(DeviceAdapter.DeviceViewHolder target, View source) {
        this.target = target;

        target.devicename = Utils.findRequiredViewAsType(source, R.id.devicename, "field 'devicename'", TextView.class);
        target.devicestatus = Utils.findRequiredViewAsType(source, R.id.devicestatus, "field 'devicestatus'", ImageView.class);
        target.row = Utils.findRequiredViewAsType(source, R.id.row, "field 'row'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DeviceAdapter.DeviceViewHolder target = this.target;
        // The target is cleared before the fields, so a second unbind finds null and throws; each
        // binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.devicename = null;
        target.devicestatus = null;
        target.row = null;
    }
}
