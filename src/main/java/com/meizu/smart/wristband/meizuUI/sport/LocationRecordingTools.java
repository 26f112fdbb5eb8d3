package com.meizu.smart.wristband.meizuUI.sport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects GPS fixes for a sport session, keeps a running path length in metres and passes each
 * accepted fix on to the registered listeners.
 */
public class LocationRecordingTools implements
		android.location.LocationListener {

	private static LocationRecordingTools instance;
	private final Context context;
	private LocationManager locationManager;
	private float distance;
	private List<Location> recordList;
	private List<LocationListener> listteners;

	private boolean bPause = false;
	// The first fix after a resume starts a new stretch: the gap covered while paused is not counted.
	private boolean bResumed = false;

	public LocationRecordingTools(Context context) {
		this.context = context;
		recordList = new ArrayList<Location>();
		listteners = new ArrayList<LocationListener>();

	}

	/**
	 * Creates one shared instance on first use; the context from that first call is kept and
	 * contexts passed later are ignored.
	 */
	public static LocationRecordingTools getInstance(Context context) {
		if (instance == null) {
			instance = new LocationRecordingTools(context);
		}
		return instance;
	}

	/**
	 * 开始定位
	 */
	public void startRecord() {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (ActivityCompat.checkSelfPermission(context,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat
						.checkSelfPermission(
								context,
								android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// TODO: Consider calling
			//    ActivityCompat#requestPermissions
			// here to request the missing permissions, and then overriding
			//   public void onRequestPermissionsResult(int requestCode, String[] permissions,
			//                                          int[] grantResults)
			// to handle the case where the user grants the permission. See the documentation
			// for ActivityCompat#requestPermissions for more details.
			return;
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);//最小时间间隔和最小距离设置为0，表示时时更新
		// Listeners and points are cleared after registering for updates, so listeners added
		// before startRecord are dropped; distance is not reset here, only stopRecord zeroes it.
		listteners.clear();
		recordList.clear();
	}

	/**
	 * 结束定位
	 */
	public void stopRecord() {
		// Cleanup runs only while at least one location permission is held.
		if (ActivityCompat.checkSelfPermission(context,
				android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat
						.checkSelfPermission(
								context,
								android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			recordList.clear();
			listteners.clear();
			distance = 0;
			bPause = false;
			if (locationManager != null)
				locationManager.removeUpdates(this);
		}
	}

	/**
	 * 添加定位监听
	 *
	 * @param listener
	 */
	public void addListener(LocationListener listener) {
		listteners.add(listener);
	}

	public void deleteListener(LocationListener listener) {
		listteners.remove(listener);
	}

	/**
	 * Returns the live list, which startRecord and stopRecord clear.
	 */
	public List<Location> getRecords() {
		return recordList;
	}

	public float getDistance() {
		return distance;
	}

	/**
	 * 暂停纪录
	 */
	public void pauseRecord() {
		bPause = true;
	}

	/**
	 * 恢复纪录
	 */
	public void resumeRecord() {
		bPause = false;
		bResumed = true;
	}

	@Override
	public void onLocationChanged(Location location) {
		// While paused, fixes are dropped entirely; the first fix after resume adds no distance, so
		// a 300 m gap covered while paused adds nothing.
		if (!bPause) {
			recordList.add(location);
			Log.i("recordList.add(location", "" + recordList.size());
			// Adds the segment between the newest and previous fix; fixes 10 m and then 15 m apart
			// give 25.
			if (recordList.size() >= 2 && !bResumed) {
				distance += Math.abs(recordList.get(recordList.size() - 1)
						.distanceTo(recordList.get(recordList.size() - 2)));
				Log.i("distance +=", "" + distance);
			}
			bResumed = false;

			for (LocationListener item : listteners) {
				item.onLocationChanged(location);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Returns null without permission; locationManager is set only by startRecord, so call that
	 * first.
	 */
	public Location getLastKnownLocation() {
		if (ActivityCompat.checkSelfPermission(context,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat
						.checkSelfPermission(
								context,
								android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			return null;
		}
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

}
