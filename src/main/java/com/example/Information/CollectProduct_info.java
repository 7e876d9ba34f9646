/*
 * Serializable holder for one collected product: ID, product text, image URL and PCID. The single
 * constructor sets all four, and they are exposed both as public fields and through getters and
 * setters; there is no no-arg constructor.
 */
package com.example.Information;

import java.io.Serializable;

public class CollectProduct_info implements Serializable{

	public int ID;
	public String Products;
	public String Image_Url;
	public int PCID;

	public CollectProduct_info(int iD, String products, String image_Url, int pCID) {
		ID = iD;
		Products = products;
		Image_Url = image_Url;
		PCID = pCID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getProducts() {
		return Products;
	}

	public void setProducts(String products) {
		Products = products;
	}

	public String getImage_Url() {
		return Image_Url;
	}

	public void setImage_Url(String image_Url) {
		Image_Url = image_Url;
	}

	public int getPCID() {
		return PCID;
	}

	public void setPCID(int pCID) {
		PCID = pCID;
	}

	

}
