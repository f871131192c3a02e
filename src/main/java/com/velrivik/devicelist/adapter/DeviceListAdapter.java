/*
 * Binds each device to a row with its picture, name, online status and a new-device marker. The
 * marker appears when the device uid string stored in SPHelper contains this device's uid. Two
 * fixed product ids get bundled drawables. When the product id equals the device id, imagePath is
 * used as a drawable name. Otherwise imagePath is loaded through Glide. Offline devices get a
 * different status text and color and a visible cover view.
 */
package com.velrivik.devicelist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.utils.SPHelper;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

public class DeviceListAdapter extends BaseRvAdapter<TBDevice> {

    private List<TBDevice> data;

    public DeviceListAdapter(Context context, List<TBDevice> data) {
        super(context, data);
        this.data = data;
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.device_list_item_device_list;
    }

    @Override
    public void convert(BaseRvHolder holder, TBDevice item, int position) {
        ImageView deviceImage = holder.getView(R.id.iv_device_list_item_device_image);
        TextView deviceName = holder.getView(R.id.tv_device_list_device_name);
        TextView deviceStatus = holder.getView(R.id.tv_device_list_device_status);
        ImageView newImage = holder.getView(R.id.iv_device_list_new);
        View view_hor_divider = holder.getView(R.id.view_hor_divider);
        View view_ver_divider_left = holder.getView(R.id.view_ver_divider_left);
        View view_ver_divider_right = holder.getView(R.id.view_ver_divider_right);
        View cover = holder.getView(R.id.v_container_cover);
        // A substring match: e.g. a stored value of "a1,b2" with uid "b2" shows the marker; an
        // empty stored value or uid hides it.
        if (!TextUtils.isEmpty(SPHelper.getDeviceUid()) && !TextUtils.isEmpty(item.getDeviceUid()) && SPHelper.getDeviceUid().contains(item.getDeviceUid())) {
            newImage.setVisibility(View.VISIBLE);
        } else {
            newImage.setVisibility(View.GONE);
        }

        // Reset on every bind so a recycled row always shows these three views.
        deviceImage.setVisibility(View.VISIBLE);
        deviceName.setVisibility(View.VISIBLE);
        deviceStatus.setVisibility(View.VISIBLE);

        final TBDevice device = getItem(position);
        deviceName.setText(device.getDeviceName());
        // getProductId must be non-null, as equals is called on it.
        if (device.getProductId().equals("haidunxinfeng")) {
            deviceImage.setImageResource(R.drawable.haidun_freshair);
        } else if (device.getProductId().equals("haidunjingshui")) {
            deviceImage.setImageResource(R.drawable.haidun_waterpurifier);
        } else if (device.getProductId().equals(device.getDeviceId())) {
            // 本地设备的图片路径即drawable资源名
            deviceImage.setImageResource(context.getResources().getIdentifier(device.getImagePath(),
                    "drawable", context.getPackageName()));
        } else {
            // Remote pictures use the same default drawable while loading and on error.
            int defaultImageRes = R.drawable.home_equipmentdefault_image1;
            Glide.with(context).load(device.getImagePath()).apply(RequestOptions.errorOf(defaultImageRes))
                    .apply(RequestOptions.placeholderOf(defaultImageRes)).into(deviceImage);
        }

        // Every property is set in both branches because rows are recycled; the name color is the
        // same either way.
        if (device.isOnline()) {
            deviceStatus.setText(R.string.device_text_for_status_on_line);
            deviceStatus.setTextColor(context.getResources().getColor(R.color.color_text_garnet));
            deviceName.setTextColor(context.getResources().getColor(R.color.color_text_normal));
            cover.setVisibility(View.GONE);
        } else {
            deviceStatus.setText(R.string.device_text_for_status_off_line);
            deviceStatus.setTextColor(context.getResources().getColor(R.color.color_text_red));
            deviceName.setTextColor(context.getResources().getColor(R.color.color_text_normal));
            cover.setVisibility(View.VISIBLE);
        }
    }
}
