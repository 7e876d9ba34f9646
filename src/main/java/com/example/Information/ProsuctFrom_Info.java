/*
 * Serializable holder with ID, ProductsClassName and color, built only through its three-argument
 * constructor. It has the same fields as EnterpriseFrom_Info.
 */
package com.example.Information;

import java.io.Serializable;

public class ProsuctFrom_Info implements Serializable{

	public int ID;
	public String ProductsClassName;
	public String color;

	/**
	 * The ProductsClassName parameter shadows the field, so "this." is needed for the assignment
	 * to reach the field.
	 */
	public ProsuctFrom_Info(int iD, String ProductsClassName,String color) {
		ID = iD;
		this.ProductsClassName = ProductsClassName;
		this.color =color;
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

	public void setProductsClassName(String ProductsClassName) {
		this.ProductsClassName = ProductsClassName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	


}
