/*
 * Holds the app credentials and icon sizes for the tracker, filled through the fluent Builder,
 * plus the two backend base URLs that QTracker hands to its network service and bitmap manager.
 */
package com.calvetra.sdk.qtracker.core;

public class QConfig {
	// The backend setting (scheme://host:port) replaces both hosts; AUTH keeps its path prefix.
	protected final static String AUTH_SERVER = System.getProperty("cehl.backend", "https://auth.service.example") + "/auth";
	protected final static String CORE_SERVER = System.getProperty("cehl.backend", "https://core.service.example");
	
	private String appId;
	private String appSecret;
	/**
	 * Used when Builder.iconSize is never called; QTracker passes it to the bitmap manager.
	 */
	private int iconSize = 60;
	private int mapIconSize = 20;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public int getIconSize() {
		return iconSize;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public int getMapIconSize() {
		return mapIconSize;
	}

	public void setMapIconSize(int mapIconSize) {
		this.mapIconSize = mapIconSize;
	}

	/**
	 * Each setter writes straight into one QConfig created with the builder, and build() returns
	 * that same object, so calling a setter after build() still changes the config already handed
	 * out.
	 */
	public static class Builder {

		private QConfig mInstance = new QConfig();

		public Builder appId(String appId) {
			mInstance.setAppId(appId);
			return this;
		}

		public Builder secret(String appSecret) {
			mInstance.setAppSecret(appSecret);
			return this;
		}

		public Builder iconSize(int iconSize) {
			mInstance.setIconSize(iconSize);
			return this;
		}

		public Builder mapIconSize(int mapIconSize) {
			mInstance.setMapIconSize(mapIconSize);
			return this;
		}

		public QConfig build() {
			return mInstance;
		}
	}

}
