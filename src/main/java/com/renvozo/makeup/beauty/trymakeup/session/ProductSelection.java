package com.renvozo.makeup.beauty.trymakeup.session;

import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;

import java.util.List;

/**
 * Selection of products and its parameters.
 */
public class ProductSelection {

	/**
	 * The nested holder class creates the one instance on first use. JVM class initialisation
	 * makes that creation happen exactly once, even across threads.
	 */
	public static ProductSelection getInstance(){
		return ProductSelection.InstanceHolder.instance;
	}

	/**
	 * Select a product with color.
	 * @param product the product.
	 * @param colors the colors of the product.
	 * @param color the selected color of the product.
	 * @return the product selection.
	 */
	public ProductSelection select(Product product, List<ProductColor> colors, ProductColor color){
		// Replaces the product, colours and colour choice together. Clearing the shape keeps a
		// shape from the previous product from staying with the new one. The shapes list is not
		// touched.
		this.product = product;
		this.colors = colors;
		this.color = color;
		this.shape = null;
		return this;
	}

	/**
	 * Select a product with color and shape, notice that shape selection is optional here and can be set to null.
	 * @param product the product.
	 * @param colors the colors of the product.
	 * @param shape the selected shape of the product.
	 * @return the product selection.
	 */
	public ProductSelection selectWithShape(Product product, List<ProductColor> colors, ProductColor color, ProductShape shape){
		// select must run first because it resets the shape to null. Setting the shape before it
		// would be lost.
		select(product, colors, color);
		this.shape = shape;
		return this;
	}

	/**
	 * Set product shape selection.
	 * @param shape the shape selection.
	 */
	public void setShape(ProductShape shape){
		this.shape = shape;
	}

	/**
	 * Get product.
	 * @return product.
	 */
	public Product getProduct() {
		return product;
	}

	/**
	 * Get colors of the product.
	 * @return the colors of the product;
	 */
	public List<ProductColor> getColors() {
		return colors;
	}

	/**
	 * Get color selection of the product.
	 * @return the color selection.
	 */
	public ProductColor getColor() {
		return color;
	}

	/**
	 * Get shape selection of the product.
	 * @return the shape selection.
	 */
	public ProductShape getShape() {
		return shape;
	}

	/**
	 * Set shapes of the product.
	 */
	public void setShapes(List<ProductShape> shapes) {
		// Independent of select, so the list from an earlier product stays until this is called
		// again.
		this.shapes = shapes;
	}

	/**
	 * Get shapes of the product.
	 * @return shapes
	 */
	public List<ProductShape> getShapes() {
		return shapes;
	}

	/**
	 * Product selection.
	 */
	private Product product;

	/**
	 * Colors of the selection product.
	 */
	private List<ProductColor> colors;

	/**
	 * Color selection of the product.
	 */
	private ProductColor color;

	/**
	 * Shapes of the selection product.
	 */
	private List<ProductShape> shapes;

	/**
	 * Shape selection of the product.
	 */
	private ProductShape shape;

	private ProductSelection(){
	}

	private static final class InstanceHolder{
		private static final ProductSelection instance = new ProductSelection();
	}

}
