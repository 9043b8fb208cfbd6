package com.galribex.ad;

/**
 * 获得某一广告项的信息
 */
public final class AdItem {
	
	/**
	 * 广告项的id
	 */
	private int id;
	
	/**
	 * 广告项的标题
	 */
	private String title = "";
	
	/**
	 * 广告项的网页地址
	 */
	private String url = "";
	
	/**
	 * 广告项的内容
	 */
	private String content = "";
	
	/**
	 * 广告项的概要
	 */
	private String summary = "";
	
	/**
	 * 设置广告项的标题
	 * @param str
	 */
	final public void setTitle(String str) {
		// Copying with new String throws NullPointerException for a null argument, so the title is
		// never null and stays empty until set.
		this.title = new String(str);
	}
	
	/**
	 * 获取广告项的标题
	 * @return 广告项的标题
	 */
	final public String getTitle() {
		return this.title;
	}
	
	/**
	 * 设置广告项的网页地址
	 * @param str
	 */
	final public void setUrl(String str) {
		// As with the title, a null URL throws here and the old value is kept.
		this.url = new String(str);
	}
	
	/**
	 * 获取广告项的网页地址
	 * @return 广告项的网页地址
	 */
	final public String getUrl() {
		return this.url;
	}
	
	/**
	 * 设置广告项的id
	 * @param id
	 */
	final public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 设置广告项的内容
	 * @param str
	 */
	final public void setContent(String str) {
		this.content = new String(str);
	}
	
	/**
	 * 获取广告项的id
	 * @return 广告项的id
	 */
	final public int getId() {
		return this.id;
	}
	
	/**
	 * 获取广告项的内容
	 * @return 广告项的内容
	 */
	final public String getContent() {
		return this.content;
	}
	
	/**
	 * 设置广告项的概要
	 * @param str
	 */
	final public void setSummary(String str) {
		this.summary = new String(str);
	}
	
	/**
	 * 获取广告项的概要
	 * @return 广告项的概要
	 */
	final public String getSummary() {
		return this.summary;
	}

}
