/*
 * Holds a profile read from the server: token, image server, ids, names, sex, signature, location,
 * job and duty, int flags, a message setting and addresses. It is Serializable, and every field
 * has only a getter.
 */
package com.elreza.zmkm.model;

import java.io.Serializable;
import java.util.LinkedList;

/** The logged-in account or another member's profile. */
public class User implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Not transient, so every serialized copy of a User carries the token.
	 */
	private String authtoken;
	private String imageServer;
	private String uid;
	private String wifiId;
	private String picurl;
	private String nickname;
	private String name;
	private int sex;
	private String signature;
	private String province;
	private String city;
	private String area;
	private String communityName;
	private String job;
	private String duty;
	/**
	 * isShowAlias and isHasSecurityAnswer are ints used as flags, and both are 0 until set.
	 */
	private int isShowAlias;
	private int isHasSecurityAnswer;
	private String recFmMsg;
	/**
	 * Java serialization writes this list only if its elements are Serializable, otherwise
	 * writeObject throws NotSerializableException. The getter returns the list itself, which may
	 * be null.
	 */
	private LinkedList<Address> addresses;

	public String getAuthtoken() { return authtoken; }
	public String getImageServer() { return imageServer; }
	public String getUid() { return uid; }
	public String getWifiId() { return wifiId; }
	public String getPicurl() { return picurl; }
	public String getNickname() { return nickname; }
	public String getName() { return name; }
	public int getSex() { return sex; }
	public String getSignature() { return signature; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getArea() { return area; }
	public String getCommunityName() { return communityName; }
	public String getJob() { return job; }
	public String getDuty() { return duty; }
	public int getIsShowAlias() { return isShowAlias; }
	public int getIsHasSecurityAnswer() { return isHasSecurityAnswer; }
	public String getRecFmMsg() { return recFmMsg; }
	public LinkedList<Address> getAddresses() { return addresses; }
}
