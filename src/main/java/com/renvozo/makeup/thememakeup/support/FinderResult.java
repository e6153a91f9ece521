/*
 * Holds one hit from the makeup finder: the matched concrete and its index in its category's
 * concrete list, plus that category and its index in the category list. ThemeMakeupFinder fills in
 * the concrete half first and adds the category half once it knows the enclosing category.
 */
package com.renvozo.makeup.thememakeup.support;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;

public class FinderResult {
	/**
	 * Both indices stay -1 until a search sets them.
	 */
	private int mCategoryIndex = -1;
	private int mConcreteIndex = -1;
	private ThemeMakeupCategory mCategory;
	private ThemeMakeupConcrete mConcrete;

	public int getCategoryIndex() {
		return mCategoryIndex;
	}

	public void setCategoryIndex(int index) {
		mCategoryIndex = index;
	}

	public void setCategory(ThemeMakeupCategory category) {
		mCategory = category;
	}

	public void setConcrete(ThemeMakeupConcrete concrete) {
		mConcrete = concrete;
	}

	public int getConcreteIndex() {
		return mConcreteIndex;
	}

	public void setConcreteIndex(int index) {
		mConcreteIndex = index;
	}

	public ThemeMakeupCategory getCategory() {
		return mCategory;
	}

	public ThemeMakeupConcrete getConcrete() {
		return mConcrete;
	}

	@Override
	public String toString() {
		// Reads the names of both category and concrete, so both must be set before this is
		// called.
		return "FinderResult{" +
				"mCategoryIndex=" + mCategoryIndex +
				", mConcreteIndex=" + mConcreteIndex +
				", mCategory=" + mCategory.getName() +
				", mConcrete=" + mConcrete.getName() +
				'}';
	}
}
