/*
 * Holds a read-only service type with both an id and a service_uuid, a name, content text and a
 * phone number, all strings.
 */
package com.elreza.zmkm.model;

public class ServiceType {
	private String id;
	private String service_uuid;
	private String serviceName;
	private String serviceContent;
	private String phone;

	public String getId() { return id; }
	public String getService_uuid() { return service_uuid; }
	public String getServiceName() { return serviceName; }
	public String getServiceContent() { return serviceContent; }
	public String getPhone() { return phone; }
}
