/*
 * Shows WifiNetwork entries in a RecyclerView, one wifinetwork_item row each. Each row gets the
 * SSID, a band label, a lock icon with security text, and a signal icon chosen from the level. Row
 * clicks go to a listener held in a static field, so every WifiListingAdapter instance shares one
 * listener, and the latest setOnItemClickListener call on any instance receives clicks from all of
 * them. setNetworks replaces the list and redraws every row.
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

import models.WifiNetwork;

public class WifiListingAdapter extends RecyclerView.Adapter<WifiListingAdapter.wifiViewHolder> {

    private Context context;
    private ArrayList<WifiNetwork> networks;
    /**
     * Being static, the listener stays referenced until it is replaced, even after every adapter
     * instance is gone.
     */
    private static WifiItemClickListener clickListener;

    public WifiListingAdapter(Context context, ArrayList<WifiNetwork> networks){
        this.context = context;
        this.networks = networks;
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WifiListingAdapter.wifiViewHolder holder, int position) {

        WifiNetwork wifiNetwork = this.networks.get(position);
        holder.wifiname.setText(wifiNetwork.getSsid());

        // Set Frequncy of the SSID

        if(wifiNetwork.getFrequency() > 2500)
        {
            holder.wifiFrequency.setText("5GHz");
            holder.wifiFrequency.setTextColor(context.getResources().getColor(R.color.red));

        }
        else
        {
            holder.wifiFrequency.setText("2.4GHz");
            holder.wifiFrequency.setTextColor(context.getResources().getColor(R.color.appgreen));
        }

        //Set status of the network

        //OPEN NETWORK
        if(wifiNetwork.isOpen()){
            // INVISIBLE rather than GONE keeps the lock's space, so text does not shift between
            // open and secured rows.
            holder.lock.setVisibility(View.INVISIBLE);
            holder.security.setText("None");
        }
        else{
            holder.lock.setVisibility(View.VISIBLE);
            // For example, if getSecurity returns "WPA2", the row shows "Secured with WPA2".
            holder.security.setText("Secured with " + wifiNetwork.getSecurity());
        }

        //Set the signalstrength
        switch (wifiNetwork.getSignalLevel()) {
            //Lowest Confidence level
            case 0:{
                holder.signalstrength.setImageResource(R.drawable.wifi1);
                break;
            }
            case 1:{
                holder.signalstrength.setImageResource(R.drawable.wifi2);
                break;
            }
            case 2:{
                holder.signalstrength.setImageResource(R.drawable.wifi3);
                break;
            }
            case 3:{
                holder.signalstrength.setImageResource(R.drawable.wifi4);
                break;
            }

        }
    }

    @NonNull
    @Override
    public WifiListingAdapter.wifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.wifinetwork_item, parent, false);
        return new wifiViewHolder(view);
    }

    /**
     * Static nested class, so onClick reaches the static clickListener without needing an adapter
     * instance.
     */
    public static class wifiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.wifiname)
        TextView wifiname;

        @BindView(R.id.securitytext)
        TextView security;

        @BindView(R.id.signalstrength)
        ImageView signalstrength;

        @BindView(R.id.lock)
        ImageView lock;

        @BindView(R.id.row)
        LinearLayout row;

        @BindView(R.id.wifi_frequency)
        TextView wifiFrequency;

        public wifiViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (clickListener != null) {
                if (v.getId() == R.id.row) {
                    // The listener gets the whole item view and the holder's current adapter
                    // position, which is -1 (NO_POSITION) when that position is not yet known.
                    clickListener.onItemClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    public interface WifiItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(WifiItemClickListener itemClickListener){
        WifiListingAdapter.clickListener = itemClickListener;
    }

    public void setNetworks(ArrayList<WifiNetwork> networks){
        this.networks = networks;
        // No per-item change is reported, so every visible row is rebound; the list is held by
        // reference, as in the constructor.
        notifyDataSetChanged();
    }
}
