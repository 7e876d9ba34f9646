/*
 * Serializable holder pairing an ID with a ProductsClassName and a color string. The single
 * constructor sets all three, and the public fields plus getters and setters expose them; it has
 * the same shape as ProsuctFrom_Info.
 */
package com.example.Information;

import java.io.Serializable;

public class EnterpriseFrom_Info implements Serializable{

	public int ID;
	public String ProductsClassName;
	public String color;

	public EnterpriseFrom_Info(int iD, String productsClassName, String color) {
		ID = iD;
		ProductsClassName = productsClassName;
		this.color = color;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getProductsClassName() {
		return ProductsClassName;
	}

	public void setProductsClassName(String productsClassName) {
		ProductsClassName = productsClassName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
