/*
 * Gson-mapped pair of project UUID and version id, read from and written to JSON under the
 * snake_case names set by @SerializedName.
 */
package app.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class ProjectVersion {
	@SerializedName("version_id")
	public String versionId;
	@SerializedName("prj_uuid")
	public String prjUuid;

	public ProjectVersion() {
	}

	public String getPrjUuid() {
		return this.prjUuid;
	}

	public String getVersionId() {
		return this.versionId;
	}

	public void setPrjUuid(String prjUuid) {
		this.prjUuid = prjUuid;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String toString() {
		// Builds a fresh Gson on each call and renders this object as JSON text.
		return (new GsonBuilder()).create().toJson(this);
	}
}
