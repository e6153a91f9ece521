/*
 * A Fragment for the advanced per-part makeup panel, built from a material list, a part menu, a
 * mouth-mode radio group, a face-lift child panel and one shared seek bar. Material taps, menu
 * clicks, radio checks and slider releases become PartMakeup objects. These go to the host
 * activity through applyPartMakeup and are then drawn with refreshMakeup. The
 * BeautySeniorPresenter, created in onCreateView, loads a part through applyScheme and reports
 * back through onPartSelected, which fills the list and syncs the buttons and the menu. Part
 * requests that arrive before the view exists are queued in pendingApply and pendingPartId and
 * replayed in onCreateView. Part 601 is the blusher-color variant of part 3, and current part -1
 * marks the face-lift panel.
 */
package com.renvozo.makeup.beauty.v3.adjust;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.common.tips.TipsPreferences;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupSelfActivity;
import com.renvozo.makeup.beauty.v3.BeautySeniorPresenter;
import com.renvozo.makeup.beauty.v3.MakeupAnalytics;
import com.renvozo.makeup.beauty.v3.bean.PartItemBean;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairColorPaths;
import com.renvozo.makeup.beauty.v3.material.AnimationHelper;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.ModeMapper;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager.FaceLiftPart;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.beauty.v3.model.ThemeMaterialDownloader;
import com.renvozo.makeup.beauty.v3.partmakeup.PartAlphaMakeup;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeup;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeupProcessor;
import com.renvozo.makeup.beauty.v3.PartCallbacks.PartListener;
import com.renvozo.makeup.beauty.v3.widget.AdjustTipPopup;
import com.renvozo.makeup.beauty.v3.widget.PartMakeupMenuLayout;
import com.renvozo.makeup.beauty.v3.widget.PartMakeupRecyclerView;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.util.MemoryUtil;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.seekbar.MTSeekBar;

/**
 * 高级美妆的所有项
 * 
 */
public class SeniorMakeupFragment extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, PartListener {
	/**
	 * Shared by two modes: when the list's current part is -1 its progress is a face-lift value,
	 * otherwise it is the alpha of the current part.
	 */
	private MTSeekBar alphaSeekBar;
	/**
	 * Visibility is driven by updateFaceButtonState, the part-12 branch of material selection,
	 * setHairColorEnabled and setAdjustButtonVisible.
	 */
	private Button faceButton, adjustButton;

	/**
	 * Parent of the face-lift frame and the mouth radio group; shown for the face-lift request
	 * (-2) and for mouth mode, hidden for every other part.
	 */
	private RelativeLayout partLayout;
	private FrameLayout faceLiftLayout;
	private FaceLiftFragment faceLiftFragment;
	private RadioGroup mouthRadioGroup;
	
	private LinearLayout partMenuContainer;//部位菜单容器，控制对它的点击事件处理
	private PartMakeupMenuLayout partMenuLayout;// 部分美妆的菜单布局（无可点击菜单时隐藏）

	private PartMakeupRecyclerView partRecyclerView;// 部分美妆部位素材列表

	/**
	 * Gates every visibility or background change of faceButton; if set before onCreateView, the
	 * button starts visible.
	 */
	private boolean faceButtonEnabled;//是发型扭脸的入口
	private boolean adjustButtonVisible;//是否显示调整按钮的开关
	/**
	 * False means a part id waits in pendingPartId because the view or presenter did not exist
	 * yet; onCreateView applies it.
	 */
	private boolean pendingApply = true;//是否延时应用
	private int pendingPartId;

	private BeautySeniorPresenter presenter;
	private String blusherTypeTitle;// 腮红类型下拉框标题
	private String blusherColorTitle;// 腮红颜色下拉框标题
	/**
	 * Set in onAttach only when the context is one of the two makeup activities; otherwise it
	 * stays null and every host call below is skipped.
	 */
	private MakeupActionListener host;

	private AdjustTipPopup adjustTipPopup;
	private boolean hairColorEnabled = false;
	/**
	 * Loaded from TipsPreferences in onCreateView and cleared after the first display.
	 */
	protected boolean showAdjustTip = false;// 发型微调是否弹出提示泡泡
	private String intensityFormat;
	private String alphaFormat;
	/**
	 * Set in onCreateView when the analytics page type is 3, so that the first material selection
	 * after creation is not reported.
	 */
	private boolean skipStatistics = false;

	/**
	 * 素材列表点击事件
	 */
	protected PartMakeupRecyclerView.PartMakeupItemListener partItemListener = new PartMakeupRecyclerView.PartMakeupItemListener() {
		@Override
		public void onMaterialsCleared() {
			// Asks the user to update the app when the list reports that its materials were
			// cleared.
			AppVersionUtils.showUpdateDialog(getActivity(), getResources().getString(R.string.app_update_msg));
		}

		@Override
		public void onMaterialDownload(ThemeMakeupMaterial materialBean) {
			// Downloads only with a network connection; otherwise it shows an error toast and
			// starts nothing.
			if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
				ToastHelper.show(R.string.error_network);
			} else {
				ThemeMaterialDownloader.downloadMaterial(materialBean);
			}
		}

		@Override
		public void onMaterialSelected(ThemeMakeupMaterial materialBean, int position, boolean scrollToCenter) {
			// The presenter receives the material with the list's current part id before the host
			// builds and applies the part makeup.
			presenter.applyMaterial(materialBean, partRecyclerView.getCurrentPartId());
			// Color switches (scrollToCenter) and the single skipped selection are not reported;
			// the statistics id is preferred, with the numeric material id as a string fallback.
			if (!scrollToCenter && !skipStatistics) {
				// 统计选中素材id
				if (!TextUtils.isEmpty(materialBean.getStaticsId())) {
					MakeupAnalytics.reportMakeupMaterial(materialBean.getStaticsId(),
							partRecyclerView.getCurrentPartId());
				} else {
					MakeupAnalytics.reportMakeupMaterial(materialBean.getMaterialId() + "",
							partRecyclerView.getCurrentPartId());
				}
			}
			// Cleared on every call, so skipStatistics suppresses at most one report.
			skipStatistics = false;
			if (null != host) {
				// The empty material (negative id) uses processor -1; otherwise the current part
				// is used, and 601 folds onto processor 3. Example: current part 601 with material
				// 7 gives id 601, which fetches processor 3.
				int id = materialBean.getMaterialId() < 0 ? -1 : partRecyclerView.getCurrentPartId();
				PartMakeupProcessor processor = PartMakeupProcessor.getPartMakeup(601 == id ? 3 : id);
				if (null != processor) {
					PartMakeup partMakeup = processor.getSchemeProcessor();
					if (null != partMakeup) {
						partMakeup.setMaterial(materialBean);
						partMakeup.setLevel(partRecyclerView.getCurrentPartId());
						String tip = materialBean.getTitle();
						// For a color switch, the title becomes the formatted change message;
						// parts 4, 11 and 10 replace the material title with their own string and
						// send a report, and other parts format the material title itself.
						if (scrollToCenter) {
							// 颜色切换
							switch (partRecyclerView.getCurrentPartId()) {
							case 4:
								tip = MakeupApplication.getCurrentApplication().getResources()
										.getString(R.string.v3_beauty_change_color_eyebrow);
								MakeupAnalytics.reportMakeupMaterial(4);
								break;
							case 11:
								tip = MakeupApplication.getCurrentApplication().getResources()
										.getString(R.string.v3_beauty_change_color_eyelash);
								MakeupAnalytics.reportMakeupMaterial(11);
								break;
							case 10:
								tip = MakeupApplication.getCurrentApplication().getResources()
										.getString(R.string.v3_beauty_change_color_eyeliner);
								MakeupAnalytics.reportMakeupMaterial(10);
								break;
							}
							tip = String.format(getString(R.string.v3_beauty_change_title), tip);
						}
						host.setTitleText(true, tip, true);
						host.applyPartMakeup(partMakeup);

						// Part 12: the empty material hides the adjust and face buttons; if hair
						// color is enabled and the mask file exists, both buttons and the tip are
						// shown; otherwise detectHairMask runs on the host instead of a refresh.
						if (partRecyclerView.getCurrentPartId() == 12) {
							if (materialBean.getMaterialId() < 0) {
								adjustButton.setVisibility(View.INVISIBLE);
								if (faceButtonEnabled) {
									faceButton.setVisibility(View.INVISIBLE);
								}
								host.refreshMakeup(0);
							} else if (hairColorEnabled
									&& FileUtil.isFileExists(HairColorPaths.HAIR_COLOR_MASK_DIR + "/"
											+ HairColorPaths.getMaskFileName())) {
								adjustButton.setVisibility(View.VISIBLE);
								showAdjustTip();
								if (faceButtonEnabled) {
									faceButton.setBackgroundResource(R.drawable.v3_beauty_face_press);
									faceButton.setVisibility(View.VISIBLE);
								}
								host.refreshMakeup(0);
							} else {
								dismissHairColorPanel();
							}
						} else {
							// All other parts refresh at once, or after 500 ms when
							// shouldDelayApply holds.
							host.refreshMakeup(shouldDelayApply() ? 500 : 0);
						}
					}
				}
			}
		}
	};

	/**
	 * 是否需要延迟美妆
	 */
	public boolean shouldDelayApply() {
		// True only when the stored part-12 value is negative and the device reports large total
		// memory.
		long materialId = BeautyMakeupState.getInstance().getLongValue(12);
		return materialId < 0
				&& MemoryUtil.isLargeMemory(MemoryUtil.getTotalMemory());
	}
	public void enableFaceButton() {
		faceButtonEnabled = true;
	}

	/**
	 * 选中指定部位
	 */
	public void selectPart(int id) {
		// Before onCreateView the list does not exist, so the id is queued for the presenter
		// created there.
		if (null == partRecyclerView) {
			pendingApply = false;
			pendingPartId = id;
		} else if (id == -2) {
			partRecyclerView.setCurrentPartId(-1);
			if (partLayout != null) {
				partLayout.setVisibility(View.VISIBLE);
				faceLiftLayout.setVisibility(View.VISIBLE);
				mouthRadioGroup.setVisibility(View.GONE);
				partMenuLayout.setVisibility(View.GONE);
				alphaSeekBar.setVisibility(View.VISIBLE);
				showFaceLift();
			}
			updateFaceButtonState(id, -1);
		} else {
			// Other ids hide the panel, clear the list and load the scheme; part 3 becomes 601
			// while the menu is in blusher mode, and without a presenter the id is queued instead.
			if (partLayout != null) {
				partLayout.setVisibility(View.GONE);
			}

			if (presenter != null) {
				partRecyclerView.clearMaterials();
				int partId = (id == 3 && partMenuLayout.getIsBlusherMode()) ? 601 : id;
				presenter.applyScheme(partId, null);
			} else {
				pendingApply = false;
				pendingPartId = id;
			}
		}
	}

	/**
	 * 设置空素材的选中状态
	 */
	public void setPartMakeupSelected(boolean selected) {
		// -1L is the id the list uses for the empty material.
		partRecyclerView.selectMaterialById(-1L, selected);
	}

	/**
	 * 显示调整按钮，是否显示美妆按钮等
	 */
	private void updateFaceButtonState(int partId, long makeupId) {
		// For part 12 the buttons show only when a positive material is selected and
		// adjustButtonVisible is true; in the other branch adjustButton is only ever made visible,
		// so a flag of false leaves its previous state alone.
		if (12 == partId) {
			if (makeupId > 0 && adjustButtonVisible) {
				adjustButton.setVisibility(View.VISIBLE);
				if (faceButtonEnabled) {
					faceButton.setBackgroundResource(R.drawable.v3_beauty_face_press);
					faceButton.setVisibility(View.VISIBLE);
				}
			} else {// 移除或切换到无发型的位置都隐藏调整按钮
				adjustButton.setVisibility(View.INVISIBLE);
				if (faceButtonEnabled) {
					faceButton.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (adjustButtonVisible) {
				adjustButton.setVisibility(View.VISIBLE);
			}
			if (faceButtonEnabled) {
				faceButton.setBackgroundResource(R.drawable.v3_beauty_common_select_face_bg_sel);
				faceButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示美型面板，如果没有则创建
	 */
	private void showFaceLift() {
		// Reuses the child fragment already in the container; a new one gets the listener and is
		// added with commitAllowingStateLoss, while an existing one is only refreshed.
		faceLiftFragment = (FaceLiftFragment) getChildFragmentManager().findFragmentById(
				R.id.v3_beauty_part_facelift_rl);
		if (faceLiftFragment == null) {
			faceLiftFragment = new FaceLiftFragment();
			// 设置美型调整的监听器
			faceLiftFragment.setOnFaceLiftListener(new FaceLiftFragment.FaceLiftListener() {
				@Override
				public void onFaceLiftChanged(FaceLiftPart part, int value) {
					BeautyFaceLiftManager.getInstance().setCurrentPart(part);
					if (null != alphaSeekBar) {
						// CHIN uses a center-start bar, which matches the progress - 50 shown in
						// onProgressChanged.
						if (FaceLiftPart.CHIN == part) {
							alphaSeekBar.setCenterStartProgress(true);
						} else {
							alphaSeekBar.setCenterStartProgress(false);
						}
						alphaSeekBar.setProgress(value);
					}
				}
			});
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.add(R.id.v3_beauty_part_facelift_rl, faceLiftFragment);
			transaction.commitAllowingStateLoss();
		} else {
			// 已存在时刷新面板
			faceLiftFragment.refresh();
		}
	}

	/**
	 * 关闭头发染发面板
	 */
	private void dismissHairColorPanel() {
		if (host != null) {
			host.detectHairMask();
		}
	}
	
	/**
	 * 口红模式和引擎类型的对应
	 */
	private void checkMouthMode(int mode) {
		// The listener is detached while the check is set programmatically, so that
		// onCheckedChanged does not re-apply the lipstick; modes outside 0 to 3 leave the check
		// unchanged.
		mouthRadioGroup.setOnCheckedChangeListener(null);
		switch (ModeMapper.fromEngineMode(mode)) {
		case 0:
			mouthRadioGroup.check(R.id.v3_beauty_type_mouth_mode1);
			break;
		case 1:
			mouthRadioGroup.check(R.id.v3_beauty_type_mouth_mode2);
			break;
		case 2:
			mouthRadioGroup.check(R.id.v3_beauty_type_mouth_mode3);
			break;
		case 3:
			mouthRadioGroup.check(R.id.v3_beauty_type_mouth_mode4);
			break;
		}
		mouthRadioGroup.setOnCheckedChangeListener(SeniorMakeupFragment.this);
	}

	/**
	 * 显示发型微调的提示泡泡（只显示一次）
	 */
	private void showAdjustTip() {
		// Shown at most once: the field and the stored preference are both cleared before the
		// popup is built, anchored to adjustButton with a y offset of -(56 dp + button height).
		if (getActivity() != null && showAdjustTip) {
			showAdjustTip = false;
			TipsPreferences.setHairColorAdjustNetTip(false);
			adjustTipPopup = new AdjustTipPopup(getActivity(), adjustButton);
			adjustTipPopup.showAt(-ScreenUtil.dpToPx(56.0F) - adjustButton.getHeight());
		}
	}

	/**
	 * 刷新alpha滑动条
	 */
	public void refreshAlphaBar(int alpha) {
		if (alphaSeekBar != null) {
			alphaSeekBar.setCenterStartProgress(false);
			// The bar value comes from stored state keyed by the selected material (getIntValue
			// for part-12 materials, getKeyedIntValue for others); with no positive material, or a
			// negative stored value, the bar is hidden.
			ThemeMakeupMaterial materialBean = partRecyclerView.getMaterial(partRecyclerView.getCurrentPartId() == 3);
			int alphaValue = -1;
			if (materialBean != null
					&& UnboxUtils.longOrZero(materialBean.getMaterialId()) > 0) {
				if (materialBean.getNativePosition() == 12) {
					alphaValue = BeautyMakeupState.getInstance().getIntValue(materialBean.getMaterialId());
				} else {
					alphaValue = BeautyMakeupState.getInstance().getKeyedIntValue(materialBean.getMaterialId());
				}
			}
			if (alphaValue >= 0) {
				alphaSeekBar.setVisibility(View.VISIBLE);
				alphaSeekBar.setProgress(alphaValue);
			} else {
				alphaSeekBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据部位Id设置选中的素材
	 */
	public void applyPart(int partId, long selectMakeupId) {
		// 601 is folded to 3 for the log and then mapped back to 601 only in blusher mode.
		// Example: applyPart(601, 0) outside blusher mode loads part 3.
		int partIdImpl = partId;
		if (partIdImpl == 601) {
			partIdImpl = 3;
		}
		MakeupLogger.log("\u8f6c\u6362\u540ePartId:" + partIdImpl);
		if (partIdImpl == 3 && partMenuLayout.getIsBlusherMode()) {
			partIdImpl = 601;
		}
		if (partLayout != null) {
			partLayout.setVisibility(View.GONE);
		}
		if (presenter != null) {
			partRecyclerView.clearMaterials();
			if (partIdImpl == 3 && partMenuLayout.getIsBlusherMode()) {
				partIdImpl = 601;
			}
			// A positive id is written onto the shared SELECT_PART_MAKEUP enum constant before the
			// call, and it stays there until the next write.
			if (selectMakeupId > 0) {
				BeautySeniorPresenter.SchemeApplyType.SELECT_PART_MAKEUP.makeupId = selectMakeupId;
				presenter.applyScheme(partIdImpl, BeautySeniorPresenter.SchemeApplyType.SELECT_PART_MAKEUP);
			} else {
				presenter.applyScheme(partIdImpl, BeautySeniorPresenter.SchemeApplyType.SELECT_PART);
			}
		} else {
			// The queued id is already mapped, so the replay in onCreateView loads the same
			// scheme.
			pendingApply = false;
			pendingPartId = partIdImpl;
		}
	}

	/**
	 * 刷新素材列表中的素材
	 */
	public void applyMaterial(ThemeMakeupMaterial materialBean) {
		// Only forwards download progress for the material to the list.
		if (partRecyclerView != null) {
			partRecyclerView.refreshDownloadProgress(materialBean);
		}
	}

	/**
	 * 切换部位回调 {@link PartListener#onPartSelected(PartItemBean)}
	 */
	@Override
	public void onPartSelected(PartItemBean bean) {
		// Presenter callback: fills the list, the alpha bar, the buttons and the menu; when the
		// bean is flagged as makeup, it replays the selection through partItemListener, which
		// applies and reports it.
		if (null != bean) {
			partRecyclerView.setPartMaterials(bean.getPartId(), bean.getPartItem());// 设置部位素材
			partRecyclerView.setDefaultMaterials(bean.getRelationItem(), bean.getPartRelationSelectId());
			partRecyclerView.setCurrentPartBean(bean.getPartSelectItemId());

			if (bean.getPartSelectItemId() > 0) {
				refreshAlphaBar(bean.getAlpha());
			} else {
				refreshAlphaBar(-1);
			}
			// 刷新发型微调按钮状态
			updateFaceButtonState(bean.getPartId(), bean.getPartSelectItemId());
			// 更新菜单
			updateMenuForPart(partRecyclerView.getCurrentPartId());
			if (bean.getIsMakeup()) {
				partItemListener.onMaterialSelected(partRecyclerView.getMaterial(false),
						partRecyclerView.getCurrentPosition(), false);
			}
		}
	}

	public void setHairColorEnabled(boolean isEnabled) {
		// Shows the adjust button only when enabling, before the flag is stored. The apply below
		// then runs with the new flag.
		if (isEnabled) {
			adjustButton.setVisibility(View.VISIBLE);
			showAdjustTip();
			if (faceButtonEnabled) {
				faceButton.setBackgroundResource(R.drawable.v3_beauty_face_press);
				faceButton.setVisibility(View.VISIBLE);
			}
		}
		// Stored before refreshMakeup, so the host redraw and later part-12 selections see the new
		// flag.
		hairColorEnabled = isEnabled;
		if (host != null) {
			host.refreshMakeup(0);
		}
	}

	/**
	 * 设置微调按钮是否可显示
	 */
	public void setAdjustButtonShown(boolean show) {
		// Stores the flag without touching the button; it takes effect at the next
		// updateFaceButtonState or onCreateView.
		setAdjustButtonVisible(show, false);
	}

	/**
	 * 外部控制 发型微调 是否隐藏
	 * 
	 * @param shownByPartId true 时立即更新按钮的可见性
	 */
	public void setAdjustButtonVisible(boolean show, boolean shownByPartId) {
		adjustButtonVisible = show;
		if (shownByPartId) {
			if (adjustButtonVisible) {
				adjustButton.setVisibility(View.VISIBLE);
			} else {
				adjustButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 切换部位事件
	 */
	public void switchPart(int id) {
		// For -2 it only refreshes an existing face-lift panel; otherwise the presenter is used
		// without a null check, so this must run after onCreateView.
		if (id == -2) {
			if (null != faceLiftFragment) {
				faceLiftFragment.refresh();
			}
		} else {
			int partId = (id == 3 && partMenuLayout.getIsBlusherMode()) ? 601 : id;
			presenter.applyScheme(partId, null);
		}
	}

	@Override
	public void onClear() {
		// Clearing shows the same app-update dialog as onMaterialsCleared.
		AppVersionUtils.showUpdateDialog(getActivity(), getResources().getString(R.string.app_update_msg));
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// Any other context leaves host null, which disables every host call in this fragment.
			if (activity instanceof BeautyMakeupActivity) {
				host = (BeautyMakeupActivity) activity;
			} else if (activity instanceof BeautyMakeupSelfActivity) {
				host = (BeautyMakeupSelfActivity) activity;
			}
		} catch (Exception e) {
			Debug.logException(e);
			host = null;
		}
	}

	/**
	 * 嘴唇模式的切换
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id is read from the group, not from checkedId; each mode is converted with
		// ModeMapper and stored under key 201, and flag 201 is set even when no case matched.
		String material = "";
		switch (group.getCheckedRadioButtonId()) {
		case R.id.v3_beauty_type_mouth_mode1:
			presenter.setPartMakeupId(201, ModeMapper.toEngineMode(0));
			material = getResources().getString(R.string.mouth_water);
			break;
		case R.id.v3_beauty_type_mouth_mode2:
			presenter.setPartMakeupId(201, ModeMapper.toEngineMode(1));
			material = getResources().getString(R.string.mouth_moist);
			break;
		case R.id.v3_beauty_type_mouth_mode3:
			presenter.setPartMakeupId(201, ModeMapper.toEngineMode(2));
			material = getResources().getString(R.string.mouth_matt);
			break;
		case R.id.v3_beauty_type_mouth_mode4:
			presenter.setPartMakeupId(201, ModeMapper.toEngineMode(3));
			material = getResources().getString(R.string.mouth_bit);
			break;
		}
		BeautyMakeupState.getInstance().setFlag(201, true);
		// 统计选中唇彩模式的点击次数
		MakeupAnalytics.reportLipstickMaterial();

		if (null != host) {
			PartMakeupProcessor processor = PartMakeupProcessor.getPartMakeup(2);
			if (null != processor) {
				PartMakeup partMakeup = processor.getSchemeProcessor();
				if (null != partMakeup) {
					// A negative stored lipstick value marks this application as non-persistent
					// before the host applies it.
					if (BeautyMakeupState.getInstance().getLongValue(2) < 0) {
						partMakeup.setPersistent(false);
					}
					partMakeup.setLevel(partRecyclerView.getCurrentPartId());
					host.setTitleText(true, material, true);
					host.applyPartMakeup(partMakeup);
					host.refreshMakeup(0);
				}
			}
		}
	}

	/**
	 * 更新菜单状态
	 */
	private void updateMenuForPart(int partId) {
		// The menu takes its label from getMaterial(true) and its layout from partId; for part 2
		// the radio group is synced to the stored mode (default 0) and shown only in mouth mode.
		partMenuLayout.setMakeupBean(partRecyclerView.getMaterial(true)); // 修改显示名
		partMenuLayout.setMenuType(partId);// 修改显示菜单 
		// 口红部位时处理嘴巴模式菜单的显示
		if (partId == 2) {
			checkMouthMode((int) BeautyMakeupState.getInstance().getLongValueOrDefault(201, 0L));
			// The radio group shows only while the menu is in mouth mode.
			if (partMenuLayout.getIsMouthMode()) {
				partLayout.setVisibility(View.VISIBLE);
				mouthRadioGroup.setVisibility(View.VISIBLE);
				faceLiftLayout.setVisibility(View.GONE);
			} else {
				partLayout.setVisibility(View.GONE);
			}
		} else {
			partLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Taps repeated within 500 ms are ignored.
		if (isDoubleClick(500)) {
			return;
		}

		switch (view.getId()) {
		// Cover tap: for blusher (3 or 601) it enters part mode, then the title and the scheme
		// (601 or 3) follow the menu's blusher mode; for lipstick (2) it enters mouth mode.
		case R.id.v3_beauty_part_makeup_cover_rl:
			if (partRecyclerView.getCurrentPartId() == 3
					|| partRecyclerView.getCurrentPartId() == 601) {
				TipsPreferences.setWaveBlusherTip(true);
				partMenuLayout.enterPartMode();
				updateMenuForPart(3);
				BeautyMakeupState.getInstance().setFlag(3, true);
				if (partMenuLayout.getIsBlusherMode()) {
					if (host != null) {
						host.setTitleText(true, blusherColorTitle, true);
					}
					presenter.applyScheme(601, null);
				} else {
					if (host != null) {
						host.setTitleText(true, blusherTypeTitle, true);
					}
					presenter.applyScheme(3, null);
				}
			} else if (partRecyclerView.getCurrentPartId() == 2) {
				partMenuLayout.enterMouthMode();
				updateMenuForPart(2);
			}
			break;
		case R.id.v3_beauty_type_eyebrow_btn:
			// 用于执行眉毛的去除
			if (null != host) {
				// 切换状态
				if (BeautyMakeupState.getInstance().getLongValueOrDefault(402, 0L) == 0L) {
					presenter.setPartMakeupId(402, 1L);
				} else {
					presenter.setPartMakeupId(402, 0L);
				}
				// 切换图标
				partMenuLayout.setMenuType(4);
				
				PartMakeupProcessor processor = PartMakeupProcessor.getPartMakeup(402);
				if (null != processor) {
					PartMakeup partMakeup = processor.getSchemeProcessor();
					if (null != partMakeup) {
						host.applyPartMakeup(partMakeup);
						host.refreshMakeup(0);
						MakeupAnalytics.reportHairRemoval();
					}
				}
			}
			break;
		case R.id.v3_beauty_type_mouth_btn:
			// Clears other menu modes first, so that only mouth mode is active.
			partMenuLayout.clearModes();
			partMenuLayout.enterMouthMode();
			updateMenuForPart(2);
			break;
		case R.id.v3_beauty_face_btn:
			// The face selector is refused for part 12 with a toast.
			if (partRecyclerView.getCurrentPartId() == 12) {
				ToastHelper.show(R.string.v3_beauty_hair_no_support);
			} else if (null != host) {
				host.showSeniorFaceSelector();
			}
			break;
		case R.id.v3_beauty_adjust_btn:
			// Part 12 dismisses the tip and requests the face bitmap; other parts open the adjust
			// face selector.
			if (partRecyclerView.getCurrentPartId() == 12) {
				if (adjustTipPopup != null) {
					adjustTipPopup.dismiss();
				}
				if (null != host) {
					host.onFaceBitmapRequested();
				}
			} else {
				if (null != host) {
					host.showAdjustFaceSelector();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.v3_beauty_makeup_senior_fragment, container, false);

		RelativeLayout functionButtonLayout = (RelativeLayout) root.findViewById(R.id.v3_beauty_function_op_rl);
		alphaSeekBar = (MTSeekBar) root.findViewById(R.id.v3_beauty_alpha_bar);

		alphaFormat = getResources().getString(R.string.beauty_makeup_alpha);
		intensityFormat = getResources().getString(R.string.try_makeup_color_pick_intensity);
		alphaSeekBar.setOnSeekBarChangeListener(this);

		faceButton = (Button) root.findViewById(R.id.v3_beauty_face_btn);
		faceButton.setOnClickListener(this);
		if (faceButtonEnabled) {
			faceButton.setVisibility(View.VISIBLE);
		}

		adjustButton = (Button) root.findViewById(R.id.v3_beauty_adjust_btn);
		adjustButton.setOnClickListener(this);
		if (adjustButtonVisible) {
			adjustButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the button still takes its space in the animated
			// function row.
			adjustButton.setVisibility(View.INVISIBLE);
		}

		AnimationHelper.setupLayoutTransition(functionButtonLayout);
		// 屏蔽LinearLayout的点击事件
		partMenuContainer = (LinearLayout) root.findViewById(R.id.v3_beauty_senior_part_makeup_menu_ll);
		// Consumes every touch, so taps on the empty menu area do not reach views below it.
		partMenuContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ViewGroup.LayoutParams params = partMenuContainer.getLayoutParams();
		// The preview is the 4:3 height of the screen width, rounded; the menu fills the rest
		// minus padding, with a minimum dimension. Example: a 1080×2160 screen gives a 1440
		// preview, so the height is 720 minus the padding, unless the minimum is larger.
		final int previewHeight = (int) (ScreenUtil.getScreenWidth() * 4f / 3f + 0.5f);
		params.height = Math.max(
						ScreenUtil.getScreenHeight()
								- previewHeight
								- getResources().getDimensionPixelSize(
										R.dimen.camera_bottom_theme_makeup_concrete_height_for_beauty_padding),
						getResources().getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_concrete_height_for_beauty));
		partMenuContainer.setLayoutParams(params);

		partRecyclerView = (PartMakeupRecyclerView) root.findViewById(R.id.v3_beauty_senior_part_makeup_v);
		partRecyclerView.setPartMakeupItemClick(partItemListener);
		
		//美妆菜单区
		partLayout = (RelativeLayout) root.findViewById(R.id.v3_beauty_part_rl);
		faceLiftLayout = (FrameLayout) root.findViewById(R.id.v3_beauty_part_facelift_rl);// 美型
		mouthRadioGroup = (RadioGroup) root.findViewById(R.id.v3_beauty_part_mouth_rl);
		mouthRadioGroup.setOnCheckedChangeListener(SeniorMakeupFragment.this);

		partMenuLayout = (PartMakeupMenuLayout) root.findViewById(R.id.v3_beauty_senior_part_menu_v);

		partMenuLayout.setOnMakeupBeanClickListener(this);
		partMenuLayout.setOnMouthClickListener(this);
		partMenuLayout.setOnEyeBrowClickListener(this);

		blusherTypeTitle = MakeupApplication.getCurrentApplication().getResources()
				.getString(R.string.beauty_switch_blusher_type);
		blusherColorTitle = MakeupApplication.getCurrentApplication().getResources()
				.getString(R.string.beauty_switch_blusher_color);
		showAdjustTip = TipsPreferences.isHairColorAdjustNetTip();

		// The presenter is created only here, and the queued part is replayed right away.
		presenter = new BeautySeniorPresenter(this);
		if (!pendingApply) {
			presenter.applyScheme(pendingPartId, null);
		}
		if (MakeupAnalytics.pageType == 3) {
			skipStatistics = true;
		}
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adjustTipPopup != null) {
			adjustTipPopup.dismiss();
			adjustTipPopup = null;
		}
	}

	/**
	 * 进度变化回调
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Titles update only for user drags: face-lift shows intensity with CHIN shifted by -50
		// (progress 30 shows -20); other parts show the formatted alpha.
		switch (seekBar.getId()) {
		case R.id.v3_beauty_alpha_bar:
			if (fromUser) {
				if (null != host) {
					if (partRecyclerView.getCurrentPartId() == -1) {
						FaceLiftPart part = BeautyFaceLiftManager.getInstance().getCurrentPart();
						int value = FaceLiftPart.CHIN == part ? progress - 50 : progress;
						String str = intensityFormat + " " + value;
						host.setTitleText(false, str, true);
					} else {
						String str = String.format(alphaFormat, progress);
						host.setTitleText(false, str, true);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 进度停止
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The title is cleared first; face-lift stores the value and notifies the host, while any
		// other part applies a PartAlphaMakeup for the current part and refreshes.
		if (null != host) {
			host.setTitleText(false, "", false);
			switch (seekBar.getId()) {
			case R.id.v3_beauty_alpha_bar:
				if (partRecyclerView.getCurrentPartId() == -1) {
					BeautyFaceLiftManager.getInstance().setCurrentValue(seekBar.getProgress());
					host.onBeautyLevelChanged(seekBar.getProgress());
				} else {
					PartAlphaMakeup partMake = new PartAlphaMakeup();
					partMake.setPartAlpha(partRecyclerView.getCurrentPartId(), seekBar.getProgress());
					host.applyPartMakeup(partMake);
					host.refreshMakeup(0);
				}
				break;
			}
		}
	}

}
