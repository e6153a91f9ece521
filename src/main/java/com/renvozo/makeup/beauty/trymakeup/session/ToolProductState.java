/*
 * Process-wide singleton that remembers the current tool product with an index, an id and a
 * color-shape choice, so screens can share them without passing them along. Values are plain
 * fields with no locking.
 */
package com.renvozo.makeup.beauty.trymakeup.session;

import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;

public class ToolProductState {

	private ToolProduct product;

	private int index;
	private long id;

	private ToolColorShapeBean colorShape;

	public static ToolProductState getInstance(){
		return InstanceHolder.instance;
	}

	private ToolProductState(){
	}

	public void setIndex(int index){
		this.index = index;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setColorShape(ToolColorShapeBean colorShape){
		this.colorShape = colorShape;
	}

	/**
	 * Null is ignored, so once a product is stored it can be replaced but never cleared.
	 */
	public void setProduct(ToolProduct product){
		if (product != null){
			this.product = product;
		}
	}


	public long getId() {
		return id;
	}

	public ToolProduct getProduct() {
		return product;
	}

	public int getIndex() {
		return index;
	}

	private static class InstanceHolder{
		private static final ToolProductState instance = new ToolProductState();
	}

}
