/*
 * Holds a scenario's id, its type string and whether it is unlocked; unlock starts false, and
 * MainActivity sets it when the type is "free" or the id's row is paid.
 */
package com.ixnevex.bravoLang.learnChinese;

/**
 * A lesson scenario: "free" ones are always open, "upgrade" and "mission" ones need pro. Its id
 * keys its paid-product row.
 */
public class Scenario {
	private String id;
	private String type;
	private boolean unlock = false;
	private boolean pending = false;

	public Scenario(String _id, String _type){
		id = _id;
		type = _type;
	}

	public String getId(){
		return id;
	}

	public String getType(){
		return type;
	}

	public boolean getUnlock(){
		return unlock;
	}

	public void setUnlock(boolean _unlock){
		unlock = _unlock;
	}

	public void setPending(boolean _pending){
		pending = _pending;
	}
}
