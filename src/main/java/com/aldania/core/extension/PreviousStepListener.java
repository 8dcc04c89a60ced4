/*
 * Handles a Back click by moving the shared currentIndex back one and redisplaying that step. It
 * restores the Next label, grey color and arrow that NextStepListener switches to "done" on the
 * final step.
 */
package com.aldania.core.extension;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;

final class PreviousStepListener implements View.OnClickListener {

    public final TutorialLayout owner;
    public final View backButton;

    @Override
    public final void onClick(View v) {
        owner.currentIndex --;
        if(owner.currentIndex == 0) {
            // At index 0 there is no earlier step. INVISIBLE keeps the button's space, so the
            // controller row does not shift.
            backButton.setVisibility(View.INVISIBLE);
        }
        TutorialLayout.Tutorial tutorial = owner.tutorials.get(owner.currentIndex);
        owner.showStep(tutorial.anchor, tutorial.textResId, tutorial.position);

        owner.nextText.setText(R.string.next);
        owner.nextText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.gobank_dark_grey));
        owner.rightArrow.setVisibility(View.VISIBLE);

    }

    public PreviousStepListener(TutorialLayout owner, View backButton) {
        this.owner = owner;
        this.backButton = backButton;
    }
}
