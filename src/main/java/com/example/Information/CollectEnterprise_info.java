/*
 * Serializable holder for one collected enterprise entry. Its only constructor sets all eight
 * fields at once. The fields stay public, so the getters, the setters and direct field access all
 * read and write the same state.
 */
package com.example.Information;

import java.io.Serializable;

public class CollectEnterprise_info implements Serializable{

	public int Id;
	public String Supplier;
	public String Image_Url;
	public String Address;
	public String Mobile;
	/**
	 * X and Y are boxed Double, so unlike the int fields they can hold null, and unboxing a null
	 * one into a double throws NullPointerException.
	 */
	public Double X;
	public Double Y;
	public int Scid;

	public CollectEnterprise_info(int id, String supplier, String image_Url, String address, String mobile, Double x,
			Double y, int scid) {
		Id = id;
		Supplier = supplier;
		Image_Url = image_Url;
		Address = address;
		Mobile = mobile;
		X = x;
		Y = y;
		Scid = scid;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getSupplier() {
		return Supplier;
	}

	public void setSupplier(String supplier) {
		Supplier = supplier;
	}

	public String getImage_Url() {
		return Image_Url;
	}

	public void setImage_Url(String image_Url) {
		Image_Url = image_Url;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public Double getX() {
		return X;
	}

	public void setX(Double x) {
		X = x;
	}

	public Double getY() {
		return Y;
	}

	public void setY(Double y) {
		Y = y;
	}

	public int getScid() {
		return Scid;
	}

	public void setScid(int scid) {
		Scid = scid;
	}

}
