package com.example.Information;

import java.io.Serializable;

/**
 * Plain Serializable data holder for a product's details; Pc is 1 when it is in the user's favourites and Pcid names that entry.
 */
public class ProductDetails_Info implements Serializable {

	public int Id;
	public String Name;
	public String Image_url;
	public String From;
	public String Color;
	public String Purpose;
	public int Pc;
	public int Pcid;
	public String Cd;

	public ProductDetails_Info(int id, String name, String image_url, String from, String color, String purpose, int pc, int pcid, String cd) {
		Id = id;
		Name = name;
		Image_url = image_url;
		From = from;
		Color = color;
		Purpose = purpose;
		Pc = pc;
		Pcid = pcid;
		Cd = cd;
	}

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getImage_url() {
		return Image_url;
	}

	public String getFrom() {
		return From;
	}

	public String getColor() {
		return Color;
	}

	public String getPurpose() {
		return Purpose;
	}

	public int getPc() {
		return Pc;
	}

	public int getPcid() {
		return Pcid;
	}

	public String getCd() {
		return Cd;
	}

}
