/*
 * Serializable holder pairing an ID with a Purpose string; the only constructor sets both, and
 * public fields plus getters and setters expose them.
 */
package com.example.Information;

import java.io.Serializable;

public class ProductPurpose_Info implements Serializable {

	public int ID;
	public String Purpose;

	public ProductPurpose_Info(int iD, String purpose) {
		ID = iD;
		Purpose = purpose;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getPurpose() {
		return Purpose;
	}

	public void setPurpose(String purpose) {
		Purpose = purpose;
	}

}
