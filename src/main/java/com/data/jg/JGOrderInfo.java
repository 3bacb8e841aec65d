/*
 * Holds one order's fields with plain getters and setters; amount and price are doubles and count
 * is an int.
 */
package com.data.jg;

public class JGOrderInfo {

	private String order_id; // order id 订单号
	private String goods_id; // goods id 商品id
	private String goods_name; // goods name 商品名
	/**
	 * Nothing derives this from price and count: setting count 2 and price 3.0 leaves amount at
	 * 0.0 until setAmount is called.
	 */
	private double amount; // amount 金额
	private int count; // count 数量
	private double price; // price 单价

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * The doubles print in Java's default form, so an amount of 6 appears as "[amount=6.0]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[OrderInfo ;]\n");
		sb.append("[order_id=" + getOrder_id() + "]\n");
		sb.append("[goods_id=" + getGoods_id() + "]\n");
		sb.append("[goods_name=" + getGoods_name() + "]\n");
		sb.append("[amount=" + getAmount() + "]\n");
		sb.append("[count=" + getCount() + "]\n");
		sb.append("[price=" + getPrice() + "]");
		return sb.toString();
	}

}
