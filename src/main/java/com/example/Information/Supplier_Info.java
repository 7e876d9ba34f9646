package com.example.Information;

import java.io.Serializable;

/**
 * Plain Serializable data holder for one supplier row; X is the longitude and Y the latitude.
 */
public class Supplier_Info implements Serializable {

	public int Id;
	public String Supplier;
	public String Image_Url;
	public String Address;
	public String Phone;
	public Double X;
	public Double Y;

	public Supplier_Info(int id, String supplier, String image_Url, String address, String phone, Double x, Double y) {
		Id = id;
		Supplier = supplier;
		Image_Url = image_Url;
		Address = address;
		Phone = phone;
		X = x;
		Y = y;
	}

	public int getId() {
		return Id;
	}

	public String getSupplier() {
		return Supplier;
	}

	public String getImage_Url() {
		return Image_Url;
	}

	public String getAddress() {
		return Address;
	}

	public String getPhone() {
		return Phone;
	}

	public Double getX() {
		return X;
	}

	public Double getY() {
		return Y;
	}

}
