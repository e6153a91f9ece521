/*
 * Lets the user fine-tune one detected face's makeup in two modes picked by a radio group. In
 * adjust mode the user drags landmark points on a MakeupPointLayer and switches makeup parts off
 * or on. In rubber mode the user paints masks on a MakeupMaskLayer over a foundation render. The
 * host activity, reached through mCallback, does the rendering; this fragment keeps point
 * snapshots and masks in capped undo and redo lists, and SnapshotTask passes each point change to
 * the host. The confirm button keeps the edits, while the back button runs ApplyChangesTask to put
 * back the original landmarks, parts and masks.
 */
package com.renvozo.makeup.beauty.v3.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.MaskBean;
import com.renvozo.makeup.beauty.common.bean.TaggedPoint;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupSelfActivity;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.material.MakeupFiles;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeup;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeupProcessor;
import com.renvozo.makeup.beauty.v3.widget.BeautyMakeupView;
import com.renvozo.makeup.beauty.v3.widget.makeuplayer.BallLayer;
import com.renvozo.makeup.beauty.v3.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeup.beauty.v3.widget.makeuplayer.MakeupMaskLayer;
import com.renvozo.makeup.beauty.v3.widget.makeuplayer.MakeupPointLayer;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the listeners for its own buttons, both radio groups, bitmap touches, dragged points
 * and painted masks, so each of those callbacks arrives here.
 */
public class BeautyAdjustFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BeautyMakeupBaseView.TouchBitmapListener, MakeupPointLayer.PointListener, MakeupMaskLayer.MaskListener {

    public static String TAG = "BeautyAdjustFragment";

	// data
	private MakeupActionListener mCallback;
    /**
     * True while adjust mode is chosen and false in rubber mode; undo, redo and updateButtons use
     * it to pick either the point history or the mask history.
     */
    private boolean mAdjustMode = true;

	/**
	 * Selects which face's landmarks are read and written in FaceLandmarkCache; it is set from the
	 * "face" argument in onCreate and stays 0 without arguments.
	 */
	private int mFaceIndex = 0;
	/**
	 * Bitmap last passed to setBitmap; it is shown again each time the user returns to adjust
	 * mode.
	 */
	private Bitmap mBitmap;
	/**
	 * Working landmark map, taken from FaceLandmarkCache in loadMakeup; recordMakeup updates it in
	 * place and writes it back to the cache.
	 */
	private HashMap<String, TaggedPoint> mCurrentMakeupMap = new HashMap<String, TaggedPoint>();
	/**
	 * Shallow copy made at load time, so that ApplyChangesTask and saveOriginalMakeup can restore
	 * the landmarks as they were when the screen opened.
	 */
	private HashMap<String, TaggedPoint> mOriginalMakeupMap = new HashMap<String, TaggedPoint>();

	private MakeupPointLayer mMakeupLayer;
    /**
     * Set by the first point drag; it keeps the tips hidden and tells ApplyChangesTask that the
     * landmarks must be restored.
     */
    private boolean mHasChanged = false;
    /**
     * True while a point is held down; onClick ignores every button until onPointReleased clears
     * it.
     */
    private boolean mBusy = false;

	/**
	 * Limit for both the point undo list and the mask undo list; once a list is full, its oldest
	 * entry is dropped to make room.
	 */
	private int mMaxHistorySize = 10;
	/**
	 * Point map as of the last recorded state; recordMakeup pushes a clone of it onto the undo
	 * list before replacing it.
	 */
	HashMap<String, TaggedPoint> mSnapshot = new HashMap<String, TaggedPoint>();
	private ArrayList<HashMap<String, TaggedPoint>> mUndoStack = new ArrayList<HashMap<String, TaggedPoint>>();
	private ArrayList<HashMap<String, TaggedPoint>> mRedoStack = new ArrayList<HashMap<String, TaggedPoint>>();
	/**
	 * True when points or parts have changed since the last foundation render, so switching to
	 * rubber mode must ask the host for a new render and clear the mask history.
	 */
	private boolean mNeedRefresh = true;
	/**
	 * Lets only the first renderMasks call install the given masks as the baseline; later renders
	 * keep what the user has painted.
	 */
	private boolean mFirstRender = true;

	// views

	private BeautyMakeupView mMakeupView;
	private LinearLayout mPartLayout;
	private TextView mTipsView;
    private Button mUndoButton;
    private Button mRedoButton;
    private Button mCompareButton;

	// tasks
	private SnapshotTask mSnapshotTask;
	private ApplyChangesTask mApplyTask;

    private MakeupMaskLayer mRubberLayer;
    private BallLayer mBrushLayer;

    private List<MaskBean> mMaskBeans;
	/**
	 * Mask undo and redo lists for rubber mode, kept apart from the point stacks above.
	 */
	private List<MaskBean> mUndoMasks = new ArrayList<MaskBean>();
	private List<MaskBean> mRedoMasks = new ArrayList<MaskBean>();
	private boolean mFromSaved = false;
	/**
	 * Foundation render used as the rubber layer's origin, and the full result render shown in
	 * rubber mode; renderMasks replaces both, and onDestroy releases them.
	 */
	private Bitmap mBaseBitmap;
	private Bitmap mFilteredBitmap;

	/**
	 * mMaskChanged asks adjust mode to send the rubber result to the host once, while
	 * mRubberChanged stays set so that confirm or cancel knows the masks were touched.
	 */
	private boolean mMaskChanged = false;
	private boolean mRubberChanged = false;
	/**
	 * Parts the user has switched off. Every part button starts selected, so the first tap
	 * deselects a button and adds its part id here.
	 */
	private ArrayList<Integer> mSelectedParts = new ArrayList<Integer>();
	private int[] mEyeParts = new int[]{};

	/**
	 * onCreate reads these arguments back: the face index picks the landmarks, and the flag
	 * becomes mFromSaved.
	 */
	public static BeautyAdjustFragment newInstance(int faceIndex, boolean fromSaved) {
		BeautyAdjustFragment fragment = new BeautyAdjustFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("face", faceIndex);
		bundle.putBoolean("", fromSaved);
		fragment.setArguments(bundle);
		return fragment;
	}

    /**
     * Looks up the processor under -1 and gives partId to its scheme as the level, with previous
     * state cleared, before the host applies it; nothing happens if either lookup returns null.
     */
    private void applyScheme(int partId) {
        PartMakeupProcessor partMakeup = PartMakeupProcessor.getPartMakeup(-1);
        if (partMakeup != null) {
            PartMakeup scheme = partMakeup.getSchemeProcessor();
            if (scheme != null) {
                scheme.setNeedRefresh(false);
                scheme.setLevel(partId);
                scheme.setClearPrevious(true);
                if (mCallback != null) {
                    mCallback.applyPartMakeup(scheme);
                }
            }
        }
    }

    private void initViews(View contentView) {
		contentView.findViewById(R.id.v3_beauty_adjust_back_ibtn).setOnClickListener(this);
		contentView.findViewById(R.id.v3_beauty_adjust_sure_ibtn).setOnClickListener(this);
		contentView.findViewById(R.id.v3_beauty_adjust_help_tv).setOnClickListener(this);
		mTipsView = (TextView) contentView.findViewById(R.id.v3_beauty_adjust_tips_tv);

        mUndoButton = (Button) contentView.findViewById(R.id.v3_beauty_adjust_operate_back);
        mUndoButton.setOnClickListener(this);
        mRedoButton = (Button) contentView.findViewById(R.id.v3_beauty_adjust_operate_next);
        mRedoButton.setOnClickListener(this);

        mCompareButton = (Button) contentView.findViewById(R.id.v3_beauty_adjust_operate_compare);
        // While the button is pressed the rubber layer shows its result mode, and it switches back
        // on release; returning false leaves the button's own touch handling in place.
        mCompareButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && mRubberLayer != null) {
                    mRubberLayer.setResultMode(true);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP && mRubberLayer != null) {
                    mRubberLayer.setResultMode(false);
                }
                return false;
            }
        });

		mMakeupView = (BeautyMakeupView) contentView.findViewById(R.id.v3_beauty_adjust_v);
        mMakeupView.setIsSupportGlass(true);
		mMakeupView.setOnTouchBitmapInterface(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMakeupView.getLayoutParams();
		// Gives the canvas a 3:4 shape based on the screen width; a screen 1080 px wide gives a
		// height of 1440 px.
		params.height = (int) (ScreenUtil.getScreenWidth() * 4.0f / 3.0f);
		mMakeupView.setLayoutParams(params);

		mMakeupLayer = new MakeupPointLayer(mMakeupView);
		mMakeupLayer.addListener(this);

        mRubberLayer = new MakeupMaskLayer(mMakeupView);
        mRubberLayer.setListener(this);

        mBrushLayer = new BallLayer(mMakeupView);

        // Every part button starts selected, which means that part's makeup is on.
        View btn = contentView.findViewById(R.id.v3_beauty_adjust_part_eye);
        btn.setOnClickListener(this);
        btn.setSelected(true);
        btn = contentView.findViewById(R.id.v3_beauty_adjust_part_eyebrow);
        btn.setOnClickListener(this);
        btn.setSelected(true);
        btn = contentView.findViewById(R.id.v3_beauty_adjust_part_face);
        btn.setOnClickListener(this);
        btn.setSelected(true);
        btn = contentView.findViewById(R.id.v3_beauty_adjust_part_accessories);
        btn.setOnClickListener(this);
        btn.setSelected(true);
        btn = contentView.findViewById(R.id.v3_beauty_adjust_part_mouth);
        btn.setOnClickListener(this);
        btn.setSelected(true);
        mPartLayout = (LinearLayout) contentView.findViewById(R.id.v3_beauty_adjust_part_ll);

        RadioGroup switchRg = (RadioGroup) contentView.findViewById(R.id.v3_beauty_adjust_switch_rl);
        switchRg.setOnCheckedChangeListener(this);

        RadioGroup paintSizeRg = (RadioGroup) contentView.findViewById(R.id.v3_beauty_adjust_paint_size_gp);
        paintSizeRg.setOnCheckedChangeListener(this);

        // Only the point layer is attached at start, matching mAdjustMode starting as true;
        // onCheckedChanged swaps the layers later.
        mMakeupView.addLayer(MakeupPointLayer.TAG, mMakeupLayer);

		// Asks the host for the picture to adjust, which comes back through setBitmap.
		if (mCallback != null) {
			mCallback.updateAdjustBitmap();
		}
	}

    /**
     * Runs after toggleSelected, so isSelected already holds the new state. A selected button
     * means the part was turned back on, so it leaves mSelectedParts and is reset; an unselected
     * one is added and gets a scheme. The cast to Object makes remove drop the value partId rather
     * than the element at that index.
     */
    private void togglePart(View view, int partId) {
        mNeedRefresh = true;
        if (view.isSelected()) {
            mSelectedParts.remove((Object)partId);
            resetPart(partId);
        } else {
            mSelectedParts.add(partId);
            applyScheme(partId);
        }
        mCallback.refreshMakeup(0);
    }

	/**
	 * Works like togglePart for several part ids, with one refresh at the end; a null or empty
	 * array returns before anything is marked for refresh.
	 */
	private void togglePartGroup(View parent, int[] parts) {
		if (parts == null || parts.length == 0) {
			return;
		}
		mNeedRefresh = true;
		if (parent.isSelected()) {
			for (int part : parts) {
				mSelectedParts.remove((Object)part);
				resetPart(part);
			}
		} else {
			for (int part : parts) {
				mSelectedParts.add(part);
				applyScheme(part);
			}
		}

		if (mCallback != null) {
			mCallback.refreshMakeup(0);
		}
	}

	/**
	 * Restores a part's scheme through the host; when BeautyMakeupState holds a negative value for
	 * the part, the scheme is first marked as not persistent.
	 */
	private void resetPart(int partId) {
		PartMakeupProcessor partMakeup = PartMakeupProcessor.getPartMakeup(partId);
		if (partMakeup != null) {
			PartMakeup scheme = partMakeup.getSchemeProcessor();
			if (scheme != null) {
				long default_level = BeautyMakeupState.getInstance().getLongValue(partId);
				if (default_level < 0) {
					scheme.setPersistent(false);
				}

				scheme.setNeedRefresh(false);
				if (mCallback != null) {
					mCallback.applyPartMakeup(scheme);
				}
			}
		}
	}

	private void toggleSelected(View view) {
		if (view.isSelected()) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}
	}

    /**
     * In adjust mode the flag is ignored and the buttons follow the point stacks. In rubber mode a
     * true flag means a new foundation render is coming, so both mask lists are emptied and both
     * buttons disabled.
     */
    private void updateButtons(boolean needRefresh) {
        if (mAdjustMode) {
            if (mUndoStack != null && mUndoStack.size() > 0) {
                mUndoButton.setEnabled(true);
            } else {
                mUndoButton.setEnabled(false);
            }

            if (mRedoStack != null && mRedoStack.size() > 0) {
                mRedoButton.setEnabled(true);
            } else {
                mRedoButton.setEnabled(false);
            }
        } else {
            if (needRefresh) {
                mUndoMasks.clear();
                mRedoMasks.clear();
                mUndoButton.setEnabled(false);
                mRedoButton.setEnabled(false);
            } else {
                if (mUndoMasks != null && mUndoMasks.size() > 0) {
                    mUndoButton.setEnabled(true);
                } else {
                    mUndoButton.setEnabled(false);
                }

                if (mRedoMasks != null && mRedoMasks.size() > 0) {
                    mRedoButton.setEnabled(true);
                } else {
                    mRedoButton.setEnabled(false);
                }
            }
        }
    }

	// operations
	private void recordMakeup(boolean isUndo) {
		// With isUndo set, the previous snapshot is pushed first, so each entry holds the state
		// from before a change. At 10 entries, index 0 is dropped before the add, so the size
		// stays at 10.
		if (isUndo && mUndoStack != null) {
			if (mUndoStack.size() < mMaxHistorySize) {
				mUndoStack.add((HashMap<String, TaggedPoint>) mSnapshot.clone());
			} else if (mUndoStack.size() >= mMaxHistorySize) {
				mUndoStack.remove(0);
				mUndoStack.add((HashMap<String, TaggedPoint>) mSnapshot.clone());
			}
		}
		// Merges the layer's non-null points into the working map and writes it to the cache.
		// mSnapshot then refers to the layer's map itself, not a copy, and stays unchanged when
		// the layer returns no points.
		HashMap<String, TaggedPoint> pointMap = mMakeupLayer.getPointMap();
		if (pointMap != null && !pointMap.isEmpty()) {
			for (Map.Entry<String, TaggedPoint> entry : pointMap.entrySet()) {
				String key = entry.getKey();
				TaggedPoint value = entry.getValue();
				if (value != null) {
					mCurrentMakeupMap.put(key, value);
				}
			}
			FaceLandmarkCache.getInstance().setLandmarks(mCurrentMakeupMap, mFaceIndex);
			mSnapshot = pointMap;
		}
	}

	private void loadMakeup() {
		// Both clones are shallow copies, so they share their TaggedPoint objects with the working
		// map.
		mCurrentMakeupMap = FaceLandmarkCache.getInstance().getFaceLandmarks(mFaceIndex);
		mOriginalMakeupMap = (HashMap<String, TaggedPoint>) mCurrentMakeupMap.clone();
		mSnapshot = (HashMap<String, TaggedPoint>) mCurrentMakeupMap.clone();
		mMakeupLayer.setUseAltPoints(mFromSaved);
		mMakeupLayer.setPoints(mCurrentMakeupMap);
		mMakeupView.invalidate();
	}

	private void showTipDialog() {
		TipDialogFragment dialog = new TipDialogFragment();
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(dialog, "");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The preference is cleared before the dialog opens, so the guide appears on one resume only.
	 */
	private void showGuideIfNeeded() {
		if (MakeupPreferences.isFirstRunWeitiao()) {
			MakeupPreferences.setFirstRunWeitiao(false);
			showTipDialog();
		}
	}

	/**
	 * Shows the newest undo snapshot, moves the current snapshot to the redo list, then records
	 * without adding an undo entry. executeOnExecutor runs onPreExecute, and with it recordMakeup,
	 * before it returns, so the layer already holds the restored points when they are merged.
	 */
	private void undoMakeup() {
        MakeupLogger.log(">>>clickUndo=");
		if (mRedoStack == null) {
			mRedoStack = new ArrayList<HashMap<String, TaggedPoint>>();
		}
		if (mUndoStack != null && mUndoStack.size() > 0) {
			HashMap<String, TaggedPoint> snapshot = mUndoStack.get(mUndoStack.size() - 1);
			mMakeupLayer.setPoints(snapshot);
			mRedoStack.add(mSnapshot);
			recordSnapshot();
			mUndoStack.remove(mUndoStack.size() - 1);
			if (mUndoStack.size() <= 0) {
				mUndoButton.setEnabled(false);
			}
			if (mRedoStack.size() <= 0) {
				mRedoButton.setEnabled(false);
			} else {
				mRedoButton.setEnabled(true);
			}
		}
    }

	/**
	 * Shows the newest redo snapshot and records with isUndo true, which pushes the state being
	 * left onto the undo list before the redo entry is removed.
	 */
	private void redoMakeup() {
        MakeupLogger.log(">>>clickUndoBack=");
		if (mRedoStack == null || mRedoStack.size() <= 0) {
			return;
		}
        HashMap<String, TaggedPoint> snapshot = mRedoStack.get(mRedoStack.size() - 1);
        mMakeupLayer.setPoints(snapshot);
        restoreSnapshot();
        mRedoStack.remove(mRedoStack.size() - 1);
        if (mRedoStack.size() <= 0) {
            mRedoButton.setEnabled(false);
        }
    }

    /**
     * Moves the newest mask to the redo list and has the layer drop its last mask. lastIndex is
     * the size before removal, so when one mask remains, lastIndex - 1 is 0 and undo is disabled.
     */
    private void undoRubber() {
        MakeupLogger.log(">>>clickRubberUndo=");
        if (mUndoMasks == null || mUndoMasks.size() == 0) {
            mUndoButton.setEnabled(false);
            return;
        }

        int lastIndex = mUndoMasks.size();
        mRedoMasks.add(mUndoMasks.get(lastIndex - 1));
        mRedoButton.setEnabled(true);
        mUndoMasks.remove(lastIndex - 1);
        if ((lastIndex - 1) <= 0) {
            mUndoButton.setEnabled(false);
        }
        mMaskChanged = true;
        mRubberChanged = true;
        mRubberLayer.undoLastMask();
    }

    /**
     * Puts the newest redo mask back on the layer and onto the undo list, the reverse of
     * undoRubber.
     */
    private void redoRubber() {
        MakeupLogger.log(">>>clickRubberUndoBack=");
        if (mRedoMasks == null || mRedoMasks.size() <= 0) {
            return;
        }

        int lastIndex = mRedoMasks.size();
        if (lastIndex > 0) {
            MaskBean last = mRedoMasks.get(lastIndex - 1);
            mRubberLayer.addMask(last);
            mUndoMasks.add(last);
            mUndoButton.setEnabled(true);
            mRedoMasks.remove(lastIndex - 1);
            if ((lastIndex - 1) <= 0) {
                mRedoButton.setEnabled(false);
            }
        }
        mRubberChanged = true;
        mMaskChanged = true;
    }

	/**
	 * Records without adding an undo entry; undoMakeup uses it after restoring a snapshot.
	 */
	public void recordSnapshot() {
		mSnapshotTask = new SnapshotTask(false);
		mSnapshotTask.executeOnExecutor(ExecutorUtil.getExecutor());
	}

	@Override
	public void onBeautyStart() {
		// Locks the view and, 400 ms later, focuses it on the face rectangle; onDestroy removes
		// the runnable if it is still pending.
		mMakeupView.setLock(true);
		mReloadRunnable = new ReloadRunnable();
		mMakeupView.postDelayed(mReloadRunnable, 400);
	}

	@Override
	public void onBeautyEnd() {
	}

	public void setBitmap(Bitmap bitmap, boolean background) {
		// Does nothing until initViews has created the view, so a bitmap sent before then is not
		// kept.
		if (mMakeupView == null) {
			return;
		}
		mBitmap = bitmap;
		mMakeupView.setBitmap(bitmap, background);
	}

    @Override
    public void onMaskAdded(MaskBean maskBean) {
        // A new stroke goes onto the mask undo list, capped at 10 by dropping the oldest, and
        // clears the redo list, because those masks no longer follow the current state.
        if (maskBean != null) {
            mRubberChanged = true;
            mMaskChanged = true;
            if (mUndoMasks == null) {
                mUndoMasks = new ArrayList<MaskBean>();
            }
            if (mUndoMasks.size() < mMaxHistorySize) {
                mUndoMasks.add(maskBean);
            } else {
                mUndoMasks.remove(0);
                mUndoMasks.add(maskBean);
            }
            mUndoButton.setEnabled(true);
            mRedoMasks.clear();
            mRedoButton.setEnabled(false);
        }
    }

    /**
     * Renders with no filter.
     */
    public void applyMasks(final List<MaskBean> masks) {
        renderMasks(masks, null);
    }

	/**
	 * Loads the foundation and result renders from files on the calling thread, applies the filter
	 * to both, then swaps them in on the UI thread. Without a rubber layer it only tells the host
	 * that loading has ended.
	 */
	public void renderMasks(final List<MaskBean> masks, MakeupFilter filter) {
		if (mRubberLayer == null) {
			if (mCallback != null) {
				mCallback.onHairLoadingDone();
			}
			return;
		}

		// Keeps the old bitmaps so they are released on the UI thread, only once the view has
		// received their replacements.
		final Bitmap previousBase = mBaseBitmap;
		final Bitmap previousFiltered = mFilteredBitmap;

		mBaseBitmap = BitmapUtils.loadBitmap(MakeupFiles.bitmapDir + MakeupFiles.getFoundationFileName());
        if (filter != null && !FilterManager.isOriginal(filter)) {
            String filterPath = MaterialPaths.getFilterOnlinePath(filter.getFilterId());
            // Filter strength is the alpha divided by 100, so an alpha of 80 gives 0.8; filters
            // that FilterManager.isOriginal reports are skipped.
            FilterProcessor.renderProc_online(mBaseBitmap, filterPath, false, FilterManager.getAlpha(filter) * 1.0f / 100);
        }
		mFilteredBitmap = BitmapUtils.loadBitmap(MakeupFiles.bitmapDir + MakeupFiles.getResultFileName());
        if (filter != null && !FilterManager.isOriginal(filter)) {
            String filterPath = MaterialPaths.getFilterOnlinePath(filter.getFilterId());
            FilterProcessor.renderProc_online(mFilteredBitmap, filterPath, false, FilterManager.getAlpha(filter) * 1.0f / 100);
        }

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
                    // The pictures still drawn are released here, as their replacements are set.
                    BitmapUtils.release(previousBase);
                    BitmapUtils.release(previousFiltered);
                    mRubberLayer.recycleBitmaps();
                    mMakeupView.setBitmap(mFilteredBitmap, true);
					// Only the first render installs masks and stores them in mMaskBeans, the
					// state that cancelling restores.
					if (mFirstRender) {
                        mMaskBeans = masks;
                        mRubberLayer.resetMasks(masks);
                        mFirstRender = false;
					}
                    // The layer gets the foundation render as its origin and is marked dirty so
                    // that it redraws with it.
                    mRubberLayer.setOriginBitmap(mBaseBitmap);
                    mRubberLayer.markDirty();
					if (mCallback != null) {
						mCallback.onHairLoadingDone();
					}
				}
			});
		}
	}

	/**
	 * True, from the back button, reverts on a background task; false, from confirm, keeps the
	 * edits. For each part switched off, the state gets -1 as its value and extra, part 3 is
	 * written under id 601, and the concrete value is cleared.
	 */
	public void commitChanges(boolean hasChanged) {
		if (hasChanged) {
			mApplyTask = new ApplyChangesTask();
			mApplyTask.executeOnExecutor(ExecutorUtil.getExecutor());
		} else {
			if (mSelectedParts != null && mSelectedParts.size() > 0) {
				for (Integer partId : mSelectedParts) {
					if (partId == 3) {
						partId = 601;
					}
					BeautyMakeupState.getInstance().setLongValue(partId.intValue(), -1);
					BeautyMakeupState.getInstance().putExtraLong(partId.intValue(), -1);
					BeautyMakeupState.getInstance().setConcrete(null);
				}
			}
			if (mSelectedParts != null) {
				EventLogger.logFinetuneConfirm(mSelectedParts);
			}
			if (mCallback != null) {
				// Mask edits reach the host only on confirm, as the mask list and the result
				// bitmap, followed by a refresh.
				if (mRubberChanged) {
					mCallback.onMasksChanged(mRubberLayer.getMasks());
					mCallback.onBitmapChanged(mRubberLayer.getResultBitmap());
					mCallback.refreshMakeup(0);
				}
				mCallback.onAdjustFinished(mHasChanged);
			}
		}
	}

	// interfaces
	@Override
	public void onPointSelected() {
		// A drag has started: the tips are hidden, the landmarks are marked changed, and buttons
		// are blocked until release.
		mTipsView.setVisibility(View.GONE);
		mHasChanged = true;
		mBusy = true;
	}

	@Override
	public void onPointReleased() {
		// Records the drag with an undo entry and clears the redo list, because a new edit starts
		// a new branch.
		mNeedRefresh = true;
		mBusy = false;
		mSnapshotTask = new SnapshotTask(true);
		mSnapshotTask.executeOnExecutor(ExecutorUtil.getExecutor());
		if (mRedoStack != null) {
			mRedoStack.clear();
			mRedoButton.setEnabled(false);
		}
	}

	/**
	 * Records with an undo entry; redoMakeup uses it.
	 */
	public void restoreSnapshot() {
		mSnapshotTask = new SnapshotTask(true);
		mSnapshotTask.executeOnExecutor(ExecutorUtil.getExecutor());
	}

	public void saveOriginalMakeup() {
		// Writes the landmarks from load time back to the cache for this face.
		FaceLandmarkCache.getInstance().cacheLandmarks(mOriginalMakeupMap, mFaceIndex);
	}

	// lifecycles
	@Override
	public void onAttach(Context activity) {
		// mCallback is set only for the two host activity types and stays null otherwise, which is
		// why most calls check it.
		super.onAttach(activity);
		try {
			if (activity instanceof BeautyMakeupActivity) {
                mCallback = (BeautyMakeupActivity) activity;
            } else if (activity instanceof BeautyMakeupSelfActivity) {
                mCallback = (BeautyMakeupSelfActivity) activity;
            }
		} catch (Exception e) {
			Debug.logException(e);
			mCallback = null;
		}
	}

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both radio groups share this listener, so it switches on the checked id of whichever
        // group fired; the brush ids and mode ids differ, so one switch serves both.
        switch(radioGroup.getCheckedRadioButtonId()) {
            case R.id.v3_beauty_adjust_paint_size1:
                if (mRubberLayer != null) {
                    // Brush sizes rise in steps of 11.25 from 15 to 60 and are multiplied by half
                    // the screen density; at density 3, size 3 gives 37.5 * 3 / 2 = 56.25. The
                    // ball layer shows the same diameter.
                    float size = 15.0f * ScreenUtil.getDensity() / 2;
                    mRubberLayer.setPaintSize(size);
                    mBrushLayer.showWithDiameter(size);
                }
                break;
            case R.id.v3_beauty_adjust_paint_size2:
                if (mRubberLayer != null) {
                    float size = 26.25f * ScreenUtil.getDensity() / 2;
                    mRubberLayer.setPaintSize(size);
                    mBrushLayer.showWithDiameter(size);
                }
                break;
            case R.id.v3_beauty_adjust_paint_size3:
                if (mRubberLayer != null) {
                    float size = 37.5f * ScreenUtil.getDensity() / 2;
                    mRubberLayer.setPaintSize(size);
                    mBrushLayer.showWithDiameter(size);
                }
                break;
            case R.id.v3_beauty_adjust_paint_size4:
                if (mRubberLayer != null) {
                    float size = 48.75f * ScreenUtil.getDensity() / 2;
                    mRubberLayer.setPaintSize(size);
                    mBrushLayer.showWithDiameter(size);
                }
                break;
            case R.id.v3_beauty_adjust_paint_size5:
                if (mRubberLayer != null) {
                    float size = 60.0f * ScreenUtil.getDensity() / 2;
                    mRubberLayer.setPaintSize(size);
                    mBrushLayer.showWithDiameter(size);
                }
                break;
            case R.id.v3_beauty_adjust_adjust:
                // Switches back to points: it restores the point layer, turns base drawing on and
                // shows mBitmap. If masks changed in rubber mode, the rubber result goes to the
                // host once and the flag is cleared.
                mAdjustMode = true;
                updateButtons(mMaskChanged);
                mCompareButton.setVisibility(View.GONE);
                if (!mHasChanged) {
                    mTipsView.setVisibility(View.VISIBLE);
                }
                mPartLayout.setVisibility(View.VISIBLE);
                if (mMakeupLayer == null) {
                    mMakeupLayer = new MakeupPointLayer(mMakeupView);
                    mMakeupLayer.addListener(this);
                    mMakeupLayer.setPoints(mCurrentMakeupMap);
                }
                mMakeupView.clearLayers();
                mMakeupView.addLayer(MakeupPointLayer.TAG, mMakeupLayer);
                mMakeupView.setIsNeedDrawBase(true);

                mMakeupView.setBitmap(mBitmap, true);

                if (mMaskChanged && mCallback != null && mRubberLayer != null) {
                    mMaskChanged = false;
                    mCallback.onBitmapChanged(mRubberLayer.getResultBitmap());
                    mCallback.refreshMakeup(0);
                }
                break;
            case R.id.v3_beauty_adjust_rubber:
                // Switches to painting with the mask and brush layers and no base drawing. When
                // points or parts have changed, the mask histories are cleared and the host
                // renders a new foundation; otherwise the last filtered render is reused.
                mAdjustMode = false;
                updateButtons(mNeedRefresh);
                mCompareButton.setVisibility(View.VISIBLE);
                mTipsView.setVisibility(View.GONE);
                mPartLayout.setVisibility(View.GONE);
                mMakeupView.clearLayers();
                if (mRubberLayer == null) {
                    mRubberLayer = new MakeupMaskLayer(mMakeupView);
                    mRubberLayer.setListener(this);
                }
                if (mBrushLayer == null) {
                    mBrushLayer = new BallLayer(mMakeupView);
                }
                mMakeupView.addLayer(MakeupMaskLayer.TAG, mRubberLayer);
                mMakeupView.addLayer(BallLayer.TAG, mBrushLayer);
                mMakeupView.setIsNeedDrawBase(false);
                if (mCallback != null && mNeedRefresh) {
                    mNeedRefresh = false;
                    mCallback.applyFoundationMakeup();
                } else {
                    mMakeupView.setBitmap(mFilteredBitmap, true);
                }
                break;
            default:
                break;
        }
    }

	@Override
	public void onClick(View v) {
		// Every button is ignored while a point is being dragged.
		if (!mBusy) {
			switch (v.getId()) {

                case R.id.v3_beauty_adjust_operate_back:
                    if (mAdjustMode) {
                        undoMakeup();
                    } else {
                        undoRubber();
                    }
                    break;

                case R.id.v3_beauty_adjust_operate_next:
                    if (mAdjustMode) {
                        redoMakeup();
                    } else {
                        redoRubber();
                    }
                    break;

				case R.id.v3_beauty_adjust_back_ibtn:
					// Back discards the edits: commitChanges(true) reverts them.
					commitChanges(true);
					break;

				case R.id.v3_beauty_adjust_sure_ibtn:
					commitChanges(false);
					break;

				case R.id.v3_beauty_adjust_help_tv:
					// Taps less than 500 ms apart open the dialog only once.
					if (!isDoubleClick(500)) {
						showTipDialog();
					}
					break;

				case R.id.v3_beauty_adjust_part_eyebrow:
					// The selection flips before the toggle, so the toggle reads the new state.
					toggleSelected(v);
					togglePart(v, 4);
					break;

				case R.id.v3_beauty_adjust_part_eye:
					toggleSelected(v);
					togglePartGroup(v, mEyeParts);
					break;

				case R.id.v3_beauty_adjust_part_face:
					toggleSelected(v);
					togglePart(v, 3);
					break;

				case R.id.v3_beauty_adjust_part_mouth:
					toggleSelected(v);
					togglePart(v, 2);
					break;

				case R.id.v3_beauty_adjust_part_accessories:
					toggleSelected(v);
					togglePart(v, 8);
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the face index stays 0 and mFromSaved stays false.
		if (getArguments() != null) {
			mFaceIndex = getArguments().getInt("face");
			mFromSaved = getArguments().getBoolean("");
		}
		EventLogger.logFinetuneClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.v3_beauty_makeup_adjust_fragment, container, false);
		// initViews must run first, because loadMakeup writes into the layer and the view that it
		// creates.
		initViews(rootView);
		loadMakeup();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Cancels both tasks, releases the renders this fragment owns and the rubber result, drops
		// the host, and removes the focus runnable if it is still pending.
		super.onDestroy();
		if (mSnapshotTask != null) {
			mSnapshotTask.cancel(true);
			mSnapshotTask = null;
		}

        if (mApplyTask != null) {
            mApplyTask.cancel(true);
            mApplyTask = null;
        }

        BitmapUtils.release(mBaseBitmap);
        BitmapUtils.release(mFilteredBitmap);

        if (mRubberLayer != null) {
            mRubberLayer.recycleResult();
        }

		if (mCallback != null) {
			mCallback = null;
		}
		if (mReloadRunnable != null && mMakeupView != null) {
			mMakeupView.removeCallbacks(mReloadRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the guide on the first resume that finds the preference set.
		showGuideIfNeeded();
	}

	/* ---------- inner Runnables ---------- */

	private ReloadRunnable mReloadRunnable;

	private class ReloadRunnable implements Runnable {

		@Override
		public void run() {
			// Runs on the view's thread after the delay set in onBeautyStart.
			mMakeupView.setFocusRect(FaceLandmarkCache.getInstance().getFaceRect(mFaceIndex));
			mMakeupView.invalidate();
		}
	}

	/* ---------- inner AsyncTasks ---------- */

	public class SnapshotTask extends AsyncTask<Void, Void, Void> {

		/**
		 * All work happens in onPreExecute and onPostExecute on the UI thread and doInBackground
		 * does nothing, so the host refresh comes after one pass through the executor. mIsUndo
		 * decides whether recordMakeup adds an undo entry.
		 */
		private boolean mIsUndo = false;

		public SnapshotTask(boolean isUndo) {
			mIsUndo = isUndo;
		}

		@Override
		protected void onPreExecute() {
			if (mCallback != null) {
				mCallback.onHairLoadingStart();
			}
			recordMakeup(mIsUndo);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Updates only the undo button; the calling code handles the redo button.
			if (mUndoStack != null && mUndoStack.size() > 0) {
				mUndoButton.setEnabled(true);
			} else {
				mUndoButton.setEnabled(false);
			}

			// The landmarks changed, so the next switch to rubber mode needs a new foundation
			// render.
			mNeedRefresh = true;
			if (mCallback != null) {
				mCallback.onRenderRequested(mFaceIndex);
				mCallback.refreshMakeup(0);
			}
		}
	}

	/**
	 * Reverts all edits: it restores the original landmarks if any point moved, resets every
	 * switched-off part, and puts the first-render masks back on the rubber layer. doInBackground
	 * runs on the executor thread and returns whether anything was reverted.
	 */
	public class ApplyChangesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if (mCallback != null) {
				mCallback.onHairLoadingStart();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Returns false without a host; onPostExecute then calls nothing, because its host
			// checks fail too.
			if (mCallback == null) {
				return false;
			}

			boolean changed = false;
			if (mHasChanged) {
				FaceLandmarkCache.getInstance().setLandmarks(mOriginalMakeupMap, mFaceIndex);
                mCallback.onRenderRequested(mFaceIndex);
				changed = true;
			}

			if (mSelectedParts != null && mSelectedParts.size() > 0) {
				for (Integer partId : mSelectedParts) {
					resetPart(partId);
					changed = true;
				}
			}

			if (mRubberChanged && mRubberLayer != null) {
				mRubberLayer.setMasks(mMaskBeans);
				mCallback.onBitmapChanged(mRubberLayer.getResultBitmap());
				changed = true;
			}
			return changed;
		}

		@Override
		protected void onPostExecute(Boolean result) {
            // In both branches the host is told that adjusting finished, with false; a revert also
            // triggers a refresh, while no revert only ends the loading state.
            if (result) {
                if (mCallback != null) {
                    mCallback.refreshMakeup(0);
                    mCallback.onAdjustFinished(false);
                }
            } else {
                if (mCallback != null) {
                    mCallback.onHairLoadingDone();
                }
                if (mCallback != null) {
                    mCallback.onAdjustFinished(false);
                }
            }
		}
	}
}
