package com.example.Information;

import java.io.Serializable;

/**
 * Plain Serializable data holder pairing an int ID with a colour name.
 */
public class ProductColor_Info implements Serializable {

	public int ID;
	public String Color;

	public ProductColor_Info(int iD, String color) {
		ID = iD;
		Color = color;
	}

	public int getID() {
		return ID;
	}

	public String getColor() {
		return Color;
	}

}
