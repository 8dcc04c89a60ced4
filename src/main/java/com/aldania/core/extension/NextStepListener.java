/*
 * Handles a Next click by advancing the currentIndex it shares with TutorialLayout and
 * PreviousStepListener. Past the last step it hides the overlay and calls the finish listener.
 * Otherwise it shows the new step, reveals Back, and switches Next to "done" on the final step.
 */
package com.aldania.core.extension;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;

final class NextStepListener implements View.OnClickListener {

    public final TutorialLayout owner;
    public final View backButton;

    @Override
    public final void onClick(View v) {
        owner.currentIndex ++;
        if(owner.currentIndex >= owner.tutorials.size()) {
            owner.contentView.setVisibility(View.GONE);
            if(owner.finishedListener != null) {
                owner.finishedListener.onTutorialFinished();
            }
        } else {
            this.backButton.setVisibility(View.VISIBLE);
            // With three steps, moving to index 2 gives nextIndex 3, which equals the size, so the
            // last step reads "done". One more click hides the overlay and leaves currentIndex at
            // 3.
            int nextIndex = owner.currentIndex+1;
            if(nextIndex == owner.tutorials.size()) {
                owner.nextText.setText(R.string.done);
                owner.nextText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.primary_color));
                owner.rightArrow.setVisibility(View.GONE);
            }

            if(owner.currentIndex < owner.tutorials.size()) {
                TutorialLayout.Tutorial tutorial = owner.tutorials.get(owner.currentIndex);
                owner.showStep(tutorial.anchor, tutorial.textResId, tutorial.position);
            }
        }
    }

    public NextStepListener(TutorialLayout owner, View backButton) {
        this.owner = owner;
        this.backButton = backButton;
    }
}
