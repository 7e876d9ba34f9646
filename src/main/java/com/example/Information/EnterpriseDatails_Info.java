package com.example.Information;

import java.io.Serializable;

/**
 * Plain Serializable data holder for an enterprise's details; X is the longitude, Y the latitude, SC is 1 when it is in the user's favourites and SCID names that entry.
 */
public class EnterpriseDatails_Info implements Serializable {

	public int ID;
	public String Supplier;
	public String PicUrl;
	public String Profile;
	public String Address;
	public String Name;
	public String Mobile;
	public String Phone;
	public String Fax;
	public String Products;
	public String Business;
	public String Other;
	public Double X;
	public Double Y;
	public int SC;
	public int SCID;

	public EnterpriseDatails_Info(int iD, String supplier, String picUrl, String profile, String address, String name, String mobile, String phone, String fax, String products, String business, String other, Double x, Double y, int sC, int sCID) {
		ID = iD;
		Supplier = supplier;
		PicUrl = picUrl;
		Profile = profile;
		Address = address;
		Name = name;
		Mobile = mobile;
		Phone = phone;
		Fax = fax;
		Products = products;
		Business = business;
		Other = other;
		X = x;
		Y = y;
		SC = sC;
		SCID = sCID;
	}

	public String getSupplier() {
		return Supplier;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public String getProfile() {
		return Profile;
	}

	public String getAddress() {
		return Address;
	}

	public String getName() {
		return Name;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getPhone() {
		return Phone;
	}

	public String getFax() {
		return Fax;
	}

	public String getProducts() {
		return Products;
	}

	public String getBusiness() {
		return Business;
	}

	public String getOther() {
		return Other;
	}

	public Double getX() {
		return X;
	}

	public Double getY() {
		return Y;
	}

	public int getSc() {
		return SC;
	}

	public int getScid() {
		return SCID;
	}

}
