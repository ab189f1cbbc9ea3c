/*
 * Holds a read-only gift or shop advert: title, shop, description, contact, picture and URL, type
 * fields, several prices, stock, pick-up period, collect flag and coordinates. It is Serializable,
 * and every field is a string.
 */
package com.elreza.zmkm.model;

import java.io.Serializable;

/** A gift or shop advert. */
public class Portal implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String shop_name;
	private String description;
	private String address;
	private String phone;
	private String pic;
	private String url;
	private String giftType;
	private String msgType;
	/**
	 * price, costPrice, scorePrice and currAmount are text; parse them before comparing or adding.
	 */
	private String price;
	private String costPrice;
	private String scorePrice;
	private String currAmount;
	private String pickPeriod;
	/**
	 * isCollect is a string, not a boolean, so compare its text.
	 */
	private String isCollect;
	private String longitude;
	private String latitude;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getShop_name() { return shop_name; }
	public String getDescription() { return description; }
	public String getAddress() { return address; }
	public String getPhone() { return phone; }
	public String getPic() { return pic; }
	public String getUrl() { return url; }
	public String getGiftType() { return giftType; }
	public String getMsgType() { return msgType; }
	public String getPrice() { return price; }
	public String getCostPrice() { return costPrice; }
	public String getScorePrice() { return scorePrice; }
	public String getCurrAmount() { return currAmount; }
	public String getPickPeriod() { return pickPeriod; }
	public String getIsCollect() { return isCollect; }
	public String getLongitude() { return longitude; }
	public String getLatitude() { return latitude; }
}
