/*
 * Turns the last cached network or GPS fix into a locality name with a single reverse-geocode
 * lookup. It returns a holder whose name stays empty when there is no fix, the result is empty or
 * any error occurs.
 */
package com.cylatix.mm.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * 工具类 <br />
 * 功能:由最近一次定位得到所在城市(需在后台线程调用) <br />
 */
public class ILocationUtils {

	public static class ILocationInfo {
		private String cityName = "";

		public String getCityName() {
			return cityName;
		}
	}

	/**
	 * 没有定位或无法解析时城市名为空字符串
	 */
	public static ILocationInfo getCityName(Context context) {
		ILocationInfo locationInfo = new ILocationInfo();
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// The network provider is tried first, and GPS only when network has no cached fix.
			// Neither call starts a new position request.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location != null) {
				// Geocoder may do network I/O. Its exceptions are caught below, which leaves the
				// name empty.
				List<Address> addresses = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
					locationInfo.cityName = addresses.get(0).getLocality();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationInfo;
	}
}
