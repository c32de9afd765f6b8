/*
 * Feeds a list of DeviceInfo entries into a RecyclerView, inflating one device_item row per item
 * and filling it with the device name and an online or offline icon. Each holder wires its row
 * click to whatever listener the adapter holds at click time, passing the row view and its adapter
 * position. setDevices swaps the whole list and redraws every row.
 */
package com.mirivo.com.bolt.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivo.com.bolt.R;

import java.util.ArrayList;

import models.DeviceInfo;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>  {

    private Context context;

    private ArrayList<DeviceInfo> devices;

    /**
     * Each DeviceAdapter keeps its own listener; the last call to setOnItemClickListener wins.
     */
    private DeviceItemClickListener clickListener;

    public DeviceAdapter(Context context, ArrayList<DeviceInfo> devices){
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, whether it came from the constructor or from setDevices, or
        // this call throws.
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        DeviceInfo deviceInfo = this.devices.get(position);
        holder.devicename.setText(deviceInfo.getName());

        // Only the exact, case-sensitive string "online" shows the active icon; "Online" or
        // "offline" both show the offline icon, and a null status throws here.
        if(deviceInfo.getStatus().equals("online")) {
            holder.devicestatus.setImageResource(R.drawable.active);
        }
        else{
            holder.devicestatus.setImageResource(R.drawable.offline);
        }
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Non-static, so onClick reads the enclosing adapter's clickListener when the click happens; a
     * listener set after the rows were bound is still used.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.devicename)
        TextView devicename;

        @BindView(R.id.devicestatus)
        ImageView devicestatus;

        @BindView(R.id.row)
        LinearLayout row;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind must run before row is touched, since it is what fills the
            // annotated fields.
            ButterKnife.bind(this, itemView);
            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Clicks that arrive before any listener is set are dropped.
            if (clickListener != null) {
                if (v.getId() == R.id.row) {
                    // The position can be RecyclerView.NO_POSITION (-1) if the item's position is
                    // not yet known after a data change.
                    clickListener.onItemClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    public interface DeviceItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(DeviceItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setDevices(ArrayList<DeviceInfo> devices){
        this.devices = devices;
        // No per-item change is reported, so every visible row is rebound; the new list is kept by
        // reference.
        notifyDataSetChanged();
    }
}
