/*
 * Concrete binding for edit_label_input_view that copies theme values onto its four views.
 * setTheme stores the theme, raises dirty bit 0x1 and schedules a rebind; invalidateAll raises bit
 * 0x2 instead. When the rebind runs, executeBindings takes and clears the flags under the instance
 * lock. It then reads dimensions, strings, fonts and colors from the theme, with a null check at
 * every level, and passes them to the ChatBindings adapters and the views. A null theme, or a null
 * part of one, leaves the matching values null, and the adapters are called with null.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.theme.iface.ITheme;

public class EditLabelInputViewBindingImpl extends EditLabelInputViewBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * No view ids are mapped, so mapBindings fills all four slots, 0 to 3, from the layout's tagged
   * views.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  public EditLabelInputViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  /**
   * Slot order differs from field order: slot 0 is the layout, 1 the helper text, 2 the input and
   * 3 the label.
   */
  public EditLabelInputViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.aldania.conversationsdk.view.InputLimitConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[3]
        , (android.widget.EditText) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    // Tags are cleared once mapBindings has used them, and setRootTag then records this binding on
    // the root.
    this.inputLayout.setTag(null);
    this.label.setTag(null);
    this.input.setTag(null);
    this.helperText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 means rebind everything; it also overwrites the all-ones value the field starts
      // with.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.theme == variableId) {
      setTheme((ITheme) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTheme(@Nullable ITheme Theme) {
    this.mTheme = Theme;
    synchronized(this) {
      // Bit 0x1 marks the theme as changed. notifyPropertyChanged informs property listeners, and
      // requestRebind schedules executeBindings.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.theme);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Flags are copied and cleared while the lock is held, so a setTheme that runs during this
    // pass sets a fresh bit that the next pass sees.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String themeStringsChat = null;
    java.lang.Double themeDimensLineHeightDefault = null;
    com.aldania.conversationsdk.imageloader2.ThemeDimens themeDimens = null;
    java.lang.Double themeDimensBorderRadiusLarge = null;
    java.lang.Object themeColorsInputFieldHintText = null;
    java.lang.Double themeDimensDividerWidthXlarge = null;
    java.lang.Double themeDimensMarginLarge = null;
    com.aldania.conversationsdk.imageloader2.ThemeStrings themeStrings = null;
    com.aldania.conversationsdk.imageloader2.ThemeColors themeColors = null;
    com.aldania.conversationsdk.imageloader2.ThemeFonts themeFonts = null;
    com.aldania.conversationsdk.imageloader2.ThemeFont themeFontsTitle = null;
    // Read once here; the whole pass uses this value even if mTheme changes meanwhile.
    com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
    java.lang.Object themeColorsInputFieldText = null;
    com.aldania.conversationsdk.imageloader2.ThemeFont themeFontsInputField = null;
    java.lang.Object themeColorsAccent = null;

    // 0x3 covers both the theme bit and the invalidate-all bit. For example, after setTheme the
    // flags are 0x1, 0x1 & 0x3 is 1, and the theme is read.
    if ((dirtyFlags & 0x3L) != 0) {



        // Each group is read only when its parent is non-null; with a null theme every local below
        // stays null.
        if (theme != null) {
          // read theme.dimens
          themeDimens = theme.getDimens();
          // read theme.strings
          themeStrings = theme.getStrings();
          // read theme.fonts
          themeFonts = theme.getFonts();
          // read theme.colors
          themeColors = theme.getColors();
        }


        if (themeDimens != null) {
          // read theme.dimens.getLineHeight()
          themeDimensLineHeightDefault = themeDimens.getLineHeight();
        }
        // The outer radius is later passed twice to applyMarginsAndSize.
        if (themeDimens != null) {
          // read theme.dimens.inputFieldOuterRadius
          themeDimensBorderRadiusLarge = themeDimens.inputFieldOuterRadius;
        }
        if (themeDimens != null) {
          // read theme.dimens.dividerWidth
          themeDimensDividerWidthXlarge = themeDimens.dividerWidth;
        }
        if (themeDimens != null) {
          // read theme.dimens.spacingLarge
          themeDimensMarginLarge = themeDimens.spacingLarge;
        }


        if (themeStrings != null) {
          // read theme.strings.getChat()
          themeStringsChat = themeStrings.getChat();
        }
        if (themeFonts != null) {
          // read theme.fonts.getInputFont()
          themeFontsInputField = themeFonts.getInputFont();
        }
        if (themeFonts != null) {
          // read theme.fonts.getRegularTitle()
          themeFontsTitle = themeFonts.getRegularTitle();
        }


        if (themeColors != null) {
          // read theme.colors.getInputFieldHint()
          themeColorsInputFieldHintText = themeColors.getInputFieldHint();
        }
        if (themeColors != null) {
          // read theme.colors.getInputFieldText()
          themeColorsInputFieldText = themeColors.getInputFieldText();
        }
        if (themeColors != null) {
          // read theme.colors.getSecondary()
          themeColorsAccent = themeColors.getSecondary();
        }
    }
    // Same mask as above, so the views are updated whenever values were read, even when all of
    // them are null.
    if ((dirtyFlags & 0x3L) != 0) {

      // The layout gets the large spacing as its margin. It then gets the divider width and outer
      // radius, with null for the remaining arguments.
      com.aldania.conversationsdk.binding.ChatBindings.applyMargin(this.inputLayout, themeDimensMarginLarge);
      com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.inputLayout, themeDimensDividerWidthXlarge, null, themeDimensBorderRadiusLarge, themeDimensBorderRadiusLarge, null, null);
      com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.label, themeDimensLineHeightDefault);
      // Label and helper text use the input font and hint color, while the input itself uses the
      // regular title font.
      com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.label, themeFontsInputField);
      com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.label, themeColorsInputFieldHintText);
      // The chat string serves as both the input hint and the helper text.
      this.input.setHint(themeStringsChat);
      com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.input, themeDimensLineHeightDefault);
      com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.input, themeFontsTitle);
      com.aldania.conversationsdk.binding.ChatBindings.applyTextColorHint(this.input, themeColorsInputFieldHintText);
      com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.input, themeColorsInputFieldText);
      // The cursor drawable is reloaded from resources on every pass and handed over together with
      // the theme's secondary color.
      com.aldania.conversationsdk.binding.ChatBindings.applyEditCursor(this.input, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.input.getContext(), R.drawable.conversation_shape_input_view_custom_cursor), themeColorsAccent);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.helperText, themeStringsChat);
      com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.helperText, themeDimensLineHeightDefault);
      com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.helperText, themeFontsInputField);
      com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.helperText, themeColorsInputFieldHintText);
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): theme
      flag 1 (0x2L): null
    flag mapping end*/
}
