/*
 * Serializable holder for an entry's own ID, a SupplierID and an image URL. All three are set by
 * the single constructor and exposed as public fields alongside getters and setters.
 */
package com.example.Information;

import java.io.Serializable;

public class PhotoAlbum_Info implements Serializable{

	public int ID;
	public int SupplierID;
	public String Image_Url;
	public PhotoAlbum_Info(int iD, int supplierID, String image_Url) {
		ID = iD;
		SupplierID = supplierID;
		Image_Url = image_Url;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getSupplierID() {
		return SupplierID;
	}
	public void setSupplierID(int supplierID) {
		SupplierID = supplierID;
	}
	public String getImage_Url() {
		return Image_Url;
	}
	public void setImage_Url(String image_Url) {
		Image_Url = image_Url;
	}

	

}
