// Stand-in for Umeng's UpdateResponse: the newer version's name and notes.
package com.umeng.update;

public class UpdateResponse {
	public final String version;
	public final String notes;

	UpdateResponse(String version, String notes) {
		this.version = version;
		this.notes = notes;
	}
}
