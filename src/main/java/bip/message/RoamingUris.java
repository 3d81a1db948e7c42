/*
 * Holds three content provider Uris as constants, parsed once when the class is initialized.
 */
package bip.message;

import android.net.Uri;

public abstract class RoamingUris {
    public static final Uri DEVICE_INFO_URI = Uri.parse("content://com.torleren.roaming.record/device_info");
    public static final Uri ORDER_INFO_URI = Uri.parse("content://com.torleren.roaming.record/order_info");
    public static final Uri ENABLED_ORDER_URI = Uri.parse("content://com.torleren.roaming.order/enabled_order");
}
