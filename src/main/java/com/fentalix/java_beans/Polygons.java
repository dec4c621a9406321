/*
 * Holds one map area together with its details: name, contact numbers, beat, station, a status
 * flag, a latitude/longitude pair and the boundary point list. It is Parcelable, so it can travel
 * in Android Bundles and Intents. writeToParcel and the Parcel constructor must handle the fields
 * in exactly the same order, and CREATOR joins the two. Everything else is plain get/set access.
 */
package com.fentalix.java_beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Polygons implements Parcelable {

	String name,mobileNo,beatOfficer,policeStation,beat,shoMobileNo;
	public String getShoMobileNo() {
		return shoMobileNo;
	}

	public void setShoMobileNo(String shoMobileNo) {
		this.shoMobileNo = shoMobileNo;
	}

	double latitude, longitude;
	boolean status;

	public String getPoliceStation() {
		return policeStation;
	}

	public void setPoliceStation(String policeStation) {
		this.policeStation = policeStation;
	}

	ArrayList<LatLng> latLngArrayList;

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getBeatOfficer() {
		return beatOfficer;
	}

	public void setBeatOfficer(String beatOfficer) {
		this.beatOfficer = beatOfficer;
	}

	public String getBeat() {
		return beat;
	}

	public void setBeat(String beat) {
		this.beat = beat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public ArrayList<LatLng> getLatLngArrayList() {
		return latLngArrayList;
	}

	public void setLatLngArrayList(ArrayList<LatLng> latLngArrayList) {
		this.latLngArrayList = latLngArrayList;
	}

	/**
	 * Strings and the point list start null, the doubles start at 0, and status starts false.
	 */
	public Polygons() {
	}

	/**
	 * shoMobileNo is not included in this output.
	 */
	@Override
	public String toString() {
		return "Polygons{" +
				"name='" + name + '\'' +
				", status=" + status +
				", mobileNo='" + mobileNo + '\'' +
				", beatOfficer='" + beatOfficer + '\'' +
				", policeStation='" + policeStation + '\'' +
				", beat='" + beat + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", latLngArrayList=" + latLngArrayList +
				'}';
	}

	@Override
	public int describeContents() {
		// 0 means the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		// Stored as a byte, 1 for true and 0 for false. The reader treats any non-zero byte as
		// true.
		dest.writeByte(this.status ? (byte) 1 : (byte) 0);

		dest.writeString(this.mobileNo);
		dest.writeString(this.beatOfficer);
		dest.writeString(this.policeStation);
		dest.writeString(this.beat);
		// Written right after beat; the constructor must read it at the same position.
		dest.writeString(this.shoMobileNo);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		// writeTypedList also encodes a null list, which createTypedArrayList reads back as null.
		dest.writeTypedList(this.latLngArrayList);
	}

	/**
	 * Reads the values back in the write order. Swapping any two reads would load values into the
	 * wrong fields.
	 */
	protected Polygons(Parcel in) {
		this.name = in.readString();
		this.status = in.readByte() != 0;
		this.mobileNo = in.readString();
		this.beatOfficer = in.readString();
		this.policeStation = in.readString();
		this.beat = in.readString();
		this.shoMobileNo =in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.latLngArrayList = in.createTypedArrayList(LatLng.CREATOR);
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel and to allocate arrays of them.
	 */
	public static final Parcelable.Creator<Polygons> CREATOR = new Parcelable.Creator<Polygons>() {
		@Override
		public Polygons createFromParcel(Parcel source) {
			return new Polygons(source);
		}

		@Override
		public Polygons[] newArray(int size) {
			return new Polygons[size];
		}
	};
}
