/*
 * Process-wide singleton holding one key, value and timestamp, not a map. Each setter overwrites
 * only its own field, so a new key keeps the old value and time until those are set too.
 */
package com.renvozo.makeup.beauty.trymakeup.session;

public class KeyValueCache {

	public static KeyValueCache getInstance(){
		return InstanceHolder.instance;
	}

	private KeyValueCache(){
	}

	private String key;
	private String value;
	private long timestamp;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * The holder class is initialised on the first getInstance call, which the JVM does once and
	 * thread-safely.
	 */
	private static class InstanceHolder{
		private static final KeyValueCache instance = new KeyValueCache();
	}

}
