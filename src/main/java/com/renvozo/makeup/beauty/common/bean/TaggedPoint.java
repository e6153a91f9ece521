/*
 * A mutable float point with an optional string tag, used as a reusable coordinate holder that
 * callers update through setPosition and copyFrom instead of allocating new points.
 */
package com.renvozo.makeup.beauty.common.bean;

/**
 * 带tag的点
 * 
 */
public class TaggedPoint {
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	private float x;

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	private float y;

	public String getTag() {
		return tag;
	}

	private String tag;

	public TaggedPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public TaggedPoint() {
		
	}
	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies position and tag, including a null tag; a null source leaves this point unchanged.
	 */
	public void copyFrom(TaggedPoint point) {
		if (point != null) {
			this.x = point.getX();
			this.y = point.getY();
			this.tag = point.getTag();
		}
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Only coordinates are compared, with exact float equality, so points that differ only by tag
	 * are equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o == null || !(o instanceof TaggedPoint)) {
			result = false;
		} else {
			TaggedPoint p = (TaggedPoint) o;
			if ((this != p) && (getX() != p.getX() || getY() != p.getY())) {
				result = false;
			}
		}
		return result;
	}

}
