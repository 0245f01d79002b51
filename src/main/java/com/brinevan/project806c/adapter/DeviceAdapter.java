/*
 * Shows a list of devices, each row with a name and a radio button, and lets at most one device be
 * selected at a time. The adapter keeps a reference to the caller's list, not a copy, so the
 * selection flags it sets are visible to whoever built that list. Tapping a row selects it and
 * clears every other row, and tapping the selected row again clears them all.
 */
package com.brinevan.project806c.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.bean.Device;

import java.util.List;

/**
 * <p>Description： 设备列表适配器   </p>
 */

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private Context mContext;
    private List<Device> devices;

    public DeviceAdapter(Context context, List<Device> deviceList) {
        this.devices = deviceList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_device_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Device device = devices.get(position);
        if (device != null) {
            holder.deviceName.setText(device.getDeviceName());
            holder.selectRadio.setChecked(device.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < devices.size(); i++) {
                        // Selection is rebuilt for every row on each tap. Example with three
                        // unselected devices: tapping row 1 gives [false, true, false], and
                        // tapping row 1 again gives [false, false, false].
                        devices.get(i).setSelected(i == position && !devices.get(i).isSelected());
                    }
                    // The whole list is rebound, not just the tapped row, because the row that was
                    // selected before must also uncheck its radio button.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView deviceName;
        RadioButton selectRadio;

        private ViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.deviceName_textView);
            selectRadio = itemView.findViewById(R.id.select_radio);
        }
    }
}
