/*
 * Serializable read-only record of one service offer: its id, name and content, and the provider's
 * id, name, face picture and phone, plus serverWeek and serverTime. It has no setters, so its
 * fields are filled only from outside, e.g. by deserializing.
 */
package com.elreza.zmkm.model;

import java.io.Serializable;

/** A service offer and the person who provides it. */
public class ServiceDetail implements Serializable {
	/**
	 * Fixed at 1 so serialized offers stay compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String serviceName;
	private String serviceContent;
	private String serverUserId;
	private String serverUserName;
	private String serverWeek;
	private String serverTime;
	private String userFace;
	private String phone;

	public String getId() { return id; }
	public String getServiceName() { return serviceName; }
	public String getServiceContent() { return serviceContent; }
	public String getServerUserId() { return serverUserId; }
	public String getServerUserName() { return serverUserName; }
	public String getServerWeek() { return serverWeek; }
	public String getServerTime() { return serverTime; }
	public String getUserFace() { return userFace; }
	public String getPhone() { return phone; }
}
