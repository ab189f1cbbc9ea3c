/*
 * Holds a read-only notice: id, type, title, description, attachment, URL, time, reader count and
 * a keyword with its colour. It is Serializable, and its int fields (notice_type, is_func,
 * reader_num) stay 0 until filled.
 */
package com.elreza.zmkm.model;

import java.io.Serializable;

public class HlcCommunitynews implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after fields are added or removed; change it
	 * only to reject older streams.
	 */
	private static final long serialVersionUID = 1L;
	private String notice_id;
	private int notice_type;
	private int is_func;
	private String notice_url;
	private String notice_title;
	private String notice_desc;
	private String notice_attach;
	private String time;
	private int reader_num;
	private String key_word;
	private String key_color;

	public String getNotice_id() { return notice_id; }
	public int getNotice_type() { return notice_type; }
	public int getIs_func() { return is_func; }
	public String getNotice_url() { return notice_url; }
	public String getNotice_title() { return notice_title; }
	public String getNotice_desc() { return notice_desc; }
	public String getNotice_attach() { return notice_attach; }
	public String getTime() { return time; }
	public int getReader_num() { return reader_num; }
	public String getKey_word() { return key_word; }
	public String getKey_color() { return key_color; }
}
