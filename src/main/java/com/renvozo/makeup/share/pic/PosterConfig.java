/*
 * Defines a fixed poster layout on a 640x640 base: two picture pages and three logo decorations,
 * each given as a "left,top,width,height" string. load() parses the page strings into GridBlocks
 * and the item strings into ImageDecorations, with each rect normalized to 0..1 of the base size.
 * A shared counter advances for every block and decoration, and each decoration takes its id from
 * it.
 */
package com.renvozo.makeup.share.pic;

import android.graphics.RectF;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.R;
import com.renvozo.makeup.image.MtImageControl;

import java.util.ArrayList;

public class PosterConfig {

	/**
	 * Constant selectors for parseRects; as final fields with constant initializers, they can be
	 * used as switch case labels.
	 */
	final int pageStyle = 1;
	final int itemStyle = 2;

	/**
	 * Two pages, each 316 by 489 base units; the second starts at x 324, leaving an 8-unit gap.
	 */
	static String[] pageRectStrings = { "0,0,316,489", "324,0,316,489" };
	static String[] itemRectStrings = { "140,556,360,66", "110,495,122,55", "430,495,122,55" };

	/**
	 * Index i pairs with itemRectStrings[i], so the two arrays must stay the same length and
	 * order.
	 */
	static int[] logoResIds = { R.drawable.piclogo, R.drawable.oldpic, R.drawable.newpic };
	private int baseWidth = 640;
	private int baseHeight = 640;
	private ArrayList<GridBlock> blocks = null;
	private ArrayList<ImageDecoration> decorations = null;
	private int defaultLayer = 1;

	private int loadedCount = 0;
	/**
	 * Increments once per block and once per decoration, and keeps counting across repeated
	 * createDecorations calls.
	 */
	private int imageCounter = 0;
	private MtImageControl imageControl;

	public PosterConfig() {
		imageControl = MtImageControl.getInstance();
	}

	private ImageDecoration createDecoration(int id) {
		ArrayList<RectF> rectFs = parseRects(id, itemStyle);
		ImageDecoration decoration = new ImageDecoration();
		int resId = logoResIds[id];
		decoration.setResId(resId);
		decoration.setRects(rectFs);
		return decoration;
	}

	/**
	 * A failing load is only printed, so the returned config may hold null block or decoration
	 * lists.
	 */
	public static PosterConfig create() {
		PosterConfig config = new PosterConfig();
		try {
			config.load();
		} catch (Exception ce) {
			ThrowableExtension.printStackTrace(ce);
		}
		return config;
	}

	// parses "left,top,width,height" into a rect relative to the base size
	private ArrayList<RectF> parseRects(int id, int style) {
		// An unknown style leaves this null, and the method then returns null. A string with fewer
		// than four parts throws while parsing.
		String recstr = null;

		switch (style) {
		case pageStyle:
			recstr = pageRectStrings[id];
			break;
		case itemStyle:
			recstr = itemRectStrings[id];
			break;
		}

		ArrayList<RectF> rects = null;
		if (recstr != null) {
			String[] rectParts = recstr.split(",");
			// loadedCount only sets the initial capacity; the list always receives exactly one
			// rect.
			rects = new ArrayList<RectF>(loadedCount);

			RectF testRF = new RectF();
			testRF.left = Integer.parseInt(rectParts[0]);
			testRF.top = Integer.parseInt(rectParts[1]);
			testRF.right = Integer.parseInt(rectParts[2]);
			testRF.bottom = Integer.parseInt(rectParts[3]);
			// Float division by the base size. For "324,0,316,489", left becomes 0.50625, right
			// 0.50625 + 0.49375 = 1.0, and bottom 489 / 640 = 0.7640625.
			testRF.left = testRF.left / baseWidth;
			testRF.top = testRF.top / baseHeight;
			testRF.right = testRF.left + testRF.right / baseWidth;
			testRF.bottom = testRF.top + testRF.bottom / baseHeight;
			rects.add(testRF);
		}
		return rects;
	}

	/**
	 * Wraps one parsed page rect in a GridBlock. The page rect is stored as the block's rects, and
	 * getRect describes where the picture sits inside the block.
	 */
	private GridBlock createBlock(int id) {
		GridBlock block = new GridBlock();

		ArrayList<RectF> recF = parseRects(id, pageStyle);
		RectF pageRect = block.getRect();
		// Used only if the block already has a rect: the page rects are shifted by its origin and
		// sized to it, then the rect is rewritten as the picture's offset and size relative to the
		// page.
		if (pageRect != null) {
			float picWidth = recF.get(0).width();
			float picHeight = recF.get(0).height();
			float pageWidth = pageRect.width();
			float pageHeight = pageRect.height();
			for (int i = 0; i < recF.size(); i++) {
				RectF rectF = recF.get(i);
				rectF.left = pageRect.left + rectF.left;
				rectF.top = pageRect.top + rectF.top;
				rectF.right = rectF.left + pageWidth;
				rectF.bottom = rectF.top + pageHeight;
				recF.set(i, rectF);
			}
			pageRect.left = -pageRect.left / pageWidth;
			pageRect.top = -pageRect.top / pageHeight;
			pageRect.right = pageRect.left + picWidth / pageWidth;
			pageRect.bottom = pageRect.top + picHeight / pageHeight;
		} else {
			// With no rect yet, the unit rect is used, meaning the picture fills the whole block.
			pageRect = new RectF();
			pageRect.left = 0;
			pageRect.top = 0;
			pageRect.right = 1;
			pageRect.bottom = 1;
		}
		block.setRect(pageRect);
		block.setRects(recF);
		return block;
	}

	private ArrayList<GridBlock> createBlocks() {
		ArrayList<GridBlock> blockArrayList = new ArrayList<GridBlock>();
		for (int i = 0; i < pageRectStrings.length; i++) {
			GridBlock block = createBlock(i);

			++imageCounter;
			if (block != null) {
				blockArrayList.add(block);
			}
		}
		return blockArrayList;
	}

	public boolean load() {
		this.blocks = createBlocks();
		this.decorations = createDecorations();

		if ((this.blocks != null) && (this.decorations != null)) {
			return true;
		}

		return false;
	}

	/**
	 * Public, and also called by PosterController on every layout pass. Each call creates fresh
	 * decorations with new ids; the first load gives ids 3, 4 and 5 after the two blocks, and the
	 * next call gives 6, 7 and 8.
	 */
	public ArrayList<ImageDecoration> createDecorations() {
		ArrayList<ImageDecoration> imageDecorations = new ArrayList<ImageDecoration>();
		for (int i = 0; i < itemRectStrings.length; i++) {
			ImageDecoration decoration = createDecoration(i);
			++this.imageCounter;
			decoration.setId(this.imageCounter);
			imageDecorations.add(decoration);
		}
		return imageDecorations;
	}

	public ArrayList<GridBlock> getBlocks() {
		return blocks;
	}

	public int getBaseWidth() {
		return baseWidth;
	}

	public int getBaseHeight() {
		return baseHeight;
	}

	@Override
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable throwable) {
		}
	}
}
