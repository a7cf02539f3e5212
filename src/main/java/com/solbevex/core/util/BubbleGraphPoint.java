/*
 * GraphPoint with three axis values plus a colour string and a dataset number, which stay null and
 * 0 until their setters run.
 */
package com.solbevex.core.util;

public class BubbleGraphPoint extends GraphPoint {
	protected String color;
	protected int dataset;

	public BubbleGraphPoint(Object xValue, Object yValue, Object zValue) {
		super(xValue, yValue, zValue);
	}

	public void setColor(String color) {
		this.color = color;
	}
	public String getColor() {
		return color;
	}

	public void setDataset(int dataset) {
		this.dataset = dataset;
	}
	public int getDataset() {
		return dataset;
	}
}
