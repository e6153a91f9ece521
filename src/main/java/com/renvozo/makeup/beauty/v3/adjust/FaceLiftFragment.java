package com.renvozo.makeup.beauty.v3.adjust;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager.FaceLiftPart;

/**
 * The face-lift panel of the part makeup screen: one button per face-lift part (skin, eyes,
 * face, chin, nose). Picking a part reports it with its current value, so the host's slider
 * edits it.
 */
public class FaceLiftFragment extends Fragment {

    public interface FaceLiftListener {
        void onFaceLiftChanged(FaceLiftPart part, int value);
    }

    private FaceLiftListener listener;
    private RadioGroup partGroup;

    public void setOnFaceLiftListener(FaceLiftListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        partGroup = new RadioGroup(getContext());
        partGroup.setOrientation(LinearLayout.HORIZONTAL);
        for (FaceLiftPart part : FaceLiftPart.values()) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setTag(part);
            button.setText(part.getStrId());
            partGroup.addView(button);
        }
        partGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                if (checked != null && checked.getTag() instanceof FaceLiftPart) {
                    select((FaceLiftPart) checked.getTag());
                }
            }
        });
        refresh();
        return partGroup;
    }

    /** Shows the current part checked and reports it with its value again. */
    public void refresh() {
        FaceLiftPart current = BeautyFaceLiftManager.getInstance().getCurrentPart();
        if (partGroup != null) {
            View button = partGroup.findViewWithTag(current);
            if (button instanceof RadioButton && !((RadioButton) button).isChecked()) {
                ((RadioButton) button).setChecked(true);
                return;
            }
        }
        select(current);
    }

    private void select(FaceLiftPart part) {
        if (part != null && listener != null) {
            listener.onFaceLiftChanged(part, BeautyFaceLiftManager.getInstance().getValue(part));
        }
    }
}
