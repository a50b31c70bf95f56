/*
 * Extends Result with a single OrderNo object as the data payload, null until set.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.OrderNo;

public class OrderRev extends Result{
	private OrderNo data;

	public OrderNo getData() {
		return data;
	}

	public void setData(OrderNo data) {
		this.data = data;
	}
}
