/*
 * Fills the about screen's view fields from the inflated root view and clears them again on
 * unbind, in the form ButterKnife expects. ButterKnife.bind in the activity locates and creates
 * this class for the activity.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class VInspectionAboutActivity_ViewBinding implements Unbinder {
    private VInspectionAboutActivity target;

    public VInspectionAboutActivity_ViewBinding(VInspectionAboutActivity target, View source) {
        this.target = target;

        // Each lookup is optional, so an id absent from the layout leaves its field null instead
        // of throwing. The quoted text names the field in binding errors such as a type mismatch.
        target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.whyDoWeQuestionTv = Utils.findOptionalViewAsType(source, R.id.why_do_we_question_tv, "field 'whyDoWeQuestionTv'", TextView.class);
        target.answerTv = Utils.findOptionalViewAsType(source, R.id.answer_tv, "field 'answerTv'", TextView.class);
        target.goBackBtn = Utils.findOptionalViewAsType(source, R.id.go_back_btn, "field 'goBackBtn'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        VInspectionAboutActivity target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goBackIv = null;
        target.titleTv = null;
        target.whyDoWeQuestionTv = null;
        target.answerTv = null;
        target.goBackBtn = null;
    }
}
