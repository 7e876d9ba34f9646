package com.example.Information;

import java.io.Serializable;

/**
 * Plain Serializable data holder for one enterprise row; X is the longitude and Y the latitude.
 */
public class EnterpriseList_Info implements Serializable {

	public int Id;
	public String Supplier;
	public String Image_url;
	public String Address;
	public String Mobile;
	public Double X;
	public Double Y;

	public EnterpriseList_Info(int id, String supplier, String image_url, String address, String mobile, Double x, Double y) {
		Id = id;
		Supplier = supplier;
		Image_url = image_url;
		Address = address;
		Mobile = mobile;
		X = x;
		Y = y;
	}

	public int getId() {
		return Id;
	}

	public String getSupplier() {
		return Supplier;
	}

	public String getImage_url() {
		return Image_url;
	}

	public String getAddress() {
		return Address;
	}

	public String getMobile() {
		return Mobile;
	}

	public Double getX() {
		return X;
	}

	public Double getY() {
		return Y;
	}

}
