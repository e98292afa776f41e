/*
 * Describes one recharge package offered for sale. It holds an id and code, a catalogue name and
 * an app name, the months the package adds, a per-day price, three prices (original, discounted
 * and actual) and two tags. It only stores values, and no price is derived from another here, so
 * callers set each one. The selected flag is a primitive boolean defaulting to false, while the
 * other fields start as null.
 */
package com.jalnotor.trace.entity;

import java.math.BigDecimal;

/**
 * @descri 充值设置
 */
public class RechargeSetting extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 套餐ID
	 */
	private Long settingId;
	
	/**
	 * 商品名
	 */
	private String name;
	
	/**
	 * app端显示名
	 */
	private String nameApp;
	
	/**
	 * 追加月数
	 */
	private Integer monthsAdd;
	
	/**
	 * 每日价格
	 */
	private BigDecimal dayPrice;
	
	/**
	 * 套餐码
	 */
	private String settingCode;
	
	/**
	 * 原价
	 */
	private BigDecimal originalPrice;
	
	/**
	 * 打折扣价格
	 */
	private BigDecimal discountPrice;
	
	/**
	 * 实际价格
	 */
	private BigDecimal actualPrice;
	
	/**
	 * 标签
	 */
	private String tag;

	/**
	 * 标签1
	 */
	private String tag1;
	
	/**
	 * 是否选中
	 */
	private boolean selected = false;
	
	/**
	 * Compare these BigDecimal prices with compareTo rather than equals, since equals also checks
	 * scale: 1.0 and 1.00 are not equal under equals.
	 */
	public BigDecimal getActualPrice() {
		return actualPrice;
	}
	public BigDecimal getDayPrice() {
		return dayPrice;
	}
	public BigDecimal getDiscountPrice() {
		return discountPrice;
	}
	/**
	 * Returns an Integer that is null when unset; unboxing it into an int would then throw
	 * NullPointerException.
	 */
	public Integer getMonthsAdd() {
		return monthsAdd;
	}
	public String getName() {
		return name;
	}
	public String getNameApp() {
		return nameApp;
	}
	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}
	public String getSettingCode() {
		return settingCode;
	}
	public Long getSettingId() {
		return settingId;
	}
	public String getTag() {
		return tag;
	}
	public String getTag1() {
		return tag1;
	}
	/**
	 * Being primitive, the flag is never null and reads false until setSelected(true) is called.
	 */
	public boolean isSelected() {
		return selected;
	}
	
	public void setActualPrice(BigDecimal actualPrice) {
		this.actualPrice = actualPrice;
	}
	
	public void setDayPrice(BigDecimal dayPrice) {
		this.dayPrice = dayPrice;
	}
	
	public void setDiscountPrice(BigDecimal discountPrice) {
		this.discountPrice = discountPrice;
	}
	
	public void setMonthsAdd(Integer monthsAdd) {
		this.monthsAdd = monthsAdd;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setNameApp(String nameApp) {
		this.nameApp = nameApp;
	}
	public void setOriginalPrice(BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setSettingCode(String settingCode) {
		this.settingCode = settingCode;
	}
	public void setSettingId(Long settingId) {
		this.settingId = settingId;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}
}
