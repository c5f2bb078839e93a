/*
 * Holds a service's code, label, enabled flag and visible flag. All four are set only in the
 * constructor and are read through getters.
 */
package tripdata;

public class ServiceInfo {

	private String code;
	private String label;
	private boolean enabled;
	private boolean visible;

	public ServiceInfo(String code, String label, boolean enabled, boolean visible) {
		this.code = code;
		this.label = label;
		this.enabled = enabled;
		this.visible = visible;
	}

	public String getLabel() {
		return label;
	}


	public String getCode() {
		return code;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
