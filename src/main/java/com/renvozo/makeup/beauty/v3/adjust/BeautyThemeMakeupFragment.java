/*
 * Shows a themed-look picker, an intensity slider and two face buttons, and turns a chosen look
 * into part-makeup commands for the hosting activity. A look arrives either from the child
 * ThemeMakeupFragment through themeListener or from applyMakeup after setSelection. Both paths
 * clear every part level, write material ids and scaled alphas into the shared BeautyMakeupState
 * singleton, and send a PartMakeup for each configured position to the callback. They finish with
 * a single refresh or a hair-mask detection. The callback exists only when the host is one of two
 * activity types, and the child list is created in onViewCreated, so methods that reach either one
 * need those steps to have run.
 */
package com.renvozo.makeup.beauty.v3.adjust;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.d.b_2;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupSelfActivity;
import com.renvozo.makeup.beauty.v3.MakeupAnalytics;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairColorPaths;
import com.renvozo.makeup.beauty.v3.material.AnimationHelper;
import com.renvozo.makeup.beauty.v3.material.ProgressScaler;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.beauty.v3.partmakeup.ClearCanvasPart;
import com.renvozo.makeup.beauty.v3.partmakeup.ClearFlagPart;
import com.renvozo.makeup.beauty.v3.partmakeup.ClearMakeup;
import com.renvozo.makeup.beauty.v3.partmakeup.FaceWarpPart;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeup;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeupProcessor;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.ThemeMakeupAnalytics;
import com.renvozo.makeup.thememakeup.ThemeMakeupExtra;
import com.renvozo.makeup.thememakeup.ThemeMakeupFragment;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupCallback;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeupcore.util.UnboxUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own slider and buttons. Slider changes become per-position alpha maps only when a
 * drag ends.
 */
public class BeautyThemeMakeupFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static String TAG = BeautyThemeMakeupFragment.class.getSimpleName();

    /**
     * Found or created in setupThemeFragment, so it stays null until onViewCreated has run.
     * pauseThemeFragment uses it without a check and must not be called before then.
     */
    private ThemeMakeupFragment themeFragment;
    private SeekBar alphaBar;
    private Button faceButton;
    private Button adjustButton;

    /**
     * Read from a string resource in onViewCreated and formatted with the slider's int progress
     * while the user drags.
     */
    private String alphaFormat;

    /**
     * Defaults to true. onCreate overwrites it only when arguments exist, and an argument bundle
     * without the key yields false.
     */
    private boolean fromSeniorMakeup = true;

    /**
     * Every public path checks this before use, except resetPartMakeup, whose callers test it
     * first.
     */
    private MakeupActionListener callback;
    /**
     * Handed to the child list as its parent view in setupThemeFragment, so it must be set before
     * the view is created to reach the child.
     */
    private ViewGroup container;

    /**
     * Read only when a look contains position 12. It decides between an immediate refresh and hair
     * mask detection.
     */
    private boolean hairColorEnabled = false;

    /**
     * These flags let calls made before the view exists still set the button visibility once
     * onViewCreated finds the buttons.
     */
    private boolean faceButtonShown;
    private boolean adjustButtonShown;

    // 实时美妆模式
    private boolean realTimeMode = false;

    /**
     * Picks the filter passed to ProgressScaler. A null config gives 0, real-time mode uses
     * getRealFilter, and otherwise getFilter is used.
     */
    private int getConfigFilter(ThemeMakeupConcreteConfig config) {
        return config == null ? 0 : realTimeMode ? config.getRealFilter() : config.getFilter();
    }

    /**
     * The flag travels in the arguments bundle, so it is still there when the system recreates the
     * fragment and onCreate reads it again.
     */
    public static BeautyThemeMakeupFragment newInstance(boolean fromSeniorMakeup) {
        Bundle args = new Bundle();
        final BeautyThemeMakeupFragment fragment = new BeautyThemeMakeupFragment();
        args.putBoolean("fromSeniorMakeup", fromSeniorMakeup);
        fragment.setArguments(args);
        return fragment;
    }

    // Stores the progress for the current concrete and maps each position to its scaled alpha
    private HashMap<Long, Integer> buildAlphaMap(final int value) {
        HashMap<Long, Integer> alphaMap = new HashMap<>();
        ThemeMakeupConcrete themeMakeupConcrete = BeautyMakeupState.getInstance().getConcrete();

        // With no current look, nothing is stored and an empty map is returned, so the callback
        // receives no alpha changes.
        if (themeMakeupConcrete != null) {
            // Storing the raw slider value under the makeup id lets refreshMakeup,
            // onCategorySelected and onConcreteSelected bring this intensity back later instead of
            // the look's default.
            BeautyMakeupState.getInstance().putIndex(themeMakeupConcrete.getMakeupId(), value);
        } else {
            return alphaMap;
        }

        List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList = null;

        // Any exception from the getter is passed to a_2.a and leaves the list null, which also
        // yields an empty map.
        try {
            themeMakeupConcreteConfigList = themeMakeupConcrete.getThemeMakeupConcreteConfigList();
        } catch (Exception e) {
            a_2.a(e);
        }

        if (themeMakeupConcreteConfigList != null && themeMakeupConcreteConfigList.size() != 0) {
            int alpha, position;

            for (ThemeMakeupConcreteConfig config : themeMakeupConcreteConfigList) {
                ThemeMakeupMaterial themeMakeupMaterial = config.getThemeMakeupMaterial();

                if (themeMakeupMaterial != null) {
                    position = themeMakeupMaterial.getNativePosition();

                    // these positions get no alpha value
                    if ((401 == position)
                            || 1001 == position
                            || 1101 == position) {

                        continue;
                    }

                    // This branch and the generic one compute the same value under the position
                    // key. Position 3 is the only other position left out. Example: configs at
                    // positions 2, 3, 401 and 601 produce entries for keys 2 and 601 only, and a
                    // repeated position keeps the last config's value.
                    if (601 == position) {
                        alpha = ProgressScaler.scaleProgress(value, getConfigFilter(config));

                        alphaMap.put(601L, alpha);
                    } else if (3 != position) {
                        alpha = ProgressScaler.scaleProgress(value, getConfigFilter(config));

                        alphaMap.put((long) position, alpha);
                    }
                }
            }
        }

        return alphaMap;
    }

    /**
     * Reuses a child already in the container, for example one the child fragment manager
     * restored, and otherwise adds a new one. commitAllowingStateLoss lets the add go through even
     * after state was saved, but it may then be lost on restore.
     */
    private void setupThemeFragment() {
        themeFragment = (ThemeMakeupFragment) getChildFragmentManager().findFragmentById(R.id.beauty_makeup_theme_makeup_frag_fl);
        if (themeFragment == null) {
            final ThemeMakeupExtra extra = new ThemeMakeupExtra();
            if (fromSeniorMakeup) {
                extra.mFrom = ThemeMakeupExtra.FROM_SENIOR;// 从高级美妆进入素材
            }
            extra.mAttach = ThemeMakeupExtra.ATTACH_BEAUTY;

            themeFragment = ThemeMakeupFragment.newInstance(extra);
            FragmentTransaction
                    transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.beauty_makeup_theme_makeup_frag_fl, themeFragment);
            transaction.commitAllowingStateLoss();

        }
        // These run on whichever instance was found or created, so a restored child is rewired to
        // this fragment's listener and container each time the view is made.
        themeFragment.setMakeupCallback(themeListener);
        themeFragment.setParentView(container);
        themeFragment.loadCategory();
    }

    /**
     * Resets the shared state, then sends ClearMakeup for levels 1, 2, 3, 6, 5, 4, 10, 11, 8, 9,
     * 7, 13, 14, 12 and 17 in that order. Each has needRefresh false so no redraw happens per
     * level, and the caller issues one refresh after applying the new parts.
     */
    private void resetPartMakeup() {
        BeautyMakeupState.getInstance().resetToDefaults();

        ClearMakeup clearLevel1Part = new ClearMakeup();
        clearLevel1Part.setNeedRefresh(false);
        clearLevel1Part.setLevel(1);
        callback.applyPartMakeup(clearLevel1Part);

        ClearMakeup clearLevel2Part = new ClearMakeup();
        clearLevel2Part.setNeedRefresh(false);
        clearLevel2Part.setLevel(2);
        callback.applyPartMakeup(clearLevel2Part);

        ClearMakeup clearLevel3Part = new ClearMakeup();
        clearLevel3Part.setNeedRefresh(false);
        clearLevel3Part.setLevel(3);
        callback.applyPartMakeup(clearLevel3Part);

        ClearMakeup clearLevel6Part = new ClearMakeup();
        clearLevel6Part.setNeedRefresh(false);
        clearLevel6Part.setLevel(6);
        callback.applyPartMakeup(clearLevel6Part);

        ClearMakeup clearLevel5Part = new ClearMakeup();
        clearLevel5Part.setNeedRefresh(false);
        clearLevel5Part.setLevel(5);
        callback.applyPartMakeup(clearLevel5Part);

        ClearMakeup clearLevel4Part = new ClearMakeup();
        clearLevel4Part.setNeedRefresh(false);
        clearLevel4Part.setLevel(4);
        callback.applyPartMakeup(clearLevel4Part);

        ClearMakeup clearLevel10Part = new ClearMakeup();
        clearLevel10Part.setNeedRefresh(false);
        clearLevel10Part.setLevel(10);
        callback.applyPartMakeup(clearLevel10Part);

        ClearMakeup clearLevel11Part = new ClearMakeup();
        clearLevel11Part.setNeedRefresh(false);
        clearLevel11Part.setLevel(11);
        callback.applyPartMakeup(clearLevel11Part);

        ClearMakeup clearLevel8Part = new ClearMakeup();
        clearLevel8Part.setNeedRefresh(false);
        clearLevel8Part.setLevel(8);
        callback.applyPartMakeup(clearLevel8Part);

        ClearMakeup clearLevel9Part = new ClearMakeup();
        clearLevel9Part.setNeedRefresh(false);
        clearLevel9Part.setLevel(9);
        callback.applyPartMakeup(clearLevel9Part);

        ClearMakeup clearLevel7Part = new ClearMakeup();
        clearLevel7Part.setNeedRefresh(false);
        clearLevel7Part.setLevel(7);
        callback.applyPartMakeup(clearLevel7Part);

        ClearMakeup clearLevel13Part = new ClearMakeup();
        clearLevel13Part.setNeedRefresh(false);
        clearLevel13Part.setLevel(13);
        callback.applyPartMakeup(clearLevel13Part);

        ClearMakeup clearLevel14Part = new ClearMakeup();
        clearLevel14Part.setNeedRefresh(false);
        clearLevel14Part.setLevel(14);
        callback.applyPartMakeup(clearLevel14Part);

        ClearMakeup clearLevel12Part = new ClearMakeup();
        clearLevel12Part.setNeedRefresh(false);
        clearLevel12Part.setLevel(12);
        callback.applyPartMakeup(clearLevel12Part);

        ClearMakeup clearLevel17Part = new ClearMakeup();
        clearLevel17Part.setNeedRefresh(false);
        clearLevel17Part.setLevel(17);
        callback.applyPartMakeup(clearLevel17Part);
    }

    /**
     * There is no matching hide. Once set, the flag also makes onViewCreated show the button.
     */
    public void showFaceButton() {
        faceButtonShown = true;
        if (faceButton != null) {
            faceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A negative progress hides the bar with GONE and any other value shows it at that value. The
     * -1 that callers pass, or that getIndex returns for an unrecorded look, therefore means "no
     * look selected". setProgress here reaches onProgressChanged with fromUser false, so the title
     * is left alone.
     */
    public void setAlphaProgress(int progress) {
        if (alphaBar != null) {
            if (progress >= 0) {
                if (alphaBar.getVisibility() != View.VISIBLE) {
                    alphaBar.setVisibility(View.VISIBLE);
                }
                alphaBar.setProgress(progress);
            } else {
                alphaBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setSelection sets the concrete to the none look. onConcreteSelected replaces it, and sets
     * the category once, when the list reports a matching id. applyMakeup then applies whatever
     * these hold.
     */
    private ThemeMakeupConcrete selectedConcrete;
    private ThemeMakeupCategory selectedCategory;

    private long categoryId;
    private String makeupId;

    /**
     * Does nothing until the child list exists.
     */
    public void updateThemeColor(long categoryID, String color) {
        if (themeFragment != null) {
            themeFragment.applyMakeup(categoryID, color);
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Resets only the concrete. An earlier selectedCategory stays, because onConcreteSelected
     * fills it only while it is null.
     */
    public void setSelection(String makeupId, long categoryId) {
        this.makeupId = makeupId;
        this.categoryId = categoryId;
        selectedConcrete = ThemeMakeupManager.getInstance().getNoneConcrete();
    }

    /**
     * The state is written first, so it changes even when the method later returns early for an
     * empty config list or a missing callback. Unlike onConcreteSelected, this path uses the
     * look's default alpha and overwrites any intensity the user stored for it.
     */
    public void applyMakeup(boolean isFaceWarped, boolean isClearCanvas) {
        BeautyMakeupState.getInstance().setConcrete(selectedConcrete);
        BeautyMakeupState.getInstance().setCategory(selectedCategory);

        // Face warp and canvas clear are sent before the reset, so they are applied ahead of the
        // level clears. Face rendering is then turned off and one refresh follows.
        if (selectedConcrete == null || ThemeMakeupManager.isNoneConcrete(selectedConcrete)) {
            if (callback != null) {
                setAlphaProgress(-1);

                if (isFaceWarped) {
                    FaceWarpPart faceWarpPart = new FaceWarpPart();
                    callback.applyPartMakeup(faceWarpPart);
                }

                if (isClearCanvas) {
                    ClearCanvasPart clearCanvasPart = new ClearCanvasPart();
                    callback.applyPartMakeup(clearCanvasPart);
                }

                resetPartMakeup();
                callback.setFaceRenderEnabled(false);
                callback.refreshMakeup(0);
            }
        } else {
            List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList = selectedConcrete.getThemeMakeupConcreteConfigList();

            if (themeMakeupConcreteConfigList == null || themeMakeupConcreteConfigList.size() == 0 || callback == null) {
                return;
            }

            if (isFaceWarped) {
                FaceWarpPart faceWarpPart = new FaceWarpPart();
                callback.applyPartMakeup(faceWarpPart);
            }

            if (isClearCanvas) {
                ClearCanvasPart clearCanvasPart = new ClearCanvasPart();
                callback.applyPartMakeup(clearCanvasPart);
            }

            // Example: with realTimeMode true and getAlphaForRealTimeMakeup returning 60, the
            // slider shows 60, index 60 is stored, and every config alpha is scaleProgress(60,
            // realFilter).
            final int alpha = realTimeMode ?
                    selectedConcrete.getAlphaForRealTimeMakeup() :
                    selectedConcrete.getMakeupAlpha();

            BeautyMakeupState.getInstance().putIndex(selectedConcrete.getMakeupId(), alpha);
            setAlphaProgress(alpha);
            resetPartMakeup();

            // 是否清除多余的部位美妆
            ClearFlagPart clearFlagPart = new ClearFlagPart();
            // A null half-face flag counts as false. The flag part goes to the callback before any
            // per-position part.
            boolean isHalfFace = UnboxUtils.booleanOrFalse(selectedConcrete.getIsHalfFace());
            clearFlagPart.setClearEnabled(isHalfFace);
            callback.applyPartMakeup(clearFlagPart);

            boolean needPartialApply = false;

            for (ThemeMakeupConcreteConfig config : themeMakeupConcreteConfigList) {
                ThemeMakeupMaterial themeMakeupMaterial = config.getThemeMakeupMaterial();

                if (themeMakeupMaterial != null) {
                    final int nativePosition = themeMakeupMaterial.getNativePosition();

                    // For these three positions the material id is stored under the position
                    // number itself, and both alpha and part processing are skipped, as
                    // buildAlphaMap also skips them.
                    if (401 == nativePosition ||
                            1001 == nativePosition ||
                            1101 == nativePosition) {
                        BeautyMakeupState.getInstance().setLongValue(nativePosition,
                                themeMakeupMaterial.getMaterialId());
                        continue;// only the material id is recorded for these positions
                    }

                    // Position 601 gets its material id and scaled alpha recorded but no
                    // PartMakeup is sent.
                    if (nativePosition == 601) {
                        BeautyMakeupState.getInstance().putExtraLong(nativePosition,
                                themeMakeupMaterial.getMaterialId());
                        BeautyMakeupState.getInstance().putKeyedInt(themeMakeupMaterial.getMaterialId(),
                                ProgressScaler.scaleProgress(alpha, getConfigFilter(config)));
                        continue;
                    }

                    // Positions 2 and 4 store an extra value under keys 201 and 402 and then fall
                    // through to the normal alpha and part handling. Key 402 gets 1 or 0 from
                    // getRemoveEyebrow.
                    if (nativePosition == 2) {
                        BeautyMakeupState.getInstance().setLongValue(201,
                                (long) config.getMouthType());
                    }

                    if (nativePosition == 4) {
                        BeautyMakeupState.getInstance().setLongValue(402,
                                (config.getRemoveEyebrow()) ? 1L : 0l);
                    }

                    // Position 12 stores its alpha through setPrimaryInt instead of putKeyedInt
                    // and switches the final step to the hair-mask branch.
                    if (nativePosition == 12) {
                        needPartialApply = true;
                        BeautyMakeupState.getInstance().setPrimaryInt(themeMakeupMaterial.getMaterialId(),
                                ProgressScaler.scaleProgress(alpha, getConfigFilter(config)));
                    } else {
                        BeautyMakeupState.getInstance().putKeyedInt(themeMakeupMaterial.getMaterialId(),
                                ProgressScaler.scaleProgress(alpha, getConfigFilter(config)));
                    }
                    BeautyMakeupState.getInstance().putExtraLong(nativePosition,
                            themeMakeupMaterial.getMaterialId());


                    // A position with no processor, or a processor with no scheme part, still has
                    // its state recorded above but sends nothing to the callback.
                    PartMakeupProcessor partMakeupProcessor = PartMakeupProcessor.getPartMakeup(nativePosition);

                    if (partMakeupProcessor == null) {
                        continue;
                    }

                    PartMakeup partMakeup = partMakeupProcessor.getSchemeProcessor();

                    if (partMakeup == null) {
                        continue;
                    }

                    // needRefresh false defers drawing until the single refresh or mask detection
                    // after the loop.
                    partMakeup.setPersistent(themeMakeupMaterial.getNeedShow());
                    partMakeup.setNeedRefresh(false);

                    callback.applyPartMakeup(partMakeup);
                }
            }

            // Example: a look with positions 2 and 12 and hairColorEnabled false ends in
            // detectHairMask. The same look with hair color enabled and b_2.i returning true for
            // the mask path ends in refreshMakeup(0).
            if (needPartialApply) {
                if (hairColorEnabled &&
                        b_2.i(HairColorPaths.HAIR_COLOR_MASK_DIR
                                + "/" + HairColorPaths.getMaskFileName())) {
                    callback.refreshMakeup(0);
                } else {
                    callback.detectHairMask();
                }
            } else {
                callback.refreshMakeup(0);
            }
        }
    }

    public void refreshThemeFragment() {
        if (themeFragment != null) {
            themeFragment.resetMakeup();
        }
    }

    public void setRealTimeMode(boolean realTimeMode) {
        this.realTimeMode = realTimeMode;
    }

    /**
     * Only the concrete is reset. The stored category and the child list's selection are left as
     * they are.
     */
    public void resetConcrete() {
        BeautyMakeupState.getInstance().setConcrete(ThemeMakeupManager.getInstance().getNoneConcrete());
    }

    /**
     * INVISIBLE keeps the button's layout space, unlike the GONE used for the slider.
     */
    public void setAdjustButtonShown(boolean flag) {
        this.adjustButtonShown = flag;
        if (adjustButton != null) {
            if (adjustButtonShown) {
                adjustButton.setVisibility(View.VISIBLE);
            } else {
                adjustButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void pauseThemeFragment() {
        themeFragment.showMaterialCenterGuide();
    }

    /**
     * A real look whose download has not finished or which is not stored is dropped from the state
     * as null, so the list and slider show no selection. The state is cleared even when the child
     * list is missing, but the list and slider updates then do nothing.
     */
    public void refreshMakeup(boolean isFirstCreate) {
        ThemeMakeupCategory category = BeautyMakeupState.getInstance().getCategory();
        ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();

        if (concrete != null && !ThemeMakeupManager.isNoneConcrete(concrete) && (!MaterialDownloadStatus.isFinished(concrete.getDownloadStatus()) || !ThemeMakeupManager.isConcreteStored(concrete))) {
            concrete = null;
            BeautyMakeupState.getInstance().setConcrete(concrete);
        }
        if (themeFragment != null) {
            themeFragment.updateConcreteSelection(concrete);
            // Category and concrete are pushed into the list only on first creation. Later calls
            // only update which concrete is marked.
            if (isFirstCreate) {
                themeFragment.selectCategoryAndConcrete(category, concrete);
            }
            if (concrete != null && !ThemeMakeupManager.isNoneConcrete(concrete)) {
                // Restores the intensity recorded by onConcreteSelected or buildAlphaMap. A look
                // with nothing recorded gets -1, which hides the bar.
                int index = BeautyMakeupState.getInstance().getIndex(concrete.getMakeupId());
                setAlphaProgress(index);
            } else {
                setAlphaProgress(-1);
            }
        }
    }

    /**
     * Refreshes straight away so a change in the flag takes effect on the current image.
     */
    public void setHairColorEnabled(boolean enabled) {
        this.hairColorEnabled = enabled;
        if (callback != null) {
            callback.refreshMakeup(0);
        }
    }

    /**
     * Receives selection and loading events from the child list. setupThemeFragment attaches it to
     * the list.
     */
    private ThemeMakeupCallback themeListener = new ThemeMakeupCallback() {

        @Override
        public void onCategorySelected(@NonNull ThemeMakeupCategory category) {
            ThemeMakeupConcrete currentSelConcrete = BeautyMakeupState.getInstance().getConcrete();
            // The category is stored only when it fits the current look, either no look or one in
            // its concrete list. This keeps the stored category matching the stored concrete while
            // the user browses other categories.
            if (ThemeMakeupManager.isNoneConcrete(currentSelConcrete)
                    || category.getConcreteList().contains(currentSelConcrete)) {
                BeautyMakeupState.getInstance().setCategory(category);
            }
            if (ThemeMakeupManager.isNoneConcrete(currentSelConcrete) || currentSelConcrete == null) {
                setAlphaProgress(-1);
            } else {
                int index = BeautyMakeupState.getInstance().getIndex(currentSelConcrete.getMakeupId());
                setAlphaProgress(index);
            }
        }

        /** The look list has loaded (the list's hideLoading): the editor's progress goes, as the camera's panel hides its loading. */
        @Override
        public void onRefresh() {
            if (callback != null) {
                callback.onHairLoadingDone();
            }
        }

        @Override
        public void onConcreteSelected(@NonNull ThemeMakeupCategory category, @NonNull final ThemeMakeupConcrete themeMakeupConcrete) {

            // Captures the look named by setSelection the first time the list reports it. Later
            // picks do not replace it while it holds a real look.
            if (((selectedConcrete == null) || ThemeMakeupManager.isNoneConcrete(selectedConcrete))
                    && themeMakeupConcrete.getMakeupId().equals(makeupId)) {
                selectedConcrete = themeMakeupConcrete;
            }

            if (selectedCategory == null && category.getCategoryId() == categoryId) {
                selectedCategory = category;
            }

            // The state follows every pick, including the none look and looks with no configs,
            // before any check below.
            BeautyMakeupState.getInstance().setCategory(category);
            BeautyMakeupState.getInstance().setConcrete(themeMakeupConcrete);
            BeautyMakeupState.getInstance().setFallbackConcrete(themeMakeupConcrete);

            // Impressions go to the editor log when pageType is 2 and to the camera log otherwise.
            // Picks are logged for the camera only when pageType is 1 and the adjust button is
            // shown, and always for the editor. Example: pageType 1 with the adjust button hidden
            // logs only the camera impression.
            if (MakeupAnalytics.pageType == 2) {
                ThemeMakeupAnalytics.logImpress(themeMakeupConcrete);
            } else {
                ThemeMakeupAnalytics.logCameraImpress(themeMakeupConcrete, false);
            }

            if (1 == MakeupAnalytics.pageType && adjustButtonShown) {
                AnalyticsEvents.logCameraLookPick(themeMakeupConcrete.getMakeupId());
            } else if (2 == MakeupAnalytics.pageType) {
                AnalyticsEvents.logEditorLookPick(themeMakeupConcrete.getMakeupId());
            }

            if (ThemeMakeupManager.isNoneConcrete(themeMakeupConcrete)) {
                if (callback != null) {
                    setAlphaProgress(-1);
                    resetPartMakeup();
                    callback.setFaceRenderEnabled(false);
                    callback.refreshMakeup(0);
                }
                return;
            }

            List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList = themeMakeupConcrete.getThemeMakeupConcreteConfigList();

            // A look without configs hides the slider and leaves the title and the applied parts
            // unchanged.
            if (themeMakeupConcreteConfigList == null || themeMakeupConcreteConfigList.size() == 0 || callback == null) {
                setAlphaProgress(-1);
                return;
            }
            callback.setTitleText(true, themeMakeupConcrete.getName(), true);

            // Example: the first pick of a look with getMakeupAlpha 80 stores and shows 80. If the
            // user then drags to 50, buildAlphaMap stores 50, and picking the look again shows 50
            // and scales every part from 50.
            int progress = BeautyMakeupState.getInstance().getIndex(themeMakeupConcrete.getMakeupId());
            if (progress == -1) {
                progress = realTimeMode ? themeMakeupConcrete.getAlphaForRealTimeMakeup() : themeMakeupConcrete.getMakeupAlpha();
                // record index just when user select a concrete the first time.
                BeautyMakeupState.getInstance().putIndex(themeMakeupConcrete.getMakeupId(), progress);
            }
            setAlphaProgress(progress);

            resetPartMakeup();

            ClearFlagPart clearFlagPart = new ClearFlagPart();
            boolean isHalfFace = UnboxUtils.booleanOrFalse(themeMakeupConcrete.getIsHalfFace());
            clearFlagPart.setClearEnabled(isHalfFace);
            callback.applyPartMakeup(clearFlagPart);

            boolean needPartialApply = false;
            // Follows the same per-position rules as applyMakeup, but scales with the progress
            // chosen above instead of the look's default.
            for (ThemeMakeupConcreteConfig config : themeMakeupConcreteConfigList) {

                int position;

                ThemeMakeupMaterial themeMakeupMaterial = config.getThemeMakeupMaterial();

                if (themeMakeupMaterial != null) {
                    position = themeMakeupMaterial.getNativePosition();

                    if (401 == position ||
                            1001 == position ||
                            1101 == position) {
                        BeautyMakeupState.getInstance().setLongValue(position, themeMakeupMaterial.getMaterialId());
                        continue;// only the material id is recorded for these positions
                    }

                    if (601 == position) {
                        BeautyMakeupState.getInstance().putExtraLong(position, themeMakeupMaterial.getMaterialId());
                        BeautyMakeupState.getInstance().putKeyedInt(themeMakeupMaterial.getMaterialId(),
                                ProgressScaler.scaleProgress(progress, getConfigFilter(config)));
                        continue;
                    }

                    if (2 == position) {
                        BeautyMakeupState.getInstance().setLongValue(201, (long) config.getMouthType());
                    }

                    if (4 == position) {
                        BeautyMakeupState.getInstance().setLongValue(402,
                                (config.getRemoveEyebrow()) ? 1L : 0L);
                    }

                    if (12 == position) {
                        needPartialApply = true;
                        BeautyMakeupState.getInstance().setPrimaryInt(themeMakeupMaterial.getMaterialId(),
                                ProgressScaler.scaleProgress(progress, getConfigFilter(config)));
                    } else {
                        BeautyMakeupState.getInstance().putKeyedInt(themeMakeupMaterial.getMaterialId(),
                                ProgressScaler.scaleProgress(progress, getConfigFilter(config)));
                    }

                    BeautyMakeupState.getInstance().putExtraLong(position, themeMakeupMaterial.getMaterialId());

                    PartMakeupProcessor partMakeupProcessor = PartMakeupProcessor.getPartMakeup(position);

                    if (partMakeupProcessor == null) {
                        continue;
                    }

                    PartMakeup partMakeup = partMakeupProcessor.getSchemeProcessor();

                    if (partMakeup == null) {
                        continue;
                    }

                    partMakeup.setPersistent(themeMakeupMaterial.getNeedShow());
                    partMakeup.setNeedRefresh(false);

                    callback.applyPartMakeup(partMakeup);
                }
            }

            // Picks the final step the same way as applyMakeup. Only a look containing position 12
            // can end in hair mask detection.
            if (needPartialApply) {
                if (hairColorEnabled &&
                        b_2.i(HairColorPaths.HAIR_COLOR_MASK_DIR
                                + "/" + HairColorPaths.getMaskFileName())) {
                    callback.refreshMakeup(0);
                } else {
                    callback.detectHairMask();
                }
            } else {
                callback.refreshMakeup(0);
            }
        }

        /** The look list starts loading (the list's showLoading): the editor shows its progress, as the camera's panel shows its loading. */
        @Override
        public void onDataChanged() {
            if (callback != null) {
                callback.onHairLoadingStart();
            }
        }

        @Override
        public void onConcreteDownloaded(@NonNull ThemeMakeupConcrete concrete) {
        }

    };


    /**
     * callback is assigned only when the host is one of the two activity types. Under any other
     * host it stays as it was, and the guarded makeup, title and button actions do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof BeautyMakeupActivity)
                callback = (BeautyMakeupActivity) context;
            else if (context instanceof BeautyMakeupSelfActivity)
                callback = (BeautyMakeupSelfActivity) context;
        } catch (Exception ex) {
            Debug.b(ex);
            callback = null;
        }
    }

    @Override
    public void onClick(View view) {

        if (isDoubleClick(500)) {
            return; // 防止连续快速点击
        }

        // Each button forwards to a selector on the callback. Ids other than the two buttons are
        // ignored.
        switch (view.getId()) {
            case R.id.v3_beauty_face_btn:
                if (callback != null) {
                    callback.showSeniorFaceSelector();
                }
                break;
            case R.id.v3_beauty_adjust_btn:
                if (callback != null) {
                    callback.showAdjustFaceSelector();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromSeniorMakeup = (getArguments().getBoolean("fromSeniorMakeup"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.v3_beauty_makeup_theme_fragment, container, false);
    }

    /**
     * Only user drags update the title, which shows alphaFormat filled with the current progress.
     * The makeup itself is not changed until the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && callback != null) {
            String text = String.format(alphaFormat, progress);
            callback.setTitleText(false, text, true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Clears the title and sends the alpha map built from the final position. buildAlphaMap also
     * stores that position as the look's index, so intermediate values never touch the state.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callback != null) {
            callback.setTitleText(false, "", false);
            callback.onPartAlphasChanged(buildAlphaMap(seekBar.getProgress()));
        }
    }

    /**
     * setupThemeFragment runs last because the child is added into a container that exists only in
     * this inflated layout. Running it after the buttons also lets the remembered visibility flags
     * apply first.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RelativeLayout functionButtons = (RelativeLayout) view.findViewById(R.id.v3_beauty_function_op_rl);
        alphaBar = (SeekBar) view.findViewById(R.id.v3_beauty_alpha_bar);

        alphaFormat = getResources().getString(R.string.beauty_makeup_alpha);
        alphaBar.setOnSeekBarChangeListener(this);

        faceButton = (Button) view.findViewById(R.id.v3_beauty_face_btn);
        faceButton.setOnClickListener(this);

        if (faceButtonShown) {
            faceButton.setVisibility(View.VISIBLE);
        }

        adjustButton = (Button) view.findViewById(R.id.v3_beauty_adjust_btn);
        adjustButton.setOnClickListener(this);

        if (adjustButtonShown) {
            adjustButton.setVisibility(View.VISIBLE);
        } else {
            adjustButton.setVisibility(View.INVISIBLE);
        }

        AnimationHelper.setupLayoutTransition(functionButtons);

        setupThemeFragment();
    }

}
