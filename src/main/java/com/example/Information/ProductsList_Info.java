/*
 * Serializable holder with an ID, product text and an image URL. The single constructor fills all
 * three, which stay public alongside getters and setters; CollectProduct_info has these fields
 * plus PCID.
 */
package com.example.Information;

import java.io.Serializable;

public class ProductsList_Info implements Serializable{

	public int ID;
	public String Products;
	public String Image_Url;

	public ProductsList_Info(int iD, String products, String image_Url) {
		ID = iD;
		Products = products;
		Image_Url = image_Url;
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

	

}
