/*
 * Serializable holder for one gift order: product and shop, prices, order identifiers, dates,
 * location, pictures and the payment notify addresses. Only productName, totalPrice, orderId, url,
 * the two notify URLs and userPic have setters. The remaining fields get their values only without
 * setters, such as by deserializing.
 */
package com.elreza.zmkm.model;

import java.io.Serializable;

/** A gift order. */
public class Pay implements Serializable {
	/**
	 * Fixed at 1, so serialized orders stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String productName;
	private String shopName;
	private String description;
	private String giftType;
	/**
	 * Prices, counts and dates are kept as text, so any arithmetic or comparison needs parsing
	 * first.
	 */
	private String price;
	private String oldPrice;
	private String totalPrice;
	private String phone;
	private String orderNum;
	private String orderId;
	private String createDate;
	private String payDate;
	private String endDate;
	private String num;
	/**
	 * The only numeric field, held as an int.
	 */
	private int isUsed;
	private String pic;
	private String url;
	private String address;
	/**
	 * Coordinates are strings, not numbers.
	 */
	private String longitude;
	private String latitude;
	private String notify_url_wx;
	private String notify_url;
	private String userPic;

	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getShopName() { return shopName; }
	public String getDescription() { return description; }
	public String getGiftType() { return giftType; }
	public String getPrice() { return price; }
	public String getOldPrice() { return oldPrice; }
	public String getTotalPrice() { return totalPrice; }
	public void setTotalPrice(String totalPrice) { this.totalPrice = totalPrice; }
	public String getPhone() { return phone; }
	public String getOrderNum() { return orderNum; }
	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getCreateDate() { return createDate; }
	public String getPayDate() { return payDate; }
	public String getEndDate() { return endDate; }
	public String getNum() { return num; }
	public int getIsUsed() { return isUsed; }
	public String getPic() { return pic; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getAddress() { return address; }
	public String getLongitude() { return longitude; }
	public String getLatitude() { return latitude; }
	public String getNotify_url_wx() { return notify_url_wx; }
	public void setNotify_url_wx(String notify_url_wx) { this.notify_url_wx = notify_url_wx; }
	public String getNotify_url() { return notify_url; }
	public void setNotify_url(String notify_url) { this.notify_url = notify_url; }
	public String getUserPic() { return userPic; }
	public void setUserPic(String userPic) { this.userPic = userPic; }
}
