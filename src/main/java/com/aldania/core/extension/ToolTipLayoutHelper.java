package com.aldania.core.extension;

import android.text.Editable;
import android.view.View;

import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Supports a ToolTipLayout by providing an easier mechanism to show tool tips
 * for text inputs.
 */
public final class ToolTipLayoutHelper
{
   public final ToolTipLayout tooltipLayout;
   public final HashMap<View, Integer> tipResources = new HashMap<>();
   public final HashMap<View, Integer> errorResources = new HashMap<>();
   public final HashSet<View> trackedInputs = new HashSet<>();

   public ToolTipLayoutHelper(ToolTipLayout toolTipLayout)
   {
      tooltipLayout = toolTipLayout;
   }

   /**
    * Updates the error message to be displayed on the associated text input.
    *
    * @param p_editText    The text input
    * @param p_resourceId  The string resource of the error message to be displayed
    */
   public final void setErrorMessage(GoBankTextInput p_editText, @StringRes int p_resourceId)
   {
      errorResources.put(p_editText, p_resourceId);

      if (!trackedInputs.contains(p_editText))
      {
         trackedInputs.add(p_editText);
         // This replaces any focus listener already set on the input.
         attachFocusListener(p_editText, null);
         showTipOnEmpty(p_editText);
      }
   }

   /**
    * Clears the error state of the text input when its text changes.
    *
    * @param p_editText The text input
    */
   public static void clearErrorOnChange(final GoBankTextInput p_editText)
   {
      p_editText.addTextWatcher(new AfterTextChangedWatcher()
      {
         // Starts as null so the first text change always clears the error state; later calls with
         // identical text are skipped.
         private String lastText = null;

         @Override
         public final void afterTextChanged(Editable p_s)
         {
            // Text changed (may literally be from a call to setText())

            String current = p_s.toString();

            // Skip when the text does not change.
            if (lastText == null || !lastText.equals(current))
            {
               p_editText.setErrorState(false);

               lastText = p_s.toString();
            }
         }
      });
   }

   /**
    * Any text change clears the error. The shared tooltip is hidden, whatever input it belongs to,
    * unless this input is empty and has a tip.
    */
   public final void showTipOnEmpty(final GoBankTextInput p_editText)
   {
      p_editText.addTextWatcher(new AfterTextChangedWatcher()
      {
         @Override
         public final void afterTextChanged(Editable p_s)
         {
            // Text changed (may literally be from a call to setText())

            if (p_editText.getErrorState())
            {
               // Clear Error State in List
               p_editText.setErrorState(false);
            }

            if (tipResources.containsKey(p_editText) && p_s.length() == 0)
            {
               // is empty
               tooltipLayout.showTip(p_editText, tipResources.get(p_editText));
            }
            else
            {
               tooltipLayout.hide();
            }
         }
      });
   }

   /**
    * Attaches the focus listener.
    *
    * @param p_editText       The text input
    * @param p_focusListener  (Nullable)
    */
   public final void attachFocusListener(final GoBankTextInput p_editText,
                                    final View.OnFocusChangeListener p_focusListener)
   {
      p_editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
      {
         @Override
         public final void onFocusChange(View v, boolean hasFocus)
         {
            if (hasFocus)
            {
               // No error on the input: show the tip while it is empty.
               if (!p_editText.getErrorState())
               {
                  // The tip shows only while the input is empty and a tip id has been registered
                  // for it.
                  if (tipResources.containsKey(p_editText) && p_editText.getText().length() == 0)
                  {
                     // is empty
                     tooltipLayout.showTip(p_editText, tipResources.get(p_editText));
                  }
                  else
                  {
                     tooltipLayout.hide();
                  }
               }
               // Scenario when error happen then need to show the error tip
               else
               {
                  if (errorResources.containsKey(p_editText))
                  {
                     // On focus change we need to show error tool tip because
                     // focus will be set back on field on user click.
                     tooltipLayout.showError(p_editText, errorResources.get(p_editText));
                  }
                  else
                  {
                     // Error Tip is null
                     tooltipLayout.hide();
                  }
               }
            }
            // !hasFocus
            else
            {
               // Hide tips if changing focus to another view
               View panelView = tooltipLayout.getAssignedView();
               // Matching is by view id, so tracked inputs need distinct ids for a blur to hide
               // only its own tip.
               if (panelView != null && panelView.getId() == p_editText.getId())
               {
                  tooltipLayout.hide();
               }
            }

            // The caller's listener runs after the tooltip has been updated.
            if (p_focusListener != null)
            {
               p_focusListener.onFocusChange(v, hasFocus);
            }
         }
      });
   }

   /**
    * Stores the error id without attaching listeners; the message is shown only if the input is
    * already tracked.
    */
   public final void putErrorResource(GoBankTextInput p_editText, int p_resourceId)
   {
      errorResources.put(p_editText, p_resourceId);
   }
}
